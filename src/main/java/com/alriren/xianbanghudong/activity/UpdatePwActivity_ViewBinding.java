/*
 * Connects UpdatePwActivity to its layout. The constructor looks up each annotated view by id,
 * stores it in the activity's fields and wires the update label to updatePw. unbind reverses all
 * of this.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class UpdatePwActivity_ViewBinding implements Unbinder {
  private UpdatePwActivity target;

  private View updateView;

  @UiThread
  public UpdatePwActivity_ViewBinding(final UpdatePwActivity target, View source) {
    this.target = target;

    // A required lookup fails with the quoted field description when the id is missing or the view
    // has another type.
    target.old_pw_et = Utils.findRequiredViewAsType(source, R.id.old_pw_et, "field 'old_pw_et'", EditText.class);
    target.pw_et = Utils.findRequiredViewAsType(source, R.id.pw_et, "field 'pw_et'", EditText.class);
    target.re_pw_et = Utils.findRequiredViewAsType(source, R.id.re_pw_et, "field 're_pw_et'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.update_tv, "field 'update_tv' and method 'updatePw'");
    target.update_tv = Utils.castView(view, R.id.update_tv, "field 'update_tv'", TextView.class);
    // Kept so unbind can detach the click listener later.
    updateView = view;
    // Filters rapid repeat taps before calling updatePw.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.updatePw();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdatePwActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of acting twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_pw_et = null;
    target.pw_et = null;
    target.re_pw_et = null;
    target.update_tv = null;

    updateView.setOnClickListener(null);
    updateView = null;
  }
}
