/*
 * Connects UserInfoActivity to its layout. The constructor looks up seven display views and
 * assigns them to the activity's fields, then puts click listeners on five row containers that
 * call the matching update method. Clicks go through DebouncingOnClickListener, which filters out
 * rapid repeated clicks. unbind undoes all of this and may run only once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null target marks the bindings as cleared.
     */
    private UserInfoActivity target;

    /**
     * Row views are kept only so unbind can remove their listeners.
     */
    private View userAvatarView;
    private View userNameView;
    private View userAgeView;
    private View userSexView;
    private View userJobView;

    @UiThread
    public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error.
        target.user_avatar_iv = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'user_avatar_iv'", RoundedImageView.class);
        target.user_name_tv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'user_name_tv'", TextView.class);
        target.user_sex_tv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'user_sex_tv'", TextView.class);
        target.user_age_tv = Utils.findRequiredViewAsType(source, R.id.user_age_tv, "field 'user_age_tv'", TextView.class);
        target.user_job_tv = Utils.findRequiredViewAsType(source, R.id.user_job_tv, "field 'user_job_tv'", TextView.class);
        target.user_mobile_tv = Utils.findRequiredViewAsType(source, R.id.user_mobile_tv, "field 'user_mobile_tv'", TextView.class);
        target.user_city_tv = Utils.findRequiredViewAsType(source, R.id.user_city_tv, "field 'user_city_tv'", TextView.class);
        // Rows use the untyped lookup because only a click listener is attached; the text names
        // the handler method for the error message.
        view = Utils.findRequiredView(source, R.id.user_avatar_rl, "method 'avatarUpdate'");
        userAvatarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.avatarUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_name_rl, "method 'usernameUpdate'");
        userNameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.usernameUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_age_rl, "method 'ageUpdate'");
        userAgeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ageUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_sex_rl, "method 'sexUpdate'");
        userSexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sexUpdate();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_job_rl, "method 'jobUpdate'");
        userJobView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.jobUpdate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws IllegalStateException because the first call nulled target.
        // Clearing the fields and listeners drops the references between the views and the
        // activity, so the activity can be garbage-collected.
        UserInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.user_avatar_iv = null;
        target.user_name_tv = null;
        target.user_sex_tv = null;
        target.user_age_tv = null;
        target.user_job_tv = null;
        target.user_mobile_tv = null;
        target.user_city_tv = null;

        this.userAvatarView.setOnClickListener(null);
        this.userAvatarView = null;
        this.userNameView.setOnClickListener(null);
        this.userNameView = null;
        this.userAgeView.setOnClickListener(null);
        this.userAgeView = null;
        this.userSexView.setOnClickListener(null);
        this.userSexView = null;
        this.userJobView.setOnClickListener(null);
        this.userJobView = null;
    }
}
