/*
 * Pays a deposit in two stages. pay shows PayPopupWindow, which reports the chosen pay type to
 * PayHandler as message 1, and payDeposit asks the server for payment data for that type. Type "1"
 * runs Alipay's PayTask on a worker thread and posts the result map back as message 2. Type "2"
 * builds a WeChat PayReq from the returned PrepayInfo, and the WeChat outcome comes back as a
 * local "wx_pay_result" broadcast. Both paths end in onPayFinished.
 */
package com.alriren.xianbanghudong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.OrderAction;
import com.alriren.xianbanghudong.model.PayResult;
import com.alriren.xianbanghudong.model.PrepayInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.ui.PayPopupWindow;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 保证金支付界面: opened by OrderConfirmActivity when the deposit is short. Pays the deposit for
 * the goods "id" by Alipay or WeChat; on success the user is refreshed ("refresh_user").
 */
public class PayDepositActivity extends BaseActivity {

    @BindView(R.id.deposit_tips_tv)
    TextView deposit_tips_tv;
    @BindView(R.id.deposit_amount_tv)
    TextView deposit_amount_tv;

    private String goodsId;
    /**
     * Formatted once in init and shared by the amount label and the popup, so both show the same
     * text.
     */
    private String priceStr;
    private PayPopupWindow payPopup;
    private IWXAPI wxApi;

    private final PayHandler payHandler = new PayHandler(this);

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_pay_result".equals(intent.getAction())) {
                // A missing "status" extra counts as 0, so only an explicit 1 is treated as
                // success.
                onPayFinished(intent.getIntExtra("status", 0) == 1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("支付保证金");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("wx_pay_result"));
        goodsId = getIntent().getStringExtra("id");
        // Example: an "amount" of 12.5 shows as ￥12.50, and without the extra the default 0 gives
        // ￥0.00. String.format uses the default locale, so the decimal separator follows the
        // device setting.
        priceStr = "￥" + String.format("%.2f", getIntent().getDoubleExtra("amount", 0));
        deposit_tips_tv.setText(getIntent().getStringExtra("tips"));
        deposit_amount_tv.setText(priceStr);
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    @OnClick(R.id.deposit_pay_tv)
    public void pay() {
        // A new popup is created on each tap and stored in payPopup, which PayHandler dismisses
        // once a pay type is chosen.
        payPopup = new PayPopupWindow(this, payHandler, priceStr);
        payPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // Anchored to the first child of the content frame, the root of this activity's layout,
        // and placed at the bottom centre.
        payPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    // what 1: pay type chosen in the popup (obj OrderAction); what 2: Alipay result map
    private static class PayHandler extends Handler {
        private final WeakReference<PayDepositActivity> activityRef;

        public PayHandler(PayDepositActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayDepositActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Relies on pay having created payPopup before a type is chosen.
                    activity.payPopup.dismiss();
                    activity.payDeposit(((OrderAction) msg.obj).getId());
                    break;
                case 2:
                    // The cast assumes obj is the map returned by payV2, as posted by the Alipay
                    // thread below.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // resultStatus 非"9000"均按支付失败处理
                    activity.onPayFinished(TextUtils.equals(payResult.getResultStatus(), "9000"));
                    break;
                default:
                    break;
            }
        }
    }

    private void payDeposit(String payType) {
        // Any pay type other than "1" or "2" does nothing and gives the user no message.
        switch (payType) {
            case "1":
                getApiRetrofit(new ResultCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(String msg, final ApiResponse response) {
                        // payV2 blocks while the Alipay flow runs, so it is called off the main
                        // thread. Its result returns through payHandler, which was created on the
                        // main thread and handles messages there.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayDepositActivity.this);
                                Map<String, String> result = alipay.payV2(String.valueOf(response.getData()), true);
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        showToastShort(e.getMessage());
                    }
                }, new TypeToken<ApiResponse>() {
                }.getType()).payDeposit(goodsId, getUserInfo().getId(), payType);
                break;
            case "2":
                // The same payDeposit endpoint is typed as PrepayInfo here, because for WeChat the
                // server returns the fields of a PayReq.
                getApiRetrofit(new ResultCallback<ApiResponse<PrepayInfo>>() {
                    @Override
                    public void onSuccess(String msg, ApiResponse<PrepayInfo> response) {
                        PrepayInfo data = response.getData();
                        PayReq request = new PayReq();
                        request.appId = data.getAppid();
                        request.partnerId = data.getPartnerid();
                        request.prepayId = data.getPrepayid();
                        // packageValue is the fixed value the WeChat app payment call expects. The
                        // other fields, including the sign, are copied unchanged from the server
                        // response.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = data.getNoncestr();
                        request.timeStamp = data.getTimestamp();
                        request.sign = data.getSign();
                        // sendReq only hands the request to WeChat. The outcome arrives later as
                        // the "wx_pay_result" broadcast handled by receiver.
                        wxApi.sendReq(request);
                    }

                    @Override
                    public void onFailure(String code, Throwable e) {
                        showToastShort(e.getMessage());
                    }
                }, new TypeToken<ApiResponse<PrepayInfo>>() {
                }.getType()).payDeposit(goodsId, getUserInfo().getId(), payType);
                break;
            default:
                break;
        }
    }

    /**
     * Success notifies other screens holding user data before this screen closes. Failure only
     * shows a toast and leaves the screen open for another try.
     */
    private void onPayFinished(boolean success) {
        if (success) {
            showToastShort(getString(R.string.paySuccess));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("refresh_user"));
            finish();
        } else {
            showToastShort(getString(R.string.payFail));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init. A WeChat result broadcast after this point no
        // longer reaches this screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
