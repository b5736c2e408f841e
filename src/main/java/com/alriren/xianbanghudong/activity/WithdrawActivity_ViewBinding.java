/*
 * Connects WithdrawActivity to its layout: the constructor fills the balance text, both radio
 * buttons and the amount input, and gives six views debouncing click listeners that call the
 * matching activity methods. unbind may run only once; it nulls the four fields and removes all
 * six listeners, and a second call throws.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class WithdrawActivity_ViewBinding implements Unbinder {
  private WithdrawActivity target;

  /**
   * Each of these six views is kept only so unbind can clear its listener.
   */
  private View recordView;

  private View aliLayoutView;

  private View wxLayoutView;

  private View aliRadioView;

  private View wxRadioView;

  private View commitView;

  @UiThread
  public WithdrawActivity_ViewBinding(final WithdrawActivity target, View source) {
    this.target = target;

    View view;
    target.withdraw_balance_tv = Utils.findRequiredViewAsType(source, R.id.withdraw_balance_tv, "field 'withdraw_balance_tv'", TextView.class);
    // The radio button is both a field and a click target, so one lookup fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.withdraw_wx_rb, "field 'withdraw_wx_rb' and method 'selectWxRadio'");
    target.withdraw_wx_rb = Utils.castView(view, R.id.withdraw_wx_rb, "field 'withdraw_wx_rb'", RadioButton.class);
    wxRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWxRadio();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_ali_rb, "field 'withdraw_ali_rb' and method 'selectAliRadio'");
    target.withdraw_ali_rb = Utils.castView(view, R.id.withdraw_ali_rb, "field 'withdraw_ali_rb'", RadioButton.class);
    aliRadioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAliRadio();
      }
    });
    target.withdraw_input_et = Utils.findRequiredViewAsType(source, R.id.withdraw_input_et, "field 'withdraw_input_et'", EditText.class);
    // right_tv, withdraw_ali_rl, withdraw_wx_rl and withdraw_commit_tv are click targets only and
    // have no field in the activity.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'withdrawRecord'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_ali_rl, "method 'selectAli'");
    aliLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAli();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_wx_rl, "method 'selectWx'");
    wxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectWx();
      }
    });
    view = Utils.findRequiredView(source, R.id.withdraw_commit_tv, "method 'withdrawCommit'");
    commitView = view;
    // Debouncing drops a click that comes too soon after another, so a double tap on commit starts
    // one config request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdrawCommit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of reaching views that were
    // already dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.withdraw_balance_tv = null;
    target.withdraw_wx_rb = null;
    target.withdraw_ali_rb = null;
    target.withdraw_input_et = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    wxRadioView.setOnClickListener(null);
    wxRadioView = null;
    aliRadioView.setOnClickListener(null);
    aliRadioView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    aliLayoutView.setOnClickListener(null);
    aliLayoutView = null;
    wxLayoutView.setOnClickListener(null);
    wxLayoutView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
