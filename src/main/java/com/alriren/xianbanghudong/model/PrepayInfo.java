/*
 * Read-only set of WeChat Pay APP fields: prepay id, app id, partner id, nonce, timestamp and
 * signature.
 */
package com.alriren.xianbanghudong.model;

/**
 * WeChat Pay APP parameters.
 */
public class PrepayInfo {

    private String prepayid;
    private String appid;
    private String partnerid;
    private String noncestr;
    private String timestamp;
    /**
     * sign covers the other fields, so they must reach the WeChat SDK unchanged or the signature
     * check fails.
     */
    private String sign;

    public String getPrepayid() {
        return prepayid;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
