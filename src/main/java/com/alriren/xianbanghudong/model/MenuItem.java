/*
 * Immutable id and label pair, both fixed by the constructor and exposed through getters.
 */
package com.alriren.xianbanghudong.model;

public class MenuItem {

    private String id;
    private String name;

    public MenuItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
