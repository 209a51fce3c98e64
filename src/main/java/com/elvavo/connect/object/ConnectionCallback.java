package com.elvavo.connect.object;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvavo.type.ElvavoError;

import java.util.Date;

/**
 * Interface to create callback listener to respond when the event occurs
 */
public interface ConnectionCallback {

    public void onDisconnected();
    public void onReconnectingIn(int seconds);
    public void onError(ElvavoError error, String message);
    public void onDisconnectedOnError(String message);
    /**
     * jid is declared non-null, but date and token are nullable and must be checked before use.
     */
    public void onAuthenticated(@NonNull String jid, @Nullable Date date, @Nullable String token);
    public void onReconnected();
    public void onReconnectionFailed(String message);
    void onAuthStateChanged();
}
