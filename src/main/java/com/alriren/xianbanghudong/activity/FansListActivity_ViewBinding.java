/*
 * Binds the three views of the user-list layout into a FansListActivity and clears them again on
 * unbind. Each lookup throws if its id is missing or the view has the wrong type. unbind throws on
 * a second call, because the first call nulls the activity reference.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class FansListActivity_ViewBinding implements Unbinder {
  private FansListActivity activity;

  @UiThread
  public FansListActivity_ViewBinding(FansListActivity target, View source) {
    this.activity = target;

    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.user_rv = Utils.findRequiredViewAsType(source, R.id.user_rv, "field 'user_rv'", RecyclerView.class);
    target.empty_ll = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'empty_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FansListActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Only fields are nulled here, because this binding sets no listeners.
    target.refresh_srl = null;
    target.user_rv = null;
    target.empty_ll = null;
  }
}
