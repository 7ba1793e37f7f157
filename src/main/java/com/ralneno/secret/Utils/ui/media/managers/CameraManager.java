/*
 * Single shared instance that starts PhotoProcessActivity for a photo, passing its file path as
 * the "fileName" extra. Unlike CameraProfileManager, it leaves the calling activity open.
 */
package com.ralneno.secret.Utils.ui.media.managers;

import android.app.Activity;
import android.content.Intent;

import com.ralneno.secret.InstaPics.camera.Activities.PhotoProcessActivity;
import com.ralneno.secret.InstaPics.camera.model.PhotoItem;

/**
 * Hands a photo of the new-post flow on to the filter screen.
 */
public class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    public static CameraManager getInst() {
        return INSTANCE;
    }

    public void processPhotoItem(Activity activity, PhotoItem photo) {
        Intent intent = new Intent(activity, PhotoProcessActivity.class);
        // Only the path travels in the intent, not the PhotoItem.
        intent.putExtra("fileName", photo.getImageUri());
        activity.startActivity(intent);
    }
}
