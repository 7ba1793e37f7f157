/*
 * Shows photo thumbnails from a list of PhotoItem values in a RecyclerView and hands the tapped
 * photo to CameraManager for processing. onCreateViewHolder inflates item_gallery into a
 * GalleryHolder. onBindViewHolder passes the item's image URI to setSample, which turns a bare
 * path into a file URI and loads it through InstaImageLoader into the holder's ImageView. The list
 * is kept by reference, so edits to it reach the screen only once the caller notifies the adapter.
 */
package com.ralneno.secret.InstaPics.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralneno.secret.InstaPics.camera.model.PhotoItem;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.images.InstaImageLoader;
import com.ralneno.secret.Utils.ui.media.managers.CameraManager;

import java.util.List;

public class CameraGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<PhotoItem> values;
    private Activity mActivity;

    public CameraGalleryAdapter(Activity activity, List<PhotoItem> values) {
        mActivity = activity;
        this.values = values;
        mInflater = LayoutInflater.from(mActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GalleryHolder) {
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            // The position indexes values directly, so the list order is the display order.
            PhotoItem photoItem = values.get(position);
            galleryHolder.setSample(photoItem.getImageUri());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no holder is bound and values.get is never reached.
        return values != null ? values.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions: the third item has id 2, and its id changes whenever an item before
        // it is added or removed.
        return position;
    }


    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView sample;

        GalleryHolder(View view) {
            super(view);
            sample = (ImageView) view.findViewById(R.id.gallery_sample_image);
            sample.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reads the holder's current adapter position at tap time, not the position it was
            // bound with. While the list is being updated there is none, and the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            PhotoItem photoItem = values.get(getAdapterPosition());
            CameraManager.getInst().processPhotoItem(mActivity, photoItem);
        }

        void setSample(String sampleUri) {
            if (!sampleUri.startsWith("file:")) {
                sampleUri = "file://" + sampleUri;
            }

            Uri fileUri = Uri.parse(sampleUri);
            // Each callback lets the base target act first and then sets the bitmap, error
            // drawable or placeholder on the ImageView, so the thumbnail always reflects the
            // current stage of the load.
            BitmapImageViewTarget bitmapImageViewTarget = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    super.onResourceReady(resource, glideAnimation);
                    sample.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    sample.setImageDrawable(errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    sample.setImageDrawable(placeholder);
                }
            };
            InstaImageLoader.loadSimpleImage(mActivity, fileUri, bitmapImageViewTarget, R.drawable.holder_simple, 100);
        }
    }
}
