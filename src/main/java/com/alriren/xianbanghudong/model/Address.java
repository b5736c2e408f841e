package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * A delivery address: shr is the recipient, youbian the zip code, status "1" the default one.
 */
public class Address implements Serializable {

    private String id;
    private String shr;
    private String phone;
    private String address;
    private String youbian;
    private String status;

    public String getId() {
        return id;
    }

    public String getShr() {
        return shr;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getYoubian() {
        return youbian;
    }

    public String getStatus() {
        return status;
    }
}
