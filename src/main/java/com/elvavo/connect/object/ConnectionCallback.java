package com.elvavo.connect.object;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvavo.type.ElvavoError;

import java.util.Date;

/**
 * Interface to create callback listener to respond when the event occurs
 */
public interface ConnectionCallback {

    public void onComplete();
    public void onProgress(int progress);
    public void onError(ElvavoError error, String message);
    public void onResult(String result);
    /**
     * value is declared non-null, but date and extra are nullable and must be checked before use.
     */
    public void onMessageReceived(@NonNull String value, @Nullable Date date, @Nullable String extra);
    public void onCancel();
    public void onWarning(String warning);
    void onClose();
}
