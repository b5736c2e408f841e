/*
 * Holds one comment, with its replies in child as the same type, so each reply can carry its own
 * child list.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment with its replies in child. praise is a count as text.
 */
public class Comment implements Serializable {

    private String id;
    private String userid;
    private String userlogo;
    private String username;
    private String text;
    private String createtime;
    /**
     * praise and ispraise are the only mutable fields. A like toggle can therefore update both the
     * count and the viewer's flag on the object in place.
     */
    private String praise;
    private boolean ispraise;
    private List<Comment> child;

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public String getUsername() {
        return username;
    }

    public String getText() {
        return text;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public boolean isIspraise() {
        return ispraise;
    }

    public void setIspraise(boolean ispraise) {
        this.ispraise = ispraise;
    }

    public List<Comment> getChild() {
        return child;
    }
}
