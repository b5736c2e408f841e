/*
 * Minimal order reference: number, date and price text. Number and price are settable, so an
 * instance can be built locally; date has no setter.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

public class Order implements Serializable {

    private String orderNo;
    private String date;
    private String xprice;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDate() {
        return date;
    }

    public String getXprice() {
        return xprice;
    }

    public void setXprice(String xprice) {
        this.xprice = xprice;
    }
}
