package com.ralneno.secret.Utils.files;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own image files, one folder per type, in its private storage.
 */
public class FilesManager {
    private static final String TYPE_SENT_IMAGE = "SENT_IMAGE";

    /**
     * Writes the bitmap as a JPEG named after name into the folder of that type.
     */
    public static void downloadMediaFile(Context context, Bitmap bitmap, String name, String type) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(getFolder(context, type), getImage(name)))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String getImage(String name) {
        return name + ".jpg";
    }

    public static boolean isFileImagesSentExists(Context context, String fileName) {
        return new File(getFolder(context, TYPE_SENT_IMAGE), fileName).exists();
    }

    public static File getFileImageSent(Context context, String name) {
        return new File(getFolder(context, TYPE_SENT_IMAGE), getImage(name));
    }

    private static File getFolder(Context context, String type) {
        File folder = new File(context.getFilesDir(), type);
        folder.mkdirs();
        return folder;
    }
}
