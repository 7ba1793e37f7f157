/*
 * Builds the fixed list of photo filters offered to the user through a shared singleton. Each
 * entry pairs a display label with a FilterType, the same enum that
 * GPUImageFilterTools.createFilterForType maps to a GPU filter.
 */
package com.ralneno.secret.Utils.ui.media.managers;

import com.ralneno.secret.Utils.ui.media.effect.FilterEffect;
import com.ralneno.secret.Utils.ui.media.util.GPUImageFilterTools.FilterType;

import java.util.ArrayList;
import java.util.List;

public class EffectService {
    /**
     * Created eagerly when the class loads, so getInst needs no locking.
     */
    private static final EffectService INSTANCE = new EffectService();

    public static EffectService getInst() {
        return INSTANCE;
    }

    /**
     * The filters offered under a photo; the first leaves it unfiltered.
     */
    public List<FilterEffect> getLocalFilters() {
        // A new list is built on each call, so a caller may reorder or change it without affecting
        // any other caller's list.
        List<FilterEffect> filters = new ArrayList<>();
        filters.add(new FilterEffect("Normal", FilterType.NORMAL));
        filters.add(new FilterEffect("Mono", FilterType.GRAYSCALE));
        filters.add(new FilterEffect("Sepia", FilterType.SEPIA));
        return filters;
    }
}
