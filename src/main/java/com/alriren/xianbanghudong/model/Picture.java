/*
 * Read-only home activity slot: a picture, an action type, and either a link or a category given
 * by bigid, smallid and smallName.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * A home activity slot: type "1" opens url, "2" opens the goods of a category.
 */
public class Picture implements Serializable {

    private String image;
    /**
     * Only one path applies per type: url matters for "1", and the category fields matter for "2".
     */
    private String type;
    private String url;
    private String bigid;
    private String smallName;
    private String smallid;

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getBigid() {
        return bigid;
    }

    public String getSmallName() {
        return smallName;
    }

    public String getSmallid() {
        return smallid;
    }
}
