package com.galtaza.demo2.fragments.releasenote;

/**
 * Callbacks the release-note presenter drives: notes text, loading indicator and toasts.
 */
public interface TyFirmwareReleaseNoteView {
    void showReleaseNotes(String text);
    void showLoading(boolean isLoading);
    void showToast(String msg);
}
