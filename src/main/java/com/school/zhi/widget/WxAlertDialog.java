/*
 * Builds a dialog from a custom layout and shows it as soon as it is constructed. Setters then
 * fill in its title, message, progress bar and two buttons. The constructor looks up each child
 * view once and keeps it in a field, so the setters can be called in any order after construction.
 * Each setter also makes its view visible. dismiss cancels the shown dialog.
 */
package com.school.zhi.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.school.zhi.R;

public class WxAlertDialog {
	Context context;
	Dialog dialog;
	AlertDialog.Builder builder;
	TextView titleView;
	TextView messageView;
	ProgressBar progressBar;
	EditText editText;
	ImageView imageView;
	Button okButton;
	Button cancelButton;

	public WxAlertDialog(Context context) {
		this.context = context;
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		// The dialog is shown before its window content is replaced with the custom layout.
		// Turning off cancel-on-touch-outside means a tap outside the dialog does not close it.
		dialog.show();
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(false);
		window.setContentView(R.layout.wx_com_alert_dialog);

		// findViewById returns null for an id the layout lacks, and the matching setter would then
		// throw.
		titleView = (TextView) window.findViewById(R.id.wxalert_title);
		messageView = (TextView) window.findViewById(R.id.wxalert_message);
		progressBar = (ProgressBar) window.findViewById(R.id.wxalert_progress);
		editText = (EditText) window.findViewById(R.id.wxalert_edit);
		imageView = (ImageView) window.findViewById(R.id.wxalert_image);
		okButton = (Button) window.findViewById(R.id.btn_wxalert_ok);
		cancelButton = (Button) window.findViewById(R.id.btn_wxalert_cancel);

	}

	public void dismiss() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		progressBar.setVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
	}

	public void setOkButton(String text, View.OnClickListener onClickListener) {
		okButton.setText(text);
		okButton.setVisibility(View.VISIBLE);
		okButton.setOnClickListener(onClickListener);
	}

	public void setMessage(String message) {
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
	}

	public void setCancelButton(String text,
			View.OnClickListener onClickListener) {
		cancelButton.setText(text);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(onClickListener);
	}
}
