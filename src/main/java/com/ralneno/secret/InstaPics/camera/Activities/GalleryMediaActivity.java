/*
 * Shows a two-tab pager, gallery at position 0 and photo at 1, with a close button and a header
 * that switches between a spinner and a title text. The activity listens to both the pager and the
 * tab layout, but only tab selection does work: it swaps which header view is visible and sets the
 * title. It opens on the photo tab, and back or close ends it, back with a slide animation.
 */
package com.ralneno.secret.InstaPics.camera.Activities;

import android.annotation.TargetApi;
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

import com.ralneno.secret.InstaPics.camera.Adapters.GalleryViewPagerAdapter;
import com.ralneno.secret.R;

public class GalleryMediaActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
    private static final int REQUEST_EXTERNAL_STORAGE = 123;
    private static final int REQUEST_CAMERA = 124;

    @BindView(R.id.galleryTabs)
    TabLayout mTablayout;
    @BindView(R.id.galleryViewPager)
    ViewPager mViewPager;
    @BindView(R.id.title_toolbar)
    TextView mToolbar;
    /**
     * Static, so it refers to the spinner of the most recently created instance and outlives that
     * activity.
     */
    public static Spinner Spinnergallery;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        // Looked up by hand; it is not one of the bound fields.
        Spinnergallery= (Spinner) findViewById(R.id.spinner_nav);
        // The initial header matches tab 0; it changes once the pager moves to page 1 below.
        mToolbar.setVisibility(View.GONE);
        Spinnergallery.setVisibility(View.VISIBLE);

        initialViewPager();
    }

    private void initialViewPager() {
        GalleryViewPagerAdapter mGalleryViewPagerAdapter = new GalleryViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mGalleryViewPagerAdapter);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
        mTablayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
        // Registered before setCurrentItem(1), so that initial move reaches onTabSelected through
        // the tab layout linked to the pager.
        mTablayout.addOnTabSelectedListener(this);

        // set tab titles
        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            // Replaces the tab texts with the titles from setTitle.
            setTitle(i, mTablayout.getTabAt(i));
        }

        // start on the photo tab
        mViewPager.setCurrentItem(1);

    }

    @OnClick(R.id.close_btn)
    public void closeActivity() {
        finish();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        invalidateOptionsMenu();
        mViewPager.setCurrentItem(tab.getPosition());

        // Tab 0 shows the spinner instead of a title; every other tab shows the title text.
        if(tab.getPosition() == 0)
        {
            mToolbar.setVisibility(View.GONE);
            Spinnergallery.setVisibility(View.VISIBLE);

        }else
        {
            mToolbar.setVisibility(View.VISIBLE);
            Spinnergallery.setVisibility(View.GONE);

            mToolbar.setText(getToolBarTitle(tab.getPosition()));
        }


    }

    /**
     * Any position past 1 falls back to the gallery title, so position 2 would also read as the
     * gallery title.
     */
    private void setTitle(int position, TabLayout.Tab tab) {
        String title;
        switch (position) {
            case 0:
                title = getString(R.string.title_gallery);
                break;
            case 1:
                title = getString(R.string.title_photo);
                break;

            default:
                title = getString(R.string.title_gallery);
                break;
        }
        tab.setText(title);
    }

    /**
     * Unlike setTitle, unknown positions get a generated label, so position 2 gives "tab 2".
     */
    private CharSequence getToolBarTitle(int position) {
        String title;
        switch (position) {
            case 0:
                title = getString(R.string.title_gallery);
                break;
            case 1:
                title = getString(R.string.title_photo);
                break;

            default:
                title = "tab " + position;
                break;
        }
        return title;
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the slide animation applies to the finishing
        // transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }




}
