/*
 * Shows a list of photos, passed in as fragment arguments, in a four-column grid. newInstance
 * stores the list under the "photos" key. onCreateView inflates the layout, reads the list back
 * from that key and hands it to a CameraProfileGalleryAdapter, which draws each photo and handles
 * taps. The fragment must be created through newInstance, because onCreateView reads
 * getArguments() without a null check.
 */
package com.ralneno.secret.InstaPics.profile.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralneno.secret.InstaPics.camera.model.PhotoItem;
import com.ralneno.secret.InstaPics.profile.adapters.CameraProfileGalleryAdapter;
import com.ralneno.secret.R;

import java.util.ArrayList;

public class SingleAlbumFragment extends android.support.v4.app.Fragment {
    private RecyclerView albums;
    public GridLayoutManager layoutManager;

    /**
     * Replaced by the argument list in onCreateView; the empty list only holds until then.
     */
    private ArrayList<PhotoItem> photos = new ArrayList<>();
    public View mView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    public static android.support.v4.app.Fragment newInstance(ArrayList<PhotoItem> photos) {
        android.support.v4.app.Fragment fragment = new SingleAlbumFragment();
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable under "photos", the same key onCreateView reads
        // back.
        bundle.putSerializable("photos", photos);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        mView = inflater.inflate(R.layout.fragment_album, null);
        albums = (RecyclerView) mView.findViewById(R.id.GalleryList);
        layoutManager = new GridLayoutManager(getActivity(), 4);
        albums.setLayoutManager(layoutManager);

        // Unchecked cast back to the list type that newInstance stored.
        photos = (ArrayList<PhotoItem>) getArguments().getSerializable("photos");

        albums.setAdapter(new CameraProfileGalleryAdapter(getActivity(), photos));

        return mView;
    }

}
