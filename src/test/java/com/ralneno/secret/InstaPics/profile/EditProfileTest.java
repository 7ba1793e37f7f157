/*
 * Tests the edit-profile flow against the backend. A new user opens EditProfileActivity with a
 * photo path, types first name, last name and bio, and taps save. Once the screen finishes, the
 * test checks the static ProfileFragment.isUpdate flag, reads the user back from the server, and
 * then opens the profile tab of InstaPicsActivity to see the new name and bio. photo() writes the
 * image file that the screen uploads.
 */
package com.ralneno.secret.InstaPics.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralneno.secret.Class.User;
import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest extends TestSupport {

    @Test
    public void savesNamesBioAndPhotoAndShowsThemOnTheProfile() throws Exception {
        User me = newUser("edit");
        // The static flag is cleared first, so the later assertion proves that this save set it.
        ProfileFragment.isUpdate = false;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class)
                .putExtra("fileName", photo().getPath());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_first_name)).setText("Ann");
        ((EditText) edit.findViewById(R.id.edit_last_name)).setText("Lee");
        ((EditText) edit.findViewById(R.id.edit_bio)).setText("Hello there");
        edit.findViewById(R.id.edit_profile_save).performClick();
        // The screen finishes only after the save, so its closing marks the point where the server
        // can be read.
        waitFor("the edit screen to close", edit::isFinishing);
        assertTrue(ProfileFragment.isUpdate);

        User saved = User.getUserQuery().get(me.getObjectId());
        assertEquals("Ann", saved.getColFirstName());
        assertEquals("Lee", saved.getColLastName());
        assertEquals("Hello there", saved.getColBio());
        // Non-empty URLs show that both the photo and its thumbnail were uploaded and linked to
        // the user.
        assertFalse(saved.getPhotoUrl().isEmpty());
        assertFalse(saved.getPhotoThumbUrl().isEmpty());

        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.profile);
        // Runs the tab switch's fragment transaction now, so the profile views exist before they
        // are read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.fullname)).getText().toString());
        assertEquals("Hello there", ((TextView) activity.findViewById(R.id.description)).getText().toString());
    }

    /**
     * Writes a 300×200 solid red JPEG at quality 90 into the app cache and returns the file; each
     * call overwrites the same photo.jpg.
     */
    public static File photo() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
