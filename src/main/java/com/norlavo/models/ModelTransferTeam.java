/*
 * Holds a team for transfers. It has five text fields for the name, bank, free transfers and
 * wildcard state, plus fifteen named player slots: two goalkeepers, five defenders, five
 * midfielders and three forwards. Each slot has its own getter and setter rather than an index
 * into a list, so code that walks the whole squad must name all fifteen slots.
 */
package com.norlavo.models;

public class ModelTransferTeam {
    /**
     * bank is a string here although ModelTeam keeps it as a float, so moving a balance between
     * the two needs parsing or formatting. wild_card and is_wild_card_used are independent
     * strings, and nothing here keeps them consistent with each other.
     */
    String free_transfer, teamName, bank, wild_card, is_wild_card_used;
    /**
     * Any slot that is not set stays null, so code that reads all fifteen slots must check each
     * one.
     */
    ModelTransferPlayerInfo gk1, gk2, df1, df2, df3, df4, df5,
            mf1, mf2, mf3, mf4, mf5, fw1, fw2, fw3;

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getWild_card() {
        return wild_card;
    }

    public void setWild_card(String wild_card) {
        this.wild_card = wild_card;
    }

    public String getIs_wild_card_used() {
        return is_wild_card_used;
    }

    public void setIs_wild_card_used(String is_wild_card_used) {
        this.is_wild_card_used = is_wild_card_used;
    }

    public String getFree_transfer() {
        return free_transfer;
    }

    public void setFree_transfer(String free_transfer) {
        this.free_transfer = free_transfer;
    }

    public ModelTransferPlayerInfo getGk1() {
        return gk1;
    }

    public void setGk1(ModelTransferPlayerInfo gk1) {
        this.gk1 = gk1;
    }

    public ModelTransferPlayerInfo getGk2() {
        return gk2;
    }

    public void setGk2(ModelTransferPlayerInfo gk2) {
        this.gk2 = gk2;
    }

    /**
     * Defender slots run from df1 to df5, and the fields fix the number of slots per group, so a
     * sixth defender has no place to go.
     */
    public ModelTransferPlayerInfo getDf1() {
        return df1;
    }

    public void setDf1(ModelTransferPlayerInfo df1) {
        this.df1 = df1;
    }

    public ModelTransferPlayerInfo getDf2() {
        return df2;
    }

    public void setDf2(ModelTransferPlayerInfo df2) {
        this.df2 = df2;
    }

    public ModelTransferPlayerInfo getDf3() {
        return df3;
    }

    public void setDf3(ModelTransferPlayerInfo df3) {
        this.df3 = df3;
    }

    public ModelTransferPlayerInfo getDf4() {
        return df4;
    }

    public void setDf4(ModelTransferPlayerInfo df4) {
        this.df4 = df4;
    }

    public ModelTransferPlayerInfo getDf5() {
        return df5;
    }

    public void setDf5(ModelTransferPlayerInfo df5) {
        this.df5 = df5;
    }

    public ModelTransferPlayerInfo getMf1() {
        return mf1;
    }

    public void setMf1(ModelTransferPlayerInfo mf1) {
        this.mf1 = mf1;
    }

    public ModelTransferPlayerInfo getMf2() {
        return mf2;
    }

    public void setMf2(ModelTransferPlayerInfo mf2) {
        this.mf2 = mf2;
    }

    public ModelTransferPlayerInfo getMf3() {
        return mf3;
    }

    public void setMf3(ModelTransferPlayerInfo mf3) {
        this.mf3 = mf3;
    }

    public ModelTransferPlayerInfo getMf4() {
        return mf4;
    }

    public void setMf4(ModelTransferPlayerInfo mf4) {
        this.mf4 = mf4;
    }

    public ModelTransferPlayerInfo getMf5() {
        return mf5;
    }

    public void setMf5(ModelTransferPlayerInfo mf5) {
        this.mf5 = mf5;
    }

    public ModelTransferPlayerInfo getFw1() {
        return fw1;
    }

    public void setFw1(ModelTransferPlayerInfo fw1) {
        this.fw1 = fw1;
    }

    public ModelTransferPlayerInfo getFw2() {
        return fw2;
    }

    public void setFw2(ModelTransferPlayerInfo fw2) {
        this.fw2 = fw2;
    }

    /**
     * fw3 is the last of the fifteen slots; setting a slot replaces its player without touching
     * the others.
     */
    public ModelTransferPlayerInfo getFw3() {
        return fw3;
    }

    public void setFw3(ModelTransferPlayerInfo fw3) {
        this.fw3 = fw3;
    }
    
    
}
