/*
 * Connects HomeFragment's views and click handlers to its layout. The constructor fills
 * refresh_srl, home_rv and city_tv, and it routes taps on the city, search and publish views to
 * citySelect, searchGoods and publish through DebouncingOnClickListener. unbind clears the same
 * fields and listeners.
 */
package com.alriren.xianbanghudong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View citySelectView;

  private View searchGoodsView;

  private View publishView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.home_rv = Utils.findRequiredViewAsType(source, R.id.home_rv, "field 'home_rv'", RecyclerView.class);
    // city_tv is both a bound field and a click target, so it is looked up once and used for both.
    view = Utils.findRequiredView(source, R.id.city_tv, "field 'city_tv' and method 'citySelect'");
    target.city_tv = Utils.castView(view, R.id.city_tv, "field 'city_tv'", TextView.class);
    citySelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.citySelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_search_tv, "method 'searchGoods'");
    searchGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_title_right_tv, "method 'publish'");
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
    HomeFragment target = this.target;
    // A second call finds target already null and throws, so the bindings can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.home_rv = null;
    target.city_tv = null;

    // Removing the listeners drops the references that the views hold back to the fragment.
    citySelectView.setOnClickListener(null);
    citySelectView = null;
    searchGoodsView.setOnClickListener(null);
    searchGoodsView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
