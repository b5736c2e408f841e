/*
 * Connects CollectMomentsActivity to its layout. It finds the refresh layout, the list and the two
 * tab indicator views by id and stores them in the activity's fields. The two tab containers get
 * debouncing click listeners that call connotation and commonweal. Only this object keeps those
 * containers, so unbind can detach their listeners; unbind then clears everything and throws if
 * called twice.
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

public class CollectMomentsActivity_ViewBinding implements Unbinder {
  private CollectMomentsActivity target;

  private View commonwealView;

  private View connotationView;

  @UiThread
  public CollectMomentsActivity_ViewBinding(final CollectMomentsActivity target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.moment_rv = Utils.findRequiredViewAsType(source, R.id.moment_rv, "field 'moment_rv'", RecyclerView.class);
    // The indicators stay as plain Views with no cast, since the activity only changes their
    // visibility.
    target.connotation_v = Utils.findRequiredView(source, R.id.connotation_v, "field 'connotation_v'");
    target.commonweal_v = Utils.findRequiredView(source, R.id.commonweal_v, "field 'commonweal_v'");
    // The tab containers are not stored on the activity; this object keeps them only to detach
    // their listeners later.
    view = Utils.findRequiredView(source, R.id.connotation_rl, "method 'connotation'");
    connotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connotation();
      }
    });
    view = Utils.findRequiredView(source, R.id.commonweal_rl, "method 'commonweal'");
    commonwealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commonweal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectMomentsActivity target = this.target;
    // target is cleared first, so a second unbind fails at once instead of clearing fields on a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.moment_rv = null;
    target.connotation_v = null;
    target.commonweal_v = null;

    connotationView.setOnClickListener(null);
    connotationView = null;
    commonwealView.setOnClickListener(null);
    commonwealView = null;
  }
}
