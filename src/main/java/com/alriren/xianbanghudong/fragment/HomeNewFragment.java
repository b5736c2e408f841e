/*
 * Builds a home screen of three tabs over a ViewPager of news, friend and good pages, with search
 * and publish actions. initView binds the views, registers a local receiver for "home_refresh",
 * adds one custom tab view per title and then wires the pager. The pager's page listener moves the
 * tab strip on swipes, and the tab listener restyles the labels and moves the pager on taps. A
 * "home_refresh" broadcast rebuilds the pages through initViewPager, and onDestroyView removes the
 * receiver that initView registered.
 */
package com.alriren.xianbanghudong.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.activity.PublishMomentsActivity;
import com.alriren.xianbanghudong.activity.SearchMomentsActivity;
import com.alriren.xianbanghudong.adapter.TabFragmentPagerAdapter;
import com.alriren.xianbanghudong.util.DensityUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.fragment.sub.FriendFragment;
import com.alriren.xianbanghudong.fragment.sub.GoodFragment;
import com.alriren.xianbanghudong.fragment.sub.NewsFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeNewFragment extends BaseFragment {
    private MainActivity mainActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_home;
    }

    @Override
    public void onAttach(Activity ac) {
        super.onAttach(ac);
        // The cast makes MainActivity the only workable host, since its user info, toasts and
        // context are used throughout.
        mainActivity = (MainActivity) ac;
    }

    @BindView(R.id.home_vp)
    ViewPager home_vp;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;

    @Override
    protected void initView(View v, Bundle s) {
        ButterKnife.bind(this, v);
        IntentFilter filter = new IntentFilter();
        filter.addAction("home_refresh");
        // The receiver field is set when the fragment is constructed, so it exists before this
        // registration. onDestroyView removes it, pairing one registration with each created view.
        LocalBroadcastManager.getInstance(mainActivity).registerReceiver(receiver, filter);
        // Tabs are added in title order, so tab i lines up with page i built in initViewPager.
        for (int i = 0; i < tabTitles.length; i++) {
            tab_layout.addTab(tab_layout.newTab().setCustomView(createTabView(i)));
        }
        initViewPager();
    }

    @OnClick(R.id.search_iv)
    public void searchGoods() {
        startActivity(new Intent(mainActivity, SearchMomentsActivity.class));
    }

    @OnClick(R.id.publish_tv)
    public void publish() {
        // There are three outcomes: no cached user opens login, status "0" opens the publish
        // screen, and any other status only shows a toast.
        if (mainActivity.getUserInfo() != null) {
            if ("0".equals(mainActivity.getUserInfo().getStatus())) {
                startActivity(new Intent(mainActivity, PublishMomentsActivity.class));
            } else {
                mainActivity.showToastShort("当前用户已被禁用");
            }
        } else {
            startActivity(new Intent(mainActivity, LoginActivity.class));
        }
    }

    /**
     * Index order must match the fragment order in initViewPager: 0 with NewsFragment, 1 with
     * FriendFragment, 2 with GoodFragment.
     */
    private String[] tabTitles = {"小酒馆", "知己", "行侠仗义"};

    private View createTabView(int position) {
        View view = LayoutInflater.from(mainActivity).inflate(R.layout.item_tab_layout, null);
        TextView tv = view.findViewById(R.id.tv);
        tv.setText(tabTitles[position]);
        // The cast assumes the label's parent in item_tab_layout is a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        Logger.e("paramsparamsparams==" + tv.getLayoutParams());
        // Each tab gets its own width: 80 dp, 70 dp and 90 dp for positions 0, 1 and 2. Tab 0 also
        // starts in the selected look (16 sp, bold, t333333) because page 0 is shown first. The
        // other labels keep the layout's style until the tab listener restyles them.
        if (position == 0) {
            params.width = DensityUtil.dpToPx(mainActivity, 80);
            view.setLayoutParams(params);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(getResources().getColor(R.color.t333333));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (position == 1) {
            params.width = DensityUtil.dpToPx(mainActivity, 70);
            view.setLayoutParams(params);
        } else if (position == 2) {
            params.width = DensityUtil.dpToPx(mainActivity, 90);
            view.setLayoutParams(params);
        }
        return view;
    }


    /**
     * 联动
     */
    private void initViewPager() {

        List<Fragment> fragments = new ArrayList<>();     //用来存储每个Fragment

        fragments.add(new NewsFragment());
        fragments.add(new FriendFragment());
        fragments.add(new GoodFragment());

        // Built with this fragment's child manager, so the pages go with this fragment's view.
        TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragments, tabTitles);

        home_vp.setAdapter(tabFragmentPagerAdapter);     //为ViewPager配置adapter
        // Starts on page 0, matching the label already styled as selected in createTabView.
        home_vp.setCurrentItem(0);
        // Swipes on the pager reach the tab strip through this listener, which selects the
        // matching tab.
        home_vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.e("texttexttext == " + tab.getCustomView());
                if (tab.getCustomView() != null) {
                    TextView text = tab.getCustomView().findViewById(R.id.tv);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    text.setTextColor(getResources().getColor(R.color.t333333));
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // Tab taps reach the pager here, so together with the page listener each side
                // follows the other.
                home_vp.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView text = tab.getCustomView().findViewById(R.id.tv);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    text.setTextColor(getResources().getColor(R.color.t666666));
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mainActivity).unregisterReceiver(receiver);
    }

    /**
     * Rebuilding creates new fragment instances and a new adapter, so a "home_refresh" broadcast
     * shows all three pages afresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("home_refresh".equals(intent.getAction())) {
                initViewPager();
            }
        }
    };

}
