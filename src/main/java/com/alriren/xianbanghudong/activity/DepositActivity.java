/*
 * Shows the user's deposit amount and lets them ask for it back. init loads the amount as a string
 * into depositStr and the text view. apply only sends the refund when that string is non-empty and
 * parses above 0, so a tap before the load finishes, or on "0", does nothing. A successful refund
 * shows the server message, broadcasts "refresh_user" locally and closes the screen; the right
 * toolbar button opens WithdrawDepositActivity.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.net.ResultCallback;

public class DepositActivity extends BaseActivity {

    @BindView(R.id.deposit_tv)
    TextView deposit_tv;

    /**
     * Null until loadDeposit succeeds, and it stays null if the load fails, because onFailure does
     * nothing.
     */
    private String depositStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("押金");
        loadDeposit();
    }

    @OnClick(R.id.apply_tv)
    public void apply() {
        // Double.parseDouble throws on a non-numeric string, so the loaded value must be a number
        // such as "50.00".
        if (!TextUtils.isEmpty(depositStr) && Double.parseDouble(depositStr) > 0) {
            applyDeposit();
        }
    }

    @OnClick(R.id.right_tv)
    public void record() {
        openActivity(WithdrawDepositActivity.class);
    }

    private void loadDeposit() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse<String> body) {
                depositStr = body.getData();
                deposit_tv.setText(depositStr);
            }

            @Override
            public void onFailure(String msg, Throwable t) {

            }
        }, new TypeToken<ApiResponse<String>>() {}.getType()).getDeposit(getUserInfo().getId());
    }

    private void applyDeposit() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse<String> body) {
                showToastShort(body.getMessage());
                // Sent through LocalBroadcastManager, so only receivers registered for
                // "refresh_user" inside this app process receive it.
                LocalBroadcastManager.getInstance(DepositActivity.this).sendBroadcast(new Intent("refresh_user"));
                finish();
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {}.getType()).refundDeposit(getUserInfo().getId());
    }
}
