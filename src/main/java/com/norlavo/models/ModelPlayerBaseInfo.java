package com.norlavo.models;

/**
 * A member of the user's line-up as the points and manage-team views return it. isCaption and
 * isViceCaption are 1 for the captain and vice-captain, 0 otherwise.
 */
public class ModelPlayerBaseInfo {
    String strId, name, clubId, gwPoints;
    /**
     * Plain ints default to 0, so a player is neither captain nor vice-captain until a setter
     * marks him with 1.
     */
    int isCaption, isViceCaption;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    /**
     * gwPoints is text, not a number, so summing it needs parsing first.
     */
    public String getGwPoints() {
        return gwPoints;
    }

    public void setGwPoints(String gwPoints) {
        this.gwPoints = gwPoints;
    }

    public int getIsCaption() {
        return isCaption;
    }

    public void setIsCaption(int isCaption) {
        this.isCaption = isCaption;
    }

    public int getIsViceCaption() {
        return isViceCaption;
    }

    public void setIsViceCaption(int isViceCaption) {
        this.isViceCaption = isViceCaption;
    }
}
