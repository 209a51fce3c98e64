/*
 * Base for selection list items; each subclass sets mItemType in its constructor and getViewType
 * returns it.
 */
package com.galtaza.demo2.fragments.setup.detail;

public abstract class BuSelectionAbstractItem implements BuSelectionListItem {
    protected int mItemType;

    @Override
    public int getViewType() {
        return mItemType;
    }
}
