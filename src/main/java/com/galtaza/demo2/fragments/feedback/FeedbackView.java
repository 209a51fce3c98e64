/*
 * Callbacks the presenter uses to drive the feedback screen: messages, the loading state,
 * device-pick results, and the end of device existence, type and signal checks.
 */
package com.galtaza.demo2.fragments.feedback;

public interface FeedbackView {
    void hideKeyboard();

    void showErrorMessage(String message);

    void showToast(String message);

    void setDevicePicked(boolean devicePicked, boolean showNextStep);

    void showStreamingIssueOpts();

    void showPuModeOpts();

    void onCheckFeedbackDevExistDone();

    void onCheckFeedbackDevTypeDone();

    void showLoading(boolean show);

    void onGetPuSignalDone(int sigRate);

    void onSelectedDeviceChanged();
}
