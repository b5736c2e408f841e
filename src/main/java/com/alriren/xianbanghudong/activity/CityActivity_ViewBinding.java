/*
 * Connects CityActivity to its layout. It finds the two lists and the current-city label by id in
 * the source view and stores them in the activity's fields. The label and the relocate view are
 * wired to currentClick and reLocation through ButterKnife's debouncing listeners, which drop
 * rapid repeat taps. Both clicked views are kept so unbind can detach their listeners. unbind then
 * nulls every field and throws if called twice.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class CityActivity_ViewBinding implements Unbinder {
  private CityActivity target;

  private View currentCityView;

  private View reLocationView;

  @UiThread
  public CityActivity_ViewBinding(final CityActivity target, View source) {
    this.target = target;

    View view;
    target.city_provinces_rv = Utils.findRequiredViewAsType(source, R.id.city_provinces_rv, "field 'city_provinces_rv'", RecyclerView.class);
    target.city_city_rv = Utils.findRequiredViewAsType(source, R.id.city_city_rv, "field 'city_city_rv'", RecyclerView.class);
    // The label is both a field and a click target, so one lookup serves both, and the cast checks
    // that it is a TextView.
    view = Utils.findRequiredView(source, R.id.current_city_tv, "field 'current_city_tv' and method 'currentClick'");
    target.current_city_tv = Utils.castView(view, R.id.current_city_tv, "field 'current_city_tv'", TextView.class);
    currentCityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.currentClick();
      }
    });
    // This view only gets a click handler; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.re_location_tv, "method 'reLocation'");
    reLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reLocation();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CityActivity target = this.target;
    // target is cleared first, so a second unbind fails at once instead of touching views that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.city_provinces_rv = null;
    target.city_city_rv = null;
    target.current_city_tv = null;

    currentCityView.setOnClickListener(null);
    currentCityView = null;
    reLocationView.setOnClickListener(null);
    reLocationView = null;
  }
}
