package com.school.zhi.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;

/**
 * 标题栏: puts the title bar (back arrow, title, right icon or text) into the screen's root
 * RelativeLayout. Every call acts at once; the back arrow and the right control stay hidden until
 * showBackButton, setRightIcon or setRightText shows them.
 */
public class ActivityHelper {
	private final Activity activity;
	private ImageView backView;
	private TextView titleView;
	private TextView rightView;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	public void setRootLayout(RelativeLayout root) {
		View bar = LayoutInflater.from(activity).inflate(R.layout.title_bar, root, false);
		root.addView(bar);
		backView = (ImageView) bar.findViewById(R.id.back);
		titleView = (TextView) bar.findViewById(R.id.title);
		rightView = (TextView) bar.findViewById(R.id.right_image);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/** 返回箭头: a tap finishes the screen unless setBackListener replaces it. */
	public void showBackButton() {
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setBackListener(View.OnClickListener listener) {
		backView.setOnClickListener(listener);
	}

	public void setRightIcon(int drawableRes) {
		rightView.setText("");
		rightView.setBackgroundResource(drawableRes);
		rightView.setVisibility(View.VISIBLE);
	}

	public void setRightText(String text) {
		rightView.setText(text);
		rightView.setVisibility(View.VISIBLE);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		rightView.setOnClickListener(listener);
	}

	public void setRightVisibility(int visibility) {
		rightView.setVisibility(visibility);
	}
}
