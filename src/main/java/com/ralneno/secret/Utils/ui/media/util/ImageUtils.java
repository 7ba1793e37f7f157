/*
 * Finds photo folders on shared storage and decodes small preview bitmaps. findGalleries uses
 * collectFolders to walk DCIM and Pictures recursively, keeps the folders that hold recent image
 * files, sorts them and builds Album objects keyed by folder path. It fills the caller's paths
 * list in the same order as the returned LinkedHashMap. asyncLoadSmallImage decodes on a new
 * background thread and posts the result through a Handler on the main looper, so the callback
 * runs on the UI thread.
 */
package com.ralneno.secret.Utils.ui.media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ralneno.secret.InstaPics.camera.model.Album;
import com.ralneno.secret.InstaPics.camera.model.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageUtils {
    /**
     * Target preview width in pixels, used as the divisor when the decode sample size is worked
     * out.
     */
    private static final int SMALL_IMAGE_SIZE = 200;

    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap);
    }

    /**
     * One album per folder under DCIM and Pictures (hidden ones, such as .thumbnails, aside) that
     * holds images modified after minTime, newest photos first and the album with the newest photo
     * first. paths gets the albums' keys (their folder paths) in that order.
     */
    public static Map<String, Album> findGalleries(Context context, List<String> paths, long minTime) {
        // All folders are gathered first and each is then listed once for images. A root that
        // cannot be listed adds nothing.
        List<File> folders = new ArrayList<>();
        collectFolders(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folders);
        collectFolders(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folders);

        List<File[]> found = new ArrayList<>();
        for (File folder : folders) {
            // Only the folder's direct files are listed here, because its subfolders were already
            // collected on their own. The strict comparison leaves out a file modified exactly at
            // minTime. A null result from an unreadable folder is skipped below.
            File[] images = folder.listFiles(f -> f.isFile() && f.lastModified() > minTime && isImage(f.getName()));
            if (images != null && images.length > 0) {
                // Sorted newest first, so images[0] is the folder's newest photo; the album sort
                // below relies on that.
                Arrays.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                found.add(images);
            }
        }
        // Albums are ordered by their newest photo, newest first. For example, a folder whose
        // newest image is at 200 comes before one whose newest is at 150, whatever the number of
        // images in each.
        Collections.sort(found, (a, b) -> Long.compare(b[0].lastModified(), a[0].lastModified()));

        Map<String, Album> albums = new LinkedHashMap<>();
        // paths is the caller's own list, emptied and refilled so it mirrors the key order of the
        // map. A null list throws here.
        paths.clear();
        for (File[] images : found) {
            // Every array kept in found is non-empty, so images[0] always exists.
            File folder = images[0].getParentFile();
            ArrayList<PhotoItem> photos = new ArrayList<>();
            for (File image : images) {
                photos.add(new PhotoItem(image.getPath()));
            }
            paths.add(folder.getPath());
            albums.put(folder.getPath(), new Album(folder.getName(), folder.getPath(), photos));
        }
        return albums;
    }

    private static void collectFolders(File folder, List<File> folders) {
        // Only visible subfolders are kept. listFiles returns null when the path does not exist or
        // cannot be listed as a directory.
        File[] children = folder.listFiles(f -> f.isDirectory() && !f.isHidden());
        // A folder that cannot be listed is skipped together with everything beneath it. A folder
        // that lists without error is added even if it has no subfolders.
        if (children == null) {
            return;
        }
        // The parent is added before its children, so the walk is depth first.
        folders.add(folder);
        for (File child : children) {
            collectFolders(child, folders);
        }
    }

    private static boolean isImage(String name) {
        // The suffix check ignores case, so IMG.JPG matches; .gif and .webp files do not.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    /**
     * Decodes a copy of the image about SMALL_IMAGE_SIZE pixels wide off the main thread, then
     * hands it to the callback on the main thread.
     */
    public static void asyncLoadSmallImage(Context context, Uri uri, ImageCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills in only outWidth and outHeight and allocates no pixels.
            options.inJustDecodeBounds = true;
            // The URI's path is used as a plain file path.
            BitmapFactory.decodeFile(uri.getPath(), options);
            options.inJustDecodeBounds = false;
            // Uses integer division with a floor of 1. A 1000-pixel-wide image gives 1000/200 = 5,
            // and a 150-pixel one gives 0, raised to 1 (full size). The decoder may round the
            // factor down to a power of two, so the result can be wider than 200. If the bounds
            // decode fails, outWidth is -1, the factor becomes 1, and the null bitmap from the
            // second decode reaches the callback.
            options.inSampleSize = Math.max(1, options.outWidth / SMALL_IMAGE_SIZE);
            Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            // Posted to the main looper so the callback can update views.
            main.post(() -> callback.onImageLoaded(bitmap));
        }).start();
    }
}
