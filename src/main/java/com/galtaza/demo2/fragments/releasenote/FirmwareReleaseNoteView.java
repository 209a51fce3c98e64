package com.galtaza.demo2.fragments.releasenote;

/**
 * Callbacks the release-note presenter drives: loading state, toast messages and the release text.
 */
public interface FirmwareReleaseNoteView {
    void showLoading(boolean isLoading);

    void showToast(String msg);

    void showReleaseNotes(String releaseNotes);
}
