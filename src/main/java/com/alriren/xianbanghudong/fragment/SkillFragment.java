/*
 * Hosts the frag_skill layout, binds its annotated views when BaseFragment calls initView, and
 * keeps the attaching activity as a MainActivity.
 */
package com.alriren.xianbanghudong.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.MainActivity;

public class SkillFragment extends BaseFragment {
    private MainActivity mainActivity;
    private int pageIndex = 1;
    private boolean isReady = true;
    private boolean isFlagged = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than MainActivity.
        this.mainActivity = (MainActivity) activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_skill;
    }
}
