/*
 * Connects SaleOrderActivity to its inflated layout. The constructor looks up eight views by id
 * and stores them in the activity's fields. It then attaches click handlers to three row
 * containers, which call orderFinish, orderProcess and orderReturn. Those three containers are
 * kept here only so unbind can detach their listeners. Each instance is built once per layout, and
 * unbind may run only once, since a second call throws.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;

public class SaleOrderActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. unbind sets this to null, and that null is also how
     * a repeated unbind is detected.
     */
    private SaleOrderActivity target;

    /**
     * These clickable containers have no field in the activity. They are held here only so unbind
     * can remove their listeners.
     */
    private View orderFinishView;
    private View orderProcessView;
    private View orderReturnView;

    @UiThread
    public SaleOrderActivity_ViewBinding(final SaleOrderActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException, naming the field, when the id is missing from
        // source or the view has another type. A layout change that drops one of these ids
        // therefore fails at bind time rather than later through a null field.
        target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
        target.sale_order_rv = Utils.findRequiredViewAsType(source, R.id.sale_order_rv, "field 'sale_order_rv'", RecyclerView.class);
        target.sale_order_finish_tv = Utils.findRequiredViewAsType(source, R.id.sale_order_finish_tv, "field 'sale_order_finish_tv'", TextView.class);
        target.sale_order_process_tv = Utils.findRequiredViewAsType(source, R.id.sale_order_process_tv, "field 'sale_order_process_tv'", TextView.class);
        target.sale_order_return_tv = Utils.findRequiredViewAsType(source, R.id.sale_order_return_tv, "field 'sale_order_return_tv'", TextView.class);
        // The three indicator views are bound as plain View with no type check, so any view type
        // with these ids is accepted.
        target.sale_order_finish_v = Utils.findRequiredView(source, R.id.sale_order_finish_v, "field 'sale_order_finish_v'");
        target.sale_order_process_v = Utils.findRequiredView(source, R.id.sale_order_process_v, "field 'sale_order_process_v'");
        target.sale_order_return_v = Utils.findRequiredView(source, R.id.sale_order_return_v, "field 'sale_order_return_v'");
        view = Utils.findRequiredView(source, R.id.sale_order_finish_ll, "method 'orderFinish'");
        orderFinishView = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread has run again after the first click, so a fast double tap calls orderFinish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderFinish();
            }
        });
        view = Utils.findRequiredView(source, R.id.sale_order_process_ll, "method 'orderProcess'");
        orderProcessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderProcess();
            }
        });
        view = Utils.findRequiredView(source, R.id.sale_order_return_ll, "method 'orderReturn'");
        orderReturnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderReturn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and nulled before anything is cleared, so a second unbind
        // throws instead of clearing the activity twice.
        SaleOrderActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling these fields leaves the activity holding no views after unbind.
        target.refresh_srl = null;
        target.sale_order_rv = null;
        target.sale_order_finish_tv = null;
        target.sale_order_process_tv = null;
        target.sale_order_return_tv = null;
        target.sale_order_finish_v = null;
        target.sale_order_process_v = null;
        target.sale_order_return_v = null;

        // The anonymous listeners capture target, so they are detached here; otherwise the views
        // would keep the activity reachable.
        orderFinishView.setOnClickListener(null);
        orderFinishView = null;
        orderProcessView.setOnClickListener(null);
        orderProcessView = null;
        orderReturnView.setOnClickListener(null);
        orderReturnView = null;
    }
}
