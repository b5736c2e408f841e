/*
 * Shows one order to the logged-in user as either buyer or seller, and moves the order through its
 * status steps. init reads an OrderSummary from the intent, registers a local receiver for WeChat
 * pay results and calls loadOrder. loadOrder's callback stores the OrderDetail and runs
 * bindOrderView, which sets isBuyer and fills the views; every successful updateOrderStatus
 * reloads the order the same way. The click handlers read orderDetail and isBuyer to decide which
 * action to offer. Paying runs from the popup through ActionHandler, handleAction and startPay,
 * and a successful result from PayHandler or the receiver ends in goToPayResult.
 */
package com.alriren.xianbanghudong.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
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

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.CommodityItem;
import com.alriren.xianbanghudong.model.Order;
import com.alriren.xianbanghudong.model.OrderAction;
import com.alriren.xianbanghudong.model.OrderDetail;
import com.alriren.xianbanghudong.model.OrderSummary;
import com.alriren.xianbanghudong.model.PayResult;
import com.alriren.xianbanghudong.model.PrepayInfo;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.Md5Util;
import com.alriren.xianbanghudong.util.PriceFormatter;
import com.alriren.xianbanghudong.ui.PayPopupWindow;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailsActivity extends BaseActivity {

    /**
     * Status label whose text bindOrderView chooses from the status code and the user's role.
     */
    @BindView(R.id.status_tv)
    TextView status_tv;

    @BindView(R.id.goods_avatar_riv)
    RoundedImageView goods_avatar_riv;
    @BindView(R.id.goods_username_tv)
    TextView goods_username_tv;
    @BindView(R.id.goods_iv)
    ImageView goods_iv;
    @BindView(R.id.goods_title_tv)
    TextView goods_title_tv;
    @BindView(R.id.goods_price_tv)
    TextView goods_price_tv;

    @BindView(R.id.address_name_tv)
    TextView address_name_tv;
    @BindView(R.id.address_mobile_tv)
    TextView address_mobile_tv;
    @BindView(R.id.address_info_tv)
    TextView address_info_tv;

    @BindView(R.id.order_sn_tv)
    TextView order_sn_tv;
    @BindView(R.id.order_time_tv)
    TextView order_time_tv;

    /**
     * Refund row; bindOrderView hides it first and shows it again only to a buyer in status "1",
     * "2" or "3".
     */
    @BindView(R.id.refund_rl)
    RelativeLayout refund_rl;

    @BindView(R.id.chat_text_tv)
    TextView chat_text_tv;

    /**
     * Passed in under the "data" extra. Its order number keys the load, status and pay requests,
     * and its logo and user name fill the header.
     */
    private OrderSummary orderSummary;
    /**
     * Null until the first loadOrder succeeds, so each click handler returns early while it is
     * null. It is replaced on every reload.
     */
    private OrderDetail orderDetail;
    /**
     * Created only when a buyer taps the status button on an unpaid order. PayHandler dismisses it
     * when an Alipay result arrives.
     */
    private PayPopupWindow payPopup;
    /**
     * Stays false until bindOrderView compares the user's id with the first commodity's owner.
     */
    private boolean isBuyer = false;
    /**
     * Created and registered in init, then used by startPay to send the WeChat pay request.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("订单明细");

        // This extra must be present, because loadOrder reads its order number straight away.
        orderSummary = (OrderSummary) getIntent().getSerializableExtra("data");

        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_pay_result");
        // Paired with the unregisterReceiver call in onDestroy, so the receiver only lives as long
        // as this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");

        // The request is asynchronous, so the bound views stay empty until its callback runs
        // bindOrderView.
        loadOrder();
    }

    @OnClick(R.id.goods_username_tv)
    public void userClick() {
        if (orderDetail != null) {
            Intent intent = new Intent(this, UserNewActivity.class);
            // A buyer opens the profile of the first commodity's owner. A seller opens the profile
            // for the order's own user id.
            intent.putExtra("id", isBuyer ? orderDetail.getCommodity().get(0).getUserid() : orderDetail.getUserid());
            startActivity(intent);
        }
    }

    @OnClick(R.id.chat_btn)
    public void chat() {
        if (orderDetail != null) {
            // A buyer already has the seller's logo, id and name on the first commodity. A seller
            // has only the order's user id, so the other party's card is fetched first.
            if (isBuyer) {
                Intent intent = new Intent(this, ChatActivity.class);
                ChatUser user = new ChatUser();
                user.setLogo(orderDetail.getCommodity().get(0).getLogo());
                user.setId(orderDetail.getCommodity().get(0).getUserid());
                user.setName(orderDetail.getCommodity().get(0).getUserName());
                intent.putExtra("data", user);
                startActivity(intent);
            } else {
                // On failure nothing is shown and no chat opens.
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(String msg, Object response) {
                        handleResponse(msg, (ApiResponse<ChatUser>) response);
                    }

                    public void handleResponse(String msg, ApiResponse<ChatUser> resp) {
                        ChatUser data = resp.getData();
                        Intent intent = new Intent(OrderDetailsActivity.this, ChatActivity.class);
                        ChatUser user = new ChatUser();
                        user.setLogo(data.getLogo());
                        // The id comes from the order, not from the card response; only the logo
                        // and name are taken from the response.
                        user.setId(orderDetail.getUserid());
                        user.setName(data.getName());
                        intent.putExtra("data", user);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(String msg, Throwable error) {

                    }
                }, new TypeToken<ApiResponse<ChatUser>>() {
                }.getType()).getUserCardInfo(getUserInfo().getId(), orderDetail.getUserid());
            }
        }
    }

    @OnClick(R.id.order_report_tv)
    public void report() {
        if (orderDetail != null) {
            Intent intent = new Intent(this, OrderReportActivity.class);
            intent.putExtra("data", orderDetail);
            startActivity(intent);
        }
    }

    @OnClick(R.id.refund_applay_tv)
    public void refund() {
        if (orderDetail == null) return;
        String status = orderDetail.getStatus();
        // Only a buyer in status "1", "2" or "3" can ask for a refund, the same cases in which
        // bindOrderView shows the refund row. Confirming sends action "10", which then shows as
        // "申请退款中" to the buyer.
        if ("1".equals(status) || "2".equals(status) || "3".equals(status)) {
            if (isBuyer) {
                new AlertDialog.Builder(this)
                        .setTitle("确定申请退款吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                updateOrderStatus("10");
                            }
                        })
                        .create().show();
            }
        }
    }

    @OnClick(R.id.deal_with_status_btn)
    public void dealWithStatus() {
        String text = "";
        String actionId = "";
        if (orderDetail == null) return;
        // Maps the status and the role to the next action id and its dialog label. Where the
        // current role has nothing to do, the method returns before any dialog appears. For
        // example, a seller in status "1" gets action "2", "确认订单", and a buyer in status "3" gets
        // action "4", "确认收货".
        switch (orderDetail.getStatus()) {
            case "0":
                if (isBuyer) {
                    // An unpaid order skips the confirm dialog. The buyer gets a pay popup priced
                    // from the first commodity, and the popup reports the chosen method to
                    // actionHandler.
                    payPopup = new PayPopupWindow(OrderDetailsActivity.this, actionHandler,
                            orderDetail.getCommodity().get(0).getXprice());
                    payPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
                    // Dismissing the popup in any way finishes this activity.
                    payPopup.setOnDismissListener(dismissListener);
                    // Anchored at the bottom centre of the first child of the content view.
                    payPopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    return;
                }
                return;
            case "1":
                if (isBuyer) return;
                actionId = "2";
                text = "确认订单";
                break;
            case "2":
                if (isBuyer) return;
                actionId = "3";
                text = "确认发货";
                break;
            case "3":
                if (isBuyer) {
                    actionId = "4";
                    text = "确认收货";
                } else {
                    return;
                }
                break;
            case "4":
                return;
            case "5":
                return;
            case "6":
                if (isBuyer) {
                    actionId = "7";
                    text = "确认退还";
                } else {
                    return;
                }
                break;
            case "7":
                if (isBuyer) {
                    return;
                } else {
                    actionId = "8";
                    text = "确认收货";
                }
                break;
            case "10":
                if (isBuyer) {
                    return;
                } else {
                    actionId = "11";
                    text = "同意退款";
                }
                break;
            case "11":
                if (isBuyer) {
                    actionId = "12";
                    text = "确认退货";
                } else {
                    return;
                }
                break;
            case "12":
                if (isBuyer) {
                    return;
                } else {
                    actionId = "13";
                    text = "确认退款";
                }
                break;
            case "13":
                return;
            case "14":
                return;
        }
        // A final copy is needed so the anonymous listener below can capture the chosen id.
        final String selectedAction = actionId;
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("是否" + text + "？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateOrderStatus(selectedAction);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // Only the seller confirming a paid order gets a third button. It sends action "5", which
        // bindOrderView shows as "订单关闭".
        if ("2".equals(actionId)) {
            builder.setNeutralButton("关闭此订单", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateOrderStatus("5");
                }
            });
        }
        builder.create().show();
    }

    private void bindOrderView() {
        // Only the first commodity and, below, the first address are shown, so both lists must
        // have at least one entry.
        CommodityItem commodityItem = orderDetail.getCommodity().get(0);
        // Example: if the user id is "7" and the commodity owner is "9", the user is the buyer; if
        // both are "9", the user is the seller.
        isBuyer = !getUserInfo().getId().equals(commodityItem.getUserid());
        chat_text_tv.setText(isBuyer ? "联系卖家" : "联系买家");

        // Without a logo or images, the launcher icon is shown in place of a loaded image.
        if (!TextUtils.isEmpty(orderSummary.getLogo())) {
            com.squareup.picasso.Picasso.with(this).load(orderSummary.getLogo()).into(goods_avatar_riv);
        } else {
            goods_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        if (commodityItem.getImages() != null && commodityItem.getImages().size() > 0) {
            com.squareup.picasso.Picasso.with(this).load(commodityItem.getImages().get(0)).into(goods_iv);
        } else {
            goods_iv.setImageResource(R.mipmap.ic_launcher);
        }
        goods_username_tv.setText(orderSummary.getUserName());
        goods_title_tv.setText(commodityItem.getTitle());
        goods_price_tv.setText("￥" + commodityItem.getXprice());
        address_name_tv.setText(orderDetail.getAddress().get(0).getShr());
        address_mobile_tv.setText(orderDetail.getAddress().get(0).getPhone());
        address_info_tv.setText(orderDetail.getAddress().get(0).getAddress());
        order_sn_tv.setText(orderDetail.getOrderNo());
        order_time_tv.setText(commodityItem.getInsertdate());

        String text = "";
        // Hidden before the switch so that, after a reload, the row stays visible only while a
        // buyer's order is still in status "1" to "3".
        refund_rl.setVisibility(View.GONE);
        String status = orderDetail.getStatus();
        // Any status not listed here leaves the label as an empty string.
        switch (status) {
            case "0":
                text = isBuyer ? "去付款" : "未付款";
                break;
            case "1":
                if (isBuyer) {
                    text = "已付款";
                    refund_rl.setVisibility(View.VISIBLE);
                } else {
                    text = "已付款，确认订单";
                }
                break;
            case "2":
                if (isBuyer) {
                    text = "订单已确认";
                    refund_rl.setVisibility(View.VISIBLE);
                } else {
                    text = "待发货，确认发货";
                }
                break;
            case "3":
                if (isBuyer) {
                    text = "待收货，确认收货";
                    refund_rl.setVisibility(View.VISIBLE);
                } else {
                    text = "待确认收货";
                }
                break;
            case "6":
                text = isBuyer ? "租用完，确认退还" : "待确认退还";
                break;
            case "7":
                text = isBuyer ? "待卖家确认物品" : "确认收到退还物品";
                break;
            case "4":
                text = "已完成";
                break;
            case "5":
                text = "订单关闭";
                break;
            case "10":
                text = isBuyer ? "申请退款中" : "同意退款";
                break;
            case "11":
                text = isBuyer ? "同意退款，请退货" : "等待买家退货";
                break;
            case "12":
                text = isBuyer ? "退款中" : "买家已退货，处理退款";
                break;
            case "13":
                text = "退款成功";
                break;
            case "14":
                text = "退款失败";
                break;
        }
        status_tv.setText(text);
    }

    /**
     * Called from init and after every successful status change. A failure toasts the error and
     * closes the screen, since there is nothing to show.
     */
    private void loadOrder() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object response) {
                handleResponse(msg, (ApiResponse<OrderDetail>) response);
            }

            public void handleResponse(String msg, ApiResponse<OrderDetail> resp) {
                // Must be assigned before bindOrderView, which reads it.
                orderDetail = resp.getData();
                bindOrderView();
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                showToastShort(error.getMessage());
                finish();
            }
        }, new TypeToken<ApiResponse<OrderDetail>>() {
        }.getType()).getOrderDetail(orderSummary.getOrderNo());
    }

    /**
     * Sends the chosen action id for this order. On success it shows the server message, if there
     * is one, and reloads, so the label and the offered actions follow the new server status. On
     * failure it only toasts and the screen stays as it was.
     */
    private void updateOrderStatus(String actionId) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object response) {
                handleResponse(msg, (ApiResponse) response);
            }

            public void handleResponse(String msg, ApiResponse resp) {
                if (!TextUtils.isEmpty(msg)) showToastShort(msg);
                loadOrder();
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, true).changeOrderStatus(orderSummary.getOrderNo(), actionId);
    }

    /**
     * The notice sent with the pay order is cut to its first 15 characters. A 20-character notice
     * sends characters 0 to 14, and a shorter one is sent whole.
     */
    private void startPay(String orderNo, String action) {
        String notice = orderDetail.getCommodity().get(0).getNotice().length() > 15 ?
                orderDetail.getCommodity().get(0).getNotice().substring(0, 15) :
                orderDetail.getCommodity().get(0).getNotice();
        // Action "2" asks for WeChat prepay data and action "1" for an Alipay order string. Any
        // other id sends nothing.
        switch (action) {
            case "2":
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(String msg, Object response) {
                        handleResponse(msg, (ApiResponse<PrepayInfo>) response);
                    }

                    public void handleResponse(String msg, final ApiResponse<PrepayInfo> resp) {
                        // Runs on a new thread. The PayReq is filled from the server's prepay
                        // info, including its app id, nonce, timestamp and sign.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PrepayInfo prepayInfo = resp.getData();
                                String prepayId = prepayInfo.getPrepayid();
                                Logger.e("prepayId == " + prepayId);
                                // Seconds since the epoch, from milliseconds divided by 1000.
                                String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                                String nonceStr = PriceFormatter.getRandomString(18);
                                LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();
                                paramMap.put("appid", "YOUR_WX_APP_ID");
                                paramMap.put("partnerid", "YOUR_WX_PARTNER_ID");
                                paramMap.put("prepayid", prepayId);
                                paramMap.put("package", "Sign=WXPay");
                                paramMap.put("noncestr", nonceStr);
                                paramMap.put("timestamp", timestamp);
                                String sign = signParams(paramMap);
                                Logger.e("getSign(paramMap1) == " + sign);
                                PayReq request = new PayReq();
                                request.appId = prepayInfo.getAppid();
                                request.partnerId = prepayInfo.getPartnerid();
                                request.prepayId = prepayId;
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = prepayInfo.getNoncestr();
                                request.timeStamp = prepayInfo.getTimestamp();
                                request.sign = prepayInfo.getSign();
                                wxApi.sendReq(request);
                            }
                        };
                        // The WeChat result does not come back here; the receiver registered in
                        // init handles the "wx_pay_result" broadcast.
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailure(String msg, Throwable error) {
                        showToastShort(error.getMessage());
                    }
                }, new TypeToken<ApiResponse<PrepayInfo>>() {
                }.getType()).createPayOrder(orderNo, orderDetail.getCommodity().get(0).getTitle(),
                        String.valueOf(orderDetail.getCommodity().get(0).getXprice()), notice, action);
                break;
            case "1":
                getApiRetrofit(new ResultCallback() {
                    @Override
                    public void onSuccess(String msg, Object response) {
                        handleResponse(msg, (ApiResponse) response);
                    }

                    public void handleResponse(String msg, final ApiResponse resp) {
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the Alipay flow ends, hence the background
                                // thread. Its result map is posted to payHandler with what 1, so
                                // it is handled on the thread that created the handler.
                                PayTask alipay = new PayTask(OrderDetailsActivity.this);
                                // The response data's toString result is passed as the order
                                // string.
                                Map<String, String> result = alipay.payV2(resp.getData().toString(), true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }

                    @Override
                    public void onFailure(String msg, Throwable error) {
                        showToastShort(error.getMessage());
                    }
                }, new TypeToken<ApiResponse>() {
                }.getType()).createPayOrder(orderNo, orderDetail.getCommodity().get(0).getTitle(),
                        String.valueOf(orderDetail.getCommodity().get(0).getXprice()), notice, action);
                break;
        }
    }

    /**
     * Both cases are empty, so every action id from the popup goes straight to startPay with the
     * loaded order's number.
     */
    private void handleAction(OrderAction orderAction) {
        switch (orderAction.getId()) {
            case "1":
                break;
            case "2":
                break;
        }
        startPay(orderDetail.getOrderNo(), orderAction.getId());
    }

    /**
     * Opens the result screen with status "1" and an Order holding the price and order number,
     * then closes this screen. It is reached from both the Alipay and WeChat success paths.
     */
    private void goToPayResult() {
        Intent intent = new Intent(OrderDetailsActivity.this, PayResultActivity.class);
        intent.putExtra("status", "1");
        Order order = new Order();
        order.setXprice(orderDetail.getCommodity().get(0).getXprice());
        order.setOrderNo(orderDetail.getOrderNo());
        intent.putExtra("data", order);
        startActivity(intent);
        finish();
    }

    /**
     * Sorts the entries by key and joins them as key=value pairs with "&", using the map entry's
     * toString form. It then drops the trailing "&", appends the key pair and returns the
     * upper-cased MD5 of the bytes in the platform charset. Example: appid=a and noncestr=n become
     * "appid=a&noncestr=n&key=…".
     */
    public String signParams(LinkedHashMap<String, String> paramMap) {
        List<Map.Entry<String, String>> entryList = new ArrayList<Map.Entry<String, String>>(paramMap.entrySet());
        for (int i = 0; i < entryList.size(); i++) {
            Map.Entry<String, String> entry = entryList.get(i);
            String key = entry.getKey();
            String value = entry.getValue();
            String str = key + "=" + value;
        }
        //排序
        Collections.sort(entryList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> om1, Map.Entry<String, String> om2) {
                return om1.getKey().toString().compareTo(om2.getKey());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < entryList.size(); i++) {
            sb.append(entryList.get(i).toString()).append("&");
        }
        // The map must not be empty. With no entries the length is 0, and deleting index -1
        // throws.
        sb.deleteCharAt(sb.length() - 1);
        Logger.e("sort params == " + sb.toString());
        sb.append("&key=" + "YOUR_WX_API_KEY");
        String sortParams = sb.toString();
        byte[] bytes = sortParams.getBytes();
        String sign = Md5Util.md5(bytes);
        return sign.toUpperCase();
    }

    /**
     * Holds the activity weakly, so a queued pay result does not keep a closed screen alive. Each
     * message first dismisses the pay popup, which through dismissListener also finishes the
     * activity.
     */
    private static class PayHandler extends Handler {
        private final WeakReference<OrderDetailsActivity> activityRef;

        public PayHandler(OrderDetailsActivity activity) {
            activityRef = new WeakReference<OrderDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OrderDetailsActivity activity = activityRef.get();
            activity.payPopup.dismiss();
            switch (msg.what) {
                case 1: {
                    // PayResult parses the map that the Alipay thread posted as msg.obj.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.showToastShort(activity.getString(R.string.paySuccess));
                        activity.goToPayResult();
                    } else {
                        activity.showToastShort(activity.getString(R.string.payFail));
                    }
                    break;
                }
                // Nothing posts what 12 here, and it only logs.
                case 12: {
                    Logger.e("activity.msgApiactivity.msgApi");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Receives the popup's choice as what 1 with an OrderAction and hands it to handleAction. The
     * activity is held weakly, as in PayHandler.
     */
    private static class ActionHandler extends Handler {
        private final WeakReference<OrderDetailsActivity> activityRef;

        public ActionHandler(OrderDetailsActivity activity) {
            activityRef = new WeakReference<OrderDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    activityRef.get().handleAction((OrderAction) msg.obj);
                    break;
            }
        }
    }

    /**
     * Handles the WeChat pay result broadcast. A missing "status" extra reads as 0 and counts as
     * failure, and only 1 opens the result screen.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("wx_pay_result".equals(action)) {
                int status = intent.getIntExtra("status", 0);
                if (1 == status) {
                    goToPayResult();
                } else {
                    showToastShort("支付失败");
                }
            }
        }
    };

    /**
     * Created together with the activity, so it already exists before any click can build the pay
     * popup.
     */
    private final ActionHandler actionHandler = new ActionHandler(this);
    /**
     * Closes the whole screen whenever the pay popup goes away, including the dismiss that
     * PayHandler does before it handles a result.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            finish();
        }
    };
    /**
     * Receives the Alipay result posted from the pay thread in startPay.
     */
    private PayHandler payHandler = new PayHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that init registered, so no WeChat result is delivered to a
        // destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
