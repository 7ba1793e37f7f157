/*
 * Runs a camera preview through the android.hardware.Camera API on a SurfaceView. The camera is
 * opened in onResume and released in onPause, while the surface callbacks keep surfaceReady.
 * Whichever of openCamera and surfaceCreated runs second starts the preview, as each needs the
 * other. The shutter writes the JPEG bytes into the camera folder, then passes the file to
 * CameraManager when the host is GalleryMediaActivity, else to CameraProfileManager. Reopening the
 * camera resets the flash to off.
 */
package com.ralneno.secret.InstaPics.profile.Fragments;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralneno.secret.InstaPics.camera.Activities.GalleryMediaActivity;
import com.ralneno.secret.InstaPics.camera.model.PhotoItem;
import com.ralneno.secret.R;
import com.ralneno.secret.Utils.helpers.AppHelper;
import com.ralneno.secret.Utils.helpers.CameraGrid;
import com.ralneno.secret.Utils.helpers.FileUtils;
import com.ralneno.secret.Utils.ui.media.managers.CameraManager;
import com.ralneno.secret.Utils.ui.media.managers.CameraProfileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Camera page of both pickers: previews the camera, takes a JPEG into the camera folder and hands
 * it on as a PhotoItem, to the new-post flow inside GalleryMediaActivity, else to the profile flow.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * Flash modes in the order flashBtn cycles them; the button's image level is the index.
     */
    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};

    @BindView(R.id.masking) CameraGrid cameraGrid;
    @BindView(R.id.panel_take_photo) View takePhotoPanel;
    @BindView(R.id.takepicture) Button takePicture;
    @BindView(R.id.flashBtn) ImageView flashBtn;
    @BindView(R.id.change) ImageView changeBtn;
    @BindView(R.id.focus_index) View focusIndex;
    @BindView(R.id.surfaceView) SurfaceView surfaceView;

    private Unbinder unbinder;
    /**
     * Null whenever no camera is held: before onResume, after onPause, or when no camera faces the
     * chosen way; every user checks it first.
     */
    private Camera camera;
    /**
     * Kept across pause and resume, so the camera reopens facing the way last chosen.
     */
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Index into FLASH_MODES of the mode in use.
     */
    private int flashIndex;
    /**
     * True between surfaceCreated and surfaceDestroyed; a preview can only start on a live
     * surface.
     */
    private boolean surfaceReady;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        unbinder = ButterKnife.bind(this, view);
        surfaceView.getHolder().addCallback(this);
        takePicture.setOnClickListener(v -> takePhoto());
        flashBtn.setOnClickListener(v -> switchFlash());
        changeBtn.setOnClickListener(v -> switchCamera());
        // Returning true for every event, ACTION_DOWN included, keeps the gesture coming here, so
        // focusing happens when the finger lifts.
        surfaceView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                focus(event.getX(), event.getY());
            }
            return true;
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    public void onPause() {
        // Released before super, as a held Camera cannot be opened by anything else until release.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager may keep this fragment after its views are gone, so the bound views are
        // dropped here.
        unbinder.unbind();
    }

    /**
     * Opens the first camera facing the chosen way, turned for the portrait screen; none when the
     * device has no such camera.
     */
    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                camera = Camera.open(i);
                boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
                // A front-camera preview is mirrored, so its rotation is counted the other way: a
                // front sensor at 270 gives (360-270)%360 = 90, while a back sensor at 90 stays
                // 90. The screen's own rotation is not taken into account.
                camera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
                Camera.Parameters parameters = camera.getParameters();
                // Rotates saved pictures by the sensor's orientation, so they match a portrait
                // screen.
                parameters.setRotation(info.orientation);
                camera.setParameters(parameters);
                // Each newly opened camera starts with flash off, matching the button's image
                // level 0.
                flashIndex = 0;
                flashBtn.setImageLevel(flashIndex);
                // Covers an existing surface, as after switchCamera or a resume with the view
                // kept; otherwise surfaceCreated starts the preview.
                if (surfaceReady) {
                    startPreview(surfaceView.getHolder());
                }
                // Stops at the first camera facing the chosen way; any others are not opened.
                return;
            }
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Set to null so later calls see that no camera is held.
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // A failure is only logged; the preview stays blank.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            // The preview must stop before its surface goes away.
            camera.stopPreview();
        }
    }

    private void takePhoto() {
        if (camera == null) {
            return;
        }
        // Disabled until the JPEG arrives, so a second tap cannot start another capture while one
        // is in progress.
        takePicture.setEnabled(false);
        // The shutter and raw callbacks are left null; only the JPEG callback is used.
        camera.takePicture(null, null, (data, cam) -> {
            takePicture.setEnabled(true);
            File folder = new File(FileUtils.getInst().getSystemPhotoPath());
            folder.mkdirs();
            // Named by the current time in milliseconds, so names differ unless two pictures
            // finish within the same millisecond.
            File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
                AppHelper.CustomToast(getActivity(), "The picture could not be saved");
                // On a write failure the preview stays stopped and no photo is passed on.
                return;
            }
            // The preview stops when a picture is taken.
            cam.startPreview();
            PhotoItem photo = new PhotoItem(file.getPath());
            // The same fragment serves both flows, and the host decides: GalleryMediaActivity
            // means a new post, any other host means the profile photo.
            if (getActivity() instanceof GalleryMediaActivity) {
                CameraManager.getInst().processPhotoItem(getActivity(), photo);
            } else {
                CameraProfileManager.getInst().processPhotoItem(getActivity(), photo);
            }
        });
    }

    /**
     * Moves to the next flash mode that the camera supports; a camera without flash keeps none.
     */
    private void switchFlash() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        // Null when the camera has no flash, and the mode is then left alone.
        if (modes == null) {
            return;
        }
        // Tries the following modes in cycle order, wrapping round. From off (0) with only off and
        // on supported: i=1 gives auto, unsupported; i=2 gives on, chosen. If nothing else is
        // supported, i=3 returns to the current index.
        for (int i = 1; i <= FLASH_MODES.length; i++) {
            int next = (flashIndex + i) % FLASH_MODES.length;
            if (modes.contains(FLASH_MODES[next])) {
                flashIndex = next;
                break;
            }
        }
        parameters.setFlashMode(FLASH_MODES[flashIndex]);
        camera.setParameters(parameters);
        flashBtn.setImageLevel(flashIndex);
    }

    private void switchCamera() {
        // With one camera, nothing changes and facing stays as it is.
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        // openCamera leaves camera null if no camera faces the new way.
        openCamera();
    }

    /**
     * Shows focusIndex centred on the tap until the camera has focused.
     */
    private void focus(float x, float y) {
        if (camera == null || !surfaceReady) {
            return;
        }
        // Centres the marker on the tap using its measured size; before its first layout that size
        // is 0, so its corner sits at the tap.
        focusIndex.setX(x - focusIndex.getWidth() / 2f);
        focusIndex.setY(y - focusIndex.getHeight() / 2f);
        focusIndex.setVisibility(View.VISIBLE);
        // The marker is hidden whether focusing succeeded or not.
        camera.autoFocus((success, cam) -> focusIndex.setVisibility(View.INVISIBLE));
    }
}
