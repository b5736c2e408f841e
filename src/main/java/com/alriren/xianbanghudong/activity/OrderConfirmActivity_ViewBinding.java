/*
 * Looks up each view behind the activity's bound fields in source, casts it to the field's type,
 * and wires three click listeners to userClick, editAddress and confirm. unbind clears the same
 * fields and listeners so the activity no longer holds its views. Required lookups make a layout
 * missing any of these ids fail right away in the constructor instead of later at use.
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

public class OrderConfirmActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind; null here marks the binding as already cleared.
   */
  private OrderConfirmActivity target;

  /**
   * The clickable views are kept only so unbind can remove their listeners.
   */
  private View goodsAvatarView;

  private View updateAddressView;

  private View confirmView;

  @UiThread
  public OrderConfirmActivity_ViewBinding(final OrderConfirmActivity target, View source) {
    this.target = target;

    View view;
    // The avatar is both a field and a click target, so one lookup serves both, and the
    // description names both for the error message.
    view = Utils.findRequiredView(source, R.id.goods_avatar_riv, "field 'goods_avatar_riv' and method 'userClick'");
    target.goods_avatar_riv = Utils.castView(view, R.id.goods_avatar_riv, "field 'goods_avatar_riv'", RoundedImageView.class);
    goodsAvatarView = view;
    // ButterKnife's debouncing listener ignores rapid repeat clicks, which keeps a double tap on
    // confirm from submitting twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userClick();
      }
    });
    target.goods_username_tv = Utils.findRequiredViewAsType(source, R.id.goods_username_tv, "field 'goods_username_tv'", TextView.class);
    target.goods_user_status_tv = Utils.findRequiredViewAsType(source, R.id.goods_user_status_tv, "field 'goods_user_status_tv'", TextView.class);
    target.goods_title_tv = Utils.findRequiredViewAsType(source, R.id.goods_title_tv, "field 'goods_title_tv'", TextView.class);
    target.goods_price_tv = Utils.findRequiredViewAsType(source, R.id.goods_price_tv, "field 'goods_price_tv'", TextView.class);
    target.order_confirm_picture_iv = Utils.findRequiredViewAsType(source, R.id.order_confirm_picture_iv, "field 'order_confirm_picture_iv'", ImageView.class);
    target.order_confirm_address_tv = Utils.findRequiredViewAsType(source, R.id.order_confirm_address_tv, "field 'order_confirm_address_tv'", TextView.class);
    target.order_confirm_mobile_tv = Utils.findRequiredViewAsType(source, R.id.order_confirm_mobile_tv, "field 'order_confirm_mobile_tv'", TextView.class);
    target.order_info_rl = Utils.findRequiredViewAsType(source, R.id.order_info_rl, "field 'order_info_rl'", RelativeLayout.class);
    target.order_num_tv = Utils.findRequiredViewAsType(source, R.id.order_num_tv, "field 'order_num_tv'", TextView.class);
    target.order_date_tv = Utils.findRequiredViewAsType(source, R.id.order_date_tv, "field 'order_date_tv'", TextView.class);
    // The address-edit and confirm views have no field in the activity, so they are found only to
    // attach listeners.
    view = Utils.findRequiredView(source, R.id.update_address_tv, "method 'editAddress'");
    updateAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAddress();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_confirm_tv, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  /**
   * Nulling target first makes a second call throw IllegalStateException; clearing the listeners
   * drops their references back to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    OrderConfirmActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goods_avatar_riv = null;
    target.goods_username_tv = null;
    target.goods_user_status_tv = null;
    target.goods_title_tv = null;
    target.goods_price_tv = null;
    target.order_confirm_picture_iv = null;
    target.order_confirm_address_tv = null;
    target.order_confirm_mobile_tv = null;
    target.order_info_rl = null;
    target.order_num_tv = null;
    target.order_date_tv = null;

    goodsAvatarView.setOnClickListener(null);
    goodsAvatarView = null;
    updateAddressView.setOnClickListener(null);
    updateAddressView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
