/*
 * Connects MomentsDetailsActivity to its layout: the constructor finds each required view by id in
 * the source view, stores it in the activity's fields and attaches debounced click handlers that
 * call the activity's methods. unbind undoes all of this. The six View fields keep the clickable
 * views so unbind can detach their listeners after the activity's fields are cleared. The
 * constructor needs the layout already inflated, and unbind may run only once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class MomentsDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings are cleared and makes a second unbind
   * throw.
   */
  private MomentsDetailsActivity target;

  /**
   * This and the next five fields hold the views that got click listeners, kept only so unbind can
   * remove them; the delete and share views are not stored on the activity at all.
   */
  private View avatarView;

  private View collectView;

  private View commentView;

  private View followView;

  private View deleteView;

  private View shareView;

  /**
   * A missing id or a view of the wrong class makes the lookup throw, with the quoted description
   * in the message.
   */
  @UiThread
  public MomentsDetailsActivity_ViewBinding(final MomentsDetailsActivity target, View source) {
    this.target = target;

    View view;
    // The find-then-cast pair is used because the view is needed both as a typed activity field
    // and as a plain View for the listener.
    view = Utils.findRequiredView(source, R.id.moments_avatar_riv, "field 'moments_avatar_riv' and method 'userClick'");
    target.moments_avatar_riv = Utils.castView(view, R.id.moments_avatar_riv, "field 'moments_avatar_riv'", RoundedImageView.class);
    avatarView = view;
    // Clicks arriving in quick succession are dropped, so a double tap calls userClick once;
    // target is final so the anonymous listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userClick();
      }
    });
    // Views with no click handler are found and cast in one step.
    target.moments_username_tv = Utils.findRequiredViewAsType(source, R.id.moments_username_tv, "field 'moments_username_tv'", TextView.class);
    target.moments_time_tv = Utils.findRequiredViewAsType(source, R.id.moments_time_tv, "field 'moments_time_tv'", TextView.class);
    target.moments_content_tv = Utils.findRequiredViewAsType(source, R.id.moments_content_tv, "field 'moments_content_tv'", TextView.class);
    target.comment_count_tv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'comment_count_tv'", TextView.class);
    target.follow_count_tv = Utils.findRequiredViewAsType(source, R.id.follow_count_tv, "field 'follow_count_tv'", TextView.class);
    target.moments_picture_rv = Utils.findRequiredViewAsType(source, R.id.moments_picture_rv, "field 'moments_picture_rv'", RecyclerView.class);
    target.moments_comment_rv = Utils.findRequiredViewAsType(source, R.id.moments_comment_rv, "field 'moments_comment_rv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.collect_iv, "field 'collect_iv' and method 'collect'");
    target.collect_iv = Utils.castView(view, R.id.collect_iv, "field 'collect_iv'", ImageView.class);
    collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.collect();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_iv, "field 'comment_iv' and method 'comment'");
    target.comment_iv = Utils.castView(view, R.id.comment_iv, "field 'comment_iv'", ImageView.class);
    commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.comment();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_iv, "field 'follow_iv' and method 'follow'");
    target.follow_iv = Utils.castView(view, R.id.follow_iv, "field 'follow_iv'", ImageView.class);
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.follow();
      }
    });
    target.moments_picture_wv = Utils.findRequiredViewAsType(source, R.id.moments_picture_wv, "field 'moments_picture_wv'", WebView.class);
    target.details_banner_iv = Utils.findRequiredViewAsType(source, R.id.details_banner_iv, "field 'details_banner_iv'", ImageView.class);
    target.comment_empty_tv = Utils.findRequiredViewAsType(source, R.id.comment_empty_tv, "field 'comment_empty_tv'", TextView.class);
    target.shade_v = Utils.findRequiredView(source, R.id.shade_v, "field 'shade_v'");
    // right_tv and share_iv are bound only for clicks; the activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_iv, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    MomentsDetailsActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the listener views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the layout's views.
    target.moments_avatar_riv = null;
    target.moments_username_tv = null;
    target.moments_time_tv = null;
    target.moments_content_tv = null;
    target.comment_count_tv = null;
    target.follow_count_tv = null;
    target.moments_picture_rv = null;
    target.moments_comment_rv = null;
    target.collect_iv = null;
    target.comment_iv = null;
    target.follow_iv = null;
    target.moments_picture_wv = null;
    target.details_banner_iv = null;
    target.comment_empty_tv = null;
    target.shade_v = null;

    // The listeners capture the activity, so a view that kept one would keep the activity
    // reachable; each is removed before its field is cleared.
    avatarView.setOnClickListener(null);
    avatarView = null;
    collectView.setOnClickListener(null);
    collectView = null;
    commentView.setOnClickListener(null);
    commentView = null;
    followView.setOnClickListener(null);
    followView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
