/*
 * Serializable container for one payload made of picture, user, category, banner and advert lists.
 * Gson matches each field by its own name unless an annotation gives another key, so renaming a
 * field changes which key fills it.
 */
package com.alriren.xianbanghudong.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {

    private ArrayList<Picture> picture;
    private ArrayList<User> user;
    /**
     * class is a Java keyword, so this annotation maps the key class onto the field class1.
     */
    @SerializedName("class")
    private ArrayList<Category> class1;
    private ArrayList<Banner> banner;
    private ArrayList<Banner> advert;

    public ArrayList<Picture> getPicture() {
        return picture;
    }

    public void setPicture(ArrayList<Picture> picture) {
        this.picture = picture;
    }

    public ArrayList<User> getUser() {
        return user;
    }

    public void setUser(ArrayList<User> user) {
        this.user = user;
    }

    public ArrayList<Category> getClass1() {
        return class1;
    }

    public void setClass1(ArrayList<Category> class1) {
        this.class1 = class1;
    }

    public ArrayList<Banner> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<Banner> banner) {
        this.banner = banner;
    }

    public ArrayList<Banner> getAdvert() {
        return advert;
    }

    public void setAdvert(ArrayList<Banner> advert) {
        this.advert = advert;
    }
}
