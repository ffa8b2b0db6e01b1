package com.school.zhi.widget.overscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView with an elastic bounce: it may be dragged up to 60dp past either end and springs
 * back on release.
 */
public class OverScrollView extends ScrollView {
	private int maxBounce;

	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxBounce = (int) (60 * getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, isTouchEvent ? maxBounce : maxOverScrollY, isTouchEvent);
	}
}
