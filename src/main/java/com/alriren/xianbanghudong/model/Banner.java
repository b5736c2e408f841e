/*
 * Read-only banner entry holding an image address and a link; there are no setters.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;

public class Banner implements Serializable {

    private String image_url;
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }
}
