/*
 * Connects HomeNewFragment to its inflated layout. The constructor looks up the pager, the tab
 * strip, the search icon and the publish label by id, and routes clicks on the last two to
 * searchGoods and publish. unbind reverses this by clearing the fragment's fields and the click
 * listeners.
 */
package com.alriren.xianbanghudong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class HomeNewFragment_ViewBinding implements Unbinder {
  private HomeNewFragment target;

  private View searchView;

  private View publishView;

  @UiThread
  public HomeNewFragment_ViewBinding(final HomeNewFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field or method when the id is missing or the
    // view has the wrong type.
    target.home_vp = Utils.findRequiredViewAsType(source, R.id.home_vp, "field 'home_vp'", ViewPager.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.search_iv, "method 'searchGoods'");
    searchView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_tv, "method 'publish'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNewFragment target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.home_vp = null;
    target.tab_layout = null;

    searchView.setOnClickListener(null);
    searchView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
