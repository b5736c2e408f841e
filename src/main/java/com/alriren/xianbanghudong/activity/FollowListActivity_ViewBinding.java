/*
 * Binds the refresh layout, the recycler view and the empty-state layout into a
 * FollowListActivity, and releases them on unbind. A lookup throws if its id is missing or the
 * view has the wrong type. unbind throws if it is called again after the activity reference has
 * been cleared.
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

public class FollowListActivity_ViewBinding implements Unbinder {
  private FollowListActivity activity;

  @UiThread
  public FollowListActivity_ViewBinding(FollowListActivity target, View source) {
    this.activity = target;

    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.user_rv = Utils.findRequiredViewAsType(source, R.id.user_rv, "field 'user_rv'", RecyclerView.class);
    target.empty_ll = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'empty_ll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowListActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // This binding attaches no listeners, so unbind only nulls these fields.
    target.refresh_srl = null;
    target.user_rv = null;
    target.empty_ll = null;
  }
}
