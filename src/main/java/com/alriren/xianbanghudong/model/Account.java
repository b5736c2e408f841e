/*
 * Immutable share-target entry holding a label, an icon drawable id and an alias, all fixed by the
 * constructor.
 */
package com.alriren.xianbanghudong.model;

/**
 * A share target. alias "0" = WeChat session, "1" = timeline, other = favorites.
 */
public class Account {

    private String name;
    private int drawableId;
    private String alias;

    /**
     * No argument is checked, so callers supply a real drawable id and a non-null alias.
     */
    public Account(String name, int drawableId, String alias) {
        this.name = name;
        this.drawableId = drawableId;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getAlias() {
        return alias;
    }
}
