/*
 * Connects the user-profile screen's views to fields of UserNewActivity and routes taps on ten of
 * those views to its handler methods. The constructor looks up each view by id in the given root,
 * stores it on the activity, and, for clickable views, also keeps it here so that unbind can later
 * detach the listener. Every lookup is required, so the layout must contain every referenced id.
 * unbind reverses the work: it clears the activity's fields, then removes each stored listener. It
 * can run only once per binding.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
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

public class UserNewActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here means the bindings were already cleared.
   */
  private UserNewActivity target;

  /**
   * Each of these ten views has a click listener attached in the constructor. They are kept only
   * so that unbind can remove those listeners and drop the references.
   */
  private View rightIvView;
  private View userEditView;
  private View userFollowView;
  private View userMessageView;
  private View rightMenuRlView;
  private View addBlacklistView;
  private View emptyLlView;
  private View reportView;
  private View userFollowLlView;
  private View userFansLlView;

  /**
   * Must run on the main thread. ButterKnife's required lookups throw as soon as an id is missing
   * or has the wrong type. The quoted text only labels the failing binding in that error.
   */
  @UiThread
  public UserNewActivity_ViewBinding(final UserNewActivity target, View source) {
    this.target = target;

    View view;
    // Views that are both a field and a click target are looked up once and then cast. The same
    // View object then also serves as the listener holder.
    view = Utils.findRequiredView(source, R.id.right_iv, "field 'right_iv' and method 'rightMenu'");
    target.right_iv = Utils.castView(view, R.id.right_iv, "field 'right_iv'", ImageView.class);
    rightIvView = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous debounced
    // click has been released on the main thread, so a quick double tap does not call rightMenu
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightMenu();
      }
    });
    // Field-only views need no listener, so lookup and cast are combined in one call and nothing
    // is kept here.
    target.user_avatar_riv = Utils.findRequiredViewAsType(source, R.id.user_avatar_riv, "field 'user_avatar_riv'", RoundedImageView.class);
    target.user_username_tv = Utils.findRequiredViewAsType(source, R.id.user_username_tv, "field 'user_username_tv'", TextView.class);
    target.user_sex_tv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'user_sex_tv'", TextView.class);
    target.user_age_tv = Utils.findRequiredViewAsType(source, R.id.user_age_tv, "field 'user_age_tv'", TextView.class);
    target.user_fans_count_tv = Utils.findRequiredViewAsType(source, R.id.user_fans_count_tv, "field 'user_fans_count_tv'", TextView.class);
    target.user_follow_count_tv = Utils.findRequiredViewAsType(source, R.id.user_follow_count_tv, "field 'user_follow_count_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_edit_tv, "field 'user_edit_tv' and method 'editInfo'");
    target.user_edit_tv = Utils.castView(view, R.id.user_edit_tv, "field 'user_edit_tv'", TextView.class);
    userEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_follow_tv, "field 'user_follow_tv' and method 'follow'");
    target.user_follow_tv = Utils.castView(view, R.id.user_follow_tv, "field 'user_follow_tv'", TextView.class);
    userFollowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_message_tv, "field 'user_message_tv' and method 'message'");
    target.user_message_tv = Utils.castView(view, R.id.user_message_tv, "field 'user_message_tv'", TextView.class);
    userMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.message();
      }
    });
    // The field right_user_ll is filled from the view with id right_menu_ll. Renaming either side
    // means changing this line.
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
    view = Utils.findRequiredView(source, R.id.add_blacklist_tv, "field 'add_blacklist_tv' and method 'addBlacklist'");
    target.add_blacklist_tv = Utils.castView(view, R.id.add_blacklist_tv, "field 'add_blacklist_tv'", TextView.class);
    addBlacklistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBlacklist();
      }
    });
    target.user_status_tv = Utils.findRequiredViewAsType(source, R.id.user_status_tv, "field 'user_status_tv'", TextView.class);
    target.data_rv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'data_rv'", RecyclerView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.empty_ll, "field 'empty_ll' and method 'retry'");
    target.empty_ll = Utils.castView(view, R.id.empty_ll, "field 'empty_ll'", LinearLayout.class);
    emptyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
    // The report, follow and fans views are bound only for their click methods, with no activity
    // field. The stored View is the only reference unbind has to detach them.
    view = Utils.findRequiredView(source, R.id.report_tv, "method 'report'");
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.report();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_ll, "method 'userFollow'");
    userFollowLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_ll, "method 'userFans'");
    userFansLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userFans();
      }
    });
  }

  /**
   * Unbinding again, or unbinding a binding whose target has been cleared, ends in the
   * IllegalStateException below.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second call fails at the check
    // above rather than repeating the work.
    this.target = null;

    target.right_iv = null;
    target.user_avatar_riv = null;
    target.user_username_tv = null;
    target.user_sex_tv = null;
    target.user_age_tv = null;
    target.user_fans_count_tv = null;
    target.user_follow_count_tv = null;
    target.user_edit_tv = null;
    target.user_follow_tv = null;
    target.user_message_tv = null;
    target.right_user_ll = null;
    target.right_menu_rl = null;
    target.add_blacklist_tv = null;
    target.user_status_tv = null;
    target.data_rv = null;
    target.tab_layout = null;
    target.empty_ll = null;

    // Removing the listeners drops the anonymous listeners' captured reference to the activity.
    // The view fields are then nulled too.
    rightIvView.setOnClickListener(null);
    rightIvView = null;
    userEditView.setOnClickListener(null);
    userEditView = null;
    userFollowView.setOnClickListener(null);
    userFollowView = null;
    userMessageView.setOnClickListener(null);
    userMessageView = null;
    rightMenuRlView.setOnClickListener(null);
    rightMenuRlView = null;
    addBlacklistView.setOnClickListener(null);
    addBlacklistView = null;
    emptyLlView.setOnClickListener(null);
    emptyLlView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    userFollowLlView.setOnClickListener(null);
    userFollowLlView = null;
    userFansLlView.setOnClickListener(null);
    userFansLlView = null;
  }
}
