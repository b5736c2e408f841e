package com.alriren.xianbanghudong.model;

/**
 * A row of a user's 有料/公益 list; opened in DetailsActivity as a Moment.
 */
public class Product extends Moment {
}
