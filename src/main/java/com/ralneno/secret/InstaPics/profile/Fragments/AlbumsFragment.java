/*
 * Lists the device's photo albums in a spinner owned by ProfileGalleryMediaActivity, and shows the
 * chosen album's photos in a child fragment. onCreateView fills the album data, hands it to the
 * spinner adapter, then installs the selection listener. The shared paths list ties these
 * together: spinner position i means paths.get(i), which is the key into albums.
 */
package com.ralneno.secret.InstaPics.profile.Fragments;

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

import com.ralneno.secret.InstaPics.camera.Adapters.CustomSpinnerAdpeter;
import com.ralneno.secret.InstaPics.camera.model.Album;
import com.ralneno.secret.InstaPics.profile.Activities.ProfileGalleryMediaActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.ui.media.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumsFragment extends Fragment {

    /**
     * Albums keyed by the entries of paths; read again on each spinner selection.
     */
    private Map<String, Album> albums;
    /**
     * The same list goes to findGalleries and to the spinner adapter, so adapter positions and
     * listener lookups use one ordering.
     */
    private List<String> paths = new ArrayList<>();

    private View mView;

    private Fragment mFragment;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    public static AlbumsFragment newInstance() {
        return new AlbumsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_album_gallery,container, false);
        ButterKnife.bind(this,mView);
        // Must run before populateSpinner, which passes these fields to the adapter.
        albums = ImageUtils.findGalleries(getActivity(),paths,0);
        populateSpinner();
        // The spinner is a static field of the activity, so it must exist before this view is
        // created.
        ProfileGalleryMediaActivity.Spinnergallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mFragment = SingleAlbumFragment.newInstance(albums.get(paths.get(i)).getPhotos());
                // The child manager keeps the album view inside this fragment's frame_container,
                // and replace swaps out the previously shown album on every selection.
                mFragmentManager = getChildFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.frame_container, mFragment).commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return mView;
    }

    private void populateSpinner() {
        CustomSpinnerAdpeter adapter = new CustomSpinnerAdpeter(getActivity(),R.layout.feedbak_spinner_item,paths,albums);
        ProfileGalleryMediaActivity.Spinnergallery.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
