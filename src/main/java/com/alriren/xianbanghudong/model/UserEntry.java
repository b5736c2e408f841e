package com.alriren.xianbanghudong.model;

/**
 * A user row of the fans, follow and black lists.
 */
public class UserEntry {

    private String id;
    private String name;
    private String logo;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
