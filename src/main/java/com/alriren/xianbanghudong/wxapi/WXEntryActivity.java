/*
 * Handles the intents WeChat sends back to the app after a request. A successful auth answer
 * starts a chain of three requests: exchange the code for an access token and openid, fetch the
 * WeChat profile, then log in to the app's own server with that profile. Each step starts the next
 * only from its success callback. Any failure shows a toast and closes the screen. A successful
 * login saves the user, saves the WeChat info, and broadcasts "login_success" before closing.
 */
package com.alriren.xianbanghudong.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.activity.BaseActivity;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.ThirdPartyUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;

/**
 * Receives WeChat's answers. An auth code from LoginActivity's WeChat login is turned into an
 * access token, then the WeChat profile, then the app's third-party login; other answers (shares)
 * just close this screen.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * APP_ID is used both to create the API object and in the token exchange; APP_SECRET goes only
     * into the token exchange.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    private IWXAPI wxApi;

    // reply of sns/oauth2/access_token; field names are WeChat's keys
    private static class WechatToken {
        String access_token;
        String openid;
    }

    // reply of sns/userinfo
    private static class WechatUser {
        String openid;
        String unionid;
        String nickname;
        String headimgurl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
        // If the intent holds no WeChat data, no callback will come, so the screen closes at once.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // The screen stays open here while the request chain runs; each later step closes
                // it on success or failure.
                requestAccessToken(((SendAuth.Resp) resp).code);
                return;
            }
            // Only a failed auth answer shows this toast; answers of other types close silently.
            showToastShort("微信授权失败");
        }
        finish();
    }

    private void requestAccessToken(String code) {
        // The token request goes out with the app id, the secret, the code and the
        // "authorization_code" grant type.
        getApiRetrofit(new ResultCallback<WechatToken>() {
            @Override
            public void onSuccess(String msg, WechatToken token) {
                // WeChat answers errors with 200 and an errcode, so a missing token is a failure
                if (token == null || TextUtils.isEmpty(token.access_token)) {
                    // Goes through this callback's own onFailure, so the toast and finish happen
                    // just as they do for a network failure.
                    onFailure("fail", new Throwable("微信登录失败"));
                    return;
                }
                // The openid from the token reply is needed, together with the token, to fetch the
                // profile.
                requestWechatUser(token.access_token, token.openid);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
                finish();
            }
        }, new TypeToken<WechatToken>() {
        }.getType()).getWechatAccessToken(APP_ID, APP_SECRET, code, "authorization_code");
    }

    private void requestWechatUser(String accessToken, String openId) {
        getApiRetrofit(new ResultCallback<WechatUser>() {
            @Override
            public void onSuccess(String msg, WechatUser user) {
                if (user == null || TextUtils.isEmpty(user.openid)) {
                    onFailure("fail", new Throwable("微信登录失败"));
                    return;
                }
                ThirdPartyUser thirdPartyUser = new ThirdPartyUser();
                // unionid is only sent for apps bound to an open-platform account
                thirdPartyUser.setUnionId(TextUtils.isEmpty(user.unionid) ? user.openid : user.unionid);
                thirdPartyUser.setAvatarUrl(user.headimgurl);
                thirdPartyUser.setName(user.nickname);
                thirdPartyLogin(thirdPartyUser);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
                finish();
            }
        }, new TypeToken<WechatUser>() {
        }.getType()).getWechatUserInfo(accessToken, openId);
    }

    private void thirdPartyLogin(final ThirdPartyUser thirdPartyUser) {
        getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<UserInfo> response) {
                showToastShort(msg);
                // The user and WeChat info are saved before the broadcast, so receivers can read
                // them at once.
                UserCache.saveUserInfo(response.getData());
                UserCache.saveWechatInfo(thirdPartyUser);
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(new Intent("login_success"));
                finish();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
                finish();
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType(), null, true).thirdPartyLogin(thirdPartyUser.getUnionId(), thirdPartyUser.getAvatarUrl(),
                thirdPartyUser.getName(), UserCache.getLocationInfo(), JPushInterface.getRegistrationID(this));
    }
}
