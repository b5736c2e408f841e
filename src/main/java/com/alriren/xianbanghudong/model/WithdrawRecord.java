/*
 * One withdrawal history row with three read-only text fields: je, createtime and status.
 */
package com.alriren.xianbanghudong.model;

public class WithdrawRecord {

    private String je;
    private String createtime;
    private String status;

    public String getJe() {
        return je;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getStatus() {
        return status;
    }
}
