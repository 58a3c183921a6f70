package com.norlavo.models;

/**
 * One row of a league ranking: the user's name and his points as text.
 */
public class ModelRank {
    /**
     * Holds no position of its own; points stay text as received.
     */
    String userName, points;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
