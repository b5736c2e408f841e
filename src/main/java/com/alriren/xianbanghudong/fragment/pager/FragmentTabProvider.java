/*
 * Supplies each tab position's fragment, its lookup tag and the tab count to the tab controller.
 */
package com.alriren.xianbanghudong.fragment.pager;

import android.support.v4.app.Fragment;

public interface FragmentTabProvider {
    Fragment createFragment(int position, boolean isLazy);

    /**
     * fragment的标签
     */
    String getFragmentTag(int position);

    /**
     * fragment的数量
     */
    int getCount();
}
