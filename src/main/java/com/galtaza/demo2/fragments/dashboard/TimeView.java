/*
 * Callbacks TimePresenter uses to show the countdown text, progress, mode, device replies,
 * failures and the loading state.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.text.SpannableString;

public interface TimeView {
    void setProgress(int progress);
    void setMax(int max);
    void updateTimeEnd(int timeEnd);
    void setText(SpannableString numericTime);
    void updateMode(int mode);
    void unSupport();
    void timeFinish();
    void updateGUI();

    void setTimeSuccess(int duration);

    void setTimeFailed();

    void setTimeDuplicate();

    void errorMqtt();

    void showLoading(boolean show);

}
