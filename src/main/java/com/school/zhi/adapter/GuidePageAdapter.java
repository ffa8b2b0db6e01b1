/*
 * Serves a fixed list of ready-made views to a ViewPager. Each page is attached to the container
 * when the pager asks for it and removed when the pager destroys it. The view itself serves as the
 * page's key object.
 */
package com.school.zhi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views, one per banner image.
 */
public class GuidePageAdapter extends PagerAdapter {
    private List<View> pages;

    public GuidePageAdapter(Context context, List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This test works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A page may still sit in the layout it was inflated with.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        // The page is detached from any old parent first, because adding a view that already has a
        // parent throws.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
