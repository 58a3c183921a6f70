/*
 * Groups one club's match events into eight lists of player entries, one list per event kind such
 * as goals, assists, cards and saves, together with the club name. It only stores what callers set
 * and hands it back.
 */
package com.norlavo.models;

import java.util.ArrayList;

public class ModelMatchDetail {
    /**
     * Each list stays null until its setter runs, so readers must handle null as well as an empty
     * list.
     */
    ArrayList<ModelMatchPlayerInfo> arrayGoalsScored, arrayAssists, arrayOwnGoals, 
            arrayPenaltyMissed, arrayPenaltySaved, arrayYellowCards, arrayRedCards, arraySaves;
    String club_name;

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    /**
     * The getters return the stored list itself, not a copy, so adding to or clearing the returned
     * list changes this object.
     */
    public ArrayList<ModelMatchPlayerInfo> getArrayGoalsScored() {
        return arrayGoalsScored;
    }

    /**
     * The setters keep the caller's list by reference, so later changes the caller makes to that
     * list also show up here.
     */
    public void setArrayGoalsScored(ArrayList<ModelMatchPlayerInfo> arrayGoalsScored) {
        this.arrayGoalsScored = arrayGoalsScored;
    }

    public ArrayList<ModelMatchPlayerInfo> getArrayAssists() {
        return arrayAssists;
    }

    public void setArrayAssists(ArrayList<ModelMatchPlayerInfo> arrayAssists) {
        this.arrayAssists = arrayAssists;
    }

    public ArrayList<ModelMatchPlayerInfo> getArrayOwnGoals() {
        return arrayOwnGoals;
    }

    public void setArrayOwnGoals(ArrayList<ModelMatchPlayerInfo> arrayOwnGoals) {
        this.arrayOwnGoals = arrayOwnGoals;
    }

    public ArrayList<ModelMatchPlayerInfo> getArrayPenaltyMissed() {
        return arrayPenaltyMissed;
    }

    public void setArrayPenaltyMissed(ArrayList<ModelMatchPlayerInfo> arrayPenaltyMissed) {
        this.arrayPenaltyMissed = arrayPenaltyMissed;
    }

    public ArrayList<ModelMatchPlayerInfo> getArrayPenaltySaved() {
        return arrayPenaltySaved;
    }

    public void setArrayPenaltySaved(ArrayList<ModelMatchPlayerInfo> arrayPenaltySaved) {
        this.arrayPenaltySaved = arrayPenaltySaved;
    }

    public ArrayList<ModelMatchPlayerInfo> getArrayYellowCards() {
        return arrayYellowCards;
    }

    public void setArrayYellowCards(ArrayList<ModelMatchPlayerInfo> arrayYellowCards) {
        this.arrayYellowCards = arrayYellowCards;
    }

    public ArrayList<ModelMatchPlayerInfo> getArrayRedCards() {
        return arrayRedCards;
    }

    public void setArrayRedCards(ArrayList<ModelMatchPlayerInfo> arrayRedCards) {
        this.arrayRedCards = arrayRedCards;
    }

    public ArrayList<ModelMatchPlayerInfo> getArraySaves() {
        return arraySaves;
    }

    public void setArraySaves(ArrayList<ModelMatchPlayerInfo> arraySaves) {
        this.arraySaves = arraySaves;
    }
    
}
