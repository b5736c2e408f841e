/*
 * Read-only record of a published item as the server returns it. It covers seller details,
 * pricing, category codes with their display names, a unit, location, and two further text fields
 * at the end. Every field has a getter and none has a setter, so instances are filled by
 * deserialization and only read afterwards. Post extends this class and reuses every field.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A published item (dl "1" sell, "2" borrow). xprice stays text because callers only show it;
 * yprice is compared as a number. lat/lng are text, parsed where needed.
 */
public class Goods implements Serializable {

    private String id;
    private String userid;
    private String logo;
    private String userName;
    private String rzstatus;
    private String title;
    private String notice;
    private String prompt;
    private List<String> images;
    private String xprice;
    /**
     * This is the only numeric price field. As a primitive double it cannot be null and reads 0.0
     * when it was never set.
     */
    private double yprice;
    private String yajin;
    /**
     * dl and xl hold codes, and dlName and xlName hold the matching labels. Compare the codes and
     * display the labels.
     */
    private String dl;
    private String xl;
    private String dlName;
    private String xlName;
    /**
     * The unit follows the same pattern: units is the code and unitsName is its label.
     */
    private String units;
    private String unitsName;
    /**
     * Double.parseDouble on an empty or malformed lat or lng throws NumberFormatException, so any
     * place that parses these needs a guard.
     */
    private String lat;
    private String lng;
    private String city;
    private String county;
    private String address;
    private String insertdate;
    private String pinglun;
    private String shoucang;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getLogo() {
        return logo;
    }

    public String getUserName() {
        return userName;
    }

    public String getRzstatus() {
        return rzstatus;
    }

    public String getTitle() {
        return title;
    }

    public String getNotice() {
        return notice;
    }

    public String getPrompt() {
        return prompt;
    }

    public List<String> getImages() {
        return images;
    }

    public String getXprice() {
        return xprice;
    }

    public double getYprice() {
        return yprice;
    }

    public String getYajin() {
        return yajin;
    }

    public String getDl() {
        return dl;
    }

    public String getXl() {
        return xl;
    }

    public String getDlName() {
        return dlName;
    }

    public String getXlName() {
        return xlName;
    }

    public String getUnits() {
        return units;
    }

    public String getUnitsName() {
        return unitsName;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public String getInsertdate() {
        return insertdate;
    }

    public String getPinglun() {
        return pinglun;
    }

    public String getShoucang() {
        return shoucang;
    }
}
