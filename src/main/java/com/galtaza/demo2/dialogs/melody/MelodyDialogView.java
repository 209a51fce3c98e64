/*
 * Operations the melody presenter and its runnables call to update the selection, the loading
 * state and the toasts.
 */
package com.galtaza.demo2.dialogs.melody;

public interface MelodyDialogView {

    void updateMelodyPos(int melodyPos);

    void resetMelodyPos();

    void showToast(String message);

    void showLoading(boolean show);

    void setMelodyViewEnabled(boolean enabled);

}
