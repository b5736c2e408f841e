/*
 * Read-only holder of one city name; having no setter, it is filled reflectively.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

public class City implements Serializable {

    private String cityName;

    public String getCityName() {
        return cityName;
    }
}
