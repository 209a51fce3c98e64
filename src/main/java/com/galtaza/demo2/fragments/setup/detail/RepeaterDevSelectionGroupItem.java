/*
 * Header row of the selection list for one Pu entry; its group id is the Pu MAC and its group name
 * is the Pu display name.
 */
package com.galtaza.demo2.fragments.setup.detail;

public class RepeaterDevSelectionGroupItem extends BuSelectionAbstractItem {

    protected PuDataEntry mPuDataEntry;

    public RepeaterDevSelectionGroupItem(PuDataEntry puData) {
        this.mPuDataEntry = puData;
        this.mItemType = VIEW_TYPE_HEADER;
    }

    public PuDataEntry getDataEntry() {
        return mPuDataEntry;
    }

    /**
     * Uses the MAC as the id, so two groups with the same MAC share an id.
     */
    public String getGroupId() {
        return mPuDataEntry.getMac();
    }

    public String getGroupName() {
        return mPuDataEntry.getName();
    }
}
