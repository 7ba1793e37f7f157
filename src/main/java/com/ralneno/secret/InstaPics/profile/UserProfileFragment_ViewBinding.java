/*
 * Binds thirteen UserProfileFragment view fields by looking up their ids in the root view passed
 * to the constructor, and clears them all in unbind. There is no window-based constructor, so the
 * caller must supply the view tree that holds these ids. No click listeners are set here, so the
 * fragment must attach any handlers itself. After unbind every bound field is null, and fragment
 * code that runs later must not use them.
 */
package com.ralneno.secret.InstaPics.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralneno.secret.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserProfileFragment_ViewBinding implements Unbinder {
  private UserProfileFragment target;

  @UiThread
  public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
    this.target = target;

    // ivLogo is looked up as a TextView, so the layout's R.id.ivLogo must be a TextView or the
    // lookup throws.
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", TextView.class);
    target.fullname = Utils.findRequiredViewAsType(source, R.id.fullname, "field 'fullname'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    // The profile photo must be a CircleImageView in the layout, because the typed lookup fails on
    // any other class.
    target.ivUserProfilePhoto = Utils.findRequiredViewAsType(source, R.id.ivUserProfilePhoto, "field 'ivUserProfilePhoto'", CircleImageView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.edit_profile = Utils.findRequiredViewAsType(source, R.id.edit_profile, "field 'edit_profile'", TextView.class);
    target.posts_count = Utils.findRequiredViewAsType(source, R.id.posts_count, "field 'posts_count'", TextView.class);
    target.followers_count = Utils.findRequiredViewAsType(source, R.id.followers_count, "field 'followers_count'", TextView.class);
    target.following_count = Utils.findRequiredViewAsType(source, R.id.following_count, "field 'following_count'", TextView.class);
    // The field names differ from their ids: ButtonSettings comes from R.id.send_private and
    // ButtonAdd from R.id.new_post, so renaming those ids means changing these lines.
    target.ButtonSettings = Utils.findRequiredViewAsType(source, R.id.send_private, "field 'ButtonSettings'", ImageView.class);
    target.ButtonAdd = Utils.findRequiredViewAsType(source, R.id.new_post, "field 'ButtonAdd'", ImageView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'mRootLayout'", RelativeLayout.class);
    // SwipeRefreshLayout comes from the v4 support library, so the layout must use that same class
    // for the typed lookup to succeed.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserProfileFragment target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.fullname = null;
    target.username = null;
    target.ivUserProfilePhoto = null;
    target.description = null;
    target.edit_profile = null;
    target.posts_count = null;
    target.followers_count = null;
    target.following_count = null;
    target.ButtonSettings = null;
    target.ButtonAdd = null;
    target.mRootLayout = null;
    target.swipeRefreshLayout = null;
  }
}
