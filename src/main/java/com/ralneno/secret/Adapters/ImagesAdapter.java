/*
 * Fills a photo grid with posts loaded through a Parse query factory, while
 * ParseRecyclerQueryAdapter handles paging and item lookup. Each cell loads the post's image URL
 * with Glide and shows gray while loading, on failure, or when the URL is empty. Tapping a cell
 * replaces the main container of the hosting InstaPicsActivity with a PostFragment for that post
 * and adds the change to the back stack.
 */
package com.ralneno.secret.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralneno.secret.Class.PostsClass;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.Posts.PostFragment;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ParseRecyclerQueryAdapter;
import com.parse.ParseQueryAdapter;

public class ImagesAdapter extends ParseRecyclerQueryAdapter<PostsClass, ImagesAdapter.ViewHolder> {

    private Context mContext;

    /*
    *
    * View Holder for grid
    *
    * */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView postPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            postPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }
    }



    /**
     * Passes the query factory and the flag straight to the base adapter, which runs the query and
     * supplies posts through getItem.
     */
    public ImagesAdapter(ParseQueryAdapter.QueryFactory<PostsClass> postsClassQueryFactory, boolean b) {
        super(postsClassQueryFactory, b);
    }

    /**
     * Inflates the load-more view only when no reusable view is offered; a view that is offered is
     * returned as is.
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
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Inflate the layout
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo, viewGroup, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();

        // The post comes from the base adapter's loaded results at this position.
        final PostsClass item = getItem(position);

        // An empty URL clears an earlier load of this recycled cell and leaves a gray background.
        if(item.getPostImageUrl().isEmpty()){
            Glide.clear(holder.postPhoto);


            holder.postPhoto.setBackgroundResource(R.color.gray1);

        }else{
            // fitCenter scales the image to fit inside the cell, and gray shows both while loading
            // and on error.
            Glide.with(context)
                    .load(item.getPostImageUrl())
                    .error(R.color.gray1)
                    .fitCenter()
                    .placeholder(R.color.gray1)
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Sets the gray background on failure; returning false still lets
                            // Glide apply its error drawable.
                            holder.postPhoto.setBackgroundResource(R.color.gray1);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false leaves it to Glide to place the loaded image on the
                            // view.
                            return false;
                        }
                    })
                    .into(holder.postPhoto);

        }

        // Each bind sets a new listener, so a recycled cell opens the post now shown at this
        // position.
        holder.postPhoto.setOnClickListener(v -> {
            FragmentManager mFragmentManager = ((InstaPicsActivity) v.getContext()).getSupportFragmentManager();
            Fragment postsFragment = new PostFragment();
            android.support.v4.app.FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.main_container, postsFragment);
            Bundle bundle = new Bundle();
            // The post's id is passed under the "objectID" key for PostFragment to read.
            bundle.putString("objectID", item.getObjectId());
            postsFragment.setArguments(bundle);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commit();
        });

    }

}
