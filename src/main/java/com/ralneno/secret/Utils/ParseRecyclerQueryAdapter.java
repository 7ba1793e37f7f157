package com.ralneno.secret.Utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over the rows that a ParseQueryAdapter.QueryFactory's query finds.
 * Each result replaces the rows it covers, so a cache-then-network query answers twice without
 * doubling them. With pagination the query is read OBJECTS_PER_PAGE rows at a time, and the next
 * page is appended once the last row is bound.
 */
public abstract class ParseRecyclerQueryAdapter<T extends ParseObject, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    public interface OnQueryLoadListener<T> {
        void onLoading();

        void onLoaded(List<T> objects, Exception e);
    }

    private static final int OBJECTS_PER_PAGE = 25;

    private final ParseQueryAdapter.QueryFactory<T> mFactory;
    private final boolean mHasPagination;
    private final List<T> mItems = new ArrayList<>();
    private final List<OnQueryLoadListener<T>> mListeners = new ArrayList<>();

    private int mPage;
    private boolean mHasNextPage;
    private boolean mLoading;
    // Only the latest load may change the rows.
    private int mLoadId;

    public ParseRecyclerQueryAdapter(ParseQueryAdapter.QueryFactory<T> factory, boolean hasPagination) {
        mFactory = factory;
        mHasPagination = hasPagination;
    }

    public abstract View getNextPageView(View view, ViewGroup parent);

    public void loadObjects() {
        loadPage(0);
    }

    private void loadPage(final int page) {
        final int loadId = ++mLoadId;
        ParseQuery<T> query = mFactory.create();
        if (mHasPagination) {
            // One row more than a page tells whether another page follows.
            query.setLimit(OBJECTS_PER_PAGE + 1);
            query.setSkip(page * OBJECTS_PER_PAGE);
        }
        final int[] answersLeft = {query.getCachePolicy() == ParseQuery.CachePolicy.CACHE_THEN_NETWORK ? 2 : 1};
        mLoading = true;
        for (OnQueryLoadListener<T> listener : mListeners) {
            listener.onLoading();
        }
        query.findInBackground((objects, e) -> {
            if (loadId != mLoadId) {
                return;
            }
            mLoading = --answersLeft[0] > 0;
            if (objects != null) {
                mItems.subList(Math.min(mItems.size(), page * OBJECTS_PER_PAGE), mItems.size()).clear();
                mHasNextPage = mHasPagination && objects.size() > OBJECTS_PER_PAGE;
                mItems.addAll(mHasNextPage ? objects.subList(0, OBJECTS_PER_PAGE) : objects);
                mPage = page;
                notifyDataSetChanged();
            }
            for (OnQueryLoadListener<T> listener : mListeners) {
                listener.onLoaded(objects, e);
            }
        });
    }

    public void addOnQueryLoadListener(OnQueryLoadListener<T> listener) {
        mListeners.add(listener);
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
        if (mHasNextPage && !mLoading && position == mItems.size() - 1) {
            loadPage(mPage + 1);
        }
    }
}
