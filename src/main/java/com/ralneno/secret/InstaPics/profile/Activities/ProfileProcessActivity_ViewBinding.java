/*
 * Connects ProfileProcessActivity's GPUImageView, filter list and tool area to their views by id
 * inside a root view. It also makes the close and next buttons call close and savePicture. The
 * one-argument constructor uses the window's decor view as that root. unbind clears the three
 * fields and both click listeners.
 */
package com.ralneno.secret.InstaPics.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralneno.secret.R;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ProfileProcessActivity_ViewBinding implements Unbinder {
  private ProfileProcessActivity target;

  private View closeBtnView;
  private View nextBtnView;

  @UiThread
  public ProfileProcessActivity_ViewBinding(ProfileProcessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileProcessActivity_ViewBinding(final ProfileProcessActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws, and the error message names the field.
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
    target.bottomToolBarList = Utils.findRequiredViewAsType(source, R.id.list_tools, "field 'bottomToolBarList'", RecyclerView.class);
    target.toolArea = Utils.findRequiredViewAsType(source, R.id.gallery_area, "field 'toolArea'", ViewGroup.class);
    closeBtnView = Utils.findRequiredView(source, R.id.close_btn, "method 'close'");
    // Debouncing drops rapid repeat taps, so one double tap does not call close twice.
    closeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    nextBtnView = Utils.findRequiredView(source, R.id.next_btn, "method 'savePicture'");
    // Debouncing here also keeps a double tap from starting two save tasks.
    nextBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.savePicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileProcessActivity target = this.target;
    // unbind may run only once, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGPUImageView = null;
    target.bottomToolBarList = null;
    target.toolArea = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
