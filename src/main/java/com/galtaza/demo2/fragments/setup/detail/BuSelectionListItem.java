package com.galtaza.demo2.fragments.setup.detail;

/**
 * List rows come in two kinds, headers and children.
 */
public interface BuSelectionListItem {
    /**
     * RepeaterDevSelectionGroupItem uses this type, RepeaterDevSelectionChildItem uses the child
     * type.
     */
    int VIEW_TYPE_HEADER = 1;
    int VIEW_TYPE_CHILD = 2;

    int getViewType();
}
