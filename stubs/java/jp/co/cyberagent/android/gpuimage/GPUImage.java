// Stand-in for GPUImage of the GPUImage library, a renderer that needs OpenGL ES, which does not
// run here: it holds the shown image and gives it back as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    Bitmap bitmap;

    public Bitmap getBitmapWithFilterApplied() {
        return bitmap;
    }
}
