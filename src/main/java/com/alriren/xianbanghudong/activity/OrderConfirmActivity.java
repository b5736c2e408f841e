/*
 * Shows the goods passed in the launching intent with the user's first cached address, submits an
 * order on confirm, then lets the user pay for it by Alipay or WeChat Pay. Control runs from
 * confirm() to submitOrder(), whose success response stores the order and opens a PayPopupWindow.
 * The popup posts the chosen OrderAction to PayTypeHandler, which calls handlePayType() and then
 * startPayment(). Alipay results come back through PayResultHandler on the main thread, and WeChat
 * results arrive as a local "wx_pay_result" broadcast to receiver; both open PayResultActivity
 * with status "1" or "0" and finish. The shared order field is set only after a successful
 * submission, so payment can only follow one.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ApiService;
import com.alriren.xianbanghudong.net.ApiUrls;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.Order;
import com.alriren.xianbanghudong.model.OrderAction;
import com.alriren.xianbanghudong.model.PayResult;
import com.alriren.xianbanghudong.model.PrepayInfo;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.PriceFormatter;
import com.alriren.xianbanghudong.util.SignUtils;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.ui.PayPopupWindow;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 订单确认界面
 */
public class OrderConfirmActivity extends BaseActivity {

    @BindView(R.id.goods_avatar_riv)
    RoundedImageView goods_avatar_riv;
    @BindView(R.id.goods_username_tv)
    TextView goods_username_tv;
    @BindView(R.id.goods_user_status_tv)
    TextView goods_user_status_tv;
    @BindView(R.id.goods_title_tv)
    TextView goods_title_tv;
    @BindView(R.id.goods_price_tv)
    TextView goods_price_tv;
    @BindView(R.id.order_confirm_picture_iv)
    ImageView order_confirm_picture_iv;
    @BindView(R.id.order_confirm_address_tv)
    TextView order_confirm_address_tv;
    @BindView(R.id.order_confirm_mobile_tv)
    TextView order_confirm_mobile_tv;
    @BindView(R.id.order_info_rl)
    RelativeLayout order_info_rl;
    @BindView(R.id.order_num_tv)
    TextView order_num_tv;
    @BindView(R.id.order_date_tv)
    TextView order_date_tv;

    /**
     * Filled from UserCache in showAddress and refreshUser; confirm() takes the first address id
     * and the deposit from it, so it must be loaded before the confirm button is used.
     */
    private UserInfo userInfo;
    private Goods goods;
    private PayPopupWindow payPopup;
    private IWXAPI wxApi;
    /**
     * Built in bindGoods as "￥" plus the goods price, shown in the price view and handed to
     * PayPopupWindow so the popup shows the same text.
     */
    private String priceStr;   //价格字符串
    /**
     * Null until submitOrder gets a non-"fail" response; handlePayType, both navigate methods and
     * the broadcast receiver all read it.
     */
    private Order order;

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a closed
     * screen in memory; the popup sends the chosen payment type here.
     */
    private final PayTypeHandler payTypeHandler = new PayTypeHandler(this);
    /**
     * Registered in init() and unregistered in onDestroy(), so it only reacts while this screen
     * exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("wx_pay_result".equals(intent.getAction())) {
                // A missing "status" extra defaults to 0, so an intent without it is treated as a
                // failed payment.
                if (intent.getIntExtra("status", 0) == 1) {
                    // With no order yet, a success broadcast does nothing and a failure broadcast
                    // only shows the toast.
                    if (order != null)
                        navigateToPaySuccess();

                } else {
                    if (order != null)
                        navigateToPayFailure();
                    showToastShort("支付失败");
                }
            } else if ("refresh_user".equals(intent.getAction())) {
                refreshUser();
            }
        }
    };

    /**
     * Closing the payment popup by any means ends this screen; PayResultHandler dismisses it
     * before navigating, so the Alipay path also finishes here.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            finish();
        }
    };

    /**
     * Receives the Alipay result map from the worker thread in startPayment and handles it on the
     * main thread.
     */
    private PayResultHandler payResultHandler = new PayResultHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        init();
    }

    /**
     * ButterKnife.bind must run first because bindGoods and showAddress write into the bound
     * views; goods is read from the "data" extra before bindGoods dereferences it.
     */
    private void init() {
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_pay_result");
        filter.addAction("refresh_user");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        onCreateToolbar(getString(R.string.orderConfirm));
        goods = (Goods) getIntent().getSerializableExtra("data");
        bindGoods();
        // Registering the app id with the WeChat SDK here is what lets wxApi.sendReq in
        // startPayment open WeChat later.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        showAddress();
    }

    /**
     * Reloads userInfo from the cache and shows only the first address; with a null or empty list
     * both labels keep whatever text the layout gave them.
     */
    private void showAddress() {
        userInfo = UserCache.getUserInfo();

        ArrayList<Address> list = userInfo.getAddress();
        if (list != null && !list.isEmpty()) {
            order_confirm_address_tv.setText("地址名称：" + list.get(0).getAddress());
            order_confirm_mobile_tv.setText("联系方式：" + list.get(0).getPhone());
        }
    }

    /**
     * An empty logo falls back to the launcher icon. The picture always uses images index 0, so
     * the goods must carry at least one image.
     */
    private void bindGoods() {

        if (!TextUtils.isEmpty(goods.getLogo()))
            Picasso.with(this).load(goods.getLogo()).into(goods_avatar_riv);
        else
            goods_avatar_riv.setImageResource(R.mipmap.ic_launcher);

        goods_username_tv.setText(goods.getUserName());
        String status;
        String rzstatus = goods.getRzstatus();
        int bg = R.drawable.shape_stroke_2_gray_radius;
        int color = 0;
        // Case "3" has no body and falls into "1", so "1", "3" and any unknown value show 未认证 in
        // normal text colour on the gray outline; "2" shows 认证中 the same way, and only "4" gets
        // the auth-tag background with white text.
        switch (rzstatus) {
            case "3":

            case "1":
                status = "未认证";
                color = getResources().getColor(R.color.txt_color_normal);
                break;
            case "2":
                status = "认证中";
                color = getResources().getColor(R.color.txt_color_normal);
                break;

            case "4":
                status = "已认证";
                bg = R.drawable.shape_bg_auth_tag;
                color = getResources().getColor(R.color.white);
                break;
            default:
                status = "未认证";
                color = getResources().getColor(R.color.txt_color_normal);
                break;
        }
        goods_user_status_tv.setText(status);
        goods_user_status_tv.setBackgroundResource(bg);
        goods_user_status_tv.setTextColor(color);
        Picasso.with(this).load(goods.getImages().get(0)).into(order_confirm_picture_iv);
        goods_title_tv.setText(goods.getTitle());
        // For example, a price that prints as 99.5 gives "￥99.5".
        priceStr = String.valueOf("￥" + goods.getXprice());
        goods_price_tv.setText(priceStr);

    }

    @OnClick(R.id.update_address_tv)
    public void editAddress() {
        openActivity(AddressActivity.class);
    }

    /**
     * Does nothing when the user has no address; otherwise submits the first address id together
     * with the user's deposit.
     */
    @OnClick(R.id.order_confirm_tv)
    public void confirm() {
        if (userInfo.getAddress() != null && !userInfo.getAddress().isEmpty())
            submitOrder(userInfo.getAddress().get(0).getId(), userInfo.getDeposit());

    }

    /**
     * Opens the seller's profile, passing goods.getUserid() as the "id" extra.
     */
    @OnClick(R.id.goods_avatar_riv)
    public void userClick() {
        Intent intent = new Intent(this, UserNewActivity.class);
        intent.putExtra("id", goods.getUserid());
        startActivity(intent);
    }

    /**
     * Acts only on what == 1, whose obj is the OrderAction chosen in the popup; other message
     * codes are ignored.
     */
    private static class PayTypeHandler extends Handler {
        private final WeakReference<OrderConfirmActivity> activityRef;

        public PayTypeHandler(OrderConfirmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    OrderConfirmActivity activity = activityRef.get();
                    OrderAction orderAction = (OrderAction) msg.obj;
                    activity.handlePayType(orderAction);
                    break;
            }
        }
    }

    /**
     * Both switch branches are empty, so every id goes on to startPayment with the current order
     * number; only "1" and "2" start a payment there.
     */
    private void handlePayType(OrderAction orderAction) {
        switch (orderAction.getId()) {
            case "1":
                break;
            case "2":
                break;
            default:
        }
        startPayment(order.getOrderNo(), orderAction.getId());
    }

    /**
     * Calling finish after starting PayResultActivity removes this screen from the back stack, so
     * Back does not return to an order already paid.
     */
    private void navigateToPaySuccess() {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("status", "1");
        intent.putExtra("data", order);
        startActivity(intent);
        finish();
    }

    /**
     * Same as the success path but with status "0", so PayResultActivity shows the failed outcome
     * for the same order.
     */
    private void navigateToPayFailure() {
        Intent intent = new Intent(this, PayResultActivity.class);
        intent.putExtra("status", "0");
        intent.putExtra("data", order);
        startActivity(intent);
        finish();
    }

    //提交订单
    private void submitOrder(String addressId, String deposit) {
        ApiService service = new Retrofit.Builder()
                .baseUrl(System.getProperty("xbhd.server", "http://www.api-server.example/"))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build().create(ApiService.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("userid", getUserInfo().getId());
        params.put("spid", goods.getId());
        params.put("deposit", deposit);
        if (!TextUtils.isEmpty(addressId))
            params.put("addressid", addressId);

        HashMap<String, String> signed = SignUtils.signParams(params, ApiUrls.SUBMIT_ORDER_URL);
        Call<ResponseBody> calls = service.submitOrder(signed);
        calls.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any other HTTP code is silently dropped. The body is read once into a
                    // string, since an OkHttp ResponseBody can be consumed only once, and the same
                    // string is then parsed both as JSON and by Gson.
                    if (response.code() == 200) {
                        //保证金不足是跳转到保证金支付界面
                        String result = response.body().string();
                        Logger.e("result == " + result);
                        JSONObject js = new JSONObject(result);
                        // On "fail" the data object must hold "jine" as a numeric string, e.g.
                        // "50.00" becomes the amount extra 50.0; the message goes both to a toast
                        // and to the "tips" extra, and this screen stays open behind
                        // PayDepositActivity.
                        if ("fail".equals(js.getString("status"))) {
                            showToastShort(js.getString("message"));
                            JSONObject data = js.getJSONObject("data");
                            double jine = Double.parseDouble(data.getString("jine"));
                            Intent intent = new Intent(OrderConfirmActivity.this, PayDepositActivity.class);
                            intent.putExtra("tips", js.getString("message"));
                            intent.putExtra("amount", jine);
                            intent.putExtra("id", goods.getId());
                            startActivity(intent);
                        } else {
                            // Any status other than "fail" is taken as success and parsed as
                            // ApiResponse<Order>, whose data becomes the shared order.
                            Gson gson = new Gson();
                            ApiResponse<Order> apiResponse = gson.fromJson(result, new TypeToken<ApiResponse<Order>>() {
                            }.getType());
                            order = apiResponse.getData();
                            order_info_rl.setVisibility(View.VISIBLE);
                            order_num_tv.setText(order.getOrderNo());
                            order_date_tv.setText(order.getDate());

                            // The popup gets payTypeHandler so the user's choice comes back as a
                            // message; it is shown at the bottom centre of the content root's
                            // first child.
                            payPopup = new PayPopupWindow(OrderConfirmActivity.this, payTypeHandler, priceStr);
                            payPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                            payPopup.setOnDismissListener(dismissListener);
                            payPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }

                    }
                } catch (Exception e) {
                    Logger.e("request exception: " + e.getMessage());
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, show a network error
                // toast.
                showToastShort("网络异常");
            }
        });
    }

    /**
     * Dismisses the popup before handling any message, which through dismissListener also finishes
     * the activity. what 1 carries the Alipay result map, where only resultStatus "9000" counts as
     * success; code 12 is only logged.
     */
    private static class PayResultHandler extends Handler {
        private final WeakReference<OrderConfirmActivity> activityRef;

        public PayResultHandler(OrderConfirmActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderConfirmActivity activity = activityRef.get();
            activity.payPopup.dismiss();
            switch (msg.what) {
                case 1: {
                    // The map is the one PayTask.payV2 returned in startPayment.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.showToastShort(activity.getString(R.string.paySuccess));
                        activity.navigateToPaySuccess();
                    } else {
                        // resultStatus 非"9000"均按支付失败处理
                        activity.showToastShort(activity.getString(R.string.payFail));
                        activity.navigateToPayFailure();
                    }
                    break;
                }
                case 12:
                    Logger.e("activity.msgApiactivity.msgApi");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Both payment types send the same createPayOrder arguments and differ only in the expected
     * response type and what is done with it; any other payType does nothing.
     */
    private void startPayment(String orderId, String payType) {
        String body = goods.getTitle();
        String price = String.valueOf(goods.getXprice());
        // Notice is cut to its first 15 characters, so a 20-character notice sends characters 0 to
        // 14 and a 10-character one is sent whole.
        String notice = goods.getNotice().length() > 15 ? goods.getNotice().substring(0, 15) : goods.getNotice();
        switch (payType) {
            case "1":
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(String tag, Object response) {
                        onPayResponse(tag, (ApiResponse) response);
                    }

                    public void onPayResponse(String tag, final ApiResponse apiResponse) {
                        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new
                        // thread and its result is passed to payResultHandler as message 1.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(OrderConfirmActivity.this);
                                // The signed order string is whatever the response data's
                                // toString() yields, so the server must return it as a plain
                                // string.
                                Map<String, String> result = alipay.payV2(apiResponse.getData().toString(), true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payResultHandler.sendMessage(msg);
                            }
                        };
                        Thread thread = new Thread(payRunnable);
                        thread.start();
                    }

                    @Override
                    public void onFailure(String tag, Throwable error) {
                        showToastShort(error.getMessage());
                    }
                }, new TypeToken<ApiResponse>() {
                }.getType()).createPayOrder(orderId, body, price, notice, payType);
                break;
            case "2":
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(String tag, Object response) {
                        onPrepayResponse(tag, (ApiResponse<PrepayInfo>) response);
                    }

                    public void onPrepayResponse(String tag, final ApiResponse<PrepayInfo> apiResponse) {
                        // All PayReq fields except the fixed packageValue come from the server's
                        // prepay data, sign included; the outcome is expected back as the
                        // "wx_pay_result" broadcast that receiver handles.
                        Runnable refreshRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PrepayInfo data = apiResponse.getData();
                                String prepayId = data.getPrepayid();
                                Logger.e("prepayId == " + prepayId);
                                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                                String nonceStr = PriceFormatter.getRandomString(18);
                                LinkedHashMap<String, String> linkedMap = new LinkedHashMap<>();

                                linkedMap.put("appid", "WX_APP_ID_PLACEHOLDER");
                                linkedMap.put("partnerid", "WX_PARTNER_ID_PLACEHOLDER");
                                linkedMap.put("prepayid", prepayId);
                                linkedMap.put("package", "Sign=WXPay");
                                linkedMap.put("noncestr", nonceStr);
                                linkedMap.put("timestamp", timeStamp);
                                //调用微信支付
                                PayReq request = new PayReq();
                                request.appId = data.getAppid();
                                request.partnerId = data.getPartnerid();
                                request.prepayId = prepayId;
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = data.getNoncestr();
                                request.timeStamp = data.getTimestamp();
                                request.sign = data.getSign();
                                wxApi.sendReq(request);
                            }
                        };
                        Thread thread = new Thread(refreshRunnable);
                        thread.start();
                    }

                    @Override
                    public void onFailure(String tag, Throwable error) {
                        showToastShort(error.getMessage());
                    }
                }, new TypeToken<ApiResponse<PrepayInfo>>() {
                }.getType()).createPayOrder(orderId, body, price, notice, payType);
                break;
            default:

                break;
        }

    }

    /**
     * Logs in again with the cached phone and password to fetch current user data, saves it to the
     * cache and redraws the address; on failure the cached userInfo loaded here stays in use.
     */
    private void refreshUser() {
        userInfo = UserCache.getUserInfo();
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String tag, Object response) {
                onUserInfoResponse(tag, (ApiResponse<UserInfo>) response);
            }

            public void onUserInfoResponse(String tag, ApiResponse<UserInfo> apiResponse) {
                userInfo = apiResponse.getData();
                UserCache.saveUserInfo(userInfo);
                showAddress();
            }

            @Override
            public void onFailure(String tag, Throwable error) {

            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType()).login(userInfo.getPhone(), userInfo.getPassword());
    }

    /**
     * Unregisters the receiver registered in init(), so broadcasts stop reaching this screen once
     * it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
