/*
 * Spinner adapter over album keys. Each row shows a title for the Album that the path at its
 * position maps to in the albums map. getView and getDropDownView inflate the same layout and fill
 * its make TextView through getPageTitle. That method shows GALLERY for the system photo album and
 * shortens long titles.
 */
package com.ralneno.secret.InstaPics.camera.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralneno.secret.InstaPics.camera.model.Album;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.helpers.FileUtils;
import com.ralneno.secret.Utils.helpers.UtilsString;

import java.util.List;
import java.util.Map;

public class CustomSpinnerAdpeter extends ArrayAdapter<String> {
    private final LayoutInflater mInflater;
    private List<String> paths;
    private Map<String, Album> albums;
    private int mResource;
    private int mDropDownResource;

    public CustomSpinnerAdpeter(Context context, int resource, List<String> paths, Map<String, Album> albums) {
        super(context, resource, paths);
        mInflater = LayoutInflater.from(context);
        mDropDownResource = resource;
        mResource = mDropDownResource;
        this.paths = paths;
        this.albums = albums;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call, and convertView is not reused.
        View view = mInflater.inflate(mResource, parent, false);

        TextView make = (TextView) view.findViewById(R.id.make);
        make.setText(getPageTitle(position));

        return view;
    }

    public CharSequence getPageTitle(int position) {
        Album album = albums.get(paths.get(position % paths.size()));
        // The comparison ignores case, so the system photo path matches the album URI whatever its
        // letter case.
        if (UtilsString.equalsIgnoreCase(FileUtils.getInst().getSystemPhotoPath(), album.getAlbumUri())) {
            return "GALLERY";
        } else {
            // A title over 13 characters keeps its first 11 plus an ellipsis, e.g. a 20-character
            // title shows as 14 characters. A title of 13 characters or fewer is shown whole.
            if (album.getTitle().length() > 13) {
                return album.getTitle().substring(0,11) + "...";
            } else {
                return album.getTitle();
            }
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(mDropDownResource, parent, false);
        TextView make = (TextView) view.findViewById(R.id.make);
        make.setText(getPageTitle(position));
        return view;
    }

    @Override
    public int getCount() {
        return paths.size();
    }
}
