package com.school.zhi.widget.article.util;

import android.content.Context;

public class DensityUtil {
	/** dp to px, rounded: 9dp at density 2 gives 18. */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
