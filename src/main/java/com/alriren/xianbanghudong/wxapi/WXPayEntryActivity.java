/*
 * Turns a WeChat Pay answer into a local broadcast and closes at once. The activity has no layout
 * and never stays on screen.
 */
package com.alriren.xianbanghudong.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat Pay's answer and passes it on as the local broadcast "wx_pay_result" with the
 * int extra "status" (1 = paid, 0 = failed or cancelled), heard by OrderConfirmActivity,
 * OrderDetailsActivity and PayDepositActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without the signature-check flag, unlike WXEntryActivity, which passes false
        // explicitly.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        // An intent without WeChat data gets no callback, so the screen closes right away.
        if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent up to date when the activity is reused for a new answer.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("wx_pay_result");
            // Only ERR_OK maps to 1; any other code, including a user cancel, maps to 0.
            intent.putExtra("status", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Runs for every answer type, so non-pay answers close the screen without a broadcast.
        finish();
    }
}
