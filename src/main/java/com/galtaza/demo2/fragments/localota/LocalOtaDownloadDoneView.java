/*
 * Empty view contract the download-done fragment implements for its presenter.
 */
package com.galtaza.demo2.fragments.localota;

public interface LocalOtaDownloadDoneView {
}
