/*
 * Gives a ViewPager the two pages of the profile-photo picker.
 */
package com.ralneno.secret.InstaPics.profile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralneno.secret.InstaPics.profile.Fragments.AlbumsFragment;
import com.ralneno.secret.InstaPics.profile.Fragments.CameraFragment;

/**
 * The profile-photo picker's pages: 0 the gallery, 1 the camera.
 */
public class ProfileGalleryViewPagerAdapter extends FragmentPagerAdapter {

    public ProfileGalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position but 0 gives a camera page; getCount keeps positions to 0 and 1.
        // FragmentPagerAdapter calls getItem only when a page is first needed and reuses that
        // fragment afterwards.
        return position == 0 ? AlbumsFragment.newInstance() : new CameraFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
