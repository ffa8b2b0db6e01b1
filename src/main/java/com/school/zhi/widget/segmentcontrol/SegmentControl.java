/*
 * A horizontal row of equal-width TextView segments built from the texts attribute. select
 * recolours every child so that only the given index shows as selected. A tap calls select first
 * and only then notifies the listener of the index.
 */
package com.school.zhi.widget.segmentcontrol;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.school.zhi.R;

/**
 * 分段选择: one segment per label of the XML attribute texts ("A|B|C"). The first segment starts
 * selected; a tap selects its segment and reports its 0-based index.
 */
public class SegmentControl extends LinearLayout {
	private OnSegmentControlClickListener listener;

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
		String texts = a.getString(R.styleable.SegmentControl_texts);
		a.recycle();
		// Without the attribute, no segments are built and nothing is selected.
		if (texts == null) {
			return;
		}
		// split takes a regex, so the bar is escaped: "A|B|C" gives three labels, and an empty
		// attribute gives one empty segment.
		String[] labels = texts.split("\\|");
		for (int i = 0; i < labels.length; i++) {
			final int index = i;
			TextView segment = new TextView(context);
			segment.setText(labels[i]);
			segment.setGravity(Gravity.CENTER);
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			segment.setPadding(pad, pad, pad, pad);
			segment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(index);
					if (listener != null) {
						listener.onSegmentControlClick(index);
					}
				}
			});
			// Zero width with weight 1 shares the row's width evenly among the segments.
			addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		select(0);
	}

	/**
	 * The selected segment gets the new_bgcolor background with white text, and every other
	 * segment gets the reverse.
	 */
	private void select(int index) {
		int blue = getResources().getColor(R.color.new_bgcolor);
		int white = getResources().getColor(R.color.white);
		for (int i = 0; i < getChildCount(); i++) {
			TextView segment = (TextView) getChildAt(i);
			segment.setSelected(i == index);
			segment.setBackgroundColor(i == index ? blue : white);
			segment.setTextColor(i == index ? white : blue);
		}
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}
}
