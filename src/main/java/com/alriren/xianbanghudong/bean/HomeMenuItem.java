package com.alriren.xianbanghudong.bean;

/**
 * A home menu entry; rank is a drawable id. The home menu itself uses model.Item.
 */
public class HomeMenuItem {

    private String name;
    private int rank;

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }
}
