/*
 * Logs a user in by phone and password. The login method validates both fields and calls the login
 * endpoint behind a progress dialog, passing the cached location and the JPush registration id. It
 * stores the returned UserInfo in UserCache and broadcasts "login_success". This screen's own
 * receiver handles that local broadcast, so any completed login closes it, including the WeChat
 * flow started by wechatLogin. The receiver is registered in init and unregistered in onDestroy.
 */
package com.alriren.xianbanghudong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;

/**
 * Phone and password login, with links to register or reset the password and a WeChat login
 * whose answer arrives in wxapi.WXEntryActivity.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Assigned by ButterKnife.bind in init; null before that.
     */
    @BindView(R.id.login_phone_et)
    EditText login_phone_et;
    @BindView(R.id.login_pw_et)
    EditText login_pw_et;

    private IWXAPI wxApi;

    // A login finished elsewhere (WXEntryActivity, RegisterActivity) closes this screen too.
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("login_success".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("登录");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("login_success"));
        // The WXAPI is created and registered with the same app id before any request is sent, so
        // wechatLogin depends on init having run.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @OnClick(R.id.login_tv)
    public void login() {
        // The phone is trimmed, but the password is taken as typed, so leading or trailing spaces
        // stay part of it.
        String phone = login_phone_et.getText().toString().trim();
        String pw = login_pw_et.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToastShort(getString(R.string.phoneErrorTips));
            return;
        }
        if (TextUtils.isEmpty(pw)) {
            showToastShort(getString(R.string.pwErrorTips));
            return;
        }
        hideKeyboard();
        getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<UserInfo> response) {
                showToastShort(msg);
                // The user is cached before the broadcast, so receivers that read UserCache
                // already see the new login.
                UserCache.saveUserInfo(response.getData());
                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("login_success"));
                finish();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType(), null, true).login(phone, pw, UserCache.getLocationInfo(), JPushInterface.getRegistrationID(this));
    }

    @OnClick(R.id.login_register_tv)
    public void register() {
        openActivity(RegisterActivity.class);
    }

    @OnClick(R.id.login_forget_tv)
    public void forgetPw() {
        // The same RegisterActivity serves password reset, selected by the "action" extra set to
        // "forget".
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("action", "forget");
        startActivity(intent);
    }

    @OnClick(R.id.login_wechat_tv)
    public void wechatLogin() {
        if (!wxApi.isWXAppInstalled()) {
            showToastShort("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for access to the user's profile. The state value comes back
        // with the answer, so the response can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "xbhd_login";
        wxApi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
