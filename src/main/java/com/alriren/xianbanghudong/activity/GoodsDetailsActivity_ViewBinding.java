/*
 * Connects GoodsDetailsActivity's view fields and click handlers to views found by id in the given
 * source view. Views that also carry a click handler are looked up untyped, cast for the field,
 * and kept in a private field of this class so that unbind can later detach the listener. Five
 * click targets have no activity field at all. Each listener is a DebouncingOnClickListener that
 * forwards to a no-argument method on the activity. unbind must run at most once: it nulls every
 * activity field, then removes and drops each stored listener.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class GoodsDetailsActivity_ViewBinding implements Unbinder {

    /**
     * The bound activity; it is null after unbind, which is how a repeated unbind is detected.
     */
    private GoodsDetailsActivity target;

    @UiThread
    public GoodsDetailsActivity_ViewBinding(GoodsDetailsActivity activity, View source) {
        target = activity;

        // Looked up as a plain View first because the same view is both stored and given a click
        // listener; castView then checks that it is a RoundedImageView for the field.
        View view = Utils.findRequiredView(source, R.id.goods_avatar_riv, "field 'goods_avatar_riv' and method 'userClick'");
        activity.goods_avatar_riv = Utils.castView(view, R.id.goods_avatar_riv, "field 'goods_avatar_riv'", RoundedImageView.class);
        goodsAvatarView = view;
        // The anonymous listener captures activity, so it keeps the activity reachable from the
        // view until unbind removes it.
        goodsAvatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.userClick();
            }
        });
        // Views with no click handler are found and typed in one call and are not kept here, since
        // unbind only needs to null the activity field.
        activity.goods_username_tv = Utils.findRequiredViewAsType(source, R.id.goods_username_tv, "field 'goods_username_tv'", TextView.class);
        activity.goods_address_tv = Utils.findRequiredViewAsType(source, R.id.goods_address_tv, "field 'goods_address_tv'", TextView.class);
        activity.goods_user_status_tv = Utils.findRequiredViewAsType(source, R.id.goods_user_status_tv, "field 'goods_user_status_tv'", TextView.class);
        activity.goods_time_tv = Utils.findRequiredViewAsType(source, R.id.goods_time_tv, "field 'goods_time_tv'", TextView.class);
        activity.goods_tag_2_tv = Utils.findRequiredViewAsType(source, R.id.goods_tag_2_tv, "field 'goods_tag_2_tv'", TextView.class);
        activity.goods_title_tv = Utils.findRequiredViewAsType(source, R.id.goods_title_tv, "field 'goods_title_tv'", TextView.class);
        activity.goods_price_tv = Utils.findRequiredViewAsType(source, R.id.goods_price_tv, "field 'goods_price_tv'", TextView.class);
        activity.goods_price_units_tv = Utils.findRequiredViewAsType(source, R.id.goods_price_units_tv, "field 'goods_price_units_tv'", TextView.class);
        activity.goods_description_tv = Utils.findRequiredViewAsType(source, R.id.goods_description_tv, "field 'goods_description_tv'", TextView.class);
        activity.goods_picture_rv = Utils.findRequiredViewAsType(source, R.id.goods_picture_rv, "field 'goods_picture_rv'", RecyclerView.class);
        activity.goods_comment_rv = Utils.findRequiredViewAsType(source, R.id.goods_comment_rv, "field 'goods_comment_rv'", RecyclerView.class);
        activity.goods_want_iv = Utils.findRequiredViewAsType(source, R.id.goods_want_iv, "field 'goods_want_iv'", ImageView.class);
        activity.details_banner_iv = Utils.findRequiredViewAsType(source, R.id.details_banner_iv, "field 'details_banner_iv'", ImageView.class);
        activity.old_price_ll = Utils.findRequiredViewAsType(source, R.id.old_price_ll, "field 'old_price_ll'", LinearLayout.class);
        activity.deposit_ll = Utils.findRequiredViewAsType(source, R.id.deposit_ll, "field 'deposit_ll'", LinearLayout.class);
        activity.deposit_tv = Utils.findRequiredViewAsType(source, R.id.deposit_tv, "field 'deposit_tv'", TextView.class);
        activity.old_price_tv = Utils.findRequiredViewAsType(source, R.id.old_price_tv, "field 'old_price_tv'", TextView.class);
        activity.goods_notice_tv = Utils.findRequiredViewAsType(source, R.id.goods_notice_tv, "field 'goods_notice_tv'", TextView.class);
        activity.comment_num_tv = Utils.findRequiredViewAsType(source, R.id.comment_num_tv, "field 'comment_num_tv'", TextView.class);
        activity.goods_picture_wv = Utils.findRequiredViewAsType(source, R.id.goods_picture_wv, "field 'goods_picture_wv'", WebView.class);
        activity.comment_empty_tv = Utils.findRequiredViewAsType(source, R.id.comment_empty_tv, "field 'comment_empty_tv'", TextView.class);
        // No type is checked for shade_v, so any View matches.
        activity.shade_v = Utils.findRequiredView(source, R.id.shade_v, "field 'shade_v'");
        // The local view variable is reused for each clickable lookup; its value is copied into a
        // dedicated field before the next reuse.
        view = Utils.findRequiredView(source, R.id.right_iv, "field 'right_iv' and method 'menu'");
        activity.right_iv = Utils.castView(view, R.id.right_iv, "field 'right_iv'", ImageView.class);
        rightIconView = view;
        rightIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.menu();
            }
        });
        // Taps on menu_rl go to menuSpaceClick, which is separate from the right_iv tap that calls
        // menu.
        view = Utils.findRequiredView(source, R.id.menu_rl, "field 'menu_rl' and method 'menuSpaceClick'");
        activity.menu_rl = Utils.castView(view, R.id.menu_rl, "field 'menu_rl'", RelativeLayout.class);
        menuLayout = view;
        menuLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.menuSpaceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_tv, "field 'edit_tv' and method 'editClick'");
        activity.edit_tv = Utils.castView(view, R.id.edit_tv, "field 'edit_tv'", TextView.class);
        editView = view;
        editView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.editClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_tv, "field 'delete_tv' and method 'deleteClick'");
        activity.delete_tv = Utils.castView(view, R.id.delete_tv, "field 'delete_tv'", TextView.class);
        deleteView = view;
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.deleteClick();
            }
        });
        activity.similar_goods_rv = Utils.findRequiredViewAsType(source, R.id.similar_goods_rv, "field 'similar_goods_rv'", RecyclerView.class);
        // From here on, views are bound only for their click method: no activity field is set, and
        // the view is kept solely so unbind can detach the listener.
        wantView = Utils.findRequiredView(source, R.id.goods_want_ll, "method 'want'");
        wantView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.want();
            }
        });
        commentView = Utils.findRequiredView(source, R.id.goods_comment_ll, "method 'comment'");
        commentView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.comment();
            }
        });
        messageView = Utils.findRequiredView(source, R.id.goods_details_message_ll, "method 'message'");
        messageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.message();
            }
        });
        // Each of these lookups still throws if its id is missing, even though no field depends on
        // it.
        buyView = Utils.findRequiredView(source, R.id.goods_details_buy_ll, "method 'buy'");
        buyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.buy();
            }
        });
        shareView = Utils.findRequiredView(source, R.id.goods_share_ll, "method 'share'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.share();
            }
        });
    }

    /**
     * The order is the target check, then clearing the activity fields, then removing listeners
     * from the views stored here.
     */
    @Override
    @CallSuper
    public void unbind() {
        GoodsDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's fields so the views are no longer reachable from it; the clickable
        // ones are still held by this binding until the fields below are cleared.
        target.goods_avatar_riv = null;
        target.goods_username_tv = null;
        target.goods_address_tv = null;
        target.goods_user_status_tv = null;
        target.goods_time_tv = null;
        target.goods_tag_2_tv = null;
        target.goods_title_tv = null;
        target.goods_price_tv = null;
        target.goods_price_units_tv = null;
        target.goods_description_tv = null;
        target.goods_picture_rv = null;
        target.goods_comment_rv = null;
        target.goods_want_iv = null;
        target.details_banner_iv = null;
        target.old_price_ll = null;
        target.deposit_ll = null;
        target.deposit_tv = null;
        target.old_price_tv = null;
        target.goods_notice_tv = null;
        target.comment_num_tv = null;
        target.goods_picture_wv = null;
        target.comment_empty_tv = null;
        target.shade_v = null;
        target.right_iv = null;
        target.menu_rl = null;
        target.edit_tv = null;
        target.delete_tv = null;
        target.similar_goods_rv = null;

        // Removing each listener drops the activity it captured; the view field is then cleared so
        // this binding no longer holds the view.
        goodsAvatarView.setOnClickListener(null);
        goodsAvatarView = null;
        rightIconView.setOnClickListener(null);
        rightIconView = null;
        menuLayout.setOnClickListener(null);
        menuLayout = null;
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
        wantView.setOnClickListener(null);
        wantView = null;
        commentView.setOnClickListener(null);
        commentView = null;
        messageView.setOnClickListener(null);
        messageView = null;
        buyView.setOnClickListener(null);
        buyView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }

    /**
     * Views that received listeners; they are set only in the constructor and nulled in unbind,
     * and a second unbind never reaches them because of the target check.
     */
    private View goodsAvatarView;
    private View rightIconView;
    private View menuLayout;
    private View editView;
    private View deleteView;
    private View wantView;
    private View commentView;
    private View messageView;
    private View buyView;
    private View shareView;
}
