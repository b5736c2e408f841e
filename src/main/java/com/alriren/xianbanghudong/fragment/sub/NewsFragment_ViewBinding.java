/*
 * View binder that fills NewsFragment's annotated view fields from the inflated layout and sends
 * clicks on the empty view to retry. unbind reverses both steps. The stored target also guards
 * against unbinding twice.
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

public class NewsFragment_ViewBinding implements Unbinder {
  private NewsFragment target;

  private View emptyLlView;

  @UiThread
  public NewsFragment_ViewBinding(final NewsFragment target, View source) {
    this.target = target;

    View view;
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    // empty_ll is looked up once as a plain View so that the same reference serves both the field
    // and the click listener kept in emptyLlView.
    view = Utils.findRequiredView(source, R.id.empty_ll, "field 'empty_ll' and method 'retry'");
    target.empty_ll = Utils.castView(view, R.id.empty_ll, "field 'empty_ll'", LinearLayout.class);
    emptyLlView = view;
    // The debouncing listener ignores taps that come in quick succession, so a burst of taps calls
    // retry once.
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
    NewsFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.rv = null;
    target.empty_ll = null;

    // Removing the listener drops its reference to the fragment along with the stored view.
    emptyLlView.setOnClickListener(null);
    emptyLlView = null;
  }
}
