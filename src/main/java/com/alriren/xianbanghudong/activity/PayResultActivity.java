/*
 * Shows the outcome of a payment. The "status" extra picks the success or failure toolbar title,
 * icon and status text. An optional Order in the "data" extra fills the price and order number.
 * Without an order, the continue view is hidden. Tapping it returns to MainActivity and closes
 * this screen.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.Order;

import java.io.Serializable;

public class PayResultActivity extends BaseActivity {
    @BindView(R.id.pay_result_iv)
    ImageView pay_result_iv;
    @BindView(R.id.pay_result_status_tv)
    TextView pay_result_status_tv;
    @BindView(R.id.pay_result_price_tv)
    TextView pay_result_price_tv;
    @BindView(R.id.pay_result_num_tv)
    TextView pay_result_num_tv;
    @BindView(R.id.pay_result_go_on_tv)
    TextView pay_result_go_on_tv;

    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        init();
    }

    /**
     * Binding must run first, since every view field used below stays null until ButterKnife.bind
     * fills it from the layout set in onCreate.
     */
    private void init() {
        ButterKnife.bind(this);
        // Only the exact string "1" counts as success. A missing extra gives null, which equals()
        // treats as failure rather than throwing.
        boolean isSuccess = "1".equals(getIntent().getStringExtra("status"));
        onCreateToolbar(isSuccess ? "支付成功" : "支付失败");

        Serializable serializable = getIntent().getSerializableExtra("data");
        if (serializable != null) {
            // The cast assumes an Order was put under "data"; any other Serializable would throw
            // ClassCastException here.
            order = (Order) serializable;
            pay_result_price_tv.setText(order.getXprice());
            pay_result_num_tv.setText("订单编号：" + order.getOrderNo());
        } else {
            // Without order data the continue view is hidden, so goOn can only be reached after an
            // order was shown.
            pay_result_go_on_tv.setVisibility(View.GONE);
        }
        pay_result_iv.setImageResource(isSuccess ? R.mipmap.ic_pay_success : R.mipmap.ic_pay_fail);
        pay_result_status_tv.setText(isSuccess ? "支付成功" : "支付失败");
    }

    @OnClick(R.id.pay_result_go_on_tv)
    public void goOn() {
        openActivity(MainActivity.class);
        finish();
    }
}
