/*
 * Connects CommentActivity's bound view fields and click methods to the inflated layout. The
 * constructor looks up each id under source, assigns the nine fields, and routes clicks on
 * confirm_tv and follow_ll to confirm and praiseRoot. The quoted field or method name is what
 * Utils reports if a required view is missing. unbind reverses all of this and may be called only
 * once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;
    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View confirmView;
    private View followView;

    @UiThread
    public CommentActivity_ViewBinding(final CommentActivity target, View source) {
        this.target = target;

        View view;
        target.comment_avatar_iv = Utils.findRequiredViewAsType(source, R.id.comment_avatar_iv, "field 'comment_avatar_iv'", RoundedImageView.class);
        target.comment_username_tv = Utils.findRequiredViewAsType(source, R.id.comment_username_tv, "field 'comment_username_tv'", TextView.class);
        target.comment_time_tv = Utils.findRequiredViewAsType(source, R.id.comment_time_tv, "field 'comment_time_tv'", TextView.class);
        target.comment_content_tv = Utils.findRequiredViewAsType(source, R.id.comment_content_tv, "field 'comment_content_tv'", TextView.class);
        target.follow_count_tv = Utils.findRequiredViewAsType(source, R.id.follow_count_tv, "field 'follow_count_tv'", TextView.class);
        target.follow_iv = Utils.findRequiredViewAsType(source, R.id.follow_iv, "field 'follow_iv'", ImageView.class);
        target.comment_et = Utils.findRequiredViewAsType(source, R.id.comment_et, "field 'comment_et'", EditText.class);
        target.sub_rv = Utils.findRequiredViewAsType(source, R.id.sub_rv, "field 'sub_rv'", RecyclerView.class);
        target.refresh_srl = Utils.findRequiredViewAsType(source, R.id.refresh_srl, "field 'refresh_srl'", SmartRefreshLayout.class);
        view = Utils.findRequiredView(source, R.id.confirm_tv, "method 'confirm'");
        confirmView = view;
        // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
        // has run a queued reset, which keeps a quick double tap from calling confirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.follow_ll, "method 'praiseRoot'");
        followView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.praiseRoot();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is taken and cleared first, so a second unbind hits the IllegalStateException
        // instead of clearing the fields again.
        CommentActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.comment_avatar_iv = null;
        target.comment_username_tv = null;
        target.comment_time_tv = null;
        target.comment_content_tv = null;
        target.follow_count_tv = null;
        target.follow_iv = null;
        target.comment_et = null;
        target.sub_rv = null;
        target.refresh_srl = null;

        // Detaching the listeners removes the views' path back to the activity through the click
        // handlers.
        confirmView.setOnClickListener(null);
        confirmView = null;
        followView.setOnClickListener(null);
        followView = null;
    }
}
