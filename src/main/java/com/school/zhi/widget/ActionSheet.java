/*
 * A bottom sheet that wraps a title-less Dialog inflated from action_sheet. The constructor looks
 * up the title, the three item buttons and the cancel button, then shows the dialog. Because of
 * that order, the setters that follow change a sheet that is already on screen.
 */
package com.school.zhi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.school.zhi.R;

/**
 * 底部选择框: shown from the bottom as soon as it is built, like WxAlertDialog. Each item button
 * stays hidden until its setter gives it a text and a listener; cancel dismisses.
 */
public class ActionSheet {
	private Dialog dialog;
	private TextView titleView;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;

	public ActionSheet(Context context) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.action_sheet);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width and only as tall as its content, so the sheet spans the bottom edge of the
		// screen.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView = (TextView) dialog.findViewById(R.id.action_sheet_title);
		firstButton = (Button) dialog.findViewById(R.id.action_sheet_first);
		secondButton = (Button) dialog.findViewById(R.id.action_sheet_second);
		thirdButton = (Button) dialog.findViewById(R.id.action_sheet_third);
		dialog.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		dialog.show();
	}

	public void setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setFirstItem(String text, View.OnClickListener listener) {
		setItem(firstButton, text, listener);
	}

	public void setSecondItem(String text, View.OnClickListener listener) {
		setItem(secondButton, text, listener);
	}

	public void setThirdItem(String text, View.OnClickListener listener) {
		setItem(thirdButton, text, listener);
	}

	/**
	 * The three item setters share this method. An item's listener does not dismiss the sheet
	 * here, so a listener that should close it must call dismiss itself.
	 */
	private void setItem(Button button, String text, View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
