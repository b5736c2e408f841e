/*
 * Pages a fixed list of views, returning each view itself as its page key so isViewFromObject can
 * compare by identity.
 */
package com.alriren.xianbanghudong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    // 界面列表
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // With a single page the view is never removed, so it stays in the container.
        if(getCount() > 1) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Index 0 inserts the page before the container's other children.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
