/*
 * Offers the same gallery browser as its parent, unchanged, through a factory that returns this
 * subclass type with an empty arguments bundle.
 */
package com.galtaza.demo2.fragments.videobrowser;

import android.os.Bundle;

public class GalleryBrowserOfflineFragment extends GalleryBrowserFragment {

    public static GalleryBrowserOfflineFragment newInstance() {
        GalleryBrowserOfflineFragment fragment = new GalleryBrowserOfflineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
