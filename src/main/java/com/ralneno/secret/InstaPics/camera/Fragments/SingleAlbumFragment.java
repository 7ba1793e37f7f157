/*
 * Shows a list of photos as a four-column grid. newInstance stores the list in the fragment's
 * arguments under "photos", and onCreateView reads it back from there for a CameraGalleryAdapter,
 * so the list is restored whenever the framework recreates the fragment.
 */
package com.ralneno.secret.InstaPics.camera.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralneno.secret.InstaPics.camera.Adapters.CameraGalleryAdapter;
import com.ralneno.secret.InstaPics.camera.model.PhotoItem;
import com.ralneno.secret.R;

import java.util.ArrayList;

/**
 * The photos of one album as a grid; a tap opens the new-post filter screen.
 */
public class SingleAlbumFragment extends Fragment {

    /**
     * Passes the list through arguments, not a constructor, because the framework recreates
     * fragments with the empty constructor and restores only the arguments.
     */
    public static Fragment newInstance(ArrayList<PhotoItem> photos) {
        Fragment fragment = new SingleAlbumFragment();
        Bundle bundle = new Bundle();
        // PhotoItem is Serializable, which is what lets the list go into the Bundle; the key must
        // match the one read in onCreateView.
        bundle.putSerializable("photos", photos);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        RecyclerView albums = (RecyclerView) view.findViewById(R.id.GalleryList);
        albums.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Precondition: the fragment was made by newInstance, as getArguments() is null when no
        // arguments were set.
        ArrayList<PhotoItem> photos = (ArrayList<PhotoItem>) getArguments().getSerializable("photos");
        albums.setAdapter(new CameraGalleryAdapter(getActivity(), photos));
        return view;
    }
}
