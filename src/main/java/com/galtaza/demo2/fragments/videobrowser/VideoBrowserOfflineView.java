/*
 * View contract for the offline browser presenter, limited to a loading toggle.
 */
package com.galtaza.demo2.fragments.videobrowser;

public interface VideoBrowserOfflineView {
    void showLoading(boolean loading);
}
