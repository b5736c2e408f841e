package com.alriren.xianbanghudong.model;

import com.alriren.xianbanghudong.bean.CategoryInfo;

/**
 * A home-screen category (HomeData "class").
 */
public class Category extends CategoryInfo {
}
