/*
 * Runs a phone sign-up screen or, when started with the "action" extra set to "forget", a
 * password-reset screen. Tapping send code requests an SMS code, and a server success starts a
 * 60-second countdown. A Handler drives the countdown by posting itself a message every second,
 * and while it runs sendCode issues no request. Submitting validates the fields, then either
 * resets the password or registers and immediately logs in with the same phone and password. After
 * that login it caches the user, broadcasts "login_success" and closes.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.Logger;

import java.lang.ref.WeakReference;

public class RegisterActivity extends BaseActivity {

    /**
     * Countdown length in seconds, and also the idle value of countdownLeft.
     */
    private final int countdownTotal = 60;
    /**
     * Seconds still to count; equal to countdownTotal whenever no countdown is running. Starts at
     * 0, but init sets it to countdownTotal before any tap can be handled.
     */
    private int countdownLeft = 0;

    /**
     * Chooses the reset path in register() and the SMS type "1" in sendCode().
     */
    private boolean isForgetMode;

    @BindView(R.id.agreement_cb)
    CheckBox agreement_cb;
    @BindView(R.id.agreement_tv)
    TextView agreement_tv;
    @BindView(R.id.register_code_et)
    EditText register_code_et;
    @BindView(R.id.register_phone_et)
    EditText register_phone_et;
    @BindView(R.id.register_pw_et)
    EditText register_pw_et;
    @BindView(R.id.register_re_pw_et)
    EditText register_re_pw_et;

    @BindView(R.id.register_send_code_tv)
    TextView register_send_code_tv;
    @BindView(R.id.register_tv)
    TextView register_tv;

    /**
     * Message what 1 makes this handler call tickCountdown, which reposts the same message until
     * the count reaches 0.
     */
    private final CountdownHandler handler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        init();
    }

    private void init() {
        ButterKnife.bind(this);

        // Calling equals on the literal gives false when the extra is absent, so a missing or
        // unknown action means registration.
        isForgetMode = "forget".equals(getIntent().getStringExtra("action"));

        if (isForgetMode) {
            onCreateToolbar(getString(R.string.forgetPw));
            register_tv.setText("确认修改");
        } else {
            onCreateToolbar(getString(R.string.register));
        }

        // Marks the countdown idle so the first send-code tap is allowed through.
        countdownLeft = countdownTotal;
    }

    /**
     * Runs once per second, decrementing before it draws. After a successful SMS request the label
     * shows 59s, 58s and so on down to 1s. When the count reaches 0 it goes back to 60 and the
     * original label and colour return, and no further message is posted, which ends the chain.
     */
    private void tickCountdown() {
        countdownLeft--;

        register_send_code_tv.setText("重新获取" + countdownLeft + "s");
        register_send_code_tv.setTextColor(getResources().getColor(R.color.txt_color_normal));

        if (countdownLeft < 1) {
            countdownLeft = countdownTotal;

            register_send_code_tv.setText("获取验证码");
            register_send_code_tv.setTextColor(getResources().getColor(R.color.wholeColor));
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @OnClick(R.id.agreement_tv)
    public void agreement() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", getString(R.string.app_agreement_url));
        startActivity(intent);
    }

    @OnClick(R.id.register_send_code_tv)
    public void sendCode() {
        // The phone check only rejects empty input or fewer than 11 characters, so longer or
        // non-numeric text passes.
        String phone = register_phone_et.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToastShort(getString(R.string.phoneErrorTips));
            return;
        }

        if (phone.length() < 11) {
            showToastShort(getString(R.string.phoneErrorTips));
            return;
        }

        // a full counter means no countdown is running
        if (countdownLeft == countdownTotal) {
            // The type string sent to the server is "1" for password reset and "0" for
            // registration.
            requestSmsCode(phone, isForgetMode ? "1" : "0");
        }

    }

    /**
     * Checks run in order and stop at the first failure with a toast. The agreement checkbox is
     * required in reset mode too.
     */
    @OnClick(R.id.register_tv)
    public void register() {
        String phone = register_phone_et.getText().toString();
        String code = register_code_et.getText().toString();
        String pw = register_pw_et.getText().toString();
        String rePw = register_re_pw_et.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showToastShort(getString(R.string.phoneErrorTips));
            return;
        }

        if (phone.length() < 11) {
            showToastShort(getString(R.string.phoneErrorTips));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToastShort(getString(R.string.codeEmptyTips));
            return;
        }

        if (TextUtils.isEmpty(pw)) {
            showToastShort(getString(R.string.pwErrorTips));
            return;
        }

        if (TextUtils.isEmpty(rePw)) {
            showToastShort(getString(R.string.rePwErrorTips));
            return;
        }

        // The comparison is exact, so surrounding spaces make the two passwords differ.
        if (!pw.equals(rePw)) {
            showToastShort(getString(R.string.pwNotEquals));
            return;
        }

        if (!agreement_cb.isChecked()) {
            showToastShort("请同意注册协议");
            return;
        }

        if (isForgetMode) {
            requestResetPassword(phone, code, pw);
        } else {
            requestRegister(phone, code, pw);
        }
    }

    /**
     * The countdown starts only after the server answers with success, so a failed request leaves
     * the button usable at once.
     */
    private void requestSmsCode(String phone, String type) {
        Logger.e("statusstatus == " + type);
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleSmsResult(message, (ApiResponse) result);
            }

            public void handleSmsResult(String message, ApiResponse response) {
                // The counter is set to the full value before the first tick, so the first label
                // shown reads 59s.
                countdownLeft = countdownTotal;
                handler.sendEmptyMessageDelayed(1, 1000);
                showToastShort(message);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                // Failures show the exception's message, not the message argument.
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, true).sendSmsCode(phone, type);
    }

    // registration sends phone and code; the password is used for the login that follows
    private void requestRegister(String phone, String code, String password) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleRegisterResult(message, (ApiResponse) result);
            }

            public void handleRegisterResult(String message, ApiResponse response) {
                // No toast is shown here; the login that follows reports its own message.
                loginAfterRegister(phone, password);

            }

            @Override
            public void onFailure(String message, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, true).register(phone, code);
    }

    /**
     * Logs in with the just-registered phone and password. On success it stores the returned user
     * in UserCache, sends a local "login_success" broadcast and finishes. On failure nothing
     * happens and the screen stays open.
     */
    private void loginAfterRegister(String phone, String password) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleLoginResult(message, (ApiResponse<UserInfo>) result);
            }

            public void handleLoginResult(String message, ApiResponse<UserInfo> response) {
                showToastShort(message);
                UserCache.saveUserInfo(response.getData());

                Intent intent = new Intent();
                intent.setAction("login_success");
                // Only receivers registered with LocalBroadcastManager for the same action string
                // get this broadcast.
                LocalBroadcastManager.getInstance(RegisterActivity.this).sendBroadcast(intent);

                RegisterActivity.this.finish();
            }

            @Override
            public void onFailure(String message, Throwable e) {
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType(), null, true).loginByPhone(phone, password);
    }

    /**
     * On success the server's message is shown, but the screen stays open.
     */
    private void requestResetPassword(String phone, String code, String password) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object result) {
                handleResetResult(message, (ApiResponse) result);
            }

            public void handleResetResult(String message, ApiResponse response) {
                showToastShort(message);
            }

            @Override
            public void onFailure(String message, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, true).resetPassword(phone, code, password);
    }

    /**
     * Static, holding the activity only through a WeakReference so queued messages don't keep it
     * alive. If the activity is already collected, the tick is skipped and the countdown chain
     * ends.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<RegisterActivity> activityRef;

        public CountdownHandler(RegisterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            RegisterActivity activity = activityRef.get();

            switch (message.what) {
                case 1:
                    if (activity != null) {
                        activity.tickCountdown();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
