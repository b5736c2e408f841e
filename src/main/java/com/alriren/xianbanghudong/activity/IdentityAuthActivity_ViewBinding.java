/*
 * Connects IdentityAuthActivity's annotated fields and click handlers to the inflated layout, and
 * undoes that in unbind. The constructor looks up each required view by id and assigns the image
 * and text views to the activity. It also wires debounced click listeners on the confirm button
 * and the two card areas to commit, selectObverse and selectReverse. The clickable views are kept
 * in fields only so unbind can detach their listeners.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class IdentityAuthActivity_ViewBinding implements Unbinder {
  private IdentityAuthActivity target;

  private View confirmView;

  private View obverseView;

  private View reverseView;

  @UiThread
  public IdentityAuthActivity_ViewBinding(final IdentityAuthActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups fail with an exception naming the field or method when an id is
    // missing. The layout must therefore contain all six ids used here.
    target.obverse_iv = Utils.findRequiredViewAsType(source, R.id.obverse_iv, "field 'obverse_iv'", ImageView.class);
    target.reverse_iv = Utils.findRequiredViewAsType(source, R.id.reverse_iv, "field 'reverse_iv'", ImageView.class);
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    // confirm_tv is both a field and a click target, so one lookup serves both the cast field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.confirm_tv, "field 'confirm_tv' and method 'commit'");
    target.confirm_tv = Utils.castView(view, R.id.confirm_tv, "field 'confirm_tv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commit();
      }
    });
    view = Utils.findRequiredView(source, R.id.obverse_rl, "method 'selectObverse'");
    obverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectObverse();
      }
    });
    view = Utils.findRequiredView(source, R.id.reverse_rl, "method 'selectReverse'");
    reverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectReverse();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityAuthActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.obverse_iv = null;
    target.reverse_iv = null;
    target.status_tv = null;
    target.confirm_tv = null;

    // Listeners are removed before the view references are dropped, so the views stop calling into
    // the released activity.
    confirmView.setOnClickListener(null);
    confirmView = null;
    obverseView.setOnClickListener(null);
    obverseView = null;
    reverseView.setOnClickListener(null);
    reverseView = null;
  }
}
