/*
 * Abstract base for device list groups. It holds the child items plus display fields read by the
 * header row, including the drawable ids for its expanded and collapsed icon.
 */
package com.galtaza.demo2.views.adapters.device;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public abstract class DeviceChosenListGroupItem extends ExpandableGroup<DeviceChosenListChildItem> {
    public static final int GROUP_ID_CAMERA = 1;
    public static final int GROUP_ID_AP = 2;

    public int id;
    public boolean expandable;
    public boolean expanded;

    public int groupRightExpandedDrawableId;
    public int groupRightCollapsedDrawableId;

    public DeviceChosenListGroupItem(String title, List<DeviceChosenListChildItem> items) {
        super(title, items);
    }
}
