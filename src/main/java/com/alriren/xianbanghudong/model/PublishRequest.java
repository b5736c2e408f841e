/*
 * Immutable bundle for a moment to publish: the selected picture paths, the text, and a status,
 * all fixed by the constructor.
 */
package com.alriren.xianbanghudong.model;

import java.io.Serializable;
import java.util.List;

/**
 * A moment to publish, handed to MainActivity; status "1"/"2" as in Moment.
 */
public class PublishRequest implements Serializable {

    private List<String> selectPath;
    private String details;
    private String status;

    public PublishRequest(List<String> selectPath, String details, String status) {
        // The constructor stores the caller's list reference rather than a copy, so later changes
        // to that list show through getSelectPath.
        this.selectPath = selectPath;
        this.details = details;
        this.status = status;
    }

    public List<String> getSelectPath() {
        return selectPath;
    }

    public String getDetails() {
        return details;
    }

    public String getStatus() {
        return status;
    }
}
