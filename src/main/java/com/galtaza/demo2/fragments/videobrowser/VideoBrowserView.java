/*
 * View contract for VideoBrowserPresenter, limited to a loading toggle.
 */
package com.galtaza.demo2.fragments.videobrowser;

public interface VideoBrowserView {
    void showLoading(boolean loading);
}
