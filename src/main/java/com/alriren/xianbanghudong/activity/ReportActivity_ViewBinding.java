/*
 * Binds ReportActivity's text field and reason list, and routes clicks on submit_tv to submit().
 * The submit view has no field in the activity and is kept only so unbind can remove its listener.
 * unbind clears the two fields and that listener, and throws if called again.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class ReportActivity_ViewBinding implements Unbinder {
    private ReportActivity target;

    private View submitView;

    @UiThread
    public ReportActivity_ViewBinding(final ReportActivity target, View source) {
        this.target = target;

        View view;
        target.content_et = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'content_et'", EditText.class);
        target.report_type_rv = Utils.findRequiredViewAsType(source, R.id.report_type_rv, "field 'report_type_rv'", RecyclerView.class);
        // The description names only the method, because no field is bound to this view.
        view = Utils.findRequiredView(source, R.id.submit_tv, "method 'submit'");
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
        ReportActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.content_et = null;
        target.report_type_rv = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
