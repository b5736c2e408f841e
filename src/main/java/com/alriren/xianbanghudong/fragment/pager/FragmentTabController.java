/*
 * Switches one container between a fixed set of fragments by showing the chosen one and hiding the
 * rest, so each fragment stays alive across switches. The provider supplies the count, creates the
 * fragments, and gives the tag each fragment is filed under in the FragmentManager; a fragment is
 * found again by that tag. Each switch is a single transaction, committed with state loss allowed.
 */
package com.alriren.xianbanghudong.fragment.pager;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * 用于tab切换的重复加载fragment
 */
public class FragmentTabController {
    private FragmentManager mFragmentManager;
    private FragmentTabProvider provider;
    //容器的id
    @IdRes
    private int containerId;
    private int defaultPosition;
    /**
     * A value of -1 means no position has been chosen yet; setDefaultPosition writes this field
     * only while it is still -1.
     */
    private int mCurrentPosition = -1;

    private boolean isLazy = false;

    public FragmentTabController(FragmentManager fragmentManager, FragmentTabProvider provider, @IdRes int containerId, boolean isLazy) {
        this.mFragmentManager = fragmentManager;
        this.provider = provider;
        this.containerId = containerId;
        this.isLazy = isLazy;
    }

    //恢复保存的当前位置
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The fallback is whatever defaultPosition holds at this moment, which is 0 unless
            // setDefaultPosition ran first.
            mCurrentPosition = savedInstanceState.getInt("extra_current_position", defaultPosition);
        }
    }

    /**
     * 切换
     */
    public void selectPosition(int position) {
        selectPosition(position, false);
    }

    /**
     * 切换
     *
     * @param isRecreate 重置fragment
     */
    public void selectPosition(int position, boolean isRecreate) {
        applyPosition(position, isRecreate, false);
    }

    /**
     * @param isRecreate     重置fragment(重新创建)
     * @param isforceRefresh 未使用
     */
    public void applyPosition(int position, boolean isRecreate, boolean isforceRefresh) {
        // This is set first because the recreate branch below reads mCurrentPosition instead of
        // position.
        this.mCurrentPosition = position;
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        int fragmentCount = provider.getCount();

        // The loop visits every index, so the previously visible fragment is hidden whichever one
        // it was. For a count of 3 and position 1, indexes 0 and 2 are hidden, and 1 is shown or
        // added.
        for (int i = 0; i < fragmentCount; i++) {
            if (position == i) {//选中项
                if (isRecreate) {//需重新创建
                    // Remove and add use the same tag in one transaction, so the old instance is
                    // dropped and a new one from the provider takes its place.
                    removeFragment(mCurrentPosition, ft);
                    addFragment(mCurrentPosition, ft);
                } else {
                    showOrAddFragment(i, ft);
                }
            } else {//未选中项
                hideFragment(i, ft);
            }
        }

        // 提交并允许状态丢失
        ft.commitAllowingStateLoss();
    }

    /**
     * 把position的fragment显示，若position的fragment不存在则添加
     */
    private void showOrAddFragment(int position, FragmentTransaction ft) {
        String tag = provider.getFragmentTag(position);
        Fragment mFragment = mFragmentManager.findFragmentByTag(tag);
        // No fragment is filed under this tag yet, for example on the first selection of this
        // position, so one is created.
        if (mFragment == null) {
            addFragment(position, ft);
        } else {
            ft.show(mFragment);
        }
    }

    private void hideFragment(int position, FragmentTransaction ft) {
        String tag = provider.getFragmentTag(position);//fragment的标签
        Fragment mFragment = mFragmentManager.findFragmentByTag(tag);
        if (mFragment != null) {
            ft.hide(mFragment);
        }
    }

    private void addFragment(int position, FragmentTransaction ft) {
        Fragment mFragment = provider.createFragment(position, isLazy);
        String tag = provider.getFragmentTag(position);//fragment的标签
        ft.add(containerId, mFragment, tag);
    }

    private void removeFragment(int position, FragmentTransaction ft) {
        String tag = provider.getFragmentTag(position);//fragment的标签
        Fragment mFragment = mFragmentManager.findFragmentByTag(tag);
        if (mFragment != null) {
            ft.remove(mFragment);
        }
    }

    //设置默认显示的fragment
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        if (mCurrentPosition == -1) {
            mCurrentPosition = defaultPosition;
        }
    }
}
