/*
 * Binds SelectCategoryActivity's single RecyclerView from source and clears it in unbind. Because
 * target is set to null on the first unbind, a second call throws.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class SelectCategoryActivity_ViewBinding implements Unbinder {
    private SelectCategoryActivity target;

    @UiThread
    public SelectCategoryActivity_ViewBinding(SelectCategoryActivity target, View source) {
        this.target = target;

        // Fails with an error naming category_rv if source has no such id.
        target.category_rv = Utils.findRequiredViewAsType(source, R.id.category_rv, "field 'category_rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCategoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.category_rv = null;

    }
}
