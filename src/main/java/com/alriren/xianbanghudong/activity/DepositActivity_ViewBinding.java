/*
 * Connects DepositActivity's deposit_tv field and its two click handlers to the layout. apply_tv
 * calls apply and right_tv calls record, each through a DebouncingOnClickListener that ignores
 * rapid repeat taps. unbind clears the field and both listeners, and throws if it is called a
 * second time.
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

public class DepositActivity_ViewBinding implements Unbinder {
    private DepositActivity target;
    /**
     * Held only so that unbind can remove their click listeners.
     */
    private View applyView;
    private View recordView;

    @UiThread
    public DepositActivity_ViewBinding(final DepositActivity target, View source) {
        this.target = target;

        View view;
        target.deposit_tv = Utils.findRequiredViewAsType(source, R.id.deposit_tv, "field 'deposit_tv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.apply_tv, "method 'apply'");
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.apply();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_tv, "method 'record'");
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.record();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read and cleared before anything else, so a repeated unbind fails fast
        // instead of touching the activity again.
        DepositActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.deposit_tv = null;

        applyView.setOnClickListener(null);
        applyView = null;
        recordView.setOnClickListener(null);
        recordView = null;
    }
}
