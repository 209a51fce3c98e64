/*
 * Runs the same signout flow as LogoutTask with no UI step. On a single-thread executor it records
 * the username, signs out of the M800 SDK and clears the service's chat list and notifications. A
 * static LOCK-guarded running flag makes execute() ignore calls while a run is queued or active.
 * The worker thread clears the flag once doLogout returns.
 */
package com.m800.service;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.M800SDK;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background logout task without UI. It executes *signout* operation, saves the previous user name and clears
 * notifications in background thread.
 */
public class SilentLogoutTask implements Runnable {

    /**
     * Resolves to "SilentLogoutTask", a separate preferences file from LogoutTask's. Under this
     * key it keeps a string set of usernames, not a single name.
     */
    public static final String PREV_USER_DATA = SilentLogoutTask.class.getSimpleName();
    public static final String KEY_PREV_USER_NAME = "prevUserNumber";
    private static final String TAG = SilentLogoutTask.class.getSimpleName();

    private static final Object LOCK = new Object();
    /**
     * Static and shared by every instance; it is read and written only while holding LOCK.
     */
    private static boolean running = false;

    /**
     * One worker thread for all instances, so queued runs never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    protected Application application;
    protected M800Service m800Service;

    public SilentLogoutTask(@NonNull final Application application, @Nullable M800Service service) {
        this.application = application;
        this.m800Service = service;
    }


    /**
     * Does nothing when the SDK returns a null or empty username, so no empty entry is stored.
     */
    private void saveUsernameToPrefs() {
        String username = M800SDK.getInstance().getUsername();
        if (!TextUtils.isEmpty(username)) {
            SharedPreferences preferences = application.getSharedPreferences(PREV_USER_DATA, Context.MODE_PRIVATE);
            // Copy the stored set: the instance returned by SharedPreferences must not be modified
            Set<String> userNames = new HashSet<String>(preferences.getStringSet(KEY_PREV_USER_NAME, new HashSet<String>()));

            // Either branch leaves the name in the set exactly once. For example, stored {a} with
            // user b saves {a, b}, while user a saves {a} unchanged.
            if (userNames.size() == 0) {
                userNames.add(username);
            } else if (!userNames.contains(username)) {
                userNames.add(username);
            }

            // Writes the modified copy, which replaces the stored set as a whole.
            preferences.edit().putStringSet(KEY_PREV_USER_NAME, userNames).apply();
        }

    }

    /**
     * The username is recorded before signout. A null service skips the local clearing.
     */
    public void doLogout() {
        saveUsernameToPrefs();

        M800SDK.getInstance().getManagement().signout();
        if (m800Service != null) {
            m800Service.clearChatRoomList();
            m800Service.clearChatMessageNotification();
            m800Service.clearAddContactRequestNotification();
            m800Service.clearNewContactNotification();
        }
    }

    /**
     * Submitting and setting the flag under one lock stops two concurrent calls from both queuing
     * a run.
     */
    public void execute() {
        synchronized(LOCK) {
            if (!running) {
                executor.execute(this);
                running = true;
            }
        }
    }

    @Override
    public void run() {
        Log.d(TAG, "<SilentLogoutTask> doInBackground...");

        doLogout();

        // Cleared on the worker thread right after doLogout, so the next execute() is accepted
        // only once this run's signout work is done.
        synchronized(LOCK) {
            running = false;
        }
    }
}
