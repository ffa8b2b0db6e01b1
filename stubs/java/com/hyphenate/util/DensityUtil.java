/*
 * Stand-in for com.hyphenate.util.DensityUtil of the Hyphenate chat SDK, which no registry serves.
 */
package com.hyphenate.util;

import android.content.Context;

public class DensityUtil {
    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
