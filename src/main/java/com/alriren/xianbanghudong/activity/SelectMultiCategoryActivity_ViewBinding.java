/*
 * Binds SelectMultiCategoryActivity's RecyclerView and wires the view with id right_tv to confirm
 * through a debouncing click listener. unbind clears the field, detaches that listener and drops
 * both references. Calling it again throws, because target is already null.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class SelectMultiCategoryActivity_ViewBinding implements Unbinder {
    private SelectMultiCategoryActivity target;

    private View confirmView;

    @UiThread
    public SelectMultiCategoryActivity_ViewBinding(final SelectMultiCategoryActivity target, View source) {
        this.target = target;

        target.category_rv = Utils.findRequiredViewAsType(source, R.id.category_rv, "field 'category_rv'", RecyclerView.class);

        // The toolbar's right text view must be in the same source as the list, or this lookup
        // fails naming confirm.
        confirmView = Utils.findRequiredView(source, R.id.right_tv, "method 'confirm'");
        confirmView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMultiCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.category_rv = null;

        // The listener is removed before the view is dropped, so the view no longer calls into the
        // activity.
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
