/*
 * Connects ProfileGalleryMediaActivity's tab bar, pager and title view to their views by id inside
 * a root view, and makes the close button call closeActivity. The one-argument constructor uses
 * the activity window's decor view as that root. unbind later clears the fields and the click
 * listener. The spinner is not bound here, because onCreate finds it itself.
 */
package com.ralneno.secret.InstaPics.profile.Activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralneno.secret.R;

public class ProfileGalleryMediaActivity_ViewBinding implements Unbinder {
  private ProfileGalleryMediaActivity target;

  private View closeBtnView;

  @UiThread
  public ProfileGalleryMediaActivity_ViewBinding(ProfileGalleryMediaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileGalleryMediaActivity_ViewBinding(final ProfileGalleryMediaActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is missing or the view has another type, and the error
    // names the field.
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.galleryTabs, "field 'mTablayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.galleryViewPager, "field 'mViewPager'", ViewPager.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_toolbar, "field 'mToolbar'", TextView.class);
    closeBtnView = Utils.findRequiredView(source, R.id.close_btn, "method 'closeActivity'");
    // The debouncing listener ignores rapid repeat taps, so closeActivity does not start
    // EditProfileActivity twice from a double tap.
    closeBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileGalleryMediaActivity target = this.target;
    // unbind works only once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablayout = null;
    target.mViewPager = null;
    target.mToolbar = null;

    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
  }
}
