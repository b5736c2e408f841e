/*
 * Collects complaint text and a contact phone, prefilled from the cached user. It sends them with
 * the order number through addComplaint. Success toasts the server message and closes the screen.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.OrderDetail;
import com.alriren.xianbanghudong.net.ResultCallback;

/**
 * Files a complaint about the order passed as "data" against the other party of the order.
 */
public class OrderReportActivity extends BaseActivity {

    @BindView(R.id.report_content_et)
    EditText report_content_et;
    @BindView(R.id.report_phone_et)
    EditText report_phone_et;

    private OrderDetail orderDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_report);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("订单投诉");
        // submit reads orderDetail directly, so the "data" extra must hold an OrderDetail.
        orderDetail = (OrderDetail) getIntent().getSerializableExtra("data");
        report_phone_et.setText(getUserInfo().getPhone());
    }

    @OnClick(R.id.report_submit_tv)
    public void submit() {
        String notice = report_content_et.getText().toString().trim();
        // The phone may be left empty; only the complaint text is required.
        String phone = report_phone_et.getText().toString().trim();
        if (TextUtils.isEmpty(notice)) {
            showToastShort("请填写投诉内容");
            return;
        }
        // Example: if the order's userid equals this user's id, toUserId becomes the userid of the
        // first commodity in the order. If the ids differ, it becomes the order's userid.
        String userId = getUserInfo().getId();
        // the complaint is against the other side: the buyer for the seller, the seller otherwise
        String toUserId = userId.equals(orderDetail.getUserid())
                ? orderDetail.getCommodity().get(0).getUserid() : orderDetail.getUserid();
        hideKeyboard();
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse response) {
                showToastShort(msg);
                finish();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).addComplaint(userId, toUserId, orderDetail.getOrderNo(), notice, phone);
    }
}
