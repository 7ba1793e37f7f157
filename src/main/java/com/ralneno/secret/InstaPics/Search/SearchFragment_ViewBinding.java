/*
 * Fills SearchFragment's five view fields from the inflated layout when ButterKnife.bind runs in
 * onCreateView, and sets them back to null on unbind. Each lookup needs its id to exist with the
 * declared type, so a layout that drops or changes the type of one of these views fails during
 * binding rather than later when the field is used.
 */
package com.ralneno.secret.InstaPics.Search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralneno.secret.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  @UiThread
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when a lookup fails.
    target.simpleSearchView = Utils.findRequiredViewAsType(source, R.id.search_user, "field 'simpleSearchView'", SearchView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootLayout'", RelativeLayout.class);
    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'rvUsers'", RecyclerView.class);
    target.rvPosts = Utils.findRequiredViewAsType(source, R.id.vertical_recycler_view, "field 'rvPosts'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // target is nulled just below, so a second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleSearchView = null;
    target.mRootLayout = null;
    target.rvUsers = null;
    target.rvPosts = null;
    target.swipeRefreshLayout = null;
  }
}
