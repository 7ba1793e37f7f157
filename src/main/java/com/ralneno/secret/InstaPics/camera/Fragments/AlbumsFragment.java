/*
 * Lets the user pick a photo album from the spinner held by GalleryMediaActivity and shows that
 * album's photos in a child fragment. onCreateView hands paths to ImageUtils.findGalleries along
 * with the activity and keeps the returned map. It then gives the spinner a CustomSpinnerAdpeter
 * over paths and albums and registers a selection listener. Each selection looks up the album
 * under the path at the chosen position and replaces the content of frame_container with a
 * SingleAlbumFragment built from its photos.
 */
package com.ralneno.secret.InstaPics.camera.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.ralneno.secret.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralneno.secret.InstaPics.camera.Adapters.CustomSpinnerAdpeter;
import com.ralneno.secret.InstaPics.camera.model.Album;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment {
    private List<String> paths = new ArrayList<>();

    private View mView;

    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private Map<String, Album> albums;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_album_gallery, container, false);
        ButterKnife.bind(this, mView);
        // populateSpinner has to follow this call, since the adapter is built with the map
        // returned here.
        albums = ImageUtils.findGalleries(getActivity(), paths, 0L);
        populateSpinner();
        // Spinnergallery is a static field of GalleryMediaActivity, so it must be set before this
        // view is created or this call fails.
        GalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(position)).getPhotos());

                // The child fragment manager ties the album fragment to this fragment's lifecycle,
                // and replace removes whichever album was shown before.
                mFragmentManager = getChildFragmentManager();

                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return mView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void populateSpinner() {

        CustomSpinnerAdpeter adpeter = new CustomSpinnerAdpeter(getActivity(), R.layout.feedbak_spinner_item, paths, albums);
        GalleryMediaActivity.Spinnergallery.setAdapter(adpeter);
    }
}
