/*
 * Connects SearchGoodsActivity to its inflated layout. It stores six views in the activity's
 * fields and wires the back, search and clear-history views to back, search and clearHistory. The
 * three clickable views are kept so unbind can detach their listeners. unbind may run only once
 * per instance.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.FlowLayout;

public class SearchGoodsActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. Its null value after unbind marks the bindings as cleared.
     */
    private SearchGoodsActivity target;

    /**
     * These are held only so unbind can remove their listeners, because the activity keeps no
     * field for them.
     */
    private View backView;
    private View searchView;
    private View clearHistoryView;

    @UiThread
    public SearchGoodsActivity_ViewBinding(final SearchGoodsActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view type throws IllegalStateException naming the field. The
        // moment_rv field is bound to the moments_rv id, so the two names differ.
        target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
        target.moment_rv = Utils.findRequiredViewAsType(source, R.id.moments_rv, "field 'moment_rv'", RecyclerView.class);
        target.search_history_ll = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'search_history_ll'", LinearLayout.class);
        target.search_history_fl = Utils.findRequiredViewAsType(source, R.id.search_history_fl, "field 'search_history_fl'", FlowLayout.class);
        target.search_history_rl = Utils.findRequiredViewAsType(source, R.id.search_history_rl, "field 'search_history_rl'", RelativeLayout.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
        backView = view;
        // The debouncing listener ignores a repeat click on any debounced view until the main
        // thread has run again, so a double tap on back calls finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_tv, "method 'search'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.search_history_clear_iv, "method 'clearHistory'");
        clearHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearHistory();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is copied to a local and nulled first, so calling unbind a second time throws.
        SearchGoodsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.search_et = null;
        target.moment_rv = null;
        target.search_history_ll = null;
        target.search_history_fl = null;
        target.search_history_rl = null;
        target.content_rl = null;

        // The listeners capture target, so they are cleared to stop these views from keeping the
        // activity reachable.
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;
    }
}
