/*
 * Fills each @BindView field of HomeFragment with the view of the matching id in the inflated
 * layout, and sets those fields back to null on unbind. ButterKnife.bind in onCreateView creates
 * it, and findRequiredViewAsType throws if a view is missing or has another type.
 */
package com.ralneno.secret.InstaPics.Home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralneno.secret.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ButtonSettings = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonSettings'", ImageView.class);
    target.ButtonEmpty = Utils.findRequiredViewAsType(source, R.id.button2, "field 'ButtonEmpty'", Button.class);
    target.ButtonNewPost = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonNewPost'", ImageView.class);
    target.rvComments = Utils.findRequiredViewAsType(source, R.id.recentsRecycleView, "field 'rvComments'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.prograss_layout, "field 'mProgressLayout'", RelativeLayout.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", RelativeLayout.class);
    target.holdout = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'holdout'", RelativeLayout.class);
    target.rvUsers = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'rvUsers'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment holds no views after unbind.
    target.swipeRefreshLayout = null;
    target.ButtonSettings = null;
    target.ButtonEmpty = null;
    target.ButtonNewPost = null;
    target.rvComments = null;
    target.mProgressLayout = null;
    target.mEmptyLayout = null;
    target.holdout = null;
    target.rvUsers = null;
  }
}
