/*
 * Shows the three guide pages in a swipeable ViewPager under a translucent status bar. onCreate
 * fills the fragment list in page order and only then attaches the inner adapter, which reads that
 * list for both the page count and each page.
 */
package com.school.zhi.ui.guide;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.school.zhi.R;
import com.school.zhi.ui.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity {

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private ViewPager viewPager;

    /**
     * The API 19 check keeps older devices from getting a flag they lack; the annotation only
     * tells lint that the call is guarded.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBar() {
        // 设置系统状态栏处于透明状态
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        setTranslucentStatusBar();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fragments.add(new GuidePageFragment1());
        fragments.add(new GuidePageFragment2());
        fragments.add(new GuidePageFragment3());
        // FragmentPagerAdapter asks getItem only for positions it has no fragment for yet, so the
        // list must be full before this line runs.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
    }

    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
