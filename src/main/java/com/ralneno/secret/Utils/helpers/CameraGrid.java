/*
 * Draws two vertical and two horizontal lines, at one and two thirds of the view's size, in
 * half-transparent white over the camera preview.
 */
package com.ralneno.secret.Utils.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a grid of thirds over the camera preview.
 */
public class CameraGrid extends View {
    private final Paint paint = new Paint();

    public CameraGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 128 of 255 makes the lines about half opaque.
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // Float division can put a line between pixels: on a 1000-wide view the vertical lines
            // fall at 333.33 and 666.67.
            canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, paint);
            canvas.drawLine(0, height * i / 3f, width, height * i / 3f, paint);
        }
    }
}
