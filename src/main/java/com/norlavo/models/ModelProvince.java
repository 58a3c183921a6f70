package com.norlavo.models;

/**
 * A province offered at registration; title holds its name.
 */
public class ModelProvince {
    /**
     * strId and title stay null until the setters run; nothing here checks them.
     */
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
