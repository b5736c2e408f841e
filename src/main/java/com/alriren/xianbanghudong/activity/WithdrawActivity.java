/*
 * Shows the user's withdrawable balance and submits a withdrawal. The balance is fetched once on
 * open and kept as the server's text; a commit tap does nothing until the balance has arrived.
 * After that, commit fetches the withdrawal config and compares the balance with its minimum, then
 * either toasts the minimum or shows a dialog with the fee rate and the amount left after the fee.
 * Only the dialog's confirm button sends the request, which on success broadcasts refresh_user
 * locally and closes the screen. The channel rows and radio buttons only toggle which radio button
 * is checked.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.WithdrawInfo;

public class WithdrawActivity extends BaseActivity {
    @BindView(R.id.withdraw_balance_tv)
    TextView withdraw_balance_tv;
    @BindView(R.id.withdraw_wx_rb)
    RadioButton withdraw_wx_rb;
    @BindView(R.id.withdraw_ali_rb)
    RadioButton withdraw_ali_rb;
    @BindView(R.id.withdraw_input_et)
    EditText withdraw_input_et;

    /**
     * Null until loadBalance succeeds; a failed load leaves it null, so commit stays inert.
     */
    private String balance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.withdraw));
        loadBalance();
    }

    /**
     * Bound to the toolbar's right text view; it opens the withdrawal record list.
     */
    @OnClick(R.id.right_tv)
    public void withdrawRecord() {
        openActivity(WithdrawRecordActivity.class);
    }

    /**
     * Sets both buttons together so exactly one channel is checked; each row and each radio button
     * routes here.
     */
    private void setChannel(boolean isWx) {
        withdraw_ali_rb.setChecked(!isWx);
        withdraw_wx_rb.setChecked(isWx);
    }

    @OnClick(R.id.withdraw_ali_rl)
    public void selectAli() {
        setChannel(false);
    }

    @OnClick(R.id.withdraw_wx_rl)
    public void selectWx() {
        setChannel(true);
    }

    @OnClick(R.id.withdraw_ali_rb)
    public void selectAliRadio() {
        setChannel(false);
    }

    @OnClick(R.id.withdraw_wx_rb)
    public void selectWxRadio() {
        setChannel(true);
    }

    @OnClick(R.id.withdraw_commit_tv)
    public void withdrawCommit() {
        // Prevents parsing a balance that hasn't loaded yet.
        if (TextUtils.isEmpty(balance)) return;
        checkWithdrawAmount();
    }

    private void loadBalance() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                ApiResponse<String> apiResponse = (ApiResponse<String>) data;
                balance = apiResponse.getData();
                withdraw_balance_tv.setText("￥" + balance);
            }

            @Override
            public void onFailure(String msg, Throwable t) {
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType())
                .getWithdrawBalance(getUserInfo().getId());
    }

    private void requestWithdraw() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                showToastShort(msg);
                // Tells receivers registered in this app for the refresh_user action that the
                // user's data changed, before this screen closes.
                LocalBroadcastManager.getInstance(WithdrawActivity.this).sendBroadcast(new Intent("refresh_user"));
                finish();
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType())
                .applyWithdraw(getUserInfo().getId());
    }

    /**
     * Fetches the config on every commit tap, so the current server values decide. It carries the
     * minimum as txje and the fee as rate, both as text.
     */
    private void checkWithdrawAmount() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                ApiResponse<WithdrawInfo> apiResponse = (ApiResponse<WithdrawInfo>) data;
                // Both values are parsed as doubles; text that isn't a number throws here.
                double balanceDouble = Double.parseDouble(balance);
                WithdrawInfo info = apiResponse.getData();
                double min = Double.parseDouble(info.getTxje());
                // Example: a balance of 50 with a minimum of 100 shows a toast naming 100.0. A
                // balance of exactly 100 passes, since equal is allowed.
                if (balanceDouble < min) {
                    showToastShort("满" + min + "元方可提现");
                } else {
                    // Example: a balance of 200 and a rate of 0.05 give a fee of 5.0 percent and
                    // 200 - 200 × 0.05 = 190.0 as the amount received. Cancel closes the dialog
                    // without sending a request.
                    new AlertDialog.Builder(WithdrawActivity.this)
                            .setMessage("此次提现，我们扣除约" + (Double.parseDouble(info.getRate()) * 100.0d) + "%的费用，您将受到约" + (balanceDouble - balanceDouble * Double.parseDouble(info.getRate())))
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    requestWithdraw();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create().show();

                }
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<WithdrawInfo>>() {
        }.getType())
                .getWithdrawConfig();
    }
}
