package com.alriren.xianbanghudong.model;

/**
 * A row of a user's published list (menus 1-4), which are goods.
 */
public class Post extends Goods {
}
