/*
 * Serializable value object carrying the values of one publication: a list of selected paths,
 * title, details and notice text, two prices and a deposit, category and sub-category ids, a
 * location and a unit id. Every value, including prices and coordinates, is kept as a String, so
 * any parsing or validation happens wherever these values are produced or consumed. The object is
 * filled through the twelve-argument constructor and can be changed afterwards through plain
 * setters.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

public class PublishModel implements Serializable {

    /**
     * The list is stored by reference, not copied, so changes the caller later makes through its
     * own reference show up here and through getSelectPath.
     */
    private List<String> selectPath;
    private String title;
    private String details;
    private String notice;
    private String oldPriceStr;
    private String priceStr;
    private String categoryId;
    private String subCategoryId;
    /**
     * lat and lng are plain strings; nothing here checks that they parse as numbers.
     */
    private String lat;
    private String lng;
    private String selectUnitsId;
    private String depositStr;

    /**
     * Arguments are positional and all but the first are Strings, so swapping two of them, such as
     * lat and lng or priceStr and oldPriceStr, still compiles and stores the values in the wrong
     * fields.
     */
    public PublishModel(List<String> selectPath, String title, String details, String notice, String oldPriceStr, String priceStr, String categoryId, String subCategoryId, String lat, String lng, String selectUnitsId, String depositStr) {
        this.selectPath = selectPath;
        this.title = title;
        this.details = details;
        this.notice = notice;
        this.oldPriceStr = oldPriceStr;
        this.priceStr = priceStr;
        this.categoryId = categoryId;
        this.subCategoryId = subCategoryId;
        this.lat = lat;
        this.lng = lng;
        this.selectUnitsId = selectUnitsId;
        this.depositStr = depositStr;
    }

    public List<String> getSelectPath() {
        return selectPath;
    }

    public void setSelectPath(List<String> selectPath) {
        this.selectPath = selectPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getOldPriceStr() {
        return oldPriceStr;
    }

    public void setOldPriceStr(String oldPriceStr) {
        this.oldPriceStr = oldPriceStr;
    }

    public String getPriceStr() {
        return priceStr;
    }

    public void setPriceStr(String priceStr) {
        this.priceStr = priceStr;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubCategoryId() {
        return subCategoryId;
    }

    public void setSubCategoryId(String subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSelectUnitsId() {
        return selectUnitsId;
    }

    public void setSelectUnitsId(String selectUnitsId) {
        this.selectUnitsId = selectUnitsId;
    }

    public String getDepositStr() {
        return depositStr;
    }

    public void setDepositStr(String depositStr) {
        this.depositStr = depositStr;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order with its value; the list prints through its own
        // toString, and null fields print as null.
        return "PublishBorrowModel{" +
                "selectPath=" + selectPath +
                ", title='" + title + '\'' +
                ", detais='" + details + '\'' +
                ", notice='" + notice + '\'' +
                ", oldPriceStr='" + oldPriceStr + '\'' +
                ", priceStr='" + priceStr + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", subCategoryId='" + subCategoryId + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", selectUnitsId='" + selectUnitsId + '\'' +
                ", depositStr='" + depositStr + '\'' +
                '}';
    }
}
