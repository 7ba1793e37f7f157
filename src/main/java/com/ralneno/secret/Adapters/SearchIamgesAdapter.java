/*
 * Shows posts from a Parse query as image cells loaded with Glide. ParseRecyclerQueryAdapter
 * supplies the posts through getItem and takes a load-more footer from getNextPageView. Tapping a
 * cell replaces the host activity's main container with a PostFragment for that post and puts the
 * change on the back stack.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

public class SearchIamgesAdapter extends ParseRecyclerQueryAdapter<PostsClass, SearchIamgesAdapter.ViewHolder> {

    private Context context;
    private int lastPosition = -1;
    Context mContext;


    public SearchIamgesAdapter(final ParseQueryAdapter.QueryFactory<PostsClass> queryFactory, final boolean paged) {
        super(queryFactory, paged);
    }



    @Override
    public View getNextPageView(View v, ViewGroup parent) {
        // Reuses a footer view handed back in; otherwise inflates one and measures it with zero
        // specs, since the fresh view's measured width is still 0.
        if ( v == null ){
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate (R.layout.view_load_more, null);
            v.measure(v.getMeasuredWidth(), v.getMeasuredWidth());
        }
        return v;
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated against the parent without attaching, so RecyclerView can add the cell itself.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();

        final PostsClass postsClass = getItem(position);


        // An empty image URL clears an earlier load of this recycled cell and sets the background
        // color to gray1.
        if (postsClass.getPostImageUrl().isEmpty()){
            Glide.clear(holder.userPhoto);

            holder.userPhoto.setBackgroundResource(R.color.gray1);
        } else {
            // Glide shows gray1 while loading and if the load fails.
            Glide.with(context)
                    .load(postsClass.getPostImageUrl())
                    .error(R.color.gray1)
                    .fitCenter()
                    .centerCrop()
                    .placeholder(R.color.gray1)
                    .into(holder.userPhoto);

        }

        // The listener is reset on each bind and captures this cell's postsClass, so it always
        // opens the post shown; the cast expects InstaPicsActivity as host.
        holder.userPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
                PostFragment fragment = new PostFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_container, fragment);

                Bundle bundle = new Bundle();
                // The post's object id is passed under the key "objectID".
                bundle.putString("objectID", postsClass.getObjectId());
                fragment.setArguments(bundle);


                // Back-stacking the replacement lets Back return to the search images.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });


    }

    /**
     * Holds the single ImageView of a cell, which shows the post image even though it is named
     * userPhoto.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {


        ImageView userPhoto;


        ViewHolder(View v) {
            super(v);
            userPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
        }
    }
}
