/*
 * Holds one player's record for a single game week as twenty string fields. These cover the week,
 * the clubs involved, per-match counts such as goals, cards and saves, minutes played, points,
 * value and net transfers. The class has no database or parsing code, so whoever fills it decides
 * the text format, and readers must parse the counts before doing arithmetic.
 */
package com.norlavo.models;

public class ModelPlayerPerformance {
    /**
     * All fields have package access and start as null, so a statistic that was never set reads as
     * null rather than zero.
     */
    String game_week, game_week_title, player_club_id, home_club_id, away_club_id,        
        goals_scored, assists, clean_sheet, goals_conceded,
        own_goals, penalty_missed, penalty_saved, yellow_cards,
        red_cards, saves, minutes_played, points, game_week_value, net_transfer, player_id;

    public String getGame_week() {
        return game_week;
    }

    public void setGame_week(String game_week) {
        this.game_week = game_week;
    }

    public String getGame_week_title() {
        return game_week_title;
    }

    public void setGame_week_title(String game_week_title) {
        this.game_week_title = game_week_title;
    }

    public String getPlayer_club_id() {
        return player_club_id;
    }

    public void setPlayer_club_id(String player_club_id) {
        this.player_club_id = player_club_id;
    }

    /**
     * home_club_id and away_club_id sit beside player_club_id, but nothing here checks that the
     * player's club equals either one, so callers must compare them themselves.
     */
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

    /**
     * This is returned as text, so a count of 2 arrives as "2" and needs Integer.parseInt, which
     * throws on null or on text that is not a number.
     */
    public String getGoals_scored() {
        return goals_scored;
    }

    public void setGoals_scored(String goals_scored) {
        this.goals_scored = goals_scored;
    }

    public String getAssists() {
        return assists;
    }

    public void setAssists(String assists) {
        this.assists = assists;
    }

    public String getClean_sheet() {
        return clean_sheet;
    }

    public void setClean_sheet(String clean_sheet) {
        this.clean_sheet = clean_sheet;
    }

    public String getGoals_conceded() {
        return goals_conceded;
    }

    public void setGoals_conceded(String goals_conceded) {
        this.goals_conceded = goals_conceded;
    }

    public String getOwn_goals() {
        return own_goals;
    }

    public void setOwn_goals(String own_goals) {
        this.own_goals = own_goals;
    }

    public String getPenalty_missed() {
        return penalty_missed;
    }

    public void setPenalty_missed(String penalty_missed) {
        this.penalty_missed = penalty_missed;
    }

    public String getPenalty_saved() {
        return penalty_saved;
    }

    public void setPenalty_saved(String penalty_saved) {
        this.penalty_saved = penalty_saved;
    }

    public String getYellow_cards() {
        return yellow_cards;
    }

    public void setYellow_cards(String yellow_cards) {
        this.yellow_cards = yellow_cards;
    }

    public String getRed_cards() {
        return red_cards;
    }

    public void setRed_cards(String red_cards) {
        this.red_cards = red_cards;
    }

    public String getSaves() {
        return saves;
    }

    public void setSaves(String saves) {
        this.saves = saves;
    }

    public String getMinutes_played() {
        return minutes_played;
    }

    public void setMinutes_played(String minutes_played) {
        this.minutes_played = minutes_played;
    }

    /**
     * points is stored as a string like the counts, so totalling several weeks means parsing each
     * value first, and a null from an unset week makes that parse throw.
     */
    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * game_week_value and net_transfer are per-week strings, kept separate from ModelPlayer's
     * float value and from its own net_transfer field.
     */
    public String getGame_week_value() {
        return game_week_value;
    }

    public void setGame_week_value(String game_week_value) {
        this.game_week_value = game_week_value;
    }

    public String getNet_transfer() {
        return net_transfer;
    }

    public void setNet_transfer(String net_transfer) {
        this.net_transfer = net_transfer;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }    
    
     
}
