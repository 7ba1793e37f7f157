// Stand-in for GPUImageGrayscaleFilter of the GPUImage library (an OpenGL ES shader; none runs
// here).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
