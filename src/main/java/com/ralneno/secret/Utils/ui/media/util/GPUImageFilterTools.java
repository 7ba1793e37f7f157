/*
 * Maps the three FilterType values to GPUImage filter objects and tells whether a filter has an
 * adjustable strength. createFilterForType builds a new filter on every call. FilterAdjuster looks
 * at the runtime class of a filter that has already been built.
 */
package com.ralneno.secret.Utils.ui.media.util;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

public class GPUImageFilterTools {

    public enum FilterType {
        NORMAL, GRAYSCALE, SEPIA
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        // NORMAL, and any value not matched above, falls to default and gets the base
        // GPUImageFilter, which leaves the image as it is. A null type throws NullPointerException
        // at the switch.
        switch (type) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaFilter();
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * Tells whether a filter has a strength to adjust; of these only sepia has one.
     */
    public static class FilterAdjuster {
        private final boolean adjustable;

        public FilterAdjuster(GPUImageFilter filter) {
            // Decided once, from the filter's runtime class, so a subclass of GPUImageSepiaFilter
            // also counts as adjustable.
            adjustable = filter instanceof GPUImageSepiaFilter;
        }

        public boolean canAdjust() {
            return adjustable;
        }
    }
}
