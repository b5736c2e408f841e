/*
 * Binds OrderReportActivity's content and phone fields and wires the submit view to submit through
 * a debounced listener, so a quick double tap sends one complaint. unbind nulls the fields and
 * detaches that listener, throwing if called a second time.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class OrderReportActivity_ViewBinding implements Unbinder {
    private OrderReportActivity target;

    /**
     * Kept because the activity has no field for the submit view, yet unbind must remove its
     * listener.
     */
    private View submitView;

    @UiThread
    public OrderReportActivity_ViewBinding(final OrderReportActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups: a missing id or a view of another type fails here with a message
        // naming the field.
        target.report_content_et = Utils.findRequiredViewAsType(source, R.id.report_content_et, "field 'report_content_et'", EditText.class);
        target.report_phone_et = Utils.findRequiredViewAsType(source, R.id.report_phone_et, "field 'report_phone_et'", EditText.class);
        view = Utils.findRequiredView(source, R.id.report_submit_tv, "method 'submit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        OrderReportActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.report_content_et = null;
        target.report_phone_et = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
