/*
 * Describes a user's team for one game week. It holds the team name, ranks, points, transfer
 * counts, bank balance and wildcard flag, and the chosen players split into four position lists
 * plus a list of substitutes. It is a plain holder, and its lists and values come only from its
 * setters.
 */
package com.norlavo.models;

import java.util.ArrayList;

public class ModelTeam {
    /**
     * Ranks and the next deadline are strings, while points and transfer counts are ints, so an
     * unset rank reads as null but an unset count reads as 0.
     */
    String name, overallRank, gwRank, nextDeadline;
    int gwTransfers, overallPoints, gwPoints, gameWeek, freeTransfers;
    /**
     * bank is a float, so amounts carry binary rounding; for example, adding 0.1 ten times does
     * not give exactly 1.0.
     */
    float bank;
    boolean wildcardAvailable;
    /**
     * Each list is null until it is set, and the getters hand back the same list object, so edits
     * made through a getter change this team.
     */
    ArrayList<ModelPlayerBaseInfo> arrayGK, arrayDF, arrayMF, arrayFW, arraySUB;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGameWeek() {
        return gameWeek;
    }

    public void setGameWeek(int gameWeek) {
        this.gameWeek = gameWeek;
    }

    public int getGwPoints() {
        return gwPoints;
    }

    public void setGwPoints(int gwPoints) {
        this.gwPoints = gwPoints;
    }

    public int getOverallPoints() {
        return overallPoints;
    }

    public void setOverallPoints(int overallPoints) {
        this.overallPoints = overallPoints;
    }

    public String getNextDeadline() {
        return nextDeadline;
    }

    public void setNextDeadline(String nextDeadline) {
        this.nextDeadline = nextDeadline;
    }

    public String getGwRank() {
        return gwRank;
    }

    public void setGwRank(String gwRank) {
        this.gwRank = gwRank;
    }

    public String getOverallRank() {
        return overallRank;
    }

    public void setOverallRank(String overallRank) {
        this.overallRank = overallRank;
    }

    public float getBank() {
        return bank;
    }

    public void setBank(float bank) {
        this.bank = bank;
    }

    public int getFreeTransfers() {
        return freeTransfers;
    }

    public void setFreeTransfers(int freeTransfers) {
        this.freeTransfers = freeTransfers;
    }

    public int getGwTransfers() {
        return gwTransfers;
    }

    public void setGwTransfers(int gwTransfers) {
        this.gwTransfers = gwTransfers;
    }

    /**
     * This is false by default, so a team built without calling setWildcardAvailable reports that
     * no wildcard is available.
     */
    public boolean isWildcardAvailable() {
        return wildcardAvailable;
    }

    public void setWildcardAvailable(boolean wildcardAvailable) {
        this.wildcardAvailable = wildcardAvailable;
    }

    public ArrayList<ModelPlayerBaseInfo> getArrayGK() {
        return arrayGK;
    }

    public void setArrayGK(ArrayList<ModelPlayerBaseInfo> arrayGK) {
        this.arrayGK = arrayGK;
    }

    public ArrayList<ModelPlayerBaseInfo> getArrayDF() {
        return arrayDF;
    }

    public void setArrayDF(ArrayList<ModelPlayerBaseInfo> arrayDF) {
        this.arrayDF = arrayDF;
    }

    public ArrayList<ModelPlayerBaseInfo> getArrayMF() {
        return arrayMF;
    }

    public void setArrayMF(ArrayList<ModelPlayerBaseInfo> arrayMF) {
        this.arrayMF = arrayMF;
    }

    public ArrayList<ModelPlayerBaseInfo> getArrayFW() {
        return arrayFW;
    }

    public void setArrayFW(ArrayList<ModelPlayerBaseInfo> arrayFW) {
        this.arrayFW = arrayFW;
    }

    /**
     * arraySUB is held apart from the four position lists, so counting the full squad means adding
     * the sizes of all five lists.
     */
    public ArrayList<ModelPlayerBaseInfo> getArraySUB() {
        return arraySUB;
    }

    public void setArraySUB(ArrayList<ModelPlayerBaseInfo> arraySUB) {
        this.arraySUB = arraySUB;
    }
        
}
