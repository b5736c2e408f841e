package com.alriren.xianbanghudong.model;

import java.io.Serializable;

/**
 * A price unit of a category; xl is the sub-category it belongs to.
 */
public class Unit implements Serializable {

    private String id;
    private String name;
    private String xl;

    public Unit() {
    }

    public Unit(String id, String name, String xl) {
        this.id = id;
        this.name = name;
        this.xl = xl;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
