/*
 * Connects PublishSellActivity's annotated fields and click methods to the inflated layout. The
 * constructor looks up each required view by id, casts it, and stores it on the target. It also
 * stores the four clickable views and gives each a debouncing listener that calls back, in order,
 * into back, selectCategory, inputPrice and publish. unbind undoes all of this exactly once.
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

public class PublishSellActivity_ViewBinding implements Unbinder {
  private PublishSellActivity target;

  private View backView;

  private View selectCategoryView;

  private View inputPriceView;

  private View publishView;

  /**
   * Every lookup is required, so a missing id or a wrong view type fails here with the quoted
   * field or method name in the error.
   */
  @UiThread
  public PublishSellActivity_ViewBinding(final PublishSellActivity target, View source) {
    this.target = target;

    View view;
    target.picture_rv = Utils.findRequiredViewAsType(source, R.id.picture_rv, "field 'picture_rv'", RecyclerView.class);
    target.publish_price_tv = Utils.findRequiredViewAsType(source, R.id.publish_price_tv, "field 'publish_price_tv'", TextView.class);
    target.publish_category_tv = Utils.findRequiredViewAsType(source, R.id.publish_category_tv, "field 'publish_category_tv'", TextView.class);
    target.publish_title_et = Utils.findRequiredViewAsType(source, R.id.publish_title_et, "field 'publish_title_et'", EditText.class);
    target.publish_details_et = Utils.findRequiredViewAsType(source, R.id.publish_details_et, "field 'publish_details_et'", EditText.class);
    target.publish_notice_et = Utils.findRequiredViewAsType(source, R.id.publish_notice_et, "field 'publish_notice_et'", EditText.class);
    target.address_tv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'address_tv'", TextView.class);
    // The view references are kept in fields so unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.back_tv, "method 'back'");
    backView = view;
    // DebouncingOnClickListener filters rapid repeat taps before the target method runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_category_rl, "method 'selectCategory'");
    selectCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_price_rl, "method 'inputPrice'");
    inputPriceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inputPrice();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_ll, "method 'publish'");
    publishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publish();
      }
    });
  }

  /**
   * Clears the target first, so a second call finds it null and throws. It then nulls every bound
   * field and removes the click listeners so the views no longer reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    PublishSellActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture_rv = null;
    target.publish_price_tv = null;
    target.publish_category_tv = null;
    target.publish_title_et = null;
    target.publish_details_et = null;
    target.publish_notice_et = null;
    target.address_tv = null;

    backView.setOnClickListener(null);
    backView = null;
    selectCategoryView.setOnClickListener(null);
    selectCategoryView = null;
    inputPriceView.setOnClickListener(null);
    inputPriceView = null;
    publishView.setOnClickListener(null);
    publishView = null;
  }
}
