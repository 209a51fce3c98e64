package com.galtaza.demo2.fragments.bottomtab;

/**
 * Lets the offline tab presenter change which bottom tab is selected.
 */
public interface OfflineBottomTabView {
    void updateTabSelectedItem(int position);
}
