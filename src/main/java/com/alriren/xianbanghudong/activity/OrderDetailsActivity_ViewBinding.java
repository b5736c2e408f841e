/*
 * Binds OrderDetailsActivity's view fields to its layout and routes five click targets.
 * goods_username_tv calls userClick, and chat_btn, order_report_tv, refund_applay_tv and
 * deal_with_status_btn call chat, report, refund and dealWithStatus. Every lookup is required, so
 * a layout lacking any of these ids fails at bind time with a message naming the field or method.
 * The views carrying listeners are stored in their own fields, so unbind can detach them after
 * nulling the thirteen view fields on the target.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class OrderDetailsActivity_ViewBinding implements Unbinder {
  private OrderDetailsActivity target;

  /**
   * Same view as target.goods_username_tv, kept separately because it is both a bound field and a
   * click target.
   */
  private View userClickView;

  private View chatView;

  private View reportView;

  private View refundView;

  private View dealWithStatusView;

  @UiThread
  public OrderDetailsActivity_ViewBinding(final OrderDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.status_tv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'status_tv'", TextView.class);
    target.goods_avatar_riv = Utils.findRequiredViewAsType(source, R.id.goods_avatar_riv, "field 'goods_avatar_riv'", RoundedImageView.class);
    // The view is found once and then cast with castView, so the field and the click listener
    // share one lookup. The description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.goods_username_tv, "field 'goods_username_tv' and method 'userClick'");
    target.goods_username_tv = Utils.castView(view, R.id.goods_username_tv, "field 'goods_username_tv'", TextView.class);
    userClickView = view;
    // Debounced like the other listeners, so rapid taps across these views trigger only the first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userClick();
      }
    });
    target.goods_iv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goods_iv'", ImageView.class);
    target.goods_title_tv = Utils.findRequiredViewAsType(source, R.id.goods_title_tv, "field 'goods_title_tv'", TextView.class);
    target.goods_price_tv = Utils.findRequiredViewAsType(source, R.id.goods_price_tv, "field 'goods_price_tv'", TextView.class);
    target.address_name_tv = Utils.findRequiredViewAsType(source, R.id.address_name_tv, "field 'address_name_tv'", TextView.class);
    target.address_mobile_tv = Utils.findRequiredViewAsType(source, R.id.address_mobile_tv, "field 'address_mobile_tv'", TextView.class);
    target.address_info_tv = Utils.findRequiredViewAsType(source, R.id.address_info_tv, "field 'address_info_tv'", TextView.class);
    target.order_sn_tv = Utils.findRequiredViewAsType(source, R.id.order_sn_tv, "field 'order_sn_tv'", TextView.class);
    target.order_time_tv = Utils.findRequiredViewAsType(source, R.id.order_time_tv, "field 'order_time_tv'", TextView.class);
    target.refund_rl = Utils.findRequiredViewAsType(source, R.id.refund_rl, "field 'refund_rl'", RelativeLayout.class);
    target.chat_text_tv = Utils.findRequiredViewAsType(source, R.id.chat_text_tv, "field 'chat_text_tv'", TextView.class);
    // chat_btn and the following three views are not fields of the activity, only click targets,
    // so only their listener views are kept here.
    view = Utils.findRequiredView(source, R.id.chat_btn, "method 'chat'");
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chat();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_report_tv, "method 'report'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.refund_applay_tv, "method 'refund'");
    refundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refund();
      }
    });
    view = Utils.findRequiredView(source, R.id.deal_with_status_btn, "method 'dealWithStatus'");
    dealWithStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dealWithStatus();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status_tv = null;
    target.goods_avatar_riv = null;
    target.goods_username_tv = null;
    target.goods_iv = null;
    target.goods_title_tv = null;
    target.goods_price_tv = null;
    target.address_name_tv = null;
    target.address_mobile_tv = null;
    target.address_info_tv = null;
    target.order_sn_tv = null;
    target.order_time_tv = null;
    target.refund_rl = null;
    target.chat_text_tv = null;

    // The anonymous listeners capture target, so removing them stops the views from referencing
    // the activity after unbind.
    userClickView.setOnClickListener(null);
    userClickView = null;
    chatView.setOnClickListener(null);
    chatView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    refundView.setOnClickListener(null);
    refundView = null;
    dealWithStatusView.setOnClickListener(null);
    dealWithStatusView = null;
  }
}
