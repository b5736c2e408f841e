/*
 * Connects SearchMomentsActivity to its layout. The constructor finds each required view in source
 * and assigns it to the matching activity field. It then wires five clickable views to
 * connotation, commonweal, back, search and clearHistory through debouncing listeners. unbind
 * undoes this once: it clears the fields, detaches and drops the listeners, and a second call
 * throws. A lookup fails with an error naming the field or method when its id is absent from
 * source.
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

public class SearchMomentsActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind; that null is how a repeat call is detected.
     */
    private SearchMomentsActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners.
     */
    private View connotationView;
    private View commonwealView;
    private View backView;
    private View searchView;
    private View clearHistoryView;

    @UiThread
    public SearchMomentsActivity_ViewBinding(final SearchMomentsActivity target, View source) {
        this.target = target;

        target.search_et = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'search_et'", EditText.class);
        target.moment_rv = Utils.findRequiredViewAsType(source, R.id.moments_rv, "field 'moment_rv'", RecyclerView.class);
        target.search_history_ll = Utils.findRequiredViewAsType(source, R.id.search_history_ll, "field 'search_history_ll'", LinearLayout.class);
        target.search_history_fl = Utils.findRequiredViewAsType(source, R.id.search_history_fl, "field 'search_history_fl'", FlowLayout.class);
        target.search_history_rl = Utils.findRequiredViewAsType(source, R.id.search_history_rl, "field 'search_history_rl'", RelativeLayout.class);
        // These two are looked up as plain View, with no cast.
        target.connotation_v = Utils.findRequiredView(source, R.id.connotation_v, "field 'connotation_v'");
        target.commonweal_v = Utils.findRequiredView(source, R.id.commonweal_v, "field 'commonweal_v'");
        target.empty_ll = Utils.findRequiredViewAsType(source, R.id.empty_ll, "field 'empty_ll'", LinearLayout.class);
        target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RelativeLayout.class);

        connotationView = Utils.findRequiredView(source, R.id.connotation_rl, "method 'connotation'");
        // DebouncingOnClickListener drops a click that follows another in quick succession, so a
        // double tap does not run connotation twice.
        connotationView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.connotation();
            }
        });

        commonwealView = Utils.findRequiredView(source, R.id.commonweal_rl, "method 'commonweal'");
        commonwealView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commonweal();
            }
        });

        backView = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });

        searchView = Utils.findRequiredView(source, R.id.search_tv, "method 'search'");
        searchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });

        clearHistoryView = Utils.findRequiredView(source, R.id.search_history_clear_iv, "method 'clearHistory'");
        clearHistoryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearHistory();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        SearchMomentsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so this binder no longer holds the activity
        // afterwards.
        this.target = null;

        target.search_et = null;
        target.moment_rv = null;
        target.search_history_ll = null;
        target.search_history_fl = null;
        target.search_history_rl = null;
        target.connotation_v = null;
        target.commonweal_v = null;
        target.empty_ll = null;
        target.content_rl = null;

        // Each listener is removed before its view is dropped, so these views no longer call into
        // the activity.
        connotationView.setOnClickListener(null);
        connotationView = null;
        commonwealView.setOnClickListener(null);
        commonwealView = null;
        backView.setOnClickListener(null);
        backView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;
    }
}
