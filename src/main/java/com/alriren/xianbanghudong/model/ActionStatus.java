package com.alriren.xianbanghudong.model;

/**
 * Whether the viewer has collected/praised a moment: both are "Y" flags.
 */
public class ActionStatus {

    private String collection;
    private String praise;

    public String getCollection() {
        return collection;
    }

    public String getPraise() {
        return praise;
    }
}
