/*
 * Connects WithdrawAccountSettingActivity to its layout: the constructor looks up four views by
 * id, stores them in the activity's fields and makes taps on the type label and the confirm view
 * call selectType and confirm. unbind reverses this once, nulling the fields and removing both
 * listeners, and it throws if called again.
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

public class WithdrawAccountSettingActivity_ViewBinding implements Unbinder {
  private WithdrawAccountSettingActivity target;

  /**
   * The two clickable views are kept here only so unbind can remove their listeners.
   */
  private View withdrawTypeView;

  private View confirmView;

  @UiThread
  public WithdrawAccountSettingActivity_ViewBinding(final WithdrawAccountSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error that includes the given description when the id is
    // missing from the layout.
    target.withdraw_name_et = Utils.findRequiredViewAsType(source, R.id.withdraw_name_et, "field 'withdraw_name_et'", EditText.class);
    target.withdraw_account_et = Utils.findRequiredViewAsType(source, R.id.withdraw_account_et, "field 'withdraw_account_et'", EditText.class);
    // One lookup serves both the field and the click handler, so the stored view is the one that
    // gets the listener.
    view = Utils.findRequiredView(source, R.id.withdraw_type_tv, "field 'withdraw_type_tv' and method 'selectType'");
    target.withdraw_type_tv = Utils.castView(view, R.id.withdraw_type_tv, "field 'withdraw_type_tv'", TextView.class);
    withdrawTypeView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so a quick
    // double tap opens the dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectType();
      }
    });
    target.account_status_tv = Utils.findRequiredViewAsType(source, R.id.account_status_tv, "field 'account_status_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.withdraw_confirm_tv, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawAccountSettingActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdraw_name_et = null;
    target.withdraw_account_et = null;
    target.withdraw_type_tv = null;
    target.account_status_tv = null;

    withdrawTypeView.setOnClickListener(null);
    withdrawTypeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
