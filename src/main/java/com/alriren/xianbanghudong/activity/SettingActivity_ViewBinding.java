/*
 * Binds `SettingActivity` to its layout. The constructor looks up each id in `source`, assigns the
 * five view fields, and puts a debouncing click listener on every row that forwards to the
 * matching activity method. Each clicked view is also kept in a field of this class, so `unbind`
 * can later detach its listener. `unbind` clears the activity's fields and every listener, and may
 * run only once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by `unbind`; a null value marks the bindings as already
   * cleared.
   */
  private SettingActivity target;

  /**
   * These view fields exist only so `unbind` can remove the listeners; nothing outside this class
   * reads them.
   */
  private View updatePwView;

  private View buyOrderView;

  private View saleOrderView;

  private View wantGoodsView;

  private View withdrawView;

  private View userVerifyView;

  private View skillVerifyView;

  private View addressView;

  private View accountSettingView;

  private View depositView;

  private View blacklistView;

  private View feedbackView;

  private View clearCacheView;

  private View logoutView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused as a scratch slot for each lookup below.
    View view;
    // Throws when the id is absent or the view is not a `TextView`; the quoted text names the
    // field in the error message.
    target.set_cache_tv = Utils.findRequiredViewAsType(source, R.id.set_cache_tv, "field 'set_cache_tv'", TextView.class);
    target.set_version_tv = Utils.findRequiredViewAsType(source, R.id.set_version_tv, "field 'set_version_tv'", TextView.class);
    target.user_withdraw_account_tv = Utils.findRequiredViewAsType(source, R.id.user_withdraw_account_tv, "field 'user_withdraw_account_tv'", TextView.class);
    target.user_deposit_tv = Utils.findRequiredViewAsType(source, R.id.user_deposit_tv, "field 'user_deposit_tv'", TextView.class);
    // `set_update_pw_rl` is both a field and a click target, so it is found once as a `View`, then
    // checked and cast to `RelativeLayout`; the message names the field and the method for either
    // failure.
    view = Utils.findRequiredView(source, R.id.set_update_pw_rl, "field 'set_update_pw_rl' and method 'updatePw'");
    target.set_update_pw_rl = Utils.castView(view, R.id.set_update_pw_rl, "field 'set_update_pw_rl'", RelativeLayout.class);
    updatePwView = view;
    // `DebouncingOnClickListener` ignores further clicks on any debounced view until the main
    // thread has handled the current one, so a quick double tap does not open the same screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // `target` is the final constructor parameter captured by the listener; once `unbind`
        // removes the listener, this call can no longer happen.
        target.updatePw();
      }
    });
    // This row has no field on the activity; it is bound only for its click, so the message names
    // the method alone.
    view = Utils.findRequiredView(source, R.id.user_buy_order_ll, "method 'buyOrder'");
    buyOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_sale_order_ll, "method 'saleOrder'");
    saleOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saleOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_want_ll, "method 'wantGoods'");
    wantGoodsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wantGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_withdraw_rl, "method 'withdraw'");
    withdrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_verify_rl, "method 'userVerify'");
    userVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_skill_rl, "method 'skillVerify'");
    skillVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skillVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_address_rl, "method 'address'");
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.address();
      }
    });
    // The annotation on `accountSetting` uses array form, but it lists only this one id.
    view = Utils.findRequiredView(source, R.id.user_withdraw_account_rl, "method 'accountSetting'");
    accountSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_deposit_rl, "method 'deposit'");
    depositView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deposit();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_blacklist_rl, "method 'blacklist'");
    blacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.blacklist();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_feedback_rl, "method 'feedback'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_clear_cache_rl, "method 'clearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearCache();
      }
    });
    // Logout is a `TextView` in the activity's binding, but it is looked up as a plain `View`
    // since only its click is needed.
    view = Utils.findRequiredView(source, R.id.set_logout_tv, "method 'logout'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the fields below can still be
    // cleared.
    SettingActivity target = this.target;
    // A second call finds null here and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the layout's views.
    target.set_cache_tv = null;
    target.set_version_tv = null;
    target.user_withdraw_account_tv = null;
    target.user_deposit_tv = null;
    target.set_update_pw_rl = null;

    // Each listener is removed before its reference is dropped; the anonymous listeners hold
    // `target`, so this cuts the link from the views back to the activity.
    updatePwView.setOnClickListener(null);
    updatePwView = null;
    buyOrderView.setOnClickListener(null);
    buyOrderView = null;
    saleOrderView.setOnClickListener(null);
    saleOrderView = null;
    wantGoodsView.setOnClickListener(null);
    wantGoodsView = null;
    withdrawView.setOnClickListener(null);
    withdrawView = null;
    userVerifyView.setOnClickListener(null);
    userVerifyView = null;
    skillVerifyView.setOnClickListener(null);
    skillVerifyView = null;
    addressView.setOnClickListener(null);
    addressView = null;
    accountSettingView.setOnClickListener(null);
    accountSettingView = null;
    depositView.setOnClickListener(null);
    depositView = null;
    blacklistView.setOnClickListener(null);
    blacklistView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
