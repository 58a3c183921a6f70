/*
 * Carries one schedule entry's fields through plain getters and setters, with no checks or
 * conversion. Ids, goals, times and flags all stay text, so callers parse the goals or compare the
 * started flag themselves. game_finished has a setter but no getter here, so it can be set but not
 * read back through this class.
 */
package com.norlavo.models;

/**
 * One match of the schedule. game_week is the key Tools.hmFixture groups by; game_started "Y"
 * means the goals are shown.
 */
public class ModelFixture {
    /**
     * Each field stays null until its setter runs, and no setter validates, so a value that was
     * never set reads back as null.
     */
    String strId, home_club_id, away_club_id, game_week, home_goals, away_goals, start_time, game_started, game_finished, gameWeekTitle;

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getHome_club_id() {
        return home_club_id;
    }

    public void setHome_club_id(String home_club_id) {
        this.home_club_id = home_club_id;
    }

    public String getAway_club_id() {
        return away_club_id;
    }

    public void setAway_club_id(String away_club_id) {
        this.away_club_id = away_club_id;
    }

    public String getGame_week() {
        return game_week;
    }

    public void setGame_week(String game_week) {
        this.game_week = game_week;
    }

    public String getHome_goals() {
        return home_goals;
    }

    public void setHome_goals(String home_goals) {
        this.home_goals = home_goals;
    }

    public String getAway_goals() {
        return away_goals;
    }

    public void setAway_goals(String away_goals) {
        this.away_goals = away_goals;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getGame_started() {
        return game_started;
    }

    public void setGame_started(String game_started) {
        this.game_started = game_started;
    }

    public void setGame_finished(String game_finished) {
        this.game_finished = game_finished;
    }

    public String getGameWeekTitle() {
        return gameWeekTitle;
    }

    public void setGameWeekTitle(String gameWeekTitle) {
        this.gameWeekTitle = gameWeekTitle;
    }
}
