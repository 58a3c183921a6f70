/*
 * Holds one registration challenge's id and title as strings, read and written only through plain
 * accessors.
 */
package com.norlavo.models;

/**
 * A security question offered at registration.
 */
public class ModelChallenge {
    String strId, title;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
