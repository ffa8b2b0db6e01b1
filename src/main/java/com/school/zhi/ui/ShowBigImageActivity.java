/*
 * Loads the "url" extra with Glide into the full-screen ImageView, showing the default avatar
 * while loading and when loading fails.
 */
package com.school.zhi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.school.zhi.R;
import com.school.zhi.ui.base.BaseActivity;

/**
 * 查看大图: the image at the "url" extra over the whole screen; a tap closes it
 */
public class ShowBigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		ImageView imageView = (ImageView) findViewById(R.id.image);
		Glide.with(this).load(getIntent().getStringExtra("url")).placeholder(R.drawable.em_default_avatar)
				.error(R.drawable.em_default_avatar).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
