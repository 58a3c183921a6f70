package com.norlavo.models;

/**
 * One player's line in a match statistic, such as goals scored, with its amount as text.
 */
public class ModelMatchPlayerInfo {
    /**
     * amount stays text. strId has a setter only, so nothing reads it back through this class.
     */
    String strId, name, amount;

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
