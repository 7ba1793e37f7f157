// Stand-in for GPUImageFilter of the GPUImage library (an OpenGL ES shader; none runs here): the
// unfiltered filter, and the base type of the others.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
