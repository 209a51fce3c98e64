/*
 * An expandable group for the add-device list: a title and its device rows, plus public fields for
 * the header's expanded and collapsed icons, two expansion flags and an id, with constants for
 * camera and AP groups.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class GrantAccessAddDeviceGroupItem extends ExpandableGroup<GrantAccessAddDeviceChildItem> {

    public int groupRightExpandedDrawableId;
    public int groupRightCollapsedDrawableId;
    public boolean expanded;
    public boolean expandable;
    public int id;

    public static final int GROUP_ID_CAMERA = 1;
    public static final int GROUP_ID_AP = 2;

    public GrantAccessAddDeviceGroupItem(String title, List<GrantAccessAddDeviceChildItem> items) {
        super(title, items);
    }
}
