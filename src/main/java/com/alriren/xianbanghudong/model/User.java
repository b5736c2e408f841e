/*
 * Read-only card for a recommended user with id, name and logo. UserEntry has the same three
 * fields but is a separate type that is not Serializable.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * A recommended user on the home screen.
 */
public class User implements Serializable {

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
