/*
 * Robolectric tests of choosing a photo. The tests cover the gallery tab and the camera, then the
 * filter screen, then PublishActivity for a post or EditProfileActivity for a profile photo. They
 * also cover the post tab when a permission is refused. Images are written under the shadowed
 * external storage with set modification times, and each screen passes the photo path on in the
 * fileName extra. The tests follow that extra by building the next activity from the started
 * intent. waitFor covers decoding and saving, which finish later than the click.
 */
package com.ralneno.secret.InstaPics.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralneno.secret.InstaPics.InstaPicsActivity;
import com.ralneno.secret.InstaPics.NewPost.PublishActivity;
import com.ralneno.secret.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralneno.secret.InstaPics.camera.Activities.PhotoProcessActivity;
import com.ralneno.secret.InstaPics.profile.Activities.ProfileGalleryMediaActivity;
import com.ralneno.secret.InstaPics.profile.Activities.ProfileProcessActivity;
import com.ralneno.secret.InstaPics.profile.EditProfileActivity;
import com.ralneno.secret.R;
import com.ralneno.secret.TestSupport;
import com.ralneno.secret.Utils.helpers.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class GalleryFlowTest extends TestSupport {

    @Test
    public void galleryPhotoIsFilteredSavedAndPublished() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File holiday = new File(dcim, "Holiday");
        // Holiday holds two images and a text file that must be ignored. The hidden .thumbnails
        // folder must not count, so the spinner shows 2 albums: Holiday and Screens. Holiday is
        // expected first with 2 photos, and b.JPG comes first because its time of 1.1e12 ms is
        // newer, despite the upper-case extension.
        File older = image(holiday, "a.jpg", 1_000_000_000_000L);
        File newer = image(holiday, "b.JPG", 1_100_000_000_000L);
        new File(holiday, "notes.txt").createNewFile();
        image(new File(dcim, ".thumbnails"), "t.jpg", 1_200_000_000_000L);
        image(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screens"),
                "s.png", 900_000_000_000L);

        GalleryMediaActivity gallery = Robolectric.buildActivity(GalleryMediaActivity.class).setup().get();
        RecyclerView grid = openGalleryTab(gallery);
        // Spinnergallery is a static field of the activity, read directly.
        Spinner spinner = GalleryMediaActivity.Spinnergallery;
        assertEquals(2, spinner.getCount());
        assertEquals("Holiday", ((TextView) spinner.getSelectedView().findViewById(R.id.make)).getText().toString());
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.getChildAt(0).performClick();
        Intent process = next(gallery, PhotoProcessActivity.class);
        assertEquals(newer.getPath(), process.getStringExtra("fileName"));

        PhotoProcessActivity activity = Robolectric.buildActivity(PhotoProcessActivity.class, process).setup().get();
        RecyclerView filters = filterList(activity);
        // The row must offer three filters, and tapping the third, at index 2, must put a
        // GPUImageSepiaFilter on the preview.
        assertEquals(3, filters.getAdapter().getItemCount());
        filters.getChildAt(2).findViewById(R.id.small_filter).performClick();
        GPUImageView photo = (GPUImageView) activity.findViewById(R.id.gpuimage);
        assertTrue(photo.getFilter() instanceof GPUImageSepiaFilter);

        // Next writes the filtered image to a new file and then starts PublishActivity. The write
        // finishes later, hence waitForNext. The saved file must not be empty, and the other
        // gallery image must still exist.
        activity.findViewById(R.id.next_btn).performClick();
        Intent publish = waitForNext(activity, PublishActivity.class);
        File saved = new File(publish.getStringExtra("fileName"));
        assertTrue(saved.length() > 0);
        assertTrue(older.exists());
    }

    @Test
    public void cameraPictureOpensTheFilterScreen() {
        // A back camera registered at id 0 lets the capture button take a picture. The picture
        // must be saved in the FileUtils system photo folder and passed to PhotoProcessActivity.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);

        GalleryMediaActivity gallery = Robolectric.buildActivity(GalleryMediaActivity.class).setup().get();
        gallery.findViewById(R.id.takepicture).performClick();
        File saved = new File(next(gallery, PhotoProcessActivity.class).getStringExtra("fileName"));
        assertTrue(saved.exists());
        assertEquals(FileUtils.getInst().getSystemPhotoPath(), saved.getParent());
    }

    @Test
    public void profilePhotoEndsInEditProfile() throws Exception {
        // A photo in the system photo folder must appear in the profile gallery under the album
        // label GALLERY.
        File photo = image(new File(FileUtils.getInst().getSystemPhotoPath()), "me.png", 1_000_000_000_000L);

        ProfileGalleryMediaActivity gallery = Robolectric.buildActivity(ProfileGalleryMediaActivity.class).setup().get();
        RecyclerView grid = openGalleryTab(gallery);
        assertEquals("GALLERY", ((TextView) ProfileGalleryMediaActivity.Spinnergallery.getSelectedView()
                .findViewById(R.id.make)).getText().toString());
        grid.getChildAt(0).performClick();
        Intent process = next(gallery, ProfileProcessActivity.class);
        assertEquals(photo.getPath(), process.getStringExtra("fileName"));

        ProfileProcessActivity activity = Robolectric.buildActivity(ProfileProcessActivity.class, process).setup().get();
        filterList(activity);
        activity.findViewById(R.id.next_btn).performClick();
        Intent edit = waitForNext(activity, EditProfileActivity.class);
        assertTrue(new File(edit.getStringExtra("fileName")).exists());
    }

    @Test
    public void postTabWithStorageOrCameraDeniedOpensNothing() throws Exception {
        newUser("gallery");
        InstaPicsActivity activity = Robolectric.buildActivity(InstaPicsActivity.class).setup().get();

        // Storage is asked for first, with request code 123. Once storage is granted, the camera
        // is asked for with code 124. Each denial must show a toast naming the permission.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(R.id.post).performClick();
        deny(activity, 123, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("storage permission"));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.post).performClick();
        deny(activity, 124, Manifest.permission.CAMERA);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("camera permission"));
        // Only the two permission requests were started, nothing with a component of the app.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    private static void deny(Activity activity, int requestCode, String permission) {
        // Idling lets the permission request go out. The request's first permission and its code
        // are checked, then a denial is fed back through onRequestPermissionsResult.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(requestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    private static File image(File folder, String name, long modified) throws Exception {
        // mkdirs creates missing album folders. The time is set after the stream closes, because
        // writing would change it, and the gallery's sorting depends on it. A real 40 by 30 bitmap
        // is written so the image decodes.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    private static RecyclerView openGalleryTab(Activity gallery) {
        ((TabLayout) gallery.findViewById(R.id.galleryTabs)).getTabAt(0).select();
        // The one-element array lets the lambda keep the view it finds. The view is looked up on
        // every check, since the tab's page may not exist yet.
        RecyclerView[] grid = new RecyclerView[1];
        waitFor("the album's photos", () -> (grid[0] = (RecyclerView) gallery.findViewById(R.id.GalleryList)) != null
                && grid[0].getChildCount() > 0);
        return grid[0];
    }

    /** The filter row, shown once the screen's 1.5 s wait and the small copy's decoding are over. */
    private static RecyclerView filterList(Activity activity) {
        // idleFor moves Robolectric's clock rather than waiting in real time, so the 1.5 s delay
        // adds no test time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        RecyclerView filters = (RecyclerView) activity.findViewById(R.id.list_tools);
        waitFor("the filters", () -> filters.getChildCount() > 0);
        return filters;
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // getNextStartedActivity takes the intent off the queue, so each call uses up one started
        // activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent waitForNext(Activity activity, Class<?> expected) {
        Intent[] intent = new Intent[1];
        // The intent is kept in a one-element array so the lambda can store what it took off the
        // queue.
        waitFor("the next screen", () -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }
}
