/*
 * Turns a paged Parse query of posts into feed rows of a RecyclerView, one item_feed view per
 * post. Each bind loads the author photo with Picasso and the post image with Glide. It also
 * starts background queries for the like count, the comment count and whether the current user has
 * liked the post, and wires the row's click listeners. Taps on the header or the comment controls
 * replace main_container in InstaPicsActivity with a profile or comments fragment. The heart
 * toggles a like row along with its notification and push, and the more button opens a menu:
 * owners can hide, unhide or delete, others can report. Background results that change data end in
 * notifyDataSetChanged, which binds the rows again and so reruns the queries.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.ralneno.secret.Utils.ui.CustomProgressView;
import com.parse.CountCallback;
import com.parse.DeleteCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.SaveCallback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class PostAdapter extends ParseRecyclerQueryAdapter<PostsClass, PostAdapter.ViewHolder> {


    private int lastPosition = -1;
    private Context context;
    /**
     * Current user, read again from User.getCurrentUser() on every bind and shared by all rows;
     * the save, push and menu callbacks read this field when they run, not a copy taken for their
     * own row.
     */
    User mCurrentUser;

    /**
     * The factory builds the posts query; hasPagination is passed unchanged to the base class,
     * which decides when the load-more row appears.
     */
    public PostAdapter(ParseQueryAdapter.QueryFactory<PostsClass> factory, boolean hasPagination) {
        super(factory, hasPagination);
    }

    /**
     * A view handed in is returned as it is so it can be reused; only when none is given is
     * view_load_more inflated without a parent and measured before it is returned.
     */
    @Override
    public View getNextPageView(View view, ViewGroup parent) {

        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.view_load_more, null);
            view.measure(view.getMeasuredWidth(), view.getMeasuredWidth());

        }

        return view;

    }

    /**
     * Holds the views of one item_feed row, looked up once by id so binds don't search the tree
     * again; an id missing from the layout leaves its field null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        TextView fullname;
        TextView time;
        TextView PostText;
        ImageView PostImage;
        RelativeLayout PostHeader;
        ImageButton mbtnComments;
        ImageButton btnLike;
        ImageButton Edit;

        TextSwitcher tsLikesCounter;
        TextSwitcher tsCommentsCounter;

        FrameLayout vImageRoot;
        CustomProgressView progressBarLoad;

        ViewHolder(View itemView) {
            super(itemView);

            userPhoto = (CircleImageView) itemView.findViewById(R.id.user_iv);
            fullname = (TextView) itemView.findViewById(R.id.display_name_tv);
            time = (TextView) itemView.findViewById(R.id.timestamp_tv);
            PostText = (TextView) itemView.findViewById(R.id.message_tv);
            PostImage = (ImageView) itemView.findViewById(R.id.ivFeedCenter);
            PostHeader = (RelativeLayout) itemView.findViewById(R.id.header_rl);
            mbtnComments = (ImageButton) itemView.findViewById(R.id.btnComments);
            btnLike = (ImageButton) itemView.findViewById(R.id.btnLike);
            Edit = (ImageButton) itemView.findViewById(R.id.btnMore);

            tsLikesCounter = (TextSwitcher) itemView.findViewById(R.id.tsLikesCounter);
            tsCommentsCounter = (TextSwitcher) itemView.findViewById(R.id.tsCommentsCounter);
            vImageRoot = (FrameLayout) itemView.findViewById(R.id.vImageRoot);
            progressBarLoad = (CustomProgressView) itemView.findViewById(R.id.progress_bar_load);
        }

    }

    /**
     * The root is inflated with attachToRoot false because RecyclerView attaches item views
     * itself; the parent is still passed so the layout params from the XML are kept.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_feed, parent, false);

        return new ViewHolder(view);

    }

    /**
     * Runs every time a row is shown, on a holder that may still carry state from another post, so
     * each image, icon and text is set on every path. The listeners close over this holder and
     * this post, so a tap acts on the post that was bound last.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        final PostsClass postsClass = getItem(position);

        // Refreshed on each bind so the owner checks and like queries below use whoever is signed
        // in now.
        mCurrentUser = (User) User.getCurrentUser();

        //Display user photo
        if (postsClass.getAuthor().getPhotoUrl().isEmpty()) {
            // Cancelling first stops a slow load started for this holder's earlier post from
            // landing over the default photo after it is set.
            Picasso.with(context).cancelRequest(holder.userPhoto);
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {
            // The default photo serves as both placeholder and error image, so the circle is never
            // empty; fit().centerCrop() scales the download to the view's size.
            Picasso.with(context)
                    .load(postsClass.getAuthor().getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit().centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }

        // Tapping the comment counter opens CommentsFragment for this post, passing its objectId
        // under "objectID". The back stack entry lets Back return to the feed. The cast needs the
        // row's context to be an InstaPicsActivity, or it throws ClassCastException.
        holder.tsCommentsCounter.setOnClickListener(v -> {
            InstaPicsActivity activity = (InstaPicsActivity) v.getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            CommentsFragment fragment = new CommentsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", postsClass.getObjectId());
            fragment.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        //Display user full name
        holder.fullname.setText(String.format("%s %s", postsClass.getAuthor().getColFirstName(), postsClass.getAuthor().getColLastName()));

        //display time
        holder.time.setText(postsClass.getTimeShort());

        //Post image
        if(postsClass.getPostImageUrl().isEmpty()){
            // With no image URL, the load and spinner of this holder's earlier post are cleared and
            // the background turns gray.
            Glide.clear(holder.PostImage);
            holder.progressBarLoad.setVisibility(View.GONE);
            holder.PostImage.setBackgroundResource(R.color.gray1);
        } else {
            // The spinner is shown in white while Glide loads, and the listener hides it on both
            // success and failure.
            holder.progressBarLoad.setVisibility(View.VISIBLE);
            holder.progressBarLoad.setColor(Color.WHITE);
            // fitCenter keeps the whole image inside the frame, and the gray color stands in while
            // the image loads and if it fails.
            Glide.with(context)
                    .load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fitCenter()
                    .placeholder(R.color.gray1)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Both listener methods return false, so Glide still goes on to put
                            // its error drawable or the loaded image into the target itself.
                            holder.PostImage.setBackgroundResource(R.color.gray1);
                            holder.progressBarLoad.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressBarLoad.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.PostImage);
        }

        //OnCLick comments button
        holder.mbtnComments.setOnClickListener(v -> {
            // Same navigation as the comment counter above, so both controls lead to the same
            // CommentsFragment for this post.
            InstaPicsActivity activity = (InstaPicsActivity) v.getContext();
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            CommentsFragment fragment = new CommentsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.main_container, fragment);
            Bundle bundle = new Bundle();
            bundle.putString("objectID", postsClass.getObjectId());
            fragment.setArguments(bundle);
            transaction.addToBackStack(null);
            transaction.commit();
        });

        //Query Likes count
        ParseQuery likesCountQuery = ParseQuery.getQuery("like");
        // Counts the like rows that point at this post. Under CACHE_THEN_NETWORK the callback can
        // run twice, first with the cached count and then with the server count, and the later
        // call overwrites the earlier one.
        likesCountQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
        likesCountQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        likesCountQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, ParseException e) {
                if (e == null) {
                    // getQuantityString chooses the plural form from i and formats i into it. For
                    // example, i = 1 takes the singular form and i = 3 takes the plural one with 3
                    // filled in. Errors leave the counter as it was.
                    holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, i, i));
                }
            }
        });

        //Query comments count
        ParseQuery commentsCountQuery = ParseQuery.getQuery("comments");
        // The comments class is filtered on LikesClass.COL_POST, so comment rows have to keep
        // their post pointer under the same column name as likes, or every count comes back as
        // zero.
        commentsCountQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
        commentsCountQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        commentsCountQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int i, ParseException e) {
                if (e == null) {
                    holder.tsCommentsCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.comments_count, i, i));
                }
            }
        });

        //Check if the current user already liked this post
        ParseQuery userLikeQuery = ParseQuery.getQuery("like");
        userLikeQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
        // Adding the current user as author narrows the count to this user's own like, if any.
        userLikeQuery.whereEqualTo(LikesClass.COL_AUTHOR, mCurrentUser);
        userLikeQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_THEN_NETWORK);
        // This may also run twice under CACHE_THEN_NETWORK. It sets the red heart when a like is
        // found and the grey outline when none is.
        userLikeQuery.getFirstInBackground(new GetCallback<LikesClass>() {
            @Override
            public void done(LikesClass likesClass, ParseException e) {
                // The error is not checked, so no match and a failed query both show the grey
                // outline.
                if (likesClass != null) {
                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                } else {
                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                }
            }
        });


        //Toggle like: remove an existing like or add a new one
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            // Toggles the like: if the user's like row for this post is found, it is deleted;
            // otherwise a new one is saved. With Parse, getFirst reports "no result" as an error,
            // so any error, including a network failure, leads down the create path.
            @Override
            public void onClick(View v) {
                // The heart turns red at once, before the server answers; the callbacks below set
                // the final icon.
                holder.btnLike.setImageResource(R.drawable.ic_heart_red);

                ParseQuery<LikesClass> likesClassParseQuery = LikesClass.getQuery();
                User user1 = (User) User.getCurrentUser();
                likesClassParseQuery.whereEqualTo(LikesClass.COL_AUTHOR, user1);
                likesClassParseQuery.whereEqualTo(LikesClass.COL_POST, postsClass);
                likesClassParseQuery.getFirstInBackground((object, e) -> {
                    if (e == null) {
                        // On a successful delete the heart goes grey, and the matching "like"
                        // notification for this sender, post author and post is looked up.
                        object.deleteInBackground(e1 -> {
                            if (e1 == null) {
                                holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);

                                // Only the first matching notification is deleted, and the result
                                // of that delete is not checked.
                                ParseQuery<NotificationsClass> query = NotificationsClass.getQuery();
                                User user = (User) User.getCurrentUser();
                                query.whereEqualTo(NotificationsClass.COL_AUTHOR, user);
                                query.whereEqualTo(NotificationsClass.COL_TO_AUTHOR, postsClass.getAuthor());
                                query.whereEqualTo(NotificationsClass.COL_POST, postsClass);
                                query.whereEqualTo(NotificationsClass.COL_NOTI_TYPE, "like");
                                query.getFirstInBackground((object1, e2) -> {
                                    if (object1 != null) {
                                        object1.deleteInBackground();

                                    }
                                });
                                // The toast and the refresh run straight after the notification
                                // lookup starts, without waiting for it to finish.
                                Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                // Binding the visible rows again reruns the count and liked
                                // queries, which updates the counter and icon.
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        // The new like stores the post and mCurrentUser; the notification and push
                        // below only happen once this save succeeds.
                        final LikesClass likesClass = new LikesClass();
                        likesClass.setPost(postsClass);
                        likesClass.setAuthor(mCurrentUser);
                        likesClass.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {

                                    //Check if the post has a photo
                                    if (postsClass.getPostPhotoFile() != null) {

                                        //Like notification to the author of the post
                                        final NotificationsClass notificationsClass = new NotificationsClass();
                                        notificationsClass.setAuthor(mCurrentUser);
                                        notificationsClass.setToAuthor(postsClass.getAuthor());
                                        notificationsClass.setPost(postsClass);
                                        notificationsClass.setPostImage(postsClass.getPostPhotoFile());
                                        notificationsClass.setColNotiType("like");
                                        notificationsClass.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    // The notification row is saved even when users like
                                                    // their own post. A push is sent only when the
                                                    // author has an installation and is not the current
                                                    // user.
                                                    if (postsClass.getAuthor().getInstallation() == null) {

                                                        return;
                                                    } else {
                                                        if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                            return;
                                                        } else {
                                                            // sendPush is called with the author's installation
                                                            // objectId and the sender's name and id. The post's
                                                            // objectId goes under "receiverId". The callback is
                                                            // empty, so push failures are ignored.
                                                            String objid_installation = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String message = context.getString(R.string.noti_like);
                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            params.put("instalation", objid_installation);
                                                            params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                            params.put("message", message);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            params.put("useMasterKey", true);
                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                public void done(String success, ParseException e) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    } else {

                                        //Like notification to the author of the post
                                        final NotificationsClass notificationsClass = new NotificationsClass();
                                        notificationsClass.setAuthor(mCurrentUser);
                                        notificationsClass.setToAuthor(postsClass.getAuthor());
                                        notificationsClass.setPost(postsClass);
                                        notificationsClass.setColNotiType("like");
                                        notificationsClass.saveInBackground(new SaveCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    // Same push rules as the photo branch: no push
                                                    // without an installation or for a self-like.
                                                    if (postsClass.getAuthor().getInstallation() == null) {

                                                        return;
                                                    } else {
                                                        if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                                                            return;
                                                        } else {
                                                            // Same sendPush parameters as the photo branch, with
                                                            // receiverId again carrying the post's objectId.
                                                            String objid_installation = postsClass.getAuthor().getInstallation().getObjectId();
                                                            String message = context.getString(R.string.noti_like);
                                                            Map<String, Object> params = new HashMap<String, Object>();
                                                            params.put("instalation", objid_installation);
                                                            params.put("type", RapidPushReceiver.PUSH_TYPE_LIKE);
                                                            params.put("message", message);
                                                            params.put("senderName", mCurrentUser.getColFirstName() + " " + mCurrentUser.getColLastName());
                                                            params.put("senderId", mCurrentUser.getObjectId());
                                                            params.put("receiverId", postsClass.getObjectId());
                                                            params.put("useMasterKey", true);
                                                            ParseCloud.callFunctionInBackground("sendPush", params, new FunctionCallback<String>() {
                                                                public void done(String success, ParseException e) {
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }

                                    //Query Likes count
                                    ParseQuery query = ParseQuery.getQuery("like");
                                    // No cache policy is set here, so the count comes from the
                                    // server and includes the like just saved.
                                    query.whereEqualTo(LikesClass.COL_POST, postsClass);
                                    query.countInBackground(new CountCallback() {
                                        public void done(int count, ParseException e) {
                                            if (e == null) {
                                                holder.tsLikesCounter.setCurrentText(holder.vImageRoot.getResources().getQuantityString(R.plurals.likes_count, count, count));
                                            }
                                        }
                                    });
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_red);
                                } else {
                                    // The save failed, so the early red heart is reverted to the
                                    // grey outline.
                                    holder.btnLike.setImageResource(R.drawable.ic_heart_outline_grey);
                                }
                            }
                        });
                    }
                });


            }
        });
        // Opens one of three menus. Owners, matched by objectId, get one menu when the post has a
        // hidden value and another when it does not; everyone else gets report or cancel.
        holder.Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    // A hidden value of any kind counts as hidden, so this menu offers unhide,
                    // delete and edit.
                    if (postsClass.getHidden() != null) {
                        final CharSequence[] sequences = {context.getString(R.string.not_hide_post),
                                context.getString(R.string.delete_post),
                                context.getString(R.string.edit_post)};

                        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                        alertDialog.setItems(sequences, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choices are matched by their label text rather than by index, so
                                // each branch has to compare against the same string resource that
                                // was put into the array.
                                if (sequences[which].equals(context.getString(R.string.edit_post))) {
                                    // Editing has no action
                                } else if (sequences[which].equals(context.getString(R.string.delete_post))) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle(context.getString(R.string.atten));
                                    alertDialog.setMessage(context.getString(R.string.dele_me));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(context.getString(R.string.dele_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // In this menu only the post is deleted. A toast and a
                                            // refresh follow success, and failures give no
                                            // message.
                                            postsClass.deleteInBackground(e -> {
                                                if (e == null) {
                                                    Toast.makeText(context, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    notifyDataSetChanged();
                                                }
                                            });
                                        }
                                    });
                                    // The negative button needs no code, because AlertDialog
                                    // dismisses itself when a button is pressed.
                                    alertDialog.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();

                                } else if (sequences[which].equals(context.getString(R.string.not_hide_post))) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle(context.getString(R.string.atten));
                                    alertDialog.setMessage(context.getString(R.string.not_hide_me));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(context.getString(R.string.not_hideh_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The post is fetched again by objectId from the
                                            // "posts" class, and the hidden field is removed on
                                            // that copy before it is saved. Success and failure
                                            // each show their own toast.
                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            query.getInBackground(postsClass.getObjectId(), new GetCallback<PostsClass>() {
                                                @Override
                                                public void done(PostsClass post, ParseException e) {
                                                    if (e == null) {
                                                        post.remove(PostsClass.COL_HIDDEN);
                                                        post.saveInBackground(new SaveCallback() {
                                                            @Override
                                                            public void done(ParseException e) {
                                                                if (e == null) {
                                                                    Toast.makeText(context, R.string.not_hidden_update, Toast.LENGTH_LONG).show();
                                                                    notifyDataSetChanged();
                                                                } else {
                                                                    Toast.makeText(context, R.string.not_hidden_not, Toast.LENGTH_LONG).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    alertDialog.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        });
                        alertDialog.show();

                    } else {
                        // For a post that is not hidden, the owner can edit, hide or delete it.
                        final CharSequence[] sequences = {context.getString(R.string.edit_post),
                                context.getString(R.string.hide_post),
                                context.getString(R.string.delete_post)};

                        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                        alertDialog.setItems(sequences, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (sequences[which].equals(context.getString(R.string.edit_post))) {
                                    // Editing has no action
                                } else if (sequences[which].equals(context.getString(R.string.delete_post))) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle(context.getString(R.string.atten));
                                    alertDialog.setMessage(context.getString(R.string.dele_me));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(context.getString(R.string.dele_post), (dialog1, which1) -> {
                                        // Final copies of the post and context are kept for the
                                        // delete callback below.
                                        final PostsClass pc = postsClass;
                                        final Context postContext = context;
                                        // After the post is deleted, all notifications that point
                                        // at it are found and each is deleted. The toast and
                                        // refresh don't wait for that cleanup, and the cleanup
                                        // results are not checked.
                                        postsClass.deleteInBackground(new DeleteCallback() {
                                            @Override
                                            public void done(ParseException e) {
                                                if (e == null) {
                                                    ParseQuery<NotificationsClass> query = NotificationsClass.getQuery();
                                                    query.whereEqualTo(NotificationsClass.COL_POST, pc);
                                                    query.findInBackground((objects, e1) -> {
                                                        if (e1 == null) {
                                                            for (NotificationsClass nc : objects) {
                                                                nc.deleteInBackground();
                                                            }
                                                        }
                                                    });
                                                    Toast.makeText(postContext, R.string.deleted_update, Toast.LENGTH_LONG).show();
                                                    notifyDataSetChanged();

                                                }
                                            }
                                        });
                                    });
                                    alertDialog.setNegativeButton(context.getString(R.string.conf_4), (dialog12, which12) -> {

                                    });
                                    alertDialog.show();

                                } else if (sequences[which].equals(context.getString(R.string.hide_post))) {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                                    alertDialog.setTitle(context.getString(R.string.atten));
                                    alertDialog.setMessage(context.getString(R.string.hide_me));
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton(context.getString(R.string.hideh_post), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ParseQuery<PostsClass> query = ParseQuery.getQuery("posts");
                                            query.getInBackground(postsClass.getObjectId(), (post, e) -> {
                                                if (e == null) {
                                                    // Hiding stores "YES". The menu above only checks
                                                    // that a value is present, so any stored value would
                                                    // mark the post hidden.
                                                    post.put(PostsClass.COL_HIDDEN, "YES");
                                                    post.saveInBackground(e1 -> {
                                                        if (e1 == null) {
                                                            Toast.makeText(context, R.string.hidden_update, Toast.LENGTH_LONG).show();
                                                            notifyDataSetChanged();
                                                        } else {
                                                            Toast.makeText(context, R.string.not_hidden, Toast.LENGTH_LONG).show();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                    alertDialog.setNegativeButton(context.getString(R.string.conf_4), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    alertDialog.show();
                                }
                            }
                        });
                        alertDialog.show();

                    }
                } else {
                    // Users who don't own the post can only report it or cancel.
                    final CharSequence[] sequences = {context.getString(R.string.repport_post),
                            context.getString(R.string.cancel)};

                    android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                    alertDialog.setItems(sequences, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (sequences[which].equals(context.getString(R.string.repport_post))) {

                                // The report records the reporter, the post author, the post and
                                // the type "post", and copies the photo file only when the post
                                // has one. A toast reports whether the save succeeded.
                                if (postsClass.getPostPhotoFile() != null) {
                                    final RepportClass rc = new RepportClass();
                                    rc.setAuthor(mCurrentUser);
                                    rc.setToAuthor(postsClass.getAuthor());
                                    rc.setPost(postsClass);
                                    rc.setPostImage(postsClass.getPostPhotoFile());
                                    rc.setColType("post");
                                    rc.saveInBackground(e -> {
                                        if (e == null) {
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                        }
                                    });

                                } else {
                                    final RepportClass rc = new RepportClass();
                                    rc.setAuthor(mCurrentUser);
                                    rc.setToAuthor(postsClass.getAuthor());
                                    rc.setPost(postsClass);
                                    rc.setColType("post");
                                    rc.saveInBackground(e -> {
                                        if (e == null) {
                                            Toast.makeText(context, R.string.reported, Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(context, R.string.error_reported, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }

                            } else if (sequences[which].equals(context.getString(R.string.cancel))) {
                                dialog.dismiss();
                            }
                        }
                    });
                    alertDialog.show();

                }
            }

        });
        // The post text is set on every bind, so a recycled row never keeps another post's
        // message.
        holder.PostText.setText(postsClass.getText());


        // On Profile header click
        holder.PostHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own header opens ProfileFragment with no arguments. Any other
                // author opens UserProfileFragment with that author's objectId under "objectID".
                // Both are added to the back stack.
                if (postsClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())) {
                    InstaPicsActivity activity = (InstaPicsActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    ProfileFragment fragment = new ProfileFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    InstaPicsActivity activity = (InstaPicsActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    UserProfileFragment fragment = new UserProfileFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_container, fragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", postsClass.getAuthor().getObjectId());
                    fragment.setArguments(bundle);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });


    }

}
