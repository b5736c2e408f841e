package com.alriren.xianbanghudong.model;

/**
 * txje is the minimum withdrawal amount.
 */
public class WithdrawInfo {

    private String txje;
    private String rate;

    public String getTxje() {
        return txje;
    }

    public String getRate() {
        return rate;
    }
}
