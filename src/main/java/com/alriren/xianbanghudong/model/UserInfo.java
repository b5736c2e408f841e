/*
 * The signed-in user's profile as text fields plus an address list. Being Serializable, the whole
 * object can be stored by a cache and restored in one piece. Every field is read-only except
 * address, whose setter lets an edited list be written back into the same object. All status-like
 * values stay as strings, so any checks must compare text codes rather than numbers.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The signed-in user as the server returns it; cached whole by UserCache. Status fields are
 * text codes (status "0" = enabled; rzstatus and skillstatus "1"-"4"; sex "1"/"2").
 */
public class UserInfo implements Serializable {

    private String id;
    private String name;
    private String logo;
    private String phone;
    private String password;
    private String status;
    private String rzstatus;
    private String skillstatus;
    private String sex;
    private String birthday;
    private String job;
    private String wechat;
    /**
     * deposit is text and must be parsed before it is used as an amount.
     */
    private String deposit;
    private String txtype;
    private String txname;
    private String txcode;
    private String idcard_img_z;
    private String idcard_img_f;
    /**
     * This is declared as ArrayList, not List, so getAddress and setAddress exchange the same
     * concrete type.
     */
    private ArrayList<Address> address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getStatus() {
        return status;
    }

    public String getRzstatus() {
        return rzstatus;
    }

    public String getSkillstatus() {
        return skillstatus;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getJob() {
        return job;
    }

    public String getWechat() {
        return wechat;
    }

    public String getDeposit() {
        return deposit;
    }

    public String getTxtype() {
        return txtype;
    }

    public String getTxname() {
        return txname;
    }

    public String getTxcode() {
        return txcode;
    }

    public String getIdcard_img_z() {
        return idcard_img_z;
    }

    public String getIdcard_img_f() {
        return idcard_img_f;
    }

    public ArrayList<Address> getAddress() {
        return address;
    }

    public void setAddress(ArrayList<Address> address) {
        // The setter keeps the given list itself rather than a copy, so later edits to that list
        // change this object too.
        this.address = address;
    }
}
