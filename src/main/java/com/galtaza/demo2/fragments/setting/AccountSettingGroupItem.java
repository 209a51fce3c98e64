/*
 * Holds one top-level row of the settings menu: the title and child rows through ExpandableGroup,
 * plus the id, icons and expand flag set by buildMainSettings.
 */
package com.galtaza.demo2.fragments.setting;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class AccountSettingGroupItem extends ExpandableGroup<AccountSettingChildItem> {
    int groupId;
    int iconResId;
    int expandedIconResId;
    int collapsedIconResId;
    boolean expandable;
    boolean visible;


    public AccountSettingGroupItem(String title, List<AccountSettingChildItem> items) {
        super(title, items);
    }
}
