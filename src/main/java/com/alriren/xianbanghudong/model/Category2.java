package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A goods category with its price units. The third constructor value is kept but never read.
 */
public class Category2 implements Serializable {

    private String id;
    private String name;
    private String pid;
    private ArrayList<Unit> list;

    public Category2() {
    }

    public Category2(String id, String name, String pid) {
        this.id = id;
        this.name = name;
        this.pid = pid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Unit> getList() {
        return list;
    }
}
