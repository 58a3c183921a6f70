package com.norlavo.models;

/**
 * One slot of a 15-player squad. An empty slot has every field null; price is the player's value
 * or sale value as text.
 */
public class ModelTransferPlayerInfo {
    /**
     * An empty slot leaves every field null, so getPrice and getStrId can return null. clubName
     * has a setter only.
     */
    String strId, name, clubId, clubName, price;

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

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
