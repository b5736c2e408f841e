/*
 * Pages a fixed list of banner views in a ViewPager, handing out each view itself as its page key
 * so isViewFromObject can compare by identity.
 */
package com.alriren.xianbanghudong.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BannerViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public BannerViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // destroyItem leaves pages attached, so when there is more than one view, a returning page
        // is first detached from its old parent before being added again.
        if(views.size() > 1) {
            if(views.get(position).getParent() != null) {
                ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
            }
        }
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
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
