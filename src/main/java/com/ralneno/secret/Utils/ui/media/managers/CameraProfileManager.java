package com.ralneno.secret.Utils.ui.media.managers;

import android.app.Activity;
import android.content.Intent;

import com.ralneno.secret.InstaPics.camera.model.PhotoItem;
import com.ralneno.secret.InstaPics.profile.Activities.ProfileProcessActivity;

/**
 * Hands a photo of the profile-photo flow on to the profile filter screen, which leads back to
 * EditProfileActivity by itself, so the picker closes.
 */
public class CameraProfileManager {
    private static final CameraProfileManager INSTANCE = new CameraProfileManager();

    public static CameraProfileManager getInst() {
        return INSTANCE;
    }

    public void processPhotoItem(Activity activity, PhotoItem photo) {
        Intent intent = new Intent(activity, ProfileProcessActivity.class);
        intent.putExtra("fileName", photo.getImageUri());
        activity.startActivity(intent);
        activity.finish();
    }
}
