/*
 * Mutable WeChat identity used to sign in: the union id, avatar address and name, each with a
 * getter and a setter.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * The WeChat identity used for WeChat sign-in.
 */
public class ThirdPartyUser implements Serializable {

    /**
     * unionId is the WeChat identifier for the user; name and avatarUrl accompany it.
     */
    private String unionId;
    private String avatarUrl;
    private String name;

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
