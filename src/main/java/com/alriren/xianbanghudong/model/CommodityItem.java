/*
 * Read-only goods line inside an order detail: the seller's id, logo and name, the price text,
 * pictures, title, date and notice.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

/**
 * The goods line of an order detail.
 */
public class CommodityItem implements Serializable {

    private String userid;
    private String logo;
    private String userName;
    private String xprice;
    /**
     * images here is a list of picture strings, unlike OrderSummary, where images is a single
     * string.
     */
    private List<String> images;
    private String title;
    private String insertdate;
    private String notice;

    public String getUserid() {
        return userid;
    }

    public String getLogo() {
        return logo;
    }

    public String getUserName() {
        return userName;
    }

    public String getXprice() {
        return xprice;
    }

    public List<String> getImages() {
        return images;
    }

    public String getTitle() {
        return title;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public String getNotice() {
        return notice;
    }
}
