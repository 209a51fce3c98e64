package com.galtaza.demo2.dialogs.sharing.edit;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * A titled group of device rows (cameras, id 1, or air purifiers, id 2). Its public fields are set
 * directly by whoever builds the group.
 */
public class GrantAccessEditDeviceGroupItem extends ExpandableGroup<GrantAccessEditDeviceChildItem> {

    public static final int GROUP_ID_CAMERA = 1;
    public static final int GROUP_ID_AP = 2;

    public int groupRightExpandedDrawableId;
    public int groupRightCollapsedDrawableId;
    public boolean expanded;
    public boolean expandable;
    public int id;

    public GrantAccessEditDeviceGroupItem(String title, List<GrantAccessEditDeviceChildItem> items) {
        super(title, items);
    }
}
