/*
 * Data for one expandable header: a title and child items through the base class, plus public
 * fields the header row reads for its expanded and collapsed icons.
 */
package com.galtaza.demo2.views.adapters.dnd;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class DoNotDisturbGroupItem extends ExpandableGroup<DoNotDisturbChildItem> {

    public static final int GROUP_ID_CAMERA = 1;
    public static final int GROUP_ID_AP = 2;

    public boolean expandable;
    public int groupRightExpandedDrawableId;
    public int groupRightCollapsedDrawableId;
    public int id;
    public boolean expanded;

    public DoNotDisturbGroupItem(String title, List<DoNotDisturbChildItem> items) {
        super(title, items);
    }
}
