/*
 * Community post record. Identity, author, text, images and status come from the server and are
 * read-only. The like and collect counts and the viewer's two flags have setters, so a tap can
 * update the object in place. Product extends this class unchanged.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A community post. comment, praise and collection are counts as text; ispraise and
 * iscollections are the viewer's own flags. status "1" = 内涵, "2" = 公益.
 */
public class Moment implements Serializable {

    private String id;
    private String userid;
    private String logo;
    private String username;
    private String createtime;
    private String notice;
    /**
     * comment has no setter, so the comment count stays at the server's value.
     */
    private String comment;
    /**
     * praise and collection are counts held as text. Changing one means parsing it, adjusting it
     * and writing a string back. The matching boolean flag should be flipped in the same step so
     * the count and the flag agree.
     */
    private String praise;
    private String collection;
    private List<String> images;
    private String status;
    private boolean ispraise;
    private boolean iscollections;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getLogo() {
        return logo;
    }

    public String getUsername() {
        return username;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getNotice() {
        return notice;
    }

    public String getComment() {
        return comment;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    public List<String> getImages() {
        return images;
    }

    public String getStatus() {
        return status;
    }

    public boolean isIspraise() {
        return ispraise;
    }

    public void setIspraise(boolean ispraise) {
        this.ispraise = ispraise;
    }

    public boolean isIscollections() {
        return iscollections;
    }

    public void setIscollections(boolean iscollections) {
        this.iscollections = iscollections;
    }
}
