package com.tutk.P2PCam264;

import android.content.Context;

public class Util {

    /**
     * Converts a size in pixels to scaled pixels (sp), rounded.
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
