/*
 * Lists comments loaded through a Parse query factory, while ParseRecyclerQueryAdapter handles
 * paging and item lookup. Each row shows the author's photo, a short time, and one text line with
 * the author's name in bold before the comment. Tapping the name or the photo replaces the main
 * container of the hosting InstaPicsActivity. The signed-in user's own comments open
 * ProfileFragment; anyone else's open a UserProfileFragment given the author's object id. Either
 * change is added to the back stack.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralneno.secret.Class.CommentClass;
import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.profile.ProfileFragment;
import com.ralneno.secret.InstaPics.profile.UserProfileFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentAdapter extends ParseRecyclerQueryAdapter<CommentClass, CommentAdapter.ViewHolder> {

    private Context mContext;

    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    private User mCurrentUser;
    private int lastAnimatedPosition = -1;
    private int lastPosition = -1;

    /**
     * Passes the query factory and the flag straight to the base adapter, which runs the query and
     * supplies items through getItem.
     */
    public CommentAdapter(ParseQueryAdapter.QueryFactory<CommentClass> commentClassQueryFactory, boolean b) {
        super(commentClassQueryFactory, b);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comments_list_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Inflates the load-more row only when no view is offered for reuse; a view that is offered is
     * returned unchanged.
     */
    @Override
    public View getNextPageView(View view, ViewGroup parent) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.view_load_more, null);
            view.measure(view.getMeasuredWidth(), view.getMeasuredWidth());
        }
        return view;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        // The comment comes from the base adapter's loaded results at this position.
        final CommentClass commentClass = getItem(position);

        // Refreshed on every bind. The click listeners below read this field when tapped, so they
        // compare against the user current at the most recent bind.
        mCurrentUser = (User) User.getCurrentUser();

        // Set ImageView data

        if(commentClass.getAuthor().getPhotoUrl().isEmpty()){
            // Clearing cancels any earlier Glide load on this recycled view before the default
            // photo is set, so a late result cannot overwrite it.
            Glide.clear(holder.userPhoto);
            holder.userPhoto.setImageResource(R.drawable.profile_default_photo);
        }else {
            // The default photo is shown while loading and also when the load fails.
            Glide.with(context)
                    .load(commentClass.getAuthor().getPhotoUrl())
                    .error(R.drawable.profile_default_photo)
                    .fitCenter()
                    .centerCrop()
                    .placeholder(R.drawable.profile_default_photo)
                    .into(holder.userPhoto);
        }

        holder.time.setText(commentClass.getTimeShort());

        // Built as first name, a space, then last name; for names of 3 and 4 letters this gives an
        // 8-character string.
        String FullName = commentClass.getAuthor().getColFirstName() + " " + commentClass.getAuthor().getColLastName();

        String stringComment = commentClass.getComment();

        SpannableString ssb = new SpannableString(FullName);
        // The bold span covers the whole name, so in the 8-character example it runs from 0 to 8.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, FullName.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString ssbb = new SpannableString(stringComment);
        // A relative size of 1f leaves the comment at the view's normal text size.
        ssbb.setSpan(new RelativeSizeSpan(1f), 0, stringComment.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // concat keeps both strings' spans, so the result reads as the bold name, a space, then
        // the plain comment.
        CharSequence finalText = TextUtils.concat(ssb, " ", ssbb);

        // Set the caption text
        holder.fullname.setText(finalText);



        // Tapping the name-and-comment text opens the author's profile.
        holder.fullname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares object ids, so the own-profile branch is taken only when the author is
                // the signed-in user.
                if (commentClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())){
                    // The cast requires the tapped view's context to be an InstaPicsActivity.
                    FragmentManager mFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    Fragment profileFragment = new ProfileFragment();
                    android.support.v4.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.main_container, profileFragment);
                    // Adding the change to the back stack lets the back button return to the
                    // comment list.
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }else {
                    FragmentManager mFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    Fragment userProfileFragment = new UserProfileFragment();
                    android.support.v4.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.main_container, userProfileFragment);
                    Bundle bundle = new Bundle();
                    // The author's id is passed under the "objectID" key, from which
                    // UserProfileFragment reads its arguments.
                    bundle.putString("objectID", commentClass.getAuthor().getObjectId());
                    userProfileFragment.setArguments(bundle);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }

            }
        });

        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        // The photo opens the same profile as the name does, choosing between the two fragments in
        // the same way.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentClass.getAuthor().getObjectId().equals(mCurrentUser.getObjectId())){
                    FragmentManager mFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    Fragment profileFragment = new ProfileFragment();
                    android.support.v4.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.main_container, profileFragment);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }else {
                    FragmentManager mFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                    Fragment userProfileFragment = new UserProfileFragment();
                    android.support.v4.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.main_container, userProfileFragment);
                    Bundle bundle = new Bundle();
                    bundle.putString("objectID", commentClass.getAuthor().getObjectId());
                    userProfileFragment.setArguments(bundle);
                    mFragmentTransaction.addToBackStack(null);
                    mFragmentTransaction.commit();
                }
            }
        });

    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }


    /**
     * Redraws every row, for example after the loaded comments change.
     */
    public void updateItems() {
        notifyDataSetChanged();
    }

    /**
     * The time is shown in the view with id message_txt. rowLayout is the row's root layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView userPhoto;
        /**
         * fullname shows the bold author name followed by the comment text.
         */
        TextView fullname;
        TextView time;
        RelativeLayout rowLayout;

        ViewHolder(View itemView) {
            super(itemView);
            userPhoto = (CircleImageView) itemView.findViewById(R.id.userProfile);
            fullname = (TextView) itemView.findViewById(R.id.username);
            time = (TextView) itemView.findViewById(R.id.message_txt);
            rowLayout = (RelativeLayout)itemView.findViewById(R.id.list);
        }
    }
}
