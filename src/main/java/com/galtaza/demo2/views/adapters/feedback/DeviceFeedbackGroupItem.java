/*
 * Group header model for the expandable feedback list: a title and its child device items, plus an
 * id and the two arrow drawables that DeviceFeedbackGroupView shows.
 */
package com.galtaza.demo2.views.adapters.feedback;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class DeviceFeedbackGroupItem  extends ExpandableGroup<DeviceFeedbackChildItem> {
    /**
     * Values used for id.
     */
    public static final int GROUP_ID_CAMERA = 1;
    public static final int GROUP_ID_AP = 2;

    public int id;
    public int groupRightExpandedDrawableId;
    public int groupRightCollapsedDrawableId;

    // Tell if group can be expanded or not.
    public boolean expandable;
    public boolean expanded;

    public DeviceFeedbackGroupItem(String title, List<DeviceFeedbackChildItem> items) {
        super(title, items);
    }
}
