/*
 * Profile card of another user as the server sends it. Only id, name and logo can be written;
 * every other field has a getter only.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * Another user's card; also the chat partner handed to ChatActivity. gzstatus (following) and
 * lhstatus (blacklisted) are "Y" flags.
 */
public class ChatUser implements Serializable {

    /**
     * With setters on just these three fields, an instance can be built locally from id, name and
     * logo alone.
     */
    private String id;
    private String name;
    private String logo;
    private String sex;
    /**
     * sex and birthday are kept as the server's text and are not parsed here.
     */
    private String birthday;
    private String rzstatus;
    private String fensi;
    private String guanzhu;
    private String gzstatus;
    private String lhstatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRzstatus() {
        return rzstatus;
    }

    public String getFensi() {
        return fensi;
    }

    public String getGuanzhu() {
        return guanzhu;
    }

    public String getGzstatus() {
        return gzstatus;
    }

    public String getLhstatus() {
        return lhstatus;
    }
}
