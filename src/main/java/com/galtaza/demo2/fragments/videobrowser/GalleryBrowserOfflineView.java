/*
 * Declares the single callback this view offers: turning the loading state on or off.
 */
package com.galtaza.demo2.fragments.videobrowser;

public interface GalleryBrowserOfflineView {
    void showLoading(boolean loading);
}
