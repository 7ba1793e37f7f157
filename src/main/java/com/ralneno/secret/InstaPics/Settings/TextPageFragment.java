/*
 * Base for fixed text pages: subclasses pass two string resource ids from a no-argument
 * constructor, and onCreateView shows them in a shared layout.
 */
package com.ralneno.secret.InstaPics.Settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralneno.secret.R;

/**
 * A page opened from SettingsFragment: a toolbar titled with the page's name, the up arrow going
 * back, and the page's text.
 */
public abstract class TextPageFragment extends Fragment {

    /**
     * These hold string resource ids, not text; both are set once, in the constructor.
     */
    private final int mTitle;
    private final int mText;

    protected TextPageFragment(int title, int text) {
        mTitle = title;
        mText = text;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_text_page, container, false);
        // Without this call, the fragment gets no onOptionsItemSelected call for the up arrow.
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, because its action bar is replaced by this page's
        // toolbar.
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mTitle);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) rootView.findViewById(R.id.page_text)).setText(mText);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back press; the null check covers a fragment that is no
        // longer attached.
        if (item.getItemId() == android.R.id.home && getActivity() != null) {
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
