/*
 * Tests of buying a listing through the stub server, from the details screen to order
 * confirmation, the pay popup and the result that follows. confirmScreen walks from a fetched
 * listing to a running OrderConfirmActivity. payPopupAfter taps a submit button and returns the
 * newly shown pay popup, and order() reads the single order the store holds. In every test the
 * payment is reported as not made, so the tests check that orders and deposits stay unpaid while
 * the screens report failure, and that a submit without the server leaves no order.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alriren.xianbanghudong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyingTest extends ListingSteps {

    /**
     * Builds the details screen from a Goods fetched as the lists fetch it, then taps buy. It
     * checks that the started intent targets OrderConfirmActivity and starts that screen with the
     * same intent, so its extras are the ones the details screen packed.
     */
    private OrderConfirmActivity confirmScreen(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", goods(goodsId));
        GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, i).setup().get();
        clickAndAdvanceClock(d.findViewById(R.id.goods_details_buy_ll), 10);
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderConfirmActivity.class, next).setup().get();
    }

    private static PopupWindow payPopupAfter(View confirm) {
        // The previous popup is kept so the wait below skips a stale one and returns only a new
        // popup that is showing.
        PopupWindow before = popup();
        clickAndAdvanceClock(confirm, 10);
        waitFor(() -> popup() != null && popup() != before && popup().isShowing());
        return popup();
    }

    private Rec order() {
        // Fails unless exactly one order exists, which also shows a submit made no duplicate.
        assertEquals(1, server.store().orders.size());
        return server.store().orders.values().iterator().next();
    }

    @Test
    public void alipayAnswersUnpaidSoTheOrderStaysUnpaid() {
        login("13800000002", "123456");
        OrderConfirmActivity a = confirmScreen("1");
        // Buyer "2" is logged in, and the confirm screen shows that account's address.
        assertTrue(text(a, R.id.order_confirm_address_tv).contains("科技园一路1号"));

        PopupWindow pay = payPopupAfter(a.findViewById(R.id.order_confirm_tv));
        Rec o = order();
        // Status "0" is the unpaid state of a new order, and the number on screen must match the
        // store's.
        assertEquals("0", o.s("status"));
        assertEquals(o.s("orderNo"), text(a, R.id.order_num_tv));
        // The popup's default payment type is its first row, which the store records as type "1".
        clickAndAdvanceClock(pay.getContentView().findViewById(R.id.pay_popup_confirm_tv), 10);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("1", server.store().payments.get(o.s("orderNo")).s("type"));
        // A paid value of "N" shows the payment was reported unpaid, so the order keeps status
        // "0". The result screen then shows the failure text and the order number.
        assertEquals("N", server.store().payments.get(o.s("orderNo")).s("paid"));
        assertEquals("0", o.s("status"));
        PayResultActivity r = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("支付失败", text(r, R.id.pay_result_status_tv));
        assertEquals("订单编号：" + o.s("orderNo"), text(r, R.id.pay_result_num_tv));
    }

    @Test
    public void wechatResultArrivesByBroadcastAfterThePopupStaysOpen() {
        login("13800000002", "123456");
        OrderConfirmActivity a = confirmScreen("4");
        PopupWindow pay = payPopupAfter(a.findViewById(R.id.order_confirm_tv));
        RecyclerView types = pay.getContentView().findViewById(R.id.pay_popup_type_rv);
        // A RecyclerView creates no child views until it is laid out, and the popup is never laid
        // out here. The explicit layout makes getChildAt(1), the second payment type, available.
        types.layout(0, 0, 1080, 2000);
        clickAndAdvanceClock(types.getChildAt(1).findViewById(R.id.payment_type_root_rl), 10);
        clickAndAdvanceClock(pay.getContentView().findViewById(R.id.pay_popup_confirm_tv), 10);
        String no = order().s("orderNo");
        // Type "2" on the payment record shows the second type was sent; the confirm screen stays
        // open, waiting for the result broadcast.
        waitFor(() -> "2".equals(server.store().payments.get(no).s("type")));
        assertTrue(!a.isFinishing());

        // what WXPayEntryActivity sends when WeChat reports the payment not made
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("wx_pay_result").putExtra("status", 0));
        // After the broadcast with status 0, the failure toast shows and the result screen is
        // started with status "0", while the order is still unpaid.
        idleFor(10);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals("0", result.getStringExtra("status"));
        assertEquals("0", order().s("status"));
    }

    @Test
    public void shortDepositLeadsToDepositPaymentWhichStaysUnpaid() {
        // A deposit of 50.00 on buyer "2" is short for listing "2", so the submit is refused
        // before any order is made.
        server.store().users.get("2").set("deposit", "50.00");
        login("13800000002", "123456");
        OrderConfirmActivity a = confirmScreen("2");
        clickAndAdvanceClock(a.findViewById(R.id.order_confirm_tv), 10);
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("押金不足，请先支付押金", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store().orders.isEmpty());
        // The deposit screen is started from the intent that the refused submit recorded, and it
        // shows 50.00 as its amount.
        PayDepositActivity d = Robolectric.buildActivity(PayDepositActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("￥50.00", text(d, R.id.deposit_amount_tv));

        PopupWindow pay = payPopupAfter(d.findViewById(R.id.deposit_pay_tv));
        clickAndAdvanceClock(pay.getContentView().findViewById(R.id.pay_popup_confirm_tv), 10);
        waitFor(() -> d.getString(R.string.payFail).equals(ShadowToast.getTextOfLatestToast()));
        // The store records a deposit payment of 50.00 under the number lastDepositPayNo gives for
        // user "2". The user's deposit stays at 50.00 because the payment is never made, and the
        // deposit screen stays open.
        assertEquals("50.00", server.store().payments.get(server.store().lastDepositPayNo("2")).s("amount"));
        assertEquals("50.00", server.store().users.get("2").s("deposit"));
        assertTrue(!d.isFinishing());
    }

    @Test
    public void submittingWithoutTheServerSaysSo() {
        login("13800000002", "123456");
        OrderConfirmActivity a = confirmScreen("1");
        // The server is cut off only after the confirm screen has loaded, so only the submit meets
        // the failure, and the store must stay without orders.
        serverOutOfReach();
        clickAndAdvanceClock(a.findViewById(R.id.order_confirm_tv), 10);
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().orders.isEmpty());
    }
}
