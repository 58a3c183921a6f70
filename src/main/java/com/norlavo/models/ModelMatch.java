/*
 * Holds one match row of a player's history or schedule as strings through plain accessors, and
 * parses neither goals nor times. is_done can be set but has no getter here.
 */
package com.norlavo.models;

/**
 * A player's past result or upcoming fixture. Upcoming fixtures carry "-1" goals; start_time
 * reads "yyyy-MM-dd HH:mm".
 */
public class ModelMatch {
    /**
     * The package-private fields stay null until set, and goals remain text such as "-1", so
     * callers compare or parse them.
     */
    String game_week, home_club_id, away_club_id, start_time, home_goals, away_goals, is_done;

    public String getGame_week() {
        return game_week;
    }

    public void setGame_week(String game_week) {
        this.game_week = game_week;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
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

    public void setIs_done(String is_done) {
        this.is_done = is_done;
    }
}
