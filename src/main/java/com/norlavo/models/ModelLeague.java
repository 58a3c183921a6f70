package com.norlavo.models;

/**
 * A league the user is in, with his rank in it as text.
 */
public class ModelLeague {
    /**
     * rank and starting_game_week are kept as text. starting_game_week has a setter only, so
     * nothing reads it back through this class.
     */
    String strId, name, starting_game_week, rank;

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

    public void setStarting_game_week(String starting_game_week) {
        this.starting_game_week = starting_game_week;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
