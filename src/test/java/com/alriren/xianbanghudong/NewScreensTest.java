/*
 * Opens each screen with an explicit intent carrying its extras, types into its fields and clicks.
 * It then checks toasts, UserCache and the records the stub server stored. Refusals made on the
 * device are asserted without waiting, and server answers use waitFor. A successful login is also
 * observed through a local broadcast receiver that counts "login_success" intents.
 */
package com.alriren.xianbanghudong;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.InputMomentsCommentActivity;
import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.activity.OrderReportActivity;
import com.alriren.xianbanghudong.activity.PayDepositActivity;
import com.alriren.xianbanghudong.model.OrderDetail;
import com.alriren.xianbanghudong.prefs.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The login, deposit, complaint and moment-comment screens reach the server. */
@RunWith(RobolectricTestRunner.class)
public class NewScreensTest extends JobHarness {

    /**
     * Callers pass bare intents holding only extras. setClass gives each one its component before
     * the activity is built.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void loginRightAndWrongPassword() {
        // Records the action of each "login_success" local broadcast. A wrong password must send
        // none and a correct one exactly one.
        final List<String> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent.getAction());
            }
        }, new IntentFilter("login_success"));
        LoginActivity a = open(LoginActivity.class, new Intent());

        type(a, R.id.login_phone_et, "13800000001");
        type(a, R.id.login_pw_et, "654321");
        click(a, R.id.login_tv);
        waitFor(() -> "密码错误".equals(toast()));
        assertNull(UserCache.getUserInfo());
        assertTrue(sent.isEmpty());
        assertFalse(a.isFinishing());

        // Reuses the same activity. After a failure the screen stays usable, and a second try on
        // it succeeds.
        type(a, R.id.login_pw_et, "123456");
        click(a, R.id.login_tv);
        waitFor(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("1", UserCache.getUserInfo().getId());
        assertEquals(1, sent.size());
    }

    @Test
    public void loginRefusesEmptyFieldsBeforeAnyRequest() {
        LoginActivity a = open(LoginActivity.class, new Intent());
        type(a, R.id.login_pw_et, "123456");
        click(a, R.id.login_tv);
        // answered at once, without waiting for the server
        assertEquals(a.getString(R.string.phoneErrorTips), toast());
        type(a, R.id.login_phone_et, "13800000001");
        type(a, R.id.login_pw_et, "");
        click(a, R.id.login_tv);
        // Each empty field has its own tip. After idling 500 ms nothing is cached and the screen
        // is still open, so no login took place.
        assertEquals(a.getString(R.string.pwErrorTips), toast());
        idleFor(500);
        assertNull(UserCache.getUserInfo());
        assertFalse(a.isFinishing());
    }

    @Test
    public void depositIsRequestedForTheGoods() throws Exception {
        login("13800000003", "123456");
        // The screen shows the tips extra as given and formats the amount with two decimals, so
        // 100.0 becomes "￥100.00". The "id" extra "2" reaches the server as spid.
        PayDepositActivity a = open(PayDepositActivity.class, new Intent()
                .putExtra("tips", "押金不足，请先支付押金").putExtra("amount", 100.0).putExtra("id", "2"));
        assertEquals("押金不足，请先支付押金", ((TextView) a.findViewById(R.id.deposit_tips_tv)).getText().toString());
        assertEquals("￥100.00", ((TextView) a.findViewById(R.id.deposit_amount_tv)).getText().toString());
        click(a, R.id.deposit_pay_tv);
        // payPopup is private, so reflection fetches it. The test uses it to check that the popup
        // opened and to press its confirm button.
        Field f = PayDepositActivity.class.getDeclaredField("payPopup");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pay_popup_confirm_tv).performClick(); // Alipay, the first choice
        // The test ends on the payFail toast. By then the popup is closed and the server holds one
        // unpaid deposit payment for user 3, goods 2, 100.00.
        waitFor(() -> a.getString(R.string.payFail).equals(toast()));
        assertFalse(popup.isShowing());
        assertEquals(1, server.store().payments.size());
        Store.Rec p = server.store().payments.values().iterator().next();
        assertEquals("deposit", p.s("kind"));
        assertEquals("3", p.s("userid"));
        assertEquals("2", p.s("spid"));
        assertEquals("100.00", p.s("amount"));
        assertEquals("N", p.s("paid"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void complaintIsFiledAgainstTheOtherParty() {
        login("13800000002", "123456");
        // Order NO1 has buyer 2 and seller 1. Logged in as user 2, the complaint must target user
        // 1, the other party.
        server.store().orders.put("NO1", new Store.Rec().set("orderNo", "NO1").set("buyer", "2").set("seller", "1")
                .set("spid", "2").set("status", "1"));
        // The OrderDetail extra comes from the fixture JSON in ScreensOpenTest.
        OrderDetail order = ScreensOpenTest.json(ScreensOpenTest.ORDER_DETAIL, OrderDetail.class);
        OrderReportActivity a = open(OrderReportActivity.class, new Intent().putExtra("data", order));
        // The phone field is pre-filled from the logged-in user.
        assertEquals("13800000002", ((TextView) a.findViewById(R.id.report_phone_et)).getText().toString());

        click(a, R.id.report_submit_tv);
        // Empty content is refused on the device, before any request.
        assertEquals("请填写投诉内容", toast());

        type(a, R.id.report_content_et, "卖家迟迟不发货");
        click(a, R.id.report_submit_tv);
        waitFor(a::isFinishing);
        assertEquals(1, server.store().complaints.size());
        Store.Rec c = server.store().complaints.get(0);
        assertEquals("2", c.s("userid"));
        assertEquals("1", c.s("touserid"));
        assertEquals("NO1", c.s("orderNo"));
        assertEquals("卖家迟迟不发货", c.s("notice"));
        assertEquals("13800000002", c.s("phone"));
    }

    @Test
    public void momentCommentIsPostedByVerifiedUsersOnly() {
        // Counts existing comments first. The new one is then read at index "before", which relies
        // on the store's values iterating in insertion order.
        int before = server.store().comments.size();
        login("13800000003", "123456"); // not verified (rzstatus 1)
        InputMomentsCommentActivity a = open(InputMomentsCommentActivity.class, new Intent().putExtra("moments_id", "1"));
        type(a, R.id.comment_et, "一起去");
        click(a, R.id.confirm_tv);
        assertEquals("当前用户还未认证通过哦", toast());

        login("13800000001", "123456");
        a = open(InputMomentsCommentActivity.class, new Intent().putExtra("moments_id", "1"));
        // Confirming with an empty comment neither closes the screen nor posts anything.
        click(a, R.id.confirm_tv); // empty: nothing sent
        type(a, R.id.comment_et, "谢谢好心人");
        click(a, R.id.confirm_tv);
        InputMomentsCommentActivity screen = a;
        waitFor(screen::isFinishing);
        assertEquals(before + 1, server.store().comments.size());
        Store.Rec c = new ArrayList<>(server.store().comments.values()).get(before);
        assertEquals("1", c.s("qzid"));
        assertEquals("1", c.s("userid"));
        assertEquals("谢谢好心人", c.s("text"));
    }
}
