/*
 * Wires MomentFragment's views after its layout is inflated. The constructor looks up four
 * required views and writes them into the fragment's fields. It then attaches debounced click
 * listeners that forward taps on three more views to the fragment's search, connotation and
 * commonweal methods. Those three clicked views are kept here so that unbind can detach their
 * listeners. unbind must run exactly once after construction, and it clears both the fragment's
 * fields and this object's own references.
 */
package com.alriren.xianbanghudong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class MomentFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null value means the bindings are already cleared.
   */
  private MomentFragment target;

  private View searchView;

  private View connotationView;

  private View commonwealView;

  @UiThread
  public MomentFragment_ViewBinding(final MomentFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with a message naming the field or method if the id is absent from
    // source, so a layout missing any of these views fails at bind time rather than on first use.
    target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
    target.moment_rv = Utils.findRequiredViewAsType(source, R.id.moment_rv, "field 'moment_rv'", RecyclerView.class);
    target.connotation_v = Utils.findRequiredView(source, R.id.connotation_v, "field 'connotation_v'");
    target.commonweal_v = Utils.findRequiredView(source, R.id.commonweal_v, "field 'commonweal_v'");
    // The view is stored before its listener is set so that unbind can remove that listener later.
    view = Utils.findRequiredView(source, R.id.moments_search_iv, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.connotation_rl, "method 'connotation'");
    connotationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.connotation();
      }
    });
    view = Utils.findRequiredView(source, R.id.commonweal_rl, "method 'commonweal'");
    commonwealView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commonweal();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentFragment target = this.target;
    // A second unbind call lands here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh_srl = null;
    target.moment_rv = null;
    target.connotation_v = null;
    target.commonweal_v = null;

    searchView.setOnClickListener(null);
    searchView = null;
    connotationView.setOnClickListener(null);
    connotationView = null;
    commonwealView.setOnClickListener(null);
    commonwealView = null;
  }
}
