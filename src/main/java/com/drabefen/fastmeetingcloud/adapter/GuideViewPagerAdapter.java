/*
 * Pages a fixed list of prebuilt guide views through a ViewPager, one view per position, with the
 * page count equal to the list size.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** 引导页 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;

    public GuideViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view on destroy lets the same instance be added again later, since a View
        // can have only one parent.
        container.removeView((View) object);
    }
}
