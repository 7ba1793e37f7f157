/*
 * A ProgressBar that is always indeterminate and can tint its spinner.
 */
package com.ralneno.secret.Utils.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate spinner whose colour can be set.
 */
public class CustomProgressView extends ProgressBar {

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColor(int color) {
        // SRC_IN keeps the drawable's shape and transparency and replaces its colour with the
        // given one.
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
