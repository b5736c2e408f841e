/*
 * ButterKnife binder for AddressActivity. The constructor injects the refresh layout and the
 * RecyclerView and routes clicks on the toolbar's right_tv, the "add" action, to addAddress.
 * unbind reverses each step and fails if called twice.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class AddressActivity_ViewBinding implements Unbinder {
  private AddressActivity target;

  private View addView;

  @UiThread
  public AddressActivity_ViewBinding(final AddressActivity target, View source) {
    this.target = target;

    // Both views must be in the layout; a missing id or wrong type throws here, before init uses
    // them.
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.address_rv = Utils.findRequiredViewAsType(source, R.id.address_rv, "field 'address_rv'", RecyclerView.class);
    View view;
    // right_tv is the text shown by onCreateToolbar with the "add" label, so that toolbar must be
    // inflated before binding.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'addAddress'");
    addView = view;
    // Debouncing stops a fast double tap from opening AddAddressActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.address_rv = null;

    // Detaching the listener drops its captured reference to the activity.
    addView.setOnClickListener(null);
    addView = null;
  }
}
