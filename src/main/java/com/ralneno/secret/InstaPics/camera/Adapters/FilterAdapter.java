/*
 * Lists filter previews in a RecyclerView and applies the tapped filter to a main GPUImageView.
 * Each row renders the same background bitmap through its own GPUImageView, using the filter
 * GPUImageFilterTools builds for that FilterEffect's type. selectFilter holds the position of the
 * applied filter and starts at 0. A tap on another row replaces the main view's filter and updates
 * selectFilter.
 */
package com.ralneno.secret.InstaPics.camera.Adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ui.media.effect.FilterEffect;
import com.ralneno.secret.Utils.ui.media.util.GPUImageFilterTools;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FilterEffect> filterUris;
    private Activity mActivity;
    private GPUImageView gpuImageView;
    private LayoutInflater mInflater;

    private int selectFilter = 0;
    private Bitmap backgroundBitmap;

    public FilterAdapter(Activity activity, Bitmap background, GPUImageView gpuImageview, List<FilterEffect> values) {
        filterUris = values;
        mActivity = activity;
        backgroundBitmap = background;
        gpuImageView = gpuImageview;
        mInflater = LayoutInflater.from(mActivity);
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bottom_filter, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        // Marking holders as not recyclable keeps each row's GPUImageView out of the recycle pool,
        // so a holder is not rebound to another position's filter while scrolling.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FilterViewHolder) {
            FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            FilterEffect filterUri = filterUris.get(position);

            // The background is set first and the filter for this position after it, so the small
            // view renders that bitmap through its own filter.
            filterViewHolder.filteredImg.setImage(backgroundBitmap);
            filterViewHolder.filterName.setText(filterUri.getTitle());
            GPUImageFilter gpuImageFilter = GPUImageFilterTools.createFilterForType(mActivity, filterUri.getType());
            filterViewHolder.filteredImg.setFilter(gpuImageFilter);
        }

    }

    @Override
    public int getItemCount() {
        return filterUris != null ? filterUris.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        GPUImageView filteredImg;
        TextView filterName;

        public FilterViewHolder(View view) {
            super(view);
            filteredImg = (GPUImageView) view.findViewById(R.id.small_filter);
            filterName = (TextView) view.findViewById(R.id.filter_name);
            filteredImg.setOnClickListener(this);

            filteredImg.setDrawingCacheEnabled(true);
        }

        @Override
        public void onClick(View view) {
            FilterEffect fi = filterUris.get(getAdapterPosition());
            // A tap on the row already recorded in selectFilter does nothing. At start
            // selectFilter is 0, so tapping row 0 leaves the main view unchanged until some other
            // row has been chosen.
            if (getSelectFilter() != getAdapterPosition()) {
                setSelectFilter(getAdapterPosition());
                // The main view gets a new filter instance rather than the one shown in the row's
                // preview.
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mActivity, fi.getType());
                gpuImageView.setFilter(filter);

                GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                adjuster.canAdjust();
            }
        }
    }
}
