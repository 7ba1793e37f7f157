/*
 * Converts density-independent pixels to pixels, rounded: 8 dp at density 2.75 gives 22 px.
 */
package com.ralneno.secret.Utils.itemdecorations;

import android.content.Context;

public class InstaPicsReturnUtils {

    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
