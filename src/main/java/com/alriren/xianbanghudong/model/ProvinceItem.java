/*
 * Read-only holder of one province name; having no setter, it is filled reflectively.
 */
package com.alriren.xianbanghudong.model;

public class ProvinceItem {

    private String provinceName;

    public String getProvinceName() {
        return provinceName;
    }
}
