/*
 * Fills WantGoodsActivity's refresh layout and list fields from the given root view by id, failing
 * if either view is missing, and clears them again on unbind, which may be called only once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class WantGoodsActivity_ViewBinding implements Unbinder {
  private WantGoodsActivity target;

  @UiThread
  public WantGoodsActivity_ViewBinding(WantGoodsActivity target, View source) {
    this.target = target;

    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.want_rv = Utils.findRequiredViewAsType(source, R.id.want_rv, "field 'want_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WantGoodsActivity target = this.target;
    // A second unbind finds the target already nulled and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.want_rv = null;
  }
}
