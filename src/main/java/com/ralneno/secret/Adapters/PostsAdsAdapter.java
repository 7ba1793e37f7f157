/*
 * Shows a list of Parse-backed posts as feed cards in a RecyclerView and wires every action a card
 * offers. Each bind fills the author name, photo, time, place, edited marker, text and image from
 * a PostsClass. It then starts background Parse queries that fill the like count, the comment
 * count and the current user's like state when they return. A tap on the like button creates or
 * deletes a like row with a matching notification, and for another user's post it also sends a
 * push through the sendPush cloud function. The more button opens owner menus (edit text, hide,
 * unhide, delete) or a report menu for others, while the header, comment button and comment
 * counter swap fragments in the hosting InstaPicsActivity. Callbacks from different binds share
 * three fields: the post list, the current-user field and the progress-dialog field.
 */
package com.ralneno.secret.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralneno.secret.Class.LikesClass;
import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.Class.RepportClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.Comment.CommentsFragment;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.profile.ProfileFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.Push.RapidPushReceiver;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declared over the base RecyclerView.ViewHolder, so onBindViewHolder must cast to the inner
 * ViewHolder before it touches any view. The cast holds because onCreateViewHolder builds that
 * class for view type 0.
 */
public class PostsAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a post card. getItemViewType is not overridden here, and
     * RecyclerView.Adapter's default returns 0 for every position, so each bound row takes the
     * post-card path in both onCreateViewHolder and onBindViewHolder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private int lastPosition = -1;
    /**
     * Signed-in user, read again from User.getCurrentUser() on each bind. The like, menu, edit and
     * report callbacks read this field when they run, not when they were created, so they all see
     * whatever the most recent bind stored.
     */
    User mCurrentUser;

    /**
     * Context given at construction. The text-edit dialog and the progress dialog are built from
     * it, while per-row work such as image loads, toasts and menus uses the item view's own
     * context.
     */
    final Context mContext;
    /**
     * Only one progress dialog is tracked. showProgressBar replaces this reference and
     * dismissProgressBar closes only the dialog it points to at that moment.
     */
    private Dialog progressDialog;
    /**
     * Feed rows, held by reference to the caller's list, so a delete here removes the post from
     * that same list. Entries are typed as Object, but every bound entry is cast to PostsClass.
     */
    private final List<Object> mPostsClasses;
    private Activity mActivity;

    /**
     * Stores the context and the list without copying either. Because the list is read on each
     * bind and count, changes the caller makes to it appear after the next notify call.
     */
    public PostsAdsAdapter (Context context, List<Object> postsClasses) {
        this.mContext = context;
        mPostsClasses = postsClasses;
    }

    /**
     * Inflates item_feed for view type 0 with attachToRoot false, because RecyclerView attaches
     * the row itself. The new holder looks up all child views once, so later binds never search
     * the view tree again.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View view = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.item_feed, parent, false);
                return new ViewHolder(view);
        }
        return null;
    }

    /**
     * Fills one card and sets all of its listeners. Text, visibility and image loads start at
     * once, while the like count, comment count and heart icon arrive later through Parse
     * callbacks that write into the captured holder1. Every listener is set again on each bind, so
     * a recycled holder never keeps a listener for the post it showed before.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case MENU_ITEM_VIEW_TYPE:
                final ViewHolder holder1 = (ViewHolder) holder;
                // The cast needs the entry at this position to be a PostsClass; any other object
                // in the list throws ClassCastException here.
                final PostsClass pc = (PostsClass) mPostsClasses.get(position);
                // The row's own context. The fragment listeners below cast the clicked view's
                // context to InstaPicsActivity, so the feed must be hosted there.
                final Context context = holder1.itemView.getContext();


                // Any non-null edited value shows the marker, and the text-edit flow stores the
                // string true. INVISIBLE keeps the label's space, so the header layout does not
                // shift between edited and unedited posts.
                if (pc.getEdited() != null) {
                    holder1.edited.setText("Edited");
                    holder1.edited.setVisibility(View.VISIBLE);

                } else {
                    holder1.edited.setVisibility(View.INVISIBLE);
                }

                // Refreshed before the listeners below are created, so ownership checks and new
                // likes use the user signed in at this bind.
                mCurrentUser = (User) User.getCurrentUser();

                // Place is set to GONE when absent, which collapses its space, unlike the edited
                // label above.
                if (pc.getPlace() != null) {
                    holder1.place.setText(pc.getPlace());
                    holder1.place.setVisibility(View.VISIBLE);
                } else
                    holder1.place.setVisibility(View.GONE);

                // getPhotoUrl() must not return null here. For an empty URL, Glide.clear cancels
                // any request still running for the post this recycled holder showed before, so a
                // late image cannot overwrite the default photo.
                if (pc.getAuthor().getPhotoUrl().isEmpty()) {
                    Glide.clear(holder1.userPhoto);
                    holder1.userPhoto.setImageResource(R.drawable.profile_default_photo);
                } else {
                    // The default photo serves both as the placeholder while loading and as the
                    // fallback if the load fails.
                    Glide.with(context)
                            .load(pc.getAuthor().getPhotoUrl())
                            .error(R.drawable.profile_default_photo)
                            .fitCenter()
                            .placeholder(R.drawable.profile_default_photo)
                            .into(holder1.userPhoto);
                }

                // Tapping the comment counter opens the same CommentsFragment as the comment
                // button, passing this post's object id under the objectID key.
                holder1.tsCommentsCounter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fragment replaces whatever is in main_container and goes on the back
                        // stack, so Back returns to the feed. A host that is not an
                        // InstaPicsActivity throws ClassCastException on this cast.
                        FragmentManager frdm = ((InstaPicsActivity) view.getContext())
                                .getSupportFragmentManager();
                        Fragment frag1 = new CommentsFragment();
                        FragmentTransaction fragmentTransaction = frdm.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, frag1);
                        Bundle bundle = new Bundle();
                        bundle.putString("objectID",pc.getObjectId());
                        frag1.setArguments(bundle);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });


                // The name is first and last name joined by one space; String.format writes a null
                // part as the text null.
                holder1.fullname.setText(String.format("%s %s", pc.getAuthor().getColFirstName(),
                        pc.getAuthor().getColLastName()));

                holder1.time.setText(pc.getTimeShort());

                // Posts without an image URL get a gray background and no spinner. Clearing Glide
                // first stops an older load on this recycled holder from painting a previous
                // post's picture into it.
                if (pc.getPostImageUrl().isEmpty()) {
                    Glide.clear(holder1.PostImage);
                    holder1.progressBarLoad.setVisibility(View.GONE);
                    holder1.PostImage.setBackgroundResource(R.color.gray1);
                } else {

                    // The spinner is shown before the load starts and turned white; the listener
                    // hides it on both success and failure.
                    holder1.progressBarLoad.setVisibility(View.VISIBLE);
                    holder1.progressBarLoad.setColor(Color.WHITE);

                    Glide.with(context)
                            .load(pc.getPostImageUrl())
                            .error(R.color.gray1)
                            .fitCenter()
                            .placeholder(R.color.gray1)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                // On failure the gray background is set and the spinner hidden.
                                // Returning false tells Glide the event was not consumed, so it
                                // still applies the gray error drawable itself.
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target1, boolean b) {
                                    holder1.PostImage.setBackgroundResource(R.color.gray1);
                                    holder1.progressBarLoad.setVisibility(View.GONE);
                                    return false;
                                }

                                // Returning false lets Glide put the loaded drawable into the view
                                // as usual; this listener only hides the spinner.
                                @Override
                                public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target1, boolean b, boolean b1) {
                                    holder1.progressBarLoad.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(holder1.PostImage);
                }

                // The comment button opens the comments screen for this post with the same steps
                // as the counter listener above.
                holder1.mbtnComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager frdm = ((InstaPicsActivity) v.getContext())
                                .getSupportFragmentManager();
                        Fragment frag1 = new CommentsFragment();
                        FragmentTransaction fragmentTransaction = frdm.beginTransaction();
                        fragmentTransaction.replace(R.id.main_container, frag1);
                        Bundle bundle = new Bundle();
                        bundle.putString("objectID",pc.getObjectId());
                        frag1.setArguments(bundle);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                });

                // Counts like rows that point at this post. With CACHE_THEN_NETWORK, Parse can
                // call done twice, first with a cached count and then with the network count, so
                // the text may change once after it appears. On an error the counter keeps its
                // current text.
                ParseQuery<LikesClass> query1 = ParseQuery.getQuery("like");
                query1.whereEqualTo(LikesClass.COL_POST, pc);
                query1.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                query1.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            // getQuantityString picks the plural form for count and formats it
                            // with the same count, so 1 and 5 can read differently according to
                            // the likes_count resource.
                            holder1.tsLikesCounter.setCurrentText(holder1.vImageRoot
                                    .getResources().getQuantityString(
                                            R.plurals.likes_count, count, count
                                    ));
                        }
                    }
                });

                // Counts comment rows for this post, filtering on the post column key named in
                // LikesClass. It has the same cache-then-network double callback as the like
                // count.
                ParseQuery<ParseObject> query3 = ParseQuery.getQuery("comments");
                query3.whereEqualTo(LikesClass.COL_POST, pc);
                query3.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                query3.countInBackground(new CountCallback() {
                    @Override
                    public void done(int count, ParseException e) {
                        if (e == null) {
                            // Same plural formatting as the like counter, using comments_count.
                            holder1.tsCommentsCounter.setCurrentText(holder1.vImageRoot
                                    .getResources().getQuantityString(
                                            R.plurals.comments_count, count, count
                                    ));
                        }
                    }
                });


                // Looks up the current user's like on this post to choose the heart icon. A found
                // like shows red; a null object, which is what both a failed and an empty lookup
                // give, shows the grey outline. With the cache policy, the icon can be set twice.
                final ParseQuery<LikesClass> query6 = ParseQuery.getQuery("like");
                query6.whereEqualTo(LikesClass.COL_POST, pc);
                query6.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
                query6.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
                query6.getFirstInBackground(new GetCallback<LikesClass>() {
                    @Override
                    public void done(LikesClass object, ParseException e) {
                        if (object != null) {
                            holder1.btnLike.setImageResource(R.drawable.ic_heart_red);
                        } else {
                            holder1.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                        }
                    }
                });

                // Toggles the current user's like. The heart turns red at once, before any server
                // reply; then the like is looked up and either removed or created, and the icon is
                // set again from the result.
                holder1.btnLike.setOnClickListener(view -> {
                    holder1.btnLike.setImageResource(R.drawable.ic_heart_red);

                    // Reads the current user again for this lookup only; the new like created
                    // further down uses the mCurrentUser field instead.
                    ParseQuery<LikesClass> query10 = LikesClass.getQuery();
                    User currentUser = (User) User.getCurrentUser();
                    query10.whereEqualTo(LikesClass.COL_AUTHOR, currentUser);
                    query10.whereEqualTo(LikesClass.COL_POST, pc);
                    // A like found with no error means this user already liked the post, so the
                    // click becomes an unlike. Any error, including Parse's not-found error when
                    // no row matches, falls to the else branch and creates a new like.
                    query10.getFirstInBackground(new GetCallback<LikesClass>() {
                        public void done(LikesClass object, ParseException e) {
                            if (e == null) {
                                // Deletes the like. Only after the delete succeeds does the icon
                                // go grey and the matching notification get removed; on failure
                                // the icon stays red from the click.
                                object.deleteInBackground(new DeleteCallback() {
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            holder1.btnLike.setImageResource
                                                    (R.drawable.ic_heart_outline_grey);
                                            // Finds the like notification that this user sent to
                                            // the post's author about this post. Only the first
                                            // match is deleted, and when none exists nothing
                                            // happens.
                                            ParseQuery<NotificationsClass> query = NotificationsClass
                                                    .getQuery();
                                            User currentUser = (User) User.getCurrentUser();
                                            query.whereEqualTo(NotificationsClass.COL_AUTHOR,
                                                    currentUser);
                                            query.whereEqualTo(NotificationsClass.COL_TO_AUTHOR,
                                                    pc.getAuthor());
                                            query.whereEqualTo(NotificationsClass.COL_POST,
                                                    pc);
                                            query.whereEqualTo(NotificationsClass.COL_NOTI_TYPE,
                                                    "like");
                                            query.getFirstInBackground((object2, e2) -> {
                                                if (object2 != null) {
                                                    object2.deleteInBackground();
                                                }
                                            });
                                            // Rebinds every row, which runs the count and
                                            // like-state queries again, so this row's counter
                                            // drops by one once they return.
                                            notifyDataSetChanged();
                                        }
                                    }
                                });
                            } else {
                                // Creates the like with the user stored by the latest bind. If the
                                // save fails, the icon goes back to grey and no notification is
                                // made.
                                final LikesClass likesClass = new LikesClass();
                                likesClass.setPost(pc);
                                likesClass.setAuthor(mCurrentUser);
                                likesClass.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        if (e == null) {
                                            // Two notification shapes: one that carries the post's
                                            // photo file when the post has one, and one without an
                                            // image otherwise. The push step after saving is the
                                            // same in both.
                                            if (pc.getPostPhotoFile() != null) {

                                                final NotificationsClass notificationsClass = new NotificationsClass();
                                                notificationsClass.setAuthor(mCurrentUser);
                                                notificationsClass.setToAuthor(pc.getAuthor());
                                                notificationsClass.setPost(pc);
                                                notificationsClass.setPostImage(pc.getPostPhotoFile());
                                                notificationsClass.setColNotiType("like");
                                                // A push is tried only after the notification saves,
                                                // only when the author has an installation, and only
                                                // when the author is not the liker, so liking your
                                                // own post sends no push.
                                                notificationsClass.saveInBackground(e1 -> {
                                                    if (e1 == null) {
                                                        if (pc.getAuthor().getInstallation() != null) {
                                                            if (!pc.getAuthor().getObjectId().equals(
                                                                    mCurrentUser.getObjectId())) {
                                                                String insta = pc.getAuthor()
                                                                        .getInstallation()
                                                                        .getObjectId();
                                                                String message = context.getString(R.string.noti_like);
                                                                // Payload for the sendPush cloud function: the
                                                                // author's installation id, the like push type from
                                                                // RapidPushReceiver, the localized message, the
                                                                // liker's full name and id, the post id under
                                                                // receiverId, and the useMasterKey flag.
                                                                Map<String, Object> pushData = new
                                                                        HashMap<>();
                                                                pushData.put("instalation", insta);
                                                                pushData.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                                pushData.put("message", message);
                                                                pushData.put("senderName",
                                                                        mCurrentUser
                                                                                .getColFirstName()
                                                                                + " "
                                                                                + mCurrentUser
                                                                                .getColLastName());
                                                                pushData.put("senderId",
                                                                        mCurrentUser
                                                                                .getObjectId());
                                                                pushData.put("receiverId",
                                                                        pc.getObjectId());
                                                                pushData.put("useMasterKey", true);
                                                                // The cloud function's result and error are both
                                                                // ignored, so a failed push leaves the like and
                                                                // notification saved.
                                                                ParseCloud.callFunctionInBackground(
                                                                        "sendPush", pushData,
                                                                        new FunctionCallback<String>() {
                                                                            @Override
                                                                            public void done(String str, ParseException e) {
                                                                            }
                                                                        });
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Same notification as above but without
                                                // setPostImage, for posts that have no photo file.
                                                final NotificationsClass notificationsClass = new NotificationsClass();
                                                notificationsClass.setAuthor(mCurrentUser);
                                                notificationsClass.setToAuthor(pc.getAuthor());
                                                notificationsClass.setPost(pc);
                                                notificationsClass.setColNotiType("like");
                                                notificationsClass.saveInBackground(new SaveCallback() {
                                                    @Override
                                                    public void done(ParseException e) {
                                                        if (e == null) {
                                                            // Same three conditions as the photo branch: the
                                                            // notification saved, the author has an
                                                            // installation, and the author is someone else.
                                                            if (pc.getAuthor().getInstallation() != null) {
                                                                if (!pc.getAuthor().getObjectId().equals(
                                                                        mCurrentUser.getObjectId())) {
                                                                    String insta = pc.getAuthor()
                                                                            .getInstallation()
                                                                            .getObjectId();
                                                                    String message = context.getString(R.string.noti_like);
                                                                    Map<String, Object> pushData = new HashMap<>();
                                                                    pushData.put("instalation", insta);
                                                                    pushData.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                                    pushData.put("message", message);
                                                                    pushData.put("senderName",
                                                                            mCurrentUser
                                                                                    .getColFirstName()
                                                                                    + " "
                                                                                    + mCurrentUser.getColLastName());
                                                                    pushData.put("senderId",
                                                                            mCurrentUser
                                                                                    .getObjectId());
                                                                    pushData.put("receiverId",
                                                                            pc.getObjectId());
                                                                    pushData.put("useMasterKey", true);

                                                                    // The result of this cloud call is ignored as well.
                                                                    ParseCloud.callFunctionInBackground(
                                                                            "sendPush", pushData,
                                                                            new FunctionCallback<String>() {
                                                                                @Override
                                                                                public void done(String str, ParseException e) {
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                            // Recounts likes from the network after the like
                                            // saves, with no cache policy set, so the counter
                                            // includes the new row. It starts right after the
                                            // notification save begins, without waiting for it.
                                            ParseQuery<LikesClass> query1 = ParseQuery.getQuery("like");
                                            query1.whereEqualTo(LikesClass.COL_POST, pc);
                                            query1.countInBackground(new CountCallback() {
                                                @Override
                                                public void done(int count, ParseException e) {
                                                    if (e == null) {
                                                        holder1.tsLikesCounter.setCurrentText(
                                                                holder1.vImageRoot
                                                                        .getResources()
                                                                        .getQuantityString(
                                                                                R.plurals.likes_count,
                                                                                count, count));
                                                    }
                                                }
                                            });
                                            // Sets red again after a saved like, which matches the
                                            // icon already set at click time.
                                            holder1.btnLike.setImageResource(R.drawable.ic_heart_red);
                                        } else {
                                            // A failed like save undoes the red icon set at click
                                            // time.
                                            holder1.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                        }
                                    }
                                });
                            }
                        }
                    });
                });


                // The more button gives the post's author one of two owner menus, chosen by
                // whether the post carries a hidden value; every other user gets report and
                // cancel.
                holder1.Edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Ownership compares the object ids of the post author and of the user
                        // stored by the last bind.
                        if (pc.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {

                            // Any non-null hidden value counts as hidden; the hide action stores
                            // YES.
                            if (pc.getHidden() != null) {

                                // Menu for a hidden post: unhide, delete and the edit entry.
                                final CharSequence[] sequences = {
                                        context.getString(R.string.not_hide_post),
                                        context.getString(R.string.delete_post),
                                        context.getString(R.string.edit_post)};

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setItems(sequences, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface,
                                                        int i) {

                                        // Choices are matched by comparing the tapped label with
                                        // the same string resources, so the mapping holds whatever
                                        // order the array lists them in.
                                        if (sequences[i].equals(context.getString(R.string.edit_post))) {
                                        } else if (sequences[i].equals(context.getString(R.string.delete_post))) {

                                            // Delete asks for confirmation in a dialog that cannot
                                            // be cancelled, so only its two buttons close it.
                                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                                                    .Builder(context);

                                            builder.setTitle(context.getString(R.string.atten));
                                            builder.setMessage(context.getString(R.string.dele_me));
                                            builder.setCancelable(false);
                                            builder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // On success the post is removed from the shared
                                                    // list by equals and the whole list rebinds; on
                                                    // failure a toast reports it and the row stays.
                                                    pc.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e != null) {
                                                                Toast.makeText(context,
                                                                        "Post not deleted",
                                                                        Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(context,
                                                                        R.string.deleted_update,
                                                                        Toast.LENGTH_LONG).show();
                                                                mPostsClasses.remove(pc);
                                                                notifyDataSetChanged();
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                            builder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                }
                                            });
                                            builder.show();

                                        } else if (sequences[i].equals(context.getString(R.string.not_hide_post))) {

                                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                                                    .Builder(context);

                                            builder.setTitle(context.getString(R.string.atten));
                                            builder.setMessage(context.getString(R.string.not_hide_me));
                                            builder.setCancelable(false);
                                            builder.setPositiveButton(context.getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    // Unhide fetches a fresh copy of the post by id,
                                                    // removes the hidden column from that copy and saves
                                                    // it. A failed fetch shows no message.
                                                    ParseQuery<PostsClass> subscribe_query = ParseQuery.getQuery("posts");
                                                    subscribe_query.getInBackground(pc.getObjectId(), new GetCallback<PostsClass>() {
                                                        @Override
                                                        public void done(PostsClass object, ParseException e) {
                                                            if (e == null) {
                                                                object.remove(PostsClass.COL_HIDDEN);
                                                                object.saveInBackground(new SaveCallback() {
                                                                    @Override
                                                                    public void done(ParseException e) {
                                                                        if (e == null) {

                                                                            Toast.makeText(context,
                                                                                    R.string.not_hidden_update,
                                                                                    Toast.LENGTH_LONG).show();
                                                                            // Rebinds the rows once the server has saved the
                                                                            // change.
                                                                            notifyDataSetChanged();
                                                                        } else {

                                                                            Toast.makeText(context,
                                                                                    R.string.not_hidden_not,
                                                                                    Toast.LENGTH_LONG).show();
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                            // The negative button only closes the dialog.
                                            builder.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                }
                                            });
                                            builder.show();

                                        }
                                    }
                                });
                                builder.show();

                            } else {
                                // Menu for a visible post: edit text, hide, delete and the edit
                                // entry.
                                final CharSequence[] sequences = {
                                        context.getString(R.string.edit_this_post),
                                        context.getString(R.string.hide_post),
                                        context.getString(R.string.delete_post),
                                        context.getString(R.string.edit_post)};

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                builder.setItems(sequences, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialogInterface, int i) {

                                        // Editing the text first asks for confirmation, then
                                        // fetches the post by id behind a progress dialog before
                                        // it shows the editor.
                                        if (sequences[i].equals(context.getString(R.string.edit_this_post))) {

                                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                                                    .Builder(context);

                                            builder.setTitle(context.getString(R.string.atten));
                                            builder.setMessage(context.getString(R.string.edit_me));
                                            builder.setCancelable(false);
                                            String edi = context.getString(R.string.edit_this);
                                            builder.setPositiveButton(edi, (dialogInterface1, i1) -> {
                                                // The progress dialog is kept in the shared field
                                                // and closed on both outcomes of the fetch.
                                                showProgressBar("Wait...");
                                                ParseQuery<ParseObject> query1 = ParseQuery.getQuery("posts");
                                                query1.getInBackground(pc.getObjectId(), (object, e) -> {
                                                    if (e == null) {
                                                        dismissProgressBar();
                                                        // The cast relies on Parse returning PostsClass
                                                        // instances for the posts class.
                                                        final PostsClass oldDetails = (PostsClass) object;
                                                        LayoutInflater layoutInflater =
                                                                LayoutInflater.from(mContext);
                                                        // The dialog layout must contain an EditText with id
                                                        // et_input. The parent is null because the
                                                        // AlertDialog hosts the view.
                                                        View promptView = layoutInflater.inflate(R.layout.custom_dialog, null);
                                                        final android.app.AlertDialog.Builder
                                                                dialogBuilder =
                                                                new android.app.AlertDialog.Builder(mContext);

                                                        // The editor's title is the author's first and last
                                                        // name, and the logo is its icon.
                                                        dialogBuilder.setTitle(oldDetails.getAuthor().getColFirstName() + " "
                                                                + oldDetails.getAuthor().getColLastName());
                                                        dialogBuilder.setIcon(R.drawable.logo);
                                                        dialogBuilder.setView(promptView);
                                                        final EditText tiUsername =
                                                                (EditText) promptView.findViewById(R.id.et_input);
                                                        // Update and Cancel are the only ways out, because
                                                        // the dialog is not cancelable.
                                                        dialogBuilder.setCancelable(false)
                                                                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        showProgressBar("Updating...");
                                                                        tiUsername.setText(tiUsername.getText());
                                                                        // Whatever the field holds when Update is pressed,
                                                                        // including empty text, becomes the new post text.
                                                                        // Edited is set to the string true, which the bind
                                                                        // turns into the Edited label.
                                                                        oldDetails.setText(tiUsername.getText().toString());
                                                                        oldDetails.setEdited("true");

                                                                        // On success, both a full rebind and a change at the
                                                                        // captured position are posted; on error only a
                                                                        // toast shows. The progress dialog is dismissed
                                                                        // either way.
                                                                        oldDetails.saveInBackground(e -> {
                                                                            if (e == null) {
                                                                                dismissProgressBar();
                                                                                Toast.makeText(context, R.string.updated, Toast.LENGTH_LONG).show();
                                                                                notifyDataSetChanged();
                                                                                notifyItemChanged(position);
                                                                            } else {
                                                                                dismissProgressBar();
                                                                                Toast.makeText(context, R.string.error_edit, Toast.LENGTH_LONG).show();
                                                                            }
                                                                        });
                                                                    }
                                                                })
                                                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int id) {
                                                                        dialog.cancel();
                                                                    }
                                                                });
                                                        android.app.AlertDialog alertDialogs = dialogBuilder.create();
                                                        alertDialogs.show();
                                                    } else {
                                                        // If the fetch fails, the progress dialog closes and
                                                        // the editor never opens.
                                                        dismissProgressBar();
                                                        Toast.makeText(context,
                                                                "ObjectId not found",
                                                                Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            });


                                            builder.setNegativeButton(context.getString(R.string.conf_4), (dialogInterface12, i12) -> {

                                            });
                                            builder.show();

                                        } else if (sequences[i].equals(context.getString(R.string.edit_post))) {
                                        } else if (sequences[i].equals(context.getString(R.string.delete_post))) {

                                            // Same confirmed delete as in the hidden-post menu,
                                            // except that success also notifies the captured
                                            // position.
                                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                                                    .Builder(context);

                                            builder.setTitle(context.getString(R.string.atten));
                                            builder.setMessage(context.getString(R.string.dele_me));
                                            builder.setCancelable(false);
                                            builder.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    pc.deleteInBackground(new DeleteCallback() {
                                                        @Override
                                                        public void done(ParseException e) {
                                                            if (e != null) {
                                                                Toast.makeText(context,
                                                                        "Post not deleted",
                                                                        Toast.LENGTH_LONG).show();
                                                            } else {
                                                                Toast.makeText(context,
                                                                        R.string.deleted_update,
                                                                        Toast.LENGTH_LONG).show();
                                                                // Removal is by equals on the post object, not by
                                                                // index.
                                                                mPostsClasses.remove(pc);
                                                                notifyDataSetChanged();
                                                                notifyItemChanged(position);
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                            builder.setNegativeButton(context.getString(R.string
                                                            .conf_4),
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                        }
                                                    });
                                            builder.show();

                                        } else if (sequences[i].equals(context.getString(R.string.hide_post))) {

                                            // Hiding also asks for confirmation in a dialog that
                                            // cannot be cancelled.
                                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog
                                                    .Builder(context);

                                            builder.setTitle(context.getString(R.string.atten));
                                            builder.setMessage(context.getString(R.string.hide_me));
                                            builder.setCancelable(false);

                                            String hed = context.getString(R.string.hideh_post);
                                            builder.setPositiveButton(hed, (dialogInterface13, i13) -> {

                                                // Hide fetches a fresh copy by id, sets its hidden
                                                // column to YES and saves it; a toast reports each
                                                // outcome, including a failed fetch.
                                                ParseQuery<ParseObject> query = ParseQuery.getQuery("posts");
                                                query.getInBackground(pc.getObjectId(), (object, e) -> {
                                                    if (e == null) {
                                                        final PostsClass oldDetails = (PostsClass) object;
                                                        oldDetails.put(PostsClass.COL_HIDDEN, "YES");
                                                        oldDetails.saveInBackground(e1 -> {
                                                            if (e1 == null) {

                                                                Toast.makeText(context,
                                                                        R.string.hidden_update,
                                                                        Toast.LENGTH_LONG).show();
                                                                // Rebinds the rows after the hidden flag is saved.
                                                                notifyDataSetChanged();
                                                                notifyItemChanged(position);
                                                            } else {
                                                                Toast.makeText(context,
                                                                        R.string.not_hidden,
                                                                        Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    } else
                                                        Toast.makeText(context, "ObjectId not found", Toast.LENGTH_LONG).show();
                                                });
                                            });


                                            builder.setNegativeButton(context.getString(R.string.conf_4), (dialogInterface14, i14) -> {

                                            });
                                            builder.show();
                                        }
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            // Users who did not write the post can only report it or cancel.
                            final CharSequence[] sequences = {
                                    context.getString(R.string.repport_post), context.getString(R.string.cancel)};

                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setItems(sequences, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    if (sequences[i].equals(context.getString(R.string.repport_post))) {

                                        // The report carries the post's photo file only when the
                                        // post has one; otherwise it is saved without an image.
                                        // Both kinds are typed post and sent from the user stored
                                        // by the last bind.
                                        if (pc.getPostPhotoFile() != null) {
                                            RepportClass report = new RepportClass();
                                            report.setAuthor(mCurrentUser);
                                            report.setToAuthor(pc.getAuthor());
                                            report.setPost(pc);
                                            report.setPostImage(pc.getPostPhotoFile());
                                            report.setColType("post");
                                            // A toast tells the user whether the report was saved.
                                            report.saveInBackground(e -> {
                                                if (e == null) {
                                                    Toast.makeText(context,
                                                            R.string.reported,
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context,
                                                            R.string.error_reported,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } else {

                                            RepportClass report = new RepportClass();
                                            report.setAuthor(mCurrentUser);
                                            report.setToAuthor(pc.getAuthor());
                                            report.setPost(pc);
                                            report.setColType("post");
                                            report.saveInBackground(e -> {
                                                if (e == null) {
                                                    Toast.makeText(context,
                                                            R.string.reported,
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    Toast.makeText(context,
                                                            R.string.error_reported,
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }

                                    } else if (sequences[i].equals(context.getString
                                            (R.string.cancel))) {
                                        // Cancel only closes the menu.
                                        dialogInterface.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        }
                    }
                });

                // The post text is set on every bind, so a recycled holder shows the current
                // post's text.
                holder1.PostText.setText(pc.getText());

                // Tapping the header opens the signed-in user's own ProfileFragment when they
                // wrote the post; otherwise it opens UserProfileFragment with the author's id
                // under objectID. Both go on the back stack.
                holder1.PostHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // This check compares against User.getUser(), not the mCurrentUser field
                        // used by the menus.
                        if (pc.getAuthor().getObjectId().equals(User.getUser().getObjectId())) {
                            FragmentManager frdm = ((InstaPicsActivity)view.getContext())
                                    .getSupportFragmentManager();
                            // The own-profile fragment gets no arguments.
                            Fragment frag1 = new ProfileFragment();
                            FragmentTransaction fragmentTransaction = frdm.beginTransaction();
                            fragmentTransaction.replace(R.id.main_container, frag1);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();

                        } else {
                            FragmentManager frdm = ((InstaPicsActivity)view.getContext())
                                    .getSupportFragmentManager();
                            Fragment frag1 = new UserProfileFragment();
                            FragmentTransaction fragmentTransaction = frdm.beginTransaction();
                            fragmentTransaction.replace(R.id.main_container, frag1);
                            Bundle bundle = new Bundle();
                            bundle.putString("objectID",pc.getAuthor().getObjectId());
                            frag1.setArguments(bundle);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Counts every entry in the list, so each one must be bindable as a post.
     */
    @Override
    public int getItemCount() {
        return mPostsClasses.size();
    }

    /**
     * Shows an indeterminate progress dialog with no title on mContext and keeps it in
     * progressDialog. A second call before dismissal replaces the stored reference, so only the
     * newest dialog can then be dismissed through this class.
     */
    public void showProgressBar(String message) {
        progressDialog = ProgressDialog.show(mContext, "", message, true);
    }

    /**
     * Does nothing when no dialog has been shown or the stored one is already closed.
     */
    public void dismissProgressBar() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Looks up every child view of item_feed once per inflated row, and binds reuse these
     * references. Each id must exist in the layout; if one is missing, its field stays null and
     * the bind fails when it uses that view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView place;
        TextView edited;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike;
        ImageButton Edit;
        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;
        /**
         * The counters use this only to get Resources for their plural strings.
         */
        FrameLayout vImageRoot;
        /**
         * Spinner over the post image, shown while Glide loads and hidden when the load ends.
         */
        CustomProgressView progressBarLoad;

        ViewHolder(View v) {
            super(v);
            userPhoto = v.findViewById(R.id.user_iv);
            fullname = v.findViewById(R.id.display_name_tv);
            time = v.findViewById(R.id.timestamp_tv);
            place = v.findViewById(R.id.place_text);
            edited = v.findViewById(R.id.edited_text);
            PostText = v.findViewById(R.id.message_tv);
            PostImage = v.findViewById(R.id.ivFeedCenter);
            PostHeader = v.findViewById(R.id.header_rl);
            mbtnComments = v.findViewById(R.id.btnComments);
            btnLike = v.findViewById(R.id.btnLike);
            // The more button, which opens the owner menus or the report menu.
            Edit = v.findViewById(R.id.btnMore);
            tsLikesCounter = v.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = v.findViewById(R.id.tsCommentsCounter);
            vImageRoot = v.findViewById(R.id.vImageRoot);
            progressBarLoad = v.findViewById(R.id.progress_bar_load);
        }
    }
}
