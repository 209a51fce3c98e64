// Stand-in for com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition (see
// ExpandableGroup): where a flat adapter row lies in the group list.
package com.thoughtbot.expandablerecyclerview.models;

public class ExpandableListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    public final int groupPos;
    /** -1 for a group row. */
    public final int childPos;
    public final int flatListPos;
    public final int type;

    public ExpandableListPosition(int type, int groupPos, int childPos, int flatListPos) {
        this.type = type;
        this.groupPos = groupPos;
        this.childPos = childPos;
        this.flatListPos = flatListPos;
    }
}
