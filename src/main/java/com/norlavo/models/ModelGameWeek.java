/*
 * Carries game week state as plain values with no logic. It holds week identifiers and titles for
 * the current week, for the user's first week and for transfers, plus a maximum week number and a
 * started flag.
 */
package com.norlavo.models;

public class ModelGameWeek {
    /**
     * Week identifiers are kept as strings while maxGameWeek is an int, so comparing a week
     * against the maximum needs a parse first.
     */
    String currentGameWeek, currentGameWeekTitle, gameWeekTitleTransfer;
    String userFirstGameWeek, userFirstGameWeekTitle, gameWeekForTransfer;
    int maxGameWeek;
    /**
     * This flag defaults to false and maxGameWeek defaults to 0 until a setter runs, so an
     * unfilled object reads as a week that has not started.
     */
    boolean isCurrentGameWeekStarted;
    public String getCurrentGameWeek() {
        return currentGameWeek;
    }

    public void setCurrentGameWeek(String currentGameWeek) {
        this.currentGameWeek = currentGameWeek;
    }

    public String getCurrentGameWeekTitle() {
        return currentGameWeekTitle;
    }

    public void setCurrentGameWeekTitle(String currentGameWeekTitle) {
        this.currentGameWeekTitle = currentGameWeekTitle;
    }

    public String getGameWeekTitleTransfer() {
        return gameWeekTitleTransfer;
    }

    public void setGameWeekTitleTransfer(String gameWeekTitleTransfer) {
        this.gameWeekTitleTransfer = gameWeekTitleTransfer;
    }

    public String getUserFirstGameWeekTitle() {
        return userFirstGameWeekTitle;
    }

    public void setUserFirstGameWeekTitle(String userFirstGameWeekTitle) {
        this.userFirstGameWeekTitle = userFirstGameWeekTitle;
    }

    public String getUserFirstGameWeek() {
        return userFirstGameWeek;
    }

    public void setUserFirstGameWeek(String userFirstGameWeek) {
        this.userFirstGameWeek = userFirstGameWeek;
    }

    public String getGameWeekForTransfer() {
        return gameWeekForTransfer;
    }

    public void setGameWeekForTransfer(String gameWeekForTransfer) {
        this.gameWeekForTransfer = gameWeekForTransfer;
    }

    public boolean isCurrentGameWeekStarted() {
        return isCurrentGameWeekStarted;
    }

    public void setCurrentGameWeekStarted(boolean isCurrentGameWeekStarted) {
        this.isCurrentGameWeekStarted = isCurrentGameWeekStarted;
    }

    public int getMaxGameWeek() {
        return maxGameWeek;
    }

    public void setMaxGameWeek(int maxGameWeek) {
        this.maxGameWeek = maxGameWeek;
    }
    
}
