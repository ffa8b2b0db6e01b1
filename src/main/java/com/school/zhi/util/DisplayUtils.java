/*
 * Converts dp to pixels using the application context's display density, and reads the activity's
 * root content view and its display width.
 */
package com.school.zhi.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.school.zhi.DemoApplication;

public class DisplayUtils {

	public static int dpToPx(int dp) {
		float density = DemoApplication.getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, then 5.0, then 5.
		return (int) (dp * density + 0.5f);
	}
        
	/**
	 * 获取界面最外层 view
	 */
	public static View getContentView(Activity activity) { 
		// Returns the first child of the window's content frame, which is the root of the inflated
		// layout, or null before setContentView.
		return ((FrameLayout)((ViewGroup)activity.getWindow().getDecorView()).findViewById(android.R.id.content)).getChildAt(0);
	}
        
	/**
	 * 获取界面宽度
	 */
	public static int getScreenWidth(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

}
