/*
 * Wraps the map returned by the Alipay SDK, keeping its resultStatus and result entries.
 */
package com.alriren.xianbanghudong.model;

import java.util.Map;

/**
 * The Alipay payV2 result map; resultStatus "9000" = success.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null. A check written as "9000".equals(getResultStatus())
        // then stays false instead of throwing.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
