/*
 * Single callback for showing or hiding a loading indicator.
 */
package com.galtaza.demo2.fragments.videobrowser;

public interface GalleryBrowserView {
    void showLoading(boolean isShown);
}
