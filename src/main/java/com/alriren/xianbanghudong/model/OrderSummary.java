/*
 * Read-only sale order row: order number, logo and user name, one picture, title, price, date,
 * notice, status and user id, all as text.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * A sale order row. images is a single picture URL here.
 */
public class OrderSummary implements Serializable {

    private String orderNo;
    private String logo;
    private String userName;
    /**
     * images is a single String here, while Goods and CommodityItem carry a List under the same
     * name. Code copying between these types must not treat this one as a list.
     */
    private String images;
    private String title;
    /**
     * price is kept as text and is not parsed here.
     */
    private String price;
    private String date;
    private String notice;
    private String status;
    private String userid;

    public String getOrderNo() {
        return orderNo;
    }

    public String getLogo() {
        return logo;
    }

    public String getUserName() {
        return userName;
    }

    public String getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDate() {
        return date;
    }

    public String getNotice() {
        return notice;
    }

    public String getStatus() {
        return status;
    }

    public String getUserid() {
        return userid;
    }
}
