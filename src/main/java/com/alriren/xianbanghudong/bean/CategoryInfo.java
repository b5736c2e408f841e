/*
 * Serializable category record that is read only through getters. No constructor or setter in the
 * class fills the fields, so they stay null unless something outside the class sets them.
 */
package com.alriren.xianbanghudong.bean;

import java.io.Serializable;

public class CategoryInfo implements Serializable {

    private String name;
    private String image_url;
    private String parentid;
    private String smallid;

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getParentid() {
        return parentid;
    }

    public String getSmallid() {
        return smallid;
    }
}
