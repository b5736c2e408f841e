/*
 * Order tests that drive OrderDetailsActivity through the order life cycle against the stub
 * server. placeOrder creates an order directly with a signed Retrofit call. details() opens the
 * in-process tab of the buyer's or seller's order list and the details of its one row. act() taps
 * the status button, confirms and waits for the next status text. The tests switch logins between
 * buyer "2" and seller "1" on the same order and mark payment in the store, since no payment in
 * the app completes. They then check the status codes the store keeps.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.OrderSummary;
import com.alriren.xianbanghudong.net.ApiService;
import com.alriren.xianbanghudong.net.ApiUrls;
import com.alriren.xianbanghudong.util.SignUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import retrofit2.Retrofit;
import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends ListingSteps {

    /** Places an order the way OrderConfirmActivity does (its own Retrofit call). */
    private Rec placeOrder(String buyer, String goodsId) throws Exception {
        // The params carry only buyer and listing; SignUtils signs them for the submit-order URL,
        // and execute() runs the call synchronously so the order exists when the call returns.
        HashMap<String, String> p = new HashMap<>();
        p.put("userid", buyer);
        p.put("spid", goodsId);
        new Retrofit.Builder().baseUrl(server.baseUrl()).build().create(ApiService.class)
                .submitOrder(SignUtils.signParams(p, ApiUrls.SUBMIT_ORDER_URL)).execute();
        Rec last = null;
        // The result is the last order in the store's iteration, which the tests take to be the
        // new one.
        for (Rec o : server.store().orders.values()) last = o;
        return last;
    }

    /** My orders (buyer or seller), the "in process" tab, first row, and the details it opens. */
    private OrderDetailsActivity details(boolean buyer) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SaleOrderActivity.class).putExtra("buyer", buyer);
        SaleOrderActivity list = Robolectric.buildActivity(SaleOrderActivity.class, i).setup().get();
        // The process tab must be chosen first, and the test expects exactly one order there.
        clickAndAdvanceClock(list.findViewById(R.id.sale_order_process_ll), 10);
        waitFor(() -> count(list, R.id.sale_order_rv) == 1);
        clickAndAdvanceClock(row(list, R.id.sale_order_rv, 0), 10);
        OrderDetailsActivity d = Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // An empty status text means the details have not loaded yet.
        waitFor(() -> !text(d, R.id.status_tv).isEmpty());
        return d;
    }

    private static void act(OrderDetailsActivity d, String expectStatusText) {
        clickAndAdvanceClock(d.findViewById(R.id.deal_with_status_btn), 10);
        // Confirms with the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> expectStatusText.equals(text(d, R.id.status_tv)));
    }

    @Test
    public void unpaidOrderIsPaidInVainThenShippedAndReceived() throws Exception {
        Rec o = placeOrder("2", "1");
        login("13800000002", "123456");
        OrderDetailsActivity d = details(true);
        assertEquals("去付款", text(d, R.id.status_tv));
        // In the unpaid state the status button opens the pay popup. The payment is reported
        // unpaid, so the failure toast shows and the status stays "0".
        clickAndAdvanceClock(d.findViewById(R.id.deal_with_status_btn), 10);
        PopupWindow pay = popup();
        clickAndAdvanceClock(pay.getContentView().findViewById(R.id.pay_popup_confirm_tv), 10);
        waitFor(() -> d.getString(R.string.payFail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", o.s("status"));
        // Since no payment can go through, the store marks the order paid directly; the assertion
        // expects setPaid to report success.
        assertTrue(server.store().setPaid(o.s("orderNo")));

        login("13800000001", "123456");
        // As seller "1", the paid order first asks to be confirmed and then to be shipped; after
        // both steps the store status is "3".
        OrderDetailsActivity s = details(false);
        assertEquals("已付款，确认订单", text(s, R.id.status_tv));
        act(s, "待发货，确认发货");
        act(s, "待确认收货");
        assertEquals("3", o.s("status"));

        login("13800000002", "123456");
        OrderDetailsActivity b = details(true);
        // The buyer's receipt confirmation completes the order with status "4", and the seller's
        // balance is expected at 949.00.
        act(b, "已完成");
        assertEquals("4", o.s("status"));
        assertEquals("949.00", server.store().users.get("1").s("balance"));
    }

    @Test
    public void buyerAsksRefundAndComplains() throws Exception {
        // Listing "4" belongs to user "3", the touserid the complaint must carry.
        Rec o = placeOrder("2", "4");
        server.store().setPaid(o.s("orderNo"));
        login("13800000002", "123456");
        OrderDetailsActivity d = details(true);
        // The refund row asks for confirmation, and accepting moves the order to status "10".
        clickAndAdvanceClock(d.findViewById(R.id.refund_applay_tv), 10);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(() -> "申请退款中".equals(text(d, R.id.status_tv)));
        assertEquals("10", o.s("status"));

        clickAndAdvanceClock(d.findViewById(R.id.order_report_tv), 10);
        OrderReportActivity r = Robolectric.buildActivity(OrderReportActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        // A complaint with no text is refused with a toast before anything is sent.
        clickAndAdvanceClock(r.findViewById(R.id.report_submit_tv), 10);
        assertEquals("请填写投诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) r.findViewById(R.id.report_content_et)).setText("卖家迟迟不退款");
        clickAndAdvanceClock(r.findViewById(R.id.report_submit_tv), 10);
        waitFor(r::isFinishing);
        Rec c = server.store().complaints.get(0);
        assertEquals("3", c.s("touserid"));
        assertEquals(o.s("orderNo"), c.s("orderNo"));
        assertEquals("13800000002", c.s("phone"));

        // the seller may close a paid order instead of confirming it
        Rec paid = placeOrder("2", "1");
        // A second, paid order on listing "1" gives seller "1" an order to act on.
        server.store().setPaid(paid.s("orderNo"));
        login("13800000001", "123456");
        clickAndAdvanceClock(details(false).findViewById(R.id.deal_with_status_btn), 10);
        // android.R.id.button3 is the dialog's neutral button; choosing it closes the order with
        // status "5".
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        waitFor(() -> "5".equals(paid.s("status")));
    }

    @Test
    public void tapsBeforeTheOrderHasLoadedDoNothing() throws Exception {
        Rec o = placeOrder("2", "1");
        login("13800000002", "123456");
        // Gson fills only orderNo and leaves every other field at its default, so the screen
        // starts without the order's details.
        OrderSummary summary = new Gson().fromJson("{\"orderNo\":\"" + o.s("orderNo") + "\"}", OrderSummary.class);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("data", summary);
        final OrderDetailsActivity d;
        synchronized (server.store()) { // the server answers only after the taps
            d = Robolectric.buildActivity(OrderDetailsActivity.class, i).setup().get();
            click(d, R.id.refund_applay_tv);
            click(d, R.id.deal_with_status_btn);
        }
        // Once the lock is released the details load and show the unpaid state, which shows the
        // early taps changed nothing.
        waitFor(() -> "去付款".equals(text(d, R.id.status_tv)));
    }
}
