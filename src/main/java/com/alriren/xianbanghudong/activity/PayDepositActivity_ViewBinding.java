/*
 * Links a PayDepositActivity's views to its fields and its pay button to its pay() method, and
 * later undoes that link. The constructor looks up two text views and the button inside the source
 * view; ButterKnife's required lookups throw if an id is missing. The button is kept in a field so
 * unbind can detach its click listener.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class PayDepositActivity_ViewBinding implements Unbinder {
    private PayDepositActivity target;

    /**
     * Held only so unbind can remove the click listener it set.
     */
    private View payView;

    @UiThread
    public PayDepositActivity_ViewBinding(final PayDepositActivity target, View source) {
        this.target = target;

        View view;
        target.deposit_tips_tv = Utils.findRequiredViewAsType(source, R.id.deposit_tips_tv, "field 'deposit_tips_tv'", TextView.class);
        target.deposit_amount_tv = Utils.findRequiredViewAsType(source, R.id.deposit_amount_tv, "field 'deposit_amount_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.deposit_pay_tv, "method 'pay'");
        payView = view;
        // The debouncing listener drops a second tap that arrives while the first is still being
        // handled, so pay() is not started twice by one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PayDepositActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deposit_tips_tv = null;
        target.deposit_amount_tv = null;

        payView.setOnClickListener(null);
        payView = null;
    }
}
