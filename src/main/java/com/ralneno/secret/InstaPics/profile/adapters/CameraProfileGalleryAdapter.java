/*
 * Shows PhotoItem images in a RecyclerView and passes a tapped photo to CameraProfileManager. Each
 * row inflates item_gallery into a GalleryHolder. Binding a row turns the item's image path into a
 * file URI and loads it through InstaImageLoader into the holder's ImageView, showing the
 * placeholder, the loaded bitmap or the error drawable as the load progresses. The adapter keeps
 * the caller's list itself, so later changes to that list show up in counts and clicks.
 */
package com.ralneno.secret.InstaPics.profile.adapters;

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
import com.ralneno.secret.Utils.ui.media.managers.CameraProfileManager;

import java.util.List;

public class CameraProfileGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private LayoutInflater mInflater;
    /**
     * May be null; getItemCount then reports 0 rows, so no row is bound or clicked.
     */
    private List<PhotoItem> values;

    public CameraProfileGalleryAdapter(Activity activity, List<PhotoItem> values) {
        mActivity = activity;
        this.values = values;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_gallery, parent, false);
        return new GalleryHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GalleryHolder) {
            // RecyclerView only binds positions below getItemCount, so this lookup stays in range.
            PhotoItem item=values.get(position);
            ((GalleryHolder) holder).setSample(item.getImageUri());
        }
    }

    @Override
    public int getItemCount() {
        if (values != null) {
            return values.size();
        } else {
            return 0;
        }
    }

    /**
     * Ids equal positions, so an id follows the row slot, not the photo in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds one thumbnail, and registers itself as that thumbnail's click listener so a tap
     * resolves to the row's current item.
     */
    private class GalleryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView sample;

        GalleryHolder(View v) {
            super(v);

            sample = (ImageView) v.findViewById(R.id.gallery_sample_image);
            sample.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap hands the item at the holder's current adapter position to the shared manager.
            // While the list is being updated the holder has no position, and the tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            PhotoItem item = values.get(getAdapterPosition());
            CameraProfileManager.getInst().processPhotoItem(mActivity,item);
        }



        void setSample(String imageUri) {

            String uri = imageUri.startsWith("file:")?imageUri:"file://" + imageUri;
            Uri file = Uri.parse(uri);

            // Each callback first runs the base behaviour, then sets the given bitmap or drawable
            // on the same ImageView explicitly.
            BitmapImageViewTarget simpleTarget = new BitmapImageViewTarget(sample) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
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

            // Passes the activity, the file URI, the custom target and the holder_simple drawable
            // to the shared loader.
            InstaImageLoader.loadSimpleImage(mActivity, file, simpleTarget, R.drawable.holder_simple, 100);
        }
    }
}
