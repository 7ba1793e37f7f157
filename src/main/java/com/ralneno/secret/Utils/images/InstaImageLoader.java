package com.ralneno.secret.Utils.images;

import android.app.Activity;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class InstaImageLoader {

    /**
     * Loads the image as a size x size bitmap, cropped to fill, into the target.
     */
    public static void loadSimpleImage(Activity activity, Uri uri, BitmapImageViewTarget target, int placeholder, int size) {
        Glide.with(activity).load(uri).asBitmap().placeholder(placeholder).override(size, size).centerCrop().into(target);
    }
}
