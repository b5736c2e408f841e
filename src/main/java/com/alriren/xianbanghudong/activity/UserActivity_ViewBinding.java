/*
 * Connects UserActivity's @BindView fields and @OnClick methods to the views in its layout, and
 * disconnects them again in unbind. The constructor looks up each required view by id and casts it
 * into the matching activity field. For clickable views it keeps the View and attaches a
 * DebouncingOnClickListener that calls the activity method. unbind nulls the fields, detaches
 * every listener, and can only run once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind sees the null and throws.
   */
  private UserActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners, including report_tv,
   * follow_ll and fans_ll, which have no field on the activity.
   */
  private View rightIvView;
  private View editView;
  private View followView;
  private View messageView;
  private View rightMenuRlView;
  private View blacklistView;
  private View reportView;
  private View followLlView;
  private View fansLlView;

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // Views that have both a field and a click method are found once, cast into the field, and
    // then given a listener.
    view = Utils.findRequiredView(source, R.id.right_iv, "field 'right_iv' and method 'rightMenu'");
    target.right_iv = Utils.castView(view, R.id.right_iv, "field 'right_iv'", ImageView.class);
    rightIvView = view;
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // pending, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightMenu();
      }
    });
    // Views with only a field are found and cast in one step and get no listener.
    target.user_avatar_riv = Utils.findRequiredViewAsType(source, R.id.user_avatar_riv, "field 'user_avatar_riv'", RoundedImageView.class);
    target.user_username_tv = Utils.findRequiredViewAsType(source, R.id.user_username_tv, "field 'user_username_tv'", TextView.class);
    target.user_sex_tv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'user_sex_tv'", TextView.class);
    target.user_age_tv = Utils.findRequiredViewAsType(source, R.id.user_age_tv, "field 'user_age_tv'", TextView.class);
    target.user_status_tv = Utils.findRequiredViewAsType(source, R.id.user_status_tv, "field 'user_status_tv'", TextView.class);
    target.user_fans_count_tv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'user_fans_count_tv'", TextView.class);
    target.user_follow_count_tv = Utils.findRequiredViewAsType(source, R.id.user_follow_count_tv, "field 'user_follow_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_edit_tv, "field 'user_edit_tv' and method 'editInfo'");
    target.user_edit_tv = Utils.castView(view, R.id.user_edit_tv, "field 'user_edit_tv'", TextView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_follow_tv, "field 'user_follow_tv' and method 'follow'");
    target.user_follow_tv = Utils.castView(view, R.id.user_follow_tv, "field 'user_follow_tv'", TextView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_message_tv, "field 'user_message_tv' and method 'message'");
    target.user_message_tv = Utils.castView(view, R.id.user_message_tv, "field 'user_message_tv'", TextView.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.message();
      }
    });
    target.menu_rv = Utils.findRequiredViewAsType(source, R.id.menu_rv, "field 'menu_rv'", RecyclerView.class);
    // The field name menu_rv1 is bound to the id menu1_rv; the names differ, so a rename must keep
    // this id.
    target.menu_rv1 = Utils.findRequiredViewAsType(source, R.id.menu1_rv, "field 'menu_rv1'", RecyclerView.class);
    target.scroll_nsv = Utils.findRequiredViewAsType(source, R.id.scroll_nsv, "field 'scroll_nsv'", NestedScrollView.class);
    // The field right_user_ll is bound to the id right_menu_ll.
    target.right_user_ll = Utils.findRequiredViewAsType(source, R.id.right_menu_ll, "field 'right_user_ll'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_menu_rl, "field 'right_menu_rl' and method 'right_menu_rl'");
    target.right_menu_rl = Utils.castView(view, R.id.right_menu_rl, "field 'right_menu_rl'", RelativeLayout.class);
    rightMenuRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.right_menu_rl();
      }
    });
    target.content_rv = Utils.findRequiredViewAsType(source, R.id.content_rv, "field 'content_rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.add_blacklist_tv, "field 'add_blacklist_tv' and method 'addBlacklist'");
    target.add_blacklist_tv = Utils.castView(view, R.id.add_blacklist_tv, "field 'add_blacklist_tv'", TextView.class);
    blacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBlacklist();
      }
    });
    // report_tv, follow_ll and fans_ll get only a click listener and no activity field.
    view = Utils.findRequiredView(source, R.id.report_tv, "method 'report'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_ll, "method 'userFollow'");
    followLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_ll, "method 'userFans'");
    fansLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userFans();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and cleared before anything else, so a repeated call throws
    // IllegalStateException instead of clearing twice.
    UserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every view field on the activity so it no longer holds the layout's views.
    target.right_iv = null;
    target.user_avatar_riv = null;
    target.user_username_tv = null;
    target.user_sex_tv = null;
    target.user_age_tv = null;
    target.user_status_tv = null;
    target.user_fans_count_tv = null;
    target.user_follow_count_tv = null;
    target.user_edit_tv = null;
    target.user_follow_tv = null;
    target.user_message_tv = null;
    target.menu_rv = null;
    target.menu_rv1 = null;
    target.scroll_nsv = null;
    target.right_user_ll = null;
    target.right_menu_rl = null;
    target.content_rv = null;
    target.add_blacklist_tv = null;

    // Listeners are removed through the stored views rather than the activity fields, because
    // three of these views have no field.
    rightIvView.setOnClickListener(null);
    rightIvView = null;
    editView.setOnClickListener(null);
    editView = null;
    followView.setOnClickListener(null);
    followView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    rightMenuRlView.setOnClickListener(null);
    rightMenuRlView = null;
    blacklistView.setOnClickListener(null);
    blacklistView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    followLlView.setOnClickListener(null);
    followLlView = null;
    fansLlView.setOnClickListener(null);
    fansLlView = null;
  }
}
