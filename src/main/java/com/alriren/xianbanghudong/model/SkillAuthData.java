/*
 * Read-only skill certification record: name, id card, two profession fields, the categories
 * served, a certificate, and pictures.
 */
package com.alriren.xianbanghudong.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A skill certification as submitted; images are Base64 strings.
 */
public class SkillAuthData {

    private String name;
    private String idcard;
    private String profession;
    private String professional;
    /**
     * serviceItems reuses Category2, so each entry can carry its own list of Unit.
     */
    private ArrayList<Category2> serviceItems;
    private String certificate;
    /**
     * Base64 text is about a third larger than the raw bytes, so many large pictures make this
     * object heavy to hold or send.
     */
    private List<String> images;

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getProfession() {
        return profession;
    }

    public String getProfessional() {
        return professional;
    }

    public ArrayList<Category2> getServiceItems() {
        return serviceItems;
    }

    public String getCertificate() {
        return certificate;
    }

    public List<String> getImages() {
        return images;
    }
}
