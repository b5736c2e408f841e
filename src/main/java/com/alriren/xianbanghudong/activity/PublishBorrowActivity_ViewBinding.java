/*
 * Binds PublishBorrowActivity to its layout and forwards clicks to it. The constructor looks up
 * eight views in source and stores them on the activity's fields. It then finds five more views
 * and gives each a debounced click listener that calls one activity method: back, selectCategory,
 * inputPrice, deposit or publish. Those five views are kept here only so that unbind can detach
 * their listeners. unbind must follow the constructor exactly once, and a second call throws.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class PublishBorrowActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null here marks the bindings as already cleared.
     */
    private PublishBorrowActivity target;

    /**
     * Views that only carry click listeners; the activity never receives them, so this class must
     * release them itself.
     */
    private View backView;
    private View categoryView;
    private View priceView;
    private View depositView;
    private View publishView;

    @UiThread
    public PublishBorrowActivity_ViewBinding(final PublishBorrowActivity target, View source) {
        this.target = target;

        // Scratch variable, reused for each click-bound view in turn.
        View view;
        // Each lookup needs the id to exist in source with the given type; otherwise it fails with
        // an error naming the quoted field.
        target.picture_rv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'picture_rv'", RecyclerView.class);
        target.publish_price_tv = Utils.findRequiredViewAsType(source, R.id.publish_price_tv, "field 'publish_price_tv'", TextView.class);
        target.publish_category_tv = Utils.findRequiredViewAsType(source, R.id.publish_category_tv, "field 'publish_category_tv'", TextView.class);
        target.publish_title_et = Utils.findRequiredViewAsType(source, R.id.publish_title_et, "field 'publish_title_et'", EditText.class);
        target.publish_details_et = Utils.findRequiredViewAsType(source, R.id.publish_details_et, "field 'publish_details_et'", EditText.class);
        target.publish_notice_et = Utils.findRequiredViewAsType(source, R.id.publish_notice_et, "field 'publish_notice_et'", EditText.class);
        target.publish_deposit_tv = Utils.findRequiredViewAsType(source, R.id.publish_deposit_tv, "field 'publish_deposit_tv'", TextView.class);
        target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
        // one has been handled, so a quick double tap calls back() once.
        view = Utils.findRequiredView(source, R.id.back_tv, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_category_rl, "method 'selectCategory'");
        categoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectCategory();
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_price_rl, "method 'inputPrice'");
        priceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.inputPrice();
            }
        });
        view = Utils.findRequiredView(source, R.id.publish_deposit_rl, "method 'deposit'");
        depositView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deposit();
            }
        });
        // The publish container starts the activity's publish step; validation is left entirely to
        // PublishBorrowActivity.publish().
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
        // The field is read into a local and cleared before any other work, so a repeated unbind
        // stops at the null check rather than touching released views.
        PublishBorrowActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's view fields stops it holding the old view hierarchy after
        // unbinding.
        target.picture_rv = null;
        target.publish_price_tv = null;
        target.publish_category_tv = null;
        target.publish_title_et = null;
        target.publish_details_et = null;
        target.publish_notice_et = null;
        target.publish_deposit_tv = null;
        target.address_tv = null;

        // Each listener captures target, so it is detached before the reference is dropped;
        // otherwise the views would keep the activity reachable.
        backView.setOnClickListener(null);
        backView = null;
        categoryView.setOnClickListener(null);
        categoryView = null;
        priceView.setOnClickListener(null);
        priceView = null;
        depositView.setOnClickListener(null);
        depositView = null;
        publishView.setOnClickListener(null);
        publishView = null;
    }
}
