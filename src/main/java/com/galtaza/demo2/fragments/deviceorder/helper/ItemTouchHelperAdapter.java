package com.galtaza.demo2.fragments.deviceorder.helper;

/**
 * An adapter whose rows can be moved and dismissed by an ItemTouchHelper.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called while a row is dragged over another.
     *
     * @return true when the row was moved
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * Called when a row was swiped away.
     */
    void onItemDismiss(int position);
}
