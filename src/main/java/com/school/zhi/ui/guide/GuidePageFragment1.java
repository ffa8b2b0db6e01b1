/*
 * First guide page: once the host activity exists, it looks up views in the shared fragment_guide
 * layout and sets the sp1 background. It also gives img1 a drawable that differs from img2 and
 * img3, so the three images mark which of the three pages is current.
 */
package com.school.zhi.ui.guide;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.ui.base.BaseFragment;

public class GuidePageFragment1 extends BaseFragment {

    private RelativeLayout splashRoot;
    private TextView guideText;

    ImageView  imageView1;
    ImageView  imageView2;
    ImageView  imageView3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews reads getView(), which is null until the view has been created, so it runs
        // here after super rather than earlier.
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    public void initViews() {
        splashRoot = (RelativeLayout) getView().findViewById(R.id.splash_root);
        splashRoot.setBackgroundResource(R.drawable.sp1);

        guideText = (TextView) getView().findViewById(R.id.guide_text);

        imageView1 = (ImageView) getView().findViewById(R.id.img1);
        imageView1.setImageDrawable(getResources().getDrawable(android.R.drawable.presence_invisible));
        imageView2 = (ImageView) getView().findViewById(R.id.img2);
        imageView2.setImageDrawable(getResources().getDrawable(android.R.drawable.radiobutton_off_background));
        imageView3 = (ImageView) getView().findViewById(R.id.img3);
        imageView3.setImageDrawable(getResources().getDrawable(android.R.drawable.radiobutton_off_background));
    }
}
