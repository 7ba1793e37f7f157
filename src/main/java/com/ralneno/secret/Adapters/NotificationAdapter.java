/*
 * Binds notification records from a Parse query into RecyclerView rows, each with the author's
 * avatar, a short time, the author's bold name followed by a localized message, and a post
 * thumbnail for likes and comments. ParseRecyclerQueryAdapter supplies items through getItem and
 * takes a load-more footer from getNextPageView. onCreateViewHolder inflates a row and caches its
 * views in ViewHolder, and onBindViewHolder fills them by notification type. The click handlers it
 * attaches swap the host activity's main container for a profile or post fragment and push that
 * change onto the back stack.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralneno.secret.Class.NotificationsClass;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationAdapter extends ParseRecyclerQueryAdapter<NotificationsClass, NotificationAdapter.ViewHolder> {

    private int lastPosition = -1;
    private Context mContext;



    /**
     * Caches the row's views once per inflated row so binding does not repeat findViewById;
     * fullname ends up holding the whole styled "name + message" text, while time holds only the
     * time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
       TextView fullname, time;
       CircleImageView userPhoto;
       ImageView PostPhoto;
        RelativeLayout rowLayout;


        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = (CircleImageView) itemView.findViewById(R.id.userProfile);
            fullname = (TextView) itemView.findViewById(R.id.username);
            time = (TextView) itemView.findViewById(R.id.message_txt);
            PostPhoto = (ImageView) itemView.findViewById(R.id.postPhoto);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.list);

        }
    }


    /**
     * Both arguments go unchanged to ParseRecyclerQueryAdapter.
     */
    public NotificationAdapter(final ParseQueryAdapter.QueryFactory<NotificationsClass> queryFactory, final boolean paged) {
        super(queryFactory, paged);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to add the view itself.
        final View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_list_item, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // A view handed back in is reused as is; inflation happens only when none exists yet.
        if ( v == null ){
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate (R.layout.view_load_more, null);
            // A freshly inflated view has not been measured, so getMeasuredWidth returns 0 and
            // both measure specs are 0, which is UNSPECIFIED mode with size 0, letting the footer
            // take its own wanted size.
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The context comes from the row's own view and is used for Picasso and string lookups.
        final Context context = holder.itemView.getContext();
        final NotificationsClass notificationsClass = getItem(position);


        // An empty photo URL only cancels an earlier load. The same default drawable is used as
        // placeholder and error, so the avatar looks the same while loading, on failure, or with
        // no URL.
        if (notificationsClass.getAuthor().getPhotoUrl().isEmpty()){
            Picasso.with(context).cancelRequest(holder.userPhoto);

            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        } else {

            Picasso.with(context)
                    .load(notificationsClass.getAuthor().getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }






        // The time is set for every type; the name text, thumbnail visibility and thumbnail image
        // are set only by the three branches below, so any other type string keeps whatever a
        // previous binding of this recycled row left there.
        holder.time.setText(notificationsClass.getTimeShort());
        if (notificationsClass.getColNotiType().equals("follow")) {

            
            // A follow has no post, so the thumbnail is hidden with GONE, which also frees its
            // space in the layout.
            holder.PostPhoto.setVisibility(View.GONE);
            // First and last names are joined with a space, e.g. "Ana" and "Lee" give "Ana Lee".
            String fullname = notificationsClass.getAuthor().getColFirstName()+ " " + notificationsClass.getAuthor().getColLastName();
            String message = context.getString(R.string.noti_follow);

            Spannable spanNote = new SpannableString(fullname);
            // The bold span covers indices 0 to the name's length, so only the name part of the
            // final text is bold.
            spanNote.setSpan(new StyleSpan(Typeface.BOLD), 0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            Spannable spanMess = new SpannableString(message);
            // A relative size of 1f keeps the message at the TextView's own text size.
            spanMess.setSpan(new RelativeSizeSpan(1f), 0,message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // TextUtils.concat keeps each part's spans, giving e.g. "Ana Lee " plus the message
            // with only "Ana Lee" in bold.
            CharSequence finalText = TextUtils.concat(spanNote, " ",spanMess);
            holder.fullname.setText(finalText);



        } else if (notificationsClass.getColNotiType().equals("like")) {


            // Set back to VISIBLE because this recycled row may last have been bound as a follow,
            // which hid the thumbnail.
            holder.PostPhoto.setVisibility(View.VISIBLE);
            String fullname = notificationsClass.getAuthor().getColFirstName()+ " " + notificationsClass.getAuthor().getColLastName();
            String message = context.getString(R.string.noti_like);

            Spannable spanNote = new SpannableString(fullname);
            spanNote.setSpan(new StyleSpan(Typeface.BOLD), 0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            Spannable spanMess = new SpannableString(message);
            spanMess.setSpan(new RelativeSizeSpan(1f), 0,message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            CharSequence finalText = TextUtils.concat(spanNote, " ",spanMess);
            holder.fullname.setText(finalText);
            



            // An empty post URL cancels any pending load into the thumbnail and shows the gray1
            // color; otherwise Picasso fits the image to the view's bounds and shows gray1 while
            // loading and on failure.
            if (notificationsClass.getPostImageUrl().isEmpty()){
                Picasso.with(context).cancelRequest(holder.PostPhoto);
        
        
                holder.PostPhoto.setImageResource(R.color.gray1);
            } else {
        
                Picasso.with(context)
                        .load(notificationsClass.getPostImageUrl())
                        .fit()
                        .error(R.color.gray1)
                        .placeholder(R.color.gray1)
                        .into(holder.PostPhoto);
            }


        } else if (notificationsClass.getColNotiType().equals("comment")) {


            // Same as the like branch, apart from the noti_comment message.
            holder.PostPhoto.setVisibility(View.VISIBLE);
            String fullname = notificationsClass.getAuthor().getColFirstName()+ " " + notificationsClass.getAuthor().getColLastName();
            String message = context.getString(R.string.noti_comment);

            Spannable spanNote = new SpannableString(fullname);
            spanNote.setSpan(new StyleSpan(Typeface.BOLD), 0, fullname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            Spannable spanMess = new SpannableString(message);
            spanMess.setSpan(new RelativeSizeSpan(1f), 0,message.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            CharSequence finalText = TextUtils.concat(spanNote, " ",spanMess);

            holder.fullname.setText(finalText);
            if (notificationsClass.getPostImageUrl().isEmpty()){
                Picasso.with(context).cancelRequest(holder.PostPhoto);
        
        
                holder.PostPhoto.setImageResource(R.color.gray1);
            } else {
        
                Picasso.with(context)
                        .load(notificationsClass.getPostImageUrl())
                        .fit()
                        .error(R.color.gray1)
                        .placeholder(R.color.gray1)
                        .into(holder.PostPhoto);
            }

        }



        // Listeners are replaced on every bind and capture this row's notificationsClass, so a
        // click acts on the item the row shows now; the cast expects the row to be hosted in
        // InstaPicsActivity.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                UserProfileFragment fragment = new UserProfileFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_container, fragment);

                // Arguments are attached before commit, so the fragment already has them when the
                // transaction runs.
                Bundle bundle = new Bundle();
                // The notification author's object id is passed under the key "objectID".
                bundle.putString("objectID", notificationsClass.getAuthor().getObjectId());
                fragment.setArguments(bundle);


                // Putting the transaction on the back stack lets Back return to the notification
                // list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        // Tapping the name text opens the same author profile as tapping the avatar.
        holder.fullname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                UserProfileFragment fragment = new UserProfileFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_container, fragment);

                Bundle bundle = new Bundle();
                bundle.putString("objectID", notificationsClass.getAuthor().getObjectId());
                fragment.setArguments(bundle);


                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
        // Opens the notified post; in follow rows the thumbnail is GONE, so this handler cannot be
        // reached there.
        holder.PostPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                PostFragment fragment = new PostFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_container, fragment);

                Bundle bundle = new Bundle();
                // The post's object id is passed under "objectID".
                bundle.putString("objectID", notificationsClass.getPost().getObjectId());
                fragment.setArguments(bundle);


                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });
    }
}
