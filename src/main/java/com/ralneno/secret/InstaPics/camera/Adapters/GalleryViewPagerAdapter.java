/*
 * Supplies the two pages of the new-post picker to a view pager; getCount fixes the number of
 * pages at two.
 */
package com.ralneno.secret.InstaPics.camera.Adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralneno.secret.InstaPics.camera.Fragments.AlbumsFragment;
import com.ralneno.secret.InstaPics.profile.Fragments.CameraFragment;

/**
 * The new-post picker's pages: 0 the gallery, 1 the camera.
 */
public class GalleryViewPagerAdapter extends FragmentPagerAdapter {

    public GalleryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives a CameraFragment, and each call builds a fresh fragment.
        return position == 0 ? AlbumsFragment.newInstance() : new CameraFragment();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
