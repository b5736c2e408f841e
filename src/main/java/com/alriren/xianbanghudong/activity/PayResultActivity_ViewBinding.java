/*
 * Binds PayResultActivity's view fields from a source view and routes the continue view's click to
 * goOn. The constructor does every lookup at once and fails if a required id is missing or has the
 * wrong type. unbind reverses this by clearing the fields and the listener. It may run only once:
 * the target is cleared first, so a second call throws.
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

public class PayResultActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, which also makes it the already-unbound flag.
   */
  private PayResultActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View goOnView;

  @UiThread
  public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
    this.target = target;

    View view;
    target.pay_result_iv = Utils.findRequiredViewAsType(source, R.id.pay_result_iv, "field 'pay_result_iv'", ImageView.class);
    target.pay_result_status_tv = Utils.findRequiredViewAsType(source, R.id.pay_result_status_tv, "field 'pay_result_status_tv'", TextView.class);
    target.pay_result_price_tv = Utils.findRequiredViewAsType(source, R.id.pay_result_price_tv, "field 'pay_result_price_tv'", TextView.class);
    target.pay_result_num_tv = Utils.findRequiredViewAsType(source, R.id.pay_result_num_tv, "field 'pay_result_num_tv'", TextView.class);
    // The continue view is looked up once as a plain View and then cast, so the field and the
    // listener share the same instance.
    view = Utils.findRequiredView(source, R.id.pay_result_go_on_tv, "field 'pay_result_go_on_tv' and method 'goOn'");
    target.pay_result_go_on_tv = Utils.castView(view, R.id.pay_result_go_on_tv, "field 'pay_result_go_on_tv'", TextView.class);
    goOnView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to goOn, so a double
    // tap does not open MainActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goOn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayResultActivity target = this.target;
    // The local copy is checked before the field is cleared, so a second unbind fails before
    // touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pay_result_iv = null;
    target.pay_result_status_tv = null;
    target.pay_result_price_tv = null;
    target.pay_result_num_tv = null;
    target.pay_result_go_on_tv = null;

    // Removing the listener drops the anonymous class's reference to the activity, so the view no
    // longer holds it.
    goOnView.setOnClickListener(null);
    goOnView = null;
  }
}
