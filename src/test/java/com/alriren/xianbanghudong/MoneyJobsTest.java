/*
 * Tests the deposit refund, balance withdrawal, record-list and withdrawal-account screens against
 * the stub server. Each test logs in a fixed user and sometimes edits that user's store record
 * first. It then opens screens, clicks through clickAndAdvanceClock, and checks both the screen
 * text and what the server stored. Record screens are opened with the intent the previous screen
 * started, so they get the same extras the app passes.
 */
package com.alriren.xianbanghudong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.DepositActivity;
import com.alriren.xianbanghudong.activity.WithdrawAccountSettingActivity;
import com.alriren.xianbanghudong.activity.WithdrawActivity;
import com.alriren.xianbanghudong.activity.WithdrawDepositActivity;
import com.alriren.xianbanghudong.activity.WithdrawRecordActivity;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends JobHarness {

    /**
     * Builds with no extras, so it only suits screens that need none.
     */
    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    @Test
    public void depositIsShownRefundedAndRecorded() {
        login("13800000002", "123456");
        DepositActivity deposit = open(DepositActivity.class);
        // User 2's store record starts with a 200.00 deposit.
        waitFor(() -> "200.00".equals(text(deposit, R.id.deposit_tv)));
        // A refund application zeroes the server deposit, adds one refund record, toasts and
        // closes the screen.
        clickAndAdvanceClock(deposit, R.id.apply_tv, 100);
        waitFor(deposit::isFinishing);
        assertEquals("退押金申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", server.store().users.get("2").s("deposit"));

        DepositActivity again = open(DepositActivity.class);
        waitFor(() -> "0.00".equals(text(again, R.id.deposit_tv)));
        // With a 0.00 deposit a second application neither closes the screen nor adds a record, so
        // the count stays at 1.
        clickAndAdvanceClock(again, R.id.apply_tv, 100);
        idleFor(300);
        assertFalse(again.isFinishing());
        assertEquals(1, server.store().depositRecords.size());

        clickAndAdvanceClock(again, R.id.right_tv, 100);
        // Replays the intent the screen started into a real WithdrawDepositActivity.
        Intent records = shadowOf(again).getNextStartedActivity();
        WithdrawDepositActivity list = Robolectric.buildActivity(WithdrawDepositActivity.class, records).setup().get();
        waitFor(() -> list(list, R.id.record_rv).getAdapter().getItemCount() > 0);
        // Idles on after the first item appears, so a second load appending a duplicate would show
        // up as a count of 2.
        idleFor(500);
        assertEquals(1, list(list, R.id.record_rv).getAdapter().getItemCount());
        assertEquals("￥200.00", ((TextView) list(list, R.id.record_rv).getChildAt(0).findViewById(R.id.deposit_amount_tv)).getText().toString());
        assertEquals("处理中", text(list(list, R.id.record_rv).getChildAt(0), R.id.deposit_status_tv));
    }

    @Test
    public void balanceIsWithdrawnAboveTheServersMinimumLessTheFee() {
        login("13800000001", "123456");
        // 5.00 is below the 10.0 minimum named in the toast, so the commit is refused with only a
        // toast.
        server.store().users.get("1").set("balance", "5.00");
        WithdrawActivity low = open(WithdrawActivity.class);
        waitFor(() -> "￥5.00".equals(text(low, R.id.withdraw_balance_tv)));
        clickAndAdvanceClock(low, R.id.withdraw_commit_tv, 100);
        waitFor(() -> "满10.0元方可提现".equals(ShadowToast.getTextOfLatestToast()));

        // 50.00 passes the minimum. A confirmation dialog appears, and its positive button submits
        // the withdrawal.
        server.store().users.get("1").set("balance", "50.00");
        WithdrawActivity w = open(WithdrawActivity.class);
        waitFor(() -> "￥50.00".equals(text(w, R.id.withdraw_balance_tv)));
        clickAndAdvanceClock(w, R.id.withdraw_commit_tv, 100);
        // Checks both the AlertDialog type and isShowing, so the click waits until the
        // confirmation dialog is actually up.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(w::isFinishing);
        assertEquals("0.00", server.store().users.get("1").s("balance"));
        // 49.70 is the 50.00 balance less a 0.30 fee, while the whole 50.00 leaves the balance.
        assertEquals("49.70", server.store().withdrawRecords.get(0).s("je"));

        clickAndAdvanceClock(w, R.id.right_tv, 100);
        WithdrawRecordActivity rec = Robolectric.buildActivity(WithdrawRecordActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
        waitFor(() -> list(rec, R.id.recycler_view).getAdapter().getItemCount() > 0);
        idleFor(500);
        assertEquals(1, list(rec, R.id.recycler_view).getAdapter().getItemCount());
        assertEquals("￥49.70", ((TextView) list(rec, R.id.recycler_view).getChildAt(0).findViewById(R.id.withdraw_amount_tv)).getText().toString());
        assertEquals("处理中", text(list(rec, R.id.recycler_view).getChildAt(0), R.id.withdraw_status_tv));
    }

    @Test
    public void recordListsEndTheirRefresh() {
        login("13800000001", "123456");
        // Puts one pending record of each kind for user 1 straight into the store, so each list
        // has exactly one item.
        server.store().withdrawRecords.add(new Store.Rec().set("userid", "1").set("je", "49.70").set("createtime", Store.now()).set("status", "0"));
        server.store().depositRecords.add(new Store.Rec().set("userid", "1").set("je", "200.00").set("createtime", Store.now()).set("status", "0"));
        refreshEndsWithItsOneRecord(open(WithdrawRecordActivity.class), R.id.recycler_view);
        refreshEndsWithItsOneRecord(open(WithdrawDepositActivity.class), R.id.record_rv);
    }

    /** Once the screen's one record shows, a pull to refresh shows it again and its spinner has ended. */
    private static void refreshEndsWithItsOneRecord(Activity a, int listId) {
        // The first wait covers the initial load. After autoRefresh the count must still be 1, so
        // the list is replaced, not appended to. The private state field must also be back to
        // None, so the refresh has ended.
        waitFor(() -> list(a, listId).getAdapter().getItemCount() == 1);
        SmartRefreshLayout srl = a.findViewById(R.id.refresh_srl);
        srl.autoRefresh();
        waitFor(() -> list(a, listId).getAdapter().getItemCount() == 1);
        assertEquals(RefreshState.None, ReflectionHelpers.getField(srl, "state"));
    }

    @Test
    public void withdrawalAccountIsSetAfterChoosingItsType() {
        // User 3 starts with no withdrawal account, so txcode is empty.
        login("13800000003", "123456");
        WithdrawAccountSettingActivity s = open(WithdrawAccountSettingActivity.class);
        waitFor(() -> "请设置提现账户".equals(text(s, R.id.account_status_tv)));
        ((EditText) s.findViewById(R.id.withdraw_name_et)).setText("王五");
        ((EditText) s.findViewById(R.id.withdraw_account_et)).setText("wangwu@alipay.example");
        // Name and account are filled but no type is chosen. Confirm is refused on the device, and
        // the server's txcode stays empty.
        clickAndAdvanceClock(s, R.id.withdraw_confirm_tv, 100);
        assertEquals("请选择账户类型", ShadowToast.getTextOfLatestToast());
        assertEquals("", server.store().users.get("3").s("txcode"));

        clickAndAdvanceClock(s, R.id.withdraw_type_tv, 100);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the first entry of the type dialog, which sets the type label.
        shadowOf(types.getListView()).performItemClick(0);
        idleFor(100);
        assertEquals("支付宝", text(s, R.id.withdraw_type_tv));
        clickAndAdvanceClock(s, R.id.withdraw_confirm_tv, 100);
        // After confirming, the server holds the account and type and the cached user holds the
        // name. A reopened screen reports the account as set and pre-fills it.
        waitFor(() -> "提现账户已设置".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("wangwu@alipay.example", server.store().users.get("3").s("txcode"));
        assertEquals("支付宝", server.store().users.get("3").s("txtype"));
        assertEquals("王五", UserCache.getUserInfo().getTxname());
        WithdrawAccountSettingActivity again = open(WithdrawAccountSettingActivity.class);
        waitFor(() -> text(again, R.id.account_status_tv).contains("已设置"));
        assertEquals("wangwu@alipay.example", ((EditText) again.findViewById(R.id.withdraw_account_et)).getText().toString());
    }
}
