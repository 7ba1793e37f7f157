/*
 * Single shared instance that gives the path of the shared camera folder, where CameraFragment
 * writes its photos.
 */
package com.ralneno.secret.Utils.helpers;

import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static final FileUtils INSTANCE = new FileUtils();

    public static FileUtils getInst() {
        return INSTANCE;
    }

    /**
     * The camera's folder, DCIM/Camera of the shared storage.
     */
    public String getSystemPhotoPath() {
        // Only builds the path; the folder may not exist yet, so callers create it, as
        // CameraFragment does with mkdirs.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").getPath();
    }
}
