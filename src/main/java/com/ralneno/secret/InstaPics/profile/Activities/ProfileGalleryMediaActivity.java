/*
 * Shows a tabbed gallery screen whose pages come from ProfileGalleryViewPagerAdapter, and keeps a
 * TabLayout and ViewPager in step. Selecting a tab moves the pager and swaps the header: tab 0
 * shows a spinner, any other tab shows a text title. onCreate binds the views and stores the
 * spinner in a static field. initialViewPager then links the tabs, adds listeners, labels each tab
 * and opens on position 1. The close button goes to EditProfileActivity, and the back button adds
 * a slide animation.
 */
package com.ralneno.secret.InstaPics.profile.Activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralneno.secret.InstaPics.profile.EditProfileActivity;
import com.ralneno.secret.InstaPics.profile.adapters.ProfileGalleryViewPagerAdapter;
import com.ralneno.secret.R;

@SuppressWarnings("ALL")
public class ProfileGalleryMediaActivity extends AppCompatActivity
    implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {
  @BindView(R.id.galleryTabs) TabLayout mTablayout;
  @BindView(R.id.galleryViewPager) ViewPager mViewPager;
  @BindView(R.id.title_toolbar) TextView mToolbar;

  /**
   * Public and static, so other classes can read it without an instance; it is looked up again by
   * id in each onCreate, not through Butter Knife.
   */
  public static Spinner Spinnergallery;

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_gallery);
    // Must run before anything touches mTablayout, mViewPager or mToolbar, since those fields stay
    // null until bound.
    ButterKnife.bind(this);
    Spinnergallery = (Spinner) findViewById(R.id.spinner_nav);

    // The header starts in the tab-0 state; onTabSelected swaps it whenever a different tab
    // becomes selected.
    mToolbar.setVisibility(View.GONE);
    Spinnergallery.setVisibility(View.VISIBLE);

    initialViewPager();
  }

  private void initialViewPager() {
    ProfileGalleryViewPagerAdapter pagerAdapter =
            new ProfileGalleryViewPagerAdapter(getSupportFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
    // Keeps one page on each side of the current page alive, so neighbouring fragments are not
    // rebuilt on every swipe.
    mViewPager.setOffscreenPageLimit(1);

    // Tabs are created from the adapter here, so the listeners and the title loop below must come
    // after this call.
    mTablayout.setupWithViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(this);
    mTablayout.addOnTabSelectedListener(this);
    // Labels every tab: position 1 gets title_photo, and every other position gets title_gallery.
    for (int i = 0; i < mTablayout.getTabCount(); i++) {
        setTitle(i, mTablayout.getTabAt(i));
    }

    mViewPager.setCurrentItem(1);
  }

  /**
   * Starts EditProfileActivity and then finishes, so this screen does not stay on the back stack.
   */
  @OnClick(R.id.close_btn) public void closeActivity() {
    startActivity(new Intent(ProfileGalleryMediaActivity.this, EditProfileActivity.class));
    finish();
  }

  /**
   * Page events need no handling because the TabLayout link made in initialViewPager already keeps
   * the tabs in step.
   */
  @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override public void onPageSelected(int position) {
  }

  @Override public void onPageScrollStateChanged(int state) {
  }

  /**
   * Rebuilds the options menu and moves the pager to the chosen tab. For example, tab 1 hides the
   * spinner and shows title_photo as text, while tab 0 shows the spinner again.
   */
  @Override public void onTabSelected(TabLayout.Tab tab) {
    invalidateOptionsMenu();
    mViewPager.setCurrentItem(tab.getPosition());
    if(tab.getPosition() == 0){
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);
    }else {
        mToolbar.setVisibility(View.VISIBLE);
        Spinnergallery.setVisibility(View.GONE);
        mToolbar.setText(getToolBarTitle(tab.getPosition()));
    }
  }

  /**
   * Unlike getToolBarTitle, positions other than 0 and 1 fall back to title_gallery.
   */
  private void setTitle(int position, TabLayout.Tab tab) {
    String title;
    switch (position) {
      case 1:
        title = getString(R.string.title_photo);
        break;
      case 0:
        title = getString(R.string.title_gallery);
        break;
      default:
        title = getString(R.string.title_gallery);
        break;
    }
    tab.setText(title);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override public void onTabReselected(TabLayout.Tab tab) {

  }

  /**
   * Positions other than 0 and 1 yield a plain label, so position 3 gives "tab 3".
   */
  private CharSequence getToolBarTitle(int position) {
    String title;
    switch (position) {
      case 1:
        title = getString(R.string.title_photo);
        break;
      case 0:
        title = getString(R.string.title_gallery);
        break;
      default:
        title = "tab " + position;
        break;
    }
    return title;
  }


  @Override public void onBackPressed() {
    super.onBackPressed();
    // Runs after super so that the finishing transition uses the slide animations.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }
}
