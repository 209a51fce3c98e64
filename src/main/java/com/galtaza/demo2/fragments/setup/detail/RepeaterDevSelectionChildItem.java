/*
 * Child row of the selection list: it wraps one Bu entry, reports the child view type and takes
 * its name from the entry.
 */
package com.galtaza.demo2.fragments.setup.detail;

public class RepeaterDevSelectionChildItem extends BuSelectionAbstractItem {
    private BuDataEntry dataEntry;

    public RepeaterDevSelectionChildItem(BuDataEntry dataEntry) {
        this.dataEntry = dataEntry;
        this.mItemType = VIEW_TYPE_CHILD;
    }

    public BuDataEntry getDataEntry() {
        return dataEntry;
    }

    /**
     * Requires a non-null entry; with a null one this call throws.
     */
    public String getName() {
        return dataEntry.getName();
    }

}
