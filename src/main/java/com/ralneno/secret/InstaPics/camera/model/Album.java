/*
 * Holds an image folder's title, path and photos; the list is stored as passed, not copied, so
 * changes made through getPhotos reach the album itself.
 */
package com.ralneno.secret.InstaPics.camera.model;

import java.util.ArrayList;

/**
 * A folder of images: its name, its path and its photos.
 */
public class Album {
    private final String title;
    private final String albumUri;
    private final ArrayList<PhotoItem> photos;

    public Album(String title, String albumUri, ArrayList<PhotoItem> photos) {
        this.title = title;
        this.albumUri = albumUri;
        this.photos = photos;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbumUri() {
        return albumUri;
    }

    public ArrayList<PhotoItem> getPhotos() {
        return photos;
    }
}
