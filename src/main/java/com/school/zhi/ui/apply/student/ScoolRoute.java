/*
 * Shows one travel route to the school: the text passed under "type" fills the text view, and the
 * "route" number, defaulting to 1, chooses one of four images.
 */
package com.school.zhi.ui.apply.student;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.ui.base.BaseActivity;

public class ScoolRoute extends BaseActivity {
	private TextView routeText;
	private ImageView routeImage;
	private String routeDesc;
	private int routeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applystu_route);
		initViews();
	}

	private void initViews() {
		activityHelper.setRootLayout((RelativeLayout) findViewById(R.id.root));
		activityHelper.setTitle("来校路线");
		activityHelper.showBackButton();
		routeText = (TextView) findViewById(R.id.tv_route);
		routeImage = (ImageView) findViewById(R.id.iv_route);
		Intent intent = getIntent();
		routeId = intent.getIntExtra("route", 1);
		routeDesc = intent.getStringExtra("type");
		routeText.setText(routeDesc);
		// Order matches the route numbers the caller sends: 1 air, 2 bus, 3 train, 4 drive, so the
		// value must be 1 to 4.
		int[] routeImages = {R.drawable.route_air, R.drawable.route_bus, R.drawable.route_train, R.drawable.route_dri};
		routeImage.setImageResource(routeImages[routeId - 1]);

	}
}
