/*
 * Binds UserMomentsActivity's refresh layout, list and two tab indicator views to its fields, and
 * routes clicks on the two tab rows to connotation and commonweal through debouncing listeners.
 * unbind clears those fields and listeners and throws if it is called twice.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class UserMomentsActivity_ViewBinding implements Unbinder {
    private UserMomentsActivity target;

    /**
     * Kept only so unbind can detach the tab listeners.
     */
    private View connotationView;
    private View commonwealView;

    @UiThread
    public UserMomentsActivity_ViewBinding(final UserMomentsActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent, and the typed lookups also throw if the view's
        // class does not match.
        target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
        target.moment_rv = Utils.findRequiredViewAsType(source, R.id.moment_rv, "field 'moment_rv'", RecyclerView.class);
        // The indicators are plain View fields, so the untyped lookup is enough.
        target.connotation_v = Utils.findRequiredView(source, R.id.connotation_v, "field 'connotation_v'");
        target.commonweal_v = Utils.findRequiredView(source, R.id.commonweal_v, "field 'commonweal_v'");
        view = Utils.findRequiredView(source, R.id.connotation_rl, "method 'connotation'");
        connotationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.connotation();
            }
        });
        view = Utils.findRequiredView(source, R.id.commonweal_rl, "method 'commonweal'");
        commonwealView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commonweal();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserMomentsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target here makes a repeat call fail at the check above.
        this.target = null;

        target.refresh_srl = null;
        target.moment_rv = null;
        target.connotation_v = null;
        target.commonweal_v = null;

        this.connotationView.setOnClickListener(null);
        this.connotationView = null;
        this.commonwealView.setOnClickListener(null);
        this.commonwealView = null;
    }
}
