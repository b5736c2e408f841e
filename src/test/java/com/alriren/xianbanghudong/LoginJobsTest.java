/*
 * Drives the login, registration, password-reset and WeChat login screens under Robolectric
 * against the harness's stub server. Each test builds fresh activities, types into their fields,
 * clicks, and then checks the toast, the static UserCache and the server's store. UserCache is the
 * state that links screens within a test: a login on one activity is what a later MainActivity or
 * SettingActivity sees. Steps inside a test depend on their order. For example, the reset test
 * clears the cache before it checks logins with the old and new passwords.
 */
package com.alriren.xianbanghudong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.activity.RegisterActivity;
import com.alriren.xianbanghudong.activity.SettingActivity;
import com.alriren.xianbanghudong.fragment.UserNewFragment;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3 log in, stay logged in, log out, WeChat login; J4 register and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest extends JobHarness {

    /**
     * Static and package-visible. The cast to TextView also covers EditText fields, because
     * EditText is a subclass of TextView.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Builds a new LoginActivity for every attempt. Each attempt therefore has its own activity,
     * and its isFinishing shows whether that attempt succeeded.
     */
    private LoginActivity loginScreen(String phone, String pw) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_phone_et, phone);
        type(a, R.id.login_pw_et, pw);
        click(a, R.id.login_tv);
        return a;
    }

    @Test
    public void phoneLoginStaysLoggedInAndLogsOut() {
        // An empty phone is refused on the device. The toast is asserted at once with no waitFor,
        // so the answer comes before any server round trip.
        LoginActivity empty = loginScreen("", "123456");
        assertEquals(empty.getString(R.string.phoneErrorTips), ShadowToast.getTextOfLatestToast());
        // The server's rejection of a wrong password arrives asynchronously, hence the wait.
        // Afterwards nothing is cached and the screen stays open.
        LoginActivity wrong = loginScreen("13800000001", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserCache.getUserInfo());
        assertFalse(wrong.isFinishing());

        // before login the me tab opens the login screen
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no cached user, selecting the me tab starts LoginActivity instead of showing a
        // profile.
        ProfileJobsTest.meTab(guest);
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        // Success shows only as the activity finishing. The cache then holds user id "1".
        LoginActivity ok = loginScreen("13800000001", "123456");
        waitFor(ok::isFinishing);
        assertEquals("1", UserCache.getUserInfo().getId());

        // a new start logs in again from the cache; the me tab shows the server's profile
        server.store().users.get("1").set("name", "张三丰");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserNewFragment me = ProfileJobsTest.meTab(main);
        TextView name = me.getView().findViewById(R.id.username_tv);
        waitFor(() -> "张三丰".equals(name.getText().toString()));
        assertEquals("张三丰", UserCache.getUserInfo().getName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.set_logout_tv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper tasks so the positive button's effects are in place before
        // the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(UserCache.getUserInfo());
        assertTrue(setting.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // The name view of the fragment built earlier is cleared too, so logout reaches screens
        // that already exist, not only new ones.
        assertEquals("", name.getText().toString());
    }

    /** WeChat's answer as the OpenSDK hands it over (handleIntent needs WeChat's signed intent). */
    private WXEntryActivity fromWechat(BaseResp resp) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void wechatLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // In the test environment the WeChat button only answers with the install-WeChat toast.
        click(login, R.id.login_wechat_tv);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        // A denied authorization gives the failure toast and leaves nobody logged in.
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        fromWechat(denied);
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(UserCache.getUserInfo());

        // An OK response with a code logs in through the server. The server creates exactly one
        // new user, with a generated name and a "uid_" WeChat id.
        int before = server.store().users.size();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode1";
        WXEntryActivity entry = fromWechat(resp);
        waitFor(() -> UserCache.getUserInfo() != null);
        UserInfo me = UserCache.getUserInfo();
        assertTrue(me.getName().startsWith("微信用户"));
        assertTrue(me.getWechat().startsWith("uid_"));
        assertEquals(before + 1, server.store().users.size());
        waitFor(entry::isFinishing);
        // The LoginActivity opened first also finishes, even though WXEntryActivity received the
        // response.
        assertTrue(login.isFinishing());
        // the WeChat user has no password row in settings
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(android.view.View.GONE, setting.findViewById(R.id.set_update_pw_rl).getVisibility());
    }

    /** Enters the code and the new password twice on the forgotten-password form, agrees and submits. */
    private static void submitReset(RegisterActivity reset, String code, String password) {
        // The same password goes into both fields so the match check passes, and the agreement box
        // is ticked. That leaves only the code and the server to decide the outcome.
        type(reset, R.id.register_code_et, code);
        type(reset, R.id.register_pw_et, password);
        type(reset, R.id.register_re_pw_et, password);
        ((CheckBox) reset.findViewById(R.id.agreement_cb)).setChecked(true);
        click(reset, R.id.register_tv);
    }

    @Test
    public void registerThenResetPasswordThenLogin() {
        String phone = "13900000009";
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A seven-digit phone fails locally before any code is requested.
        type(reg, R.id.register_phone_et, "1390000");
        click(reg, R.id.register_send_code_tv);
        assertEquals(reg.getString(R.string.phoneErrorTips), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_phone_et, phone);
        click(reg, R.id.register_send_code_tv);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Uses the code the stub recorded for this phone, so no real SMS is needed.
        type(reg, R.id.register_code_et, StubServer.lastSmsCode(phone));
        type(reg, R.id.register_pw_et, "abc123");
        // "abc124" differs from "abc123", so the match check fails locally.
        type(reg, R.id.register_re_pw_et, "abc124");
        click(reg, R.id.register_tv);
        assertEquals(reg.getString(R.string.pwNotEquals), ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_re_pw_et, "abc123");
        click(reg, R.id.register_tv);
        // With matching passwords, the unticked agreement is the next local refusal. Only the
        // fourth submit reaches the server.
        assertEquals("请同意注册协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.agreement_cb)).setChecked(true);
        click(reg, R.id.register_tv);
        waitFor(reg::isFinishing);
        assertEquals(phone, UserCache.getUserInfo().getPhone());
        // Kept so the final login can be matched against the same server user id.
        Store.Rec created = server.store().userByPhone(phone);
        // Registration cached the new user. Clearing the cache makes the later logins start logged
        // out.
        UserCache.saveUserInfo(null);

        // The "forget" action extra turns RegisterActivity into the password-reset form.
        Intent forget = new Intent().putExtra("action", "forget");
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, forget).setup().get();
        // A number with no account is refused by the server when a code is requested.
        type(reset, R.id.register_phone_et, "13900000008");
        click(reset, R.id.register_send_code_tv);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        type(reset, R.id.register_phone_et, phone);
        click(reset, R.id.register_send_code_tv);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        submitReset(reset, StubServer.lastSmsCode(phone), "xyz789");
        waitFor(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));

        // After the reset the old password fails and the new one logs into the same user.
        loginScreen(phone, "abc123");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity ok = loginScreen(phone, "xyz789");
        waitFor(ok::isFinishing);
        assertEquals(created.s("id"), UserCache.getUserInfo().getId());
    }

    @Test
    public void resetWithAWrongCodeKeepsThePassword() {
        String phone = "13800000001";
        Intent forget = new Intent().putExtra("action", "forget");
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, forget).setup().get();
        type(reset, R.id.register_phone_et, phone);
        click(reset, R.id.register_send_code_tv);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // "000000" is not the code that was sent, so the server refuses it. The closing login with
        // "123456" shows the old password still works.
        submitReset(reset, "000000", "xyz789");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(phone, "123456");
    }
}
