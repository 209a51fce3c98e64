/*
 * Callback pair for database connection state changes and for a cancelled listener.
 */
package com.galtaza.demo2.database.connection;

import com.google.firebase.database.DatabaseError;

public interface OnFirebaseConnectionListener {
    void onConnectionChange(boolean isConnected);

    void onCancelled(DatabaseError error);
}
