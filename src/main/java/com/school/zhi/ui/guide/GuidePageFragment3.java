/*
 * Last guide page: it uses the same shared layout with the sp3 background and img3 marked, and a
 * tap on guid_ll leaves the guide by opening LoginActivity and finishing the host activity.
 */
package com.school.zhi.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.school.zhi.R;
import com.school.zhi.ui.LoginActivity;
import com.school.zhi.ui.base.BaseFragment;

public class GuidePageFragment3 extends BaseFragment {

    private RelativeLayout splashRoot;
    private TextView guideText;
    private Button guideButton;

    ImageView  imageView1;
    ImageView  imageView2;
    ImageView  imageView3;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }


    public void initViews() {
        splashRoot = (RelativeLayout) getView().findViewById(R.id.splash_root);
        splashRoot.setBackgroundResource(R.drawable.sp3);

        guideText = (TextView) getView().findViewById(R.id.guide_text);
        // guide_btn is looked up only on this page; it is given a label and then hidden right
        // away, which leaves the guid_ll listener as the way out of the guide.
        guideButton = (Button) getView().findViewById(R.id.guide_btn);

        imageView1 = (ImageView) getView().findViewById(R.id.img1);
        imageView1.setImageDrawable(getResources().getDrawable(android.R.drawable.radiobutton_off_background));
        imageView2 = (ImageView) getView().findViewById(R.id.img2);
        imageView2.setImageDrawable(getResources().getDrawable(android.R.drawable.radiobutton_off_background));
        imageView3 = (ImageView) getView().findViewById(R.id.img3);
        imageView3.setImageDrawable(getResources().getDrawable(android.R.drawable.presence_invisible));

        guideButton.setText("点击进入");
        guideButton.setVisibility(View.GONE);


        // Finishing the guide activity after starting login takes it off the back stack, so Back
        // from login does not return to the guide.
        getView().findViewById(R.id.guid_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
            }
        });
    }

    /**
     * Does the same as the guid_ll listener; it takes a View so it fits a click-handler signature.
     */
    public void onClick_Guide(View view) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }
}
