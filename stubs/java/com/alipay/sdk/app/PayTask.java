// Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), an outside payment service that
// cannot run here: payV2 never pays. It answers resultStatus "6001" (cancelled, not paid) unless a
// test has set nextResultStatus.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Set only by tests (e.g. "9000" to simulate a paid order); the app never writes it. */
    public static String nextResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", nextResultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
