/*
 * Passes the about title and text string resources to TextPageFragment, which builds the whole
 * page.
 */
package com.ralneno.secret.InstaPics.Settings;

import android.net.Uri;

import com.ralneno.secret.R;

/**
 * The about page opened from SettingsFragment.
 */
public class AboutFragment extends TextPageFragment {

    public AboutFragment() {
        super(R.string.about_title, R.string.about_text);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
