/*
 * Binds RegisterActivity's fields and click handlers to its layout. The constructor looks up each
 * view in the source view, assigns it to the matching activity field and routes three clicks (send
 * code, register, agreement) to the activity's methods. Those three clickable views are kept so
 * unbind can detach their listeners. unbind clears all of it, and calling it a second time throws.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    private View sendCodeView;
    private View registerView;
    private View agreementView;

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has a different type; the description string
        // names the field in that error.
        target.register_phone_et = Utils.findRequiredViewAsType(source, R.id.register_phone_et, "field 'register_phone_et'", EditText.class);
        target.register_code_et = Utils.findRequiredViewAsType(source, R.id.register_code_et, "field 'register_code_et'", EditText.class);
        // findRequiredView and castView are separate steps because this view is both a field and a
        // click target, and the raw view is kept for unbind.
        view = Utils.findRequiredView(source, R.id.register_send_code_tv, "field 'register_send_code_tv' and method 'sendCode'");
        target.register_send_code_tv = Utils.castView(view, R.id.register_send_code_tv, "field 'register_send_code_tv'", TextView.class);
        sendCodeView = view;
        // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap triggers
        // sendCode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.register_tv, "field 'register_tv' and method 'register'");
        target.register_tv = Utils.castView(view, R.id.register_tv, "field 'register_tv'", TextView.class);
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.register();
            }
        });
        target.register_pw_et = Utils.findRequiredViewAsType(source, R.id.register_pw_et, "field 'register_pw_et'", EditText.class);
        target.register_re_pw_et = Utils.findRequiredViewAsType(source, R.id.register_re_pw_et, "field 'register_re_pw_et'", EditText.class);
        view = Utils.findRequiredView(source, R.id.agreement_tv, "field 'agreement_tv' and method 'agreement'");
        target.agreement_tv = Utils.castView(view, R.id.agreement_tv, "field 'agreement_tv'", TextView.class);
        agreementView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.agreement();
            }
        });
        target.agreement_cb = Utils.findRequiredViewAsType(source, R.id.agreement_cb, "field 'agreement_cb'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Takes the target into a local and clears the field first, so a second unbind call hits
        // the null check and throws.
        RegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.register_phone_et = null;
        target.register_code_et = null;
        target.register_send_code_tv = null;
        target.register_tv = null;
        target.register_pw_et = null;
        target.register_re_pw_et = null;
        target.agreement_tv = null;
        target.agreement_cb = null;

        // Removing the listeners drops the anonymous classes that reference the activity through
        // target.
        sendCodeView.setOnClickListener(null);
        sendCodeView = null;
        registerView.setOnClickListener(null);
        registerView = null;
        agreementView.setOnClickListener(null);
        agreementView = null;
    }
}
