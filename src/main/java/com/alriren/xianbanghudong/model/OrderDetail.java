/*
 * Read-only order detail: the order number, a user id, a status text, the goods lines as
 * CommodityItem entries, and an address list.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

public class OrderDetail implements Serializable {

    private List<CommodityItem> commodity;
    private String userid;
    private String status;
    /**
     * commodity and address are both lists, so reading the first entry of either needs a non-empty
     * check.
     */
    private List<Address> address;
    private String orderNo;

    public List<CommodityItem> getCommodity() {
        return commodity;
    }

    public String getUserid() {
        return userid;
    }

    public String getStatus() {
        return status;
    }

    public List<Address> getAddress() {
        return address;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
