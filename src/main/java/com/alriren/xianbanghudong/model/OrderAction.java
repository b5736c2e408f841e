/*
 * Immutable pay-type choice fixed at construction: an id, a display name and an icon.
 */
package com.alriren.xianbanghudong.model;

/**
 * A pay type: id "1" = Alipay, "2" = WeChat.
 */
public class OrderAction {

    private String id;
    private String name;
    /**
     * iconId is an Android resource id such as R.drawable.shape_pay_alipay.
     */
    private int iconId;

    public OrderAction(String id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
