/*
 * Connects LoginActivity to its layout. The constructor finds the two required EditTexts and the
 * four clickable views by id, failing with a message naming the field or method if one is missing.
 * Each click is routed through a DebouncingOnClickListener to the matching activity method. The
 * clickable views are kept so unbind can remove their listeners and clear every reference; unbind
 * can run only once.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Held only so unbind can clear the listeners; the activity has no fields for these views.
     */
    private View loginView;
    private View registerView;
    private View forgetView;
    private View wechatView;

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        View view;
        target.login_phone_et = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'login_phone_et'", EditText.class);
        target.login_pw_et = Utils.findRequiredViewAsType(source, R.id.login_pw_et, "field 'login_pw_et'", EditText.class);
        view = Utils.findRequiredView(source, R.id.login_tv, "method 'login'");
        loginView = view;
        // DebouncingOnClickListener ignores a click that follows another one immediately, so a
        // double tap on login does not send two requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.login();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_register_tv, "method 'register'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_forget_tv, "method 'forgetPw'");
        forgetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPw();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_wechat_tv, "method 'wechatLogin'");
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wechatLogin();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.login_phone_et = null;
        target.login_pw_et = null;

        loginView.setOnClickListener(null);
        loginView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        forgetView.setOnClickListener(null);
        forgetView = null;
        wechatView.setOnClickListener(null);
        wechatView = null;
    }
}
