/*
 * Read-only server record of one offline chat message: the sender's id, name and logo, the text in
 * info, a creation time and a status.
 */
package com.alriren.xianbanghudong.model;

/**
 * An offline chat message from the server; status "0" = unread.
 */
public class MessageItem {

    /**
     * status is text, so an unread check compares against the string "0", not a number.
     */
    private String status;
    private String info;
    private String createtime;
    private String logo;
    private String username;
    private String userid;

    public String getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getLogo() {
        return logo;
    }

    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }
}
