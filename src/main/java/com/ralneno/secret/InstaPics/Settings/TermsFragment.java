/*
 * Passes the terms title and text string resources to TextPageFragment, which builds the whole
 * page.
 */
package com.ralneno.secret.InstaPics.Settings;

import android.net.Uri;

import com.ralneno.secret.R;

/**
 * The terms page opened from SettingsFragment.
 */
public class TermsFragment extends TextPageFragment {

    public TermsFragment() {
        super(R.string.terms_title, R.string.terms_text);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
