/*
 * Binds PublishMomentsActivity to its layout and forwards clicks to it. The constructor sets the
 * picture grid and the details field. The two radio buttons are bound both as fields and as click
 * targets that call selectCommonweal or selectConnotation. back_tv and publish_ll get debounced
 * listeners that call back and publish. unbind clears every field and listener, and throws if it
 * is called a second time.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class PublishMomentsActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the null check there uses this to reject a repeat call.
     */
    private PublishMomentsActivity target;

    private View publishView;
    private View backView;
    private View connotationView;
    private View commonwealView;

    @UiThread
    public PublishMomentsActivity_ViewBinding(final PublishMomentsActivity target, View source) {
        this.target = target;
        target.picture_rv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'picture_rv'", RecyclerView.class);
        target.publish_details_et = Utils.findRequiredViewAsType(source, R.id.publish_details_et, "field 'publish_details_et'", EditText.class);
        View view;
        // One lookup serves both the field and the click binding. castView then checks that it is
        // a RadioButton, and any error names both uses.
        view = Utils.findRequiredView(source, R.id.publish_commonweal_rb, "field 'publish_commonweal_rb' and method 'selectCommonweal'");
        target.publish_commonweal_rb = Utils.castView(view, R.id.publish_commonweal_rb, "field 'publish_commonweal_rb'", RadioButton.class);
        commonwealView = view;
        // The debounced click calls selectCommonweal, which unchecks the connotation button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCommonweal();
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_connotation_rb, "field 'publish_connotation_rb' and method 'selectConnotation'");
        target.publish_connotation_rb = Utils.castView(view, R.id.publish_connotation_rb, "field 'publish_connotation_rb'", RadioButton.class);
        connotationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectConnotation();
            }
        });
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_ll, "method 'publish'");
        publishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.publish();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Cleared before the field resets so a repeat unbind fails at the check instead of on
        // released views.
        PublishMomentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picture_rv = null;
        target.publish_details_et = null;
        target.publish_commonweal_rb = null;
        target.publish_connotation_rb = null;

        // Listeners capture target, so each is detached before its view reference is dropped,
        // leaving no path from the views back to the activity.
        commonwealView.setOnClickListener(null);
        commonwealView = null;
        connotationView.setOnClickListener(null);
        connotationView = null;
        backView.setOnClickListener(null);
        backView = null;
        publishView.setOnClickListener(null);
        publishView = null;
    }
}
