/*
 * Binds GoodFragment's list views and makes its empty view a retry button. The constructor finds
 * each view by id and stores it in a fragment field, and unbind clears those fields and detaches
 * the listener. unbind may be called only once; a second call throws.
 */
package com.alriren.xianbanghudong.fragment.sub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class GoodFragment_ViewBinding implements Unbinder {
  private GoodFragment target;

  private View retryView;

  @UiThread
  public GoodFragment_ViewBinding(final GoodFragment target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // The empty view serves both as a field and as a click target; it is also kept in retryView so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.empty_ll, "field 'empty_ll' and method 'retry'");
    target.empty_ll = Utils.castView(view, R.id.empty_ll, "field 'empty_ll'", LinearLayout.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodFragment target = this.target;
    // A null target marks a binding that was already cleared; clearing it first is what makes this
    // check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.rv = null;
    target.empty_ll = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
