/*
 * Wires a DetailsActivity to its layout. The constructor looks up each required view under the
 * given source, stores it in the activity's fields, and attaches click listeners that forward to
 * the activity's handler methods. Views that carry a click handler are also kept in this object's
 * own fields, so that unbind can detach their listeners later. unbind may run only once, after the
 * constructor; it nulls the activity's view fields and removes every listener it set, dropping the
 * references that tie those views to the activity.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class DetailsActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity, set by the constructor and cleared by unbind, which treats null here as proof
   * that unbind has already run.
   */
  private DetailsActivity activity;

  /**
   * The seven View fields below are the views given click listeners. unbind reads each of them to
   * remove its listener, so the constructor must set all of them before unbind is called.
   */
  private View avatarView;

  private View commentClickView;

  private View deleteView;

  private View collectView;

  private View commentView;

  private View followView;

  private View shareView;

  @UiThread
  public DetailsActivity_ViewBinding(final DetailsActivity target, View source) {
    this.activity = target;

    View view;
    // The avatar is both a field and a click target, so it is found once, cast to RoundedImageView
    // and reused for the listener. The description string names both uses in the error thrown when
    // the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.moments_avatar_riv, "field 'moments_avatar_riv' and method 'userClick'");
    target.moments_avatar_riv = Utils.castView(view, R.id.moments_avatar_riv, "field 'moments_avatar_riv'", RoundedImageView.class);
    this.avatarView = view;
    // Each DebouncingOnClickListener forwards to the activity and ignores taps that arrive before
    // the previous click has been processed, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userClick();
      }
    });
    // Plain field bindings. Each lookup throws if the id is missing or the view has another type,
    // so a layout change fails at bind time instead of showing up as a later null.
    target.moments_username_tv = Utils.findRequiredViewAsType(source, R.id.moments_username_tv, "field 'moments_username_tv'", TextView.class);
    target.moments_time_tv = Utils.findRequiredViewAsType(source, R.id.moments_time_tv, "field 'moments_time_tv'", TextView.class);
    target.moments_content_tv = Utils.findRequiredViewAsType(source, R.id.moments_content_tv, "field 'moments_content_tv'", TextView.class);
    target.comment_count_tv = Utils.findRequiredViewAsType(source, R.id.comment_count_tv, "field 'comment_count_tv'", TextView.class);
    target.follow_count_tv = Utils.findRequiredViewAsType(source, R.id.follow_count_tv, "field 'follow_count_tv'", TextView.class);
    target.collect_count_tv = Utils.findRequiredViewAsType(source, R.id.collect_count_tv, "field 'collect_count_tv'", TextView.class);
    target.moments_picture_rv = Utils.findRequiredViewAsType(source, R.id.moments_picture_rv, "field 'moments_picture_rv'", RecyclerView.class);
    target.moments_comment_rv = Utils.findRequiredViewAsType(source, R.id.moments_comment_rv, "field 'moments_comment_rv'", RecyclerView.class);
    target.collect_iv = Utils.findRequiredViewAsType(source, R.id.collect_iv, "field 'collect_iv'", ImageView.class);
    target.comment_iv = Utils.findRequiredViewAsType(source, R.id.comment_iv, "field 'comment_iv'", ImageView.class);
    target.follow_iv = Utils.findRequiredViewAsType(source, R.id.follow_iv, "field 'follow_iv'", ImageView.class);
    target.details_banner_iv = Utils.findRequiredViewAsType(source, R.id.details_banner_iv, "field 'details_banner_iv'", ImageView.class);
    target.comment_empty_tv = Utils.findRequiredViewAsType(source, R.id.comment_empty_tv, "field 'comment_empty_tv'", TextView.class);
    // shade_v needs no cast, so it is bound as a plain View.
    target.shade_v = Utils.findRequiredView(source, R.id.shade_v, "field 'shade_v'");
    // From here on, the views are only click targets. The activity has no field for them, so only
    // this binding holds them.
    view = Utils.findRequiredView(source, R.id.comment_click_ll, "method 'commitComment'");
    this.commentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_tv, "method 'delete'");
    this.deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.collect_ll, "method 'collect'");
    this.collectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collect();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_ll, "method 'comment'");
    this.commentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comment();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_ll, "method 'follow'");
    this.followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_iv, "method 'share'");
    this.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailsActivity target = this.activity;
    // A second unbind fails here instead of dereferencing listener views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    // Nulling the activity's fields releases the view hierarchy from the activity once its views
    // are gone.
    target.moments_avatar_riv = null;
    target.moments_username_tv = null;
    target.moments_time_tv = null;
    target.moments_content_tv = null;
    target.comment_count_tv = null;
    target.follow_count_tv = null;
    target.collect_count_tv = null;
    target.moments_picture_rv = null;
    target.moments_comment_rv = null;
    target.collect_iv = null;
    target.comment_iv = null;
    target.follow_iv = null;
    target.details_banner_iv = null;
    target.comment_empty_tv = null;
    target.shade_v = null;

    // Each listener captures the activity through target, so it is removed before the view
    // reference is dropped.
    this.avatarView.setOnClickListener(null);
    this.avatarView = null;
    this.commentClickView.setOnClickListener(null);
    this.commentClickView = null;
    this.deleteView.setOnClickListener(null);
    this.deleteView = null;
    this.collectView.setOnClickListener(null);
    this.collectView = null;
    this.commentView.setOnClickListener(null);
    this.commentView = null;
    this.followView.setOnClickListener(null);
    this.followView = null;
    this.shareView.setOnClickListener(null);
    this.shareView = null;
  }
}
