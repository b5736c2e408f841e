/*
 * Builds the main screen's tab set from a list of tab codes, creating one fragment and one tag per
 * recognised code in the given order. The FragmentTabProvider caller then gets them by tab index.
 * Codes 0 to 3 map to the home, category, article and user tabs; any other code is skipped, so tab
 * indices count only recognised codes.
 */
package com.alriren.xianbanghudong.adapter;

import android.support.v4.app.Fragment;

import com.alriren.xianbanghudong.fragment.HomeFragment;
import com.alriren.xianbanghudong.fragment.HomeNewFragment;
import com.alriren.xianbanghudong.fragment.MainFragment;
import com.alriren.xianbanghudong.fragment.MessageFragment;
import com.alriren.xianbanghudong.fragment.UserNewFragment;
import com.alriren.xianbanghudong.fragment.pager.FragmentTabProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class HomePagerAdapter implements FragmentTabProvider {

    private final String tagHome = "home";
    private final String tagCategory = "category";
    private final String tagChart = "chart";
    private final String tagArticle = "article";
    private final String tagUser = "user";

    /**
     * tags and fragments are always appended together, so index i in both lists refers to the same
     * tab.
     */
    private ArrayList<String> tags = new ArrayList<String>();
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    public HomePagerAdapter(ArrayList<Integer> tabCodes) {
        for (int tabCode:
             tabCodes) {

            // Example: codes [0, 3] give tab 0 as HomeNewFragment tagged "home" and tab 1 as
            // UserNewFragment tagged "user".
            switch (tabCode){
                case 0:
                    tags.add(tagHome);
                    fragments.add(new HomeNewFragment());
                    break;
                case 1:
                    tags.add(tagCategory);
                    fragments.add(new HomeFragment());
                    break;
                case 2:
                    tags.add(tagArticle);
                    fragments.add(new MessageFragment());
                    break;
                case 3:
                    tags.add(tagUser);
                    fragments.add(new UserNewFragment());
                    break;
            }
        }
    }

    @Override
    public Fragment createFragment(int tabIndex, boolean isFirstCreate) {
        // Every fragment is created up front in the constructor, so the same instance is returned
        // whatever isFirstCreate says.
        return fragments.get(tabIndex);
    }

    @Override
    public String getFragmentTag(int tabIndex) {
        // The tab's tag string is prefixed with MainFragment.TAG to form the fragment tag.
        return MainFragment.TAG + tags.get(tabIndex);
    }

    @Override
    public int getCount() {
        return tags.size();
    }

}
