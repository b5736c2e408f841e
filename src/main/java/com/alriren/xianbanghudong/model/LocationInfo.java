/*
 * Mutable holder for a resolved position: numeric lat and lng plus province, city, county and
 * address text, each with a getter and a setter.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    /**
     * These coordinates are doubles, while Goods keeps lat and lng as text. Moving values between
     * the two needs String.valueOf or Double.parseDouble.
     */
    private double lat;
    private double lng;
    private String province;
    private String city;
    private String county;
    private String address;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
