package com.norlavo.models;

/**
 * A selection on a line-up screen: the group (line) and the index within it; -1 means none.
 */
public class ModelSelectedIndex {
    /**
     * Both default to 0, not -1, so a new instance selects the first slot of the first group until
     * it is set to -1.
     */
    int group, index;

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
