package com.ralneno.secret.Utils.ui.media.effect;

import com.ralneno.secret.Utils.ui.media.util.GPUImageFilterTools;

/**
 * One entry of the filter list: the name shown under its preview and the filter it makes.
 */
public class FilterEffect {
    private final String title;
    private final GPUImageFilterTools.FilterType type;

    public FilterEffect(String title, GPUImageFilterTools.FilterType type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public GPUImageFilterTools.FilterType getType() {
        return type;
    }
}
