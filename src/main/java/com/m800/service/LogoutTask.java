/*
 * Runnable that signs the user out of the M800 SDK on a shared single-thread executor, then posts
 * to the main looper to open M800IntroductionActivity in a new, cleared task. A static
 * LOCK-guarded running flag makes execute() ignore calls while a logout is queued or running. The
 * flag is cleared on the main thread just before the activity starts.
 */
package com.m800.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.main.M800IntroductionActivity;
import com.m800.sdk.M800SDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background logout task. It executes *signout* operation, saves the previous user name and clears notifications in
 * background thread, and starts {@link M800IntroductionActivity} on UI thread.
 */
public class LogoutTask implements Runnable {

    /**
     * Resolves to "LogoutTask", so the previous username lives in its own preferences file under
     * KEY_PREV_USER_NAME as a single string.
     */
    public static final String PREV_USER_DATA = LogoutTask.class.getSimpleName();
    public static final String KEY_PREV_USER_NAME = "prevUserNumber";
    private static final String TAG = LogoutTask.class.getSimpleName();

    private static final Object LOCK = new Object();
    /**
     * Static, so the guard spans every instance; it is read and written only while holding LOCK.
     */
    private static boolean running = false;

    /**
     * One worker thread shared by all instances, so queued logouts run one after another.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Application application;
    private M800Service m800Service;

    public LogoutTask(@NonNull final Application application, @Nullable M800Service service) {
        this.application = application;
        this.m800Service = service;
    }


    /**
     * doLogout calls this before signout, so the name saved is the one the SDK reports before
     * signing out.
     */
    private void savePreviousUsername() {
        String username = M800SDK.getInstance().getUsername();
        application.getSharedPreferences(PREV_USER_DATA, Context.MODE_PRIVATE).edit().putString(KEY_PREV_USER_NAME, username).apply();
    }

    public void doLogout() {
        savePreviousUsername();

        M800SDK.getInstance().getManagement().signout();
        // The service may be null, as the constructor allows; then only the SDK signout runs and
        // local chat lists and notifications are left as they are.
        if (m800Service != null) {
            m800Service.clearChatRoomList();
            m800Service.clearChatMessageNotification();
            m800Service.clearAddContactRequestNotification();
            m800Service.clearNewContactNotification();
        }
    }

    /**
     * Submitting and setting the flag happen under the same lock, so two concurrent calls cannot
     * both queue a logout.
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
        Log.d(TAG, "<LogoutTask> doInBackground...");

        doLogout();

        final Intent intent = new Intent(application, M800IntroductionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the Application
        // context, not an Activity.
        new Handler(application.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "<Logout> onPostExecute");

                // Reset before the activity starts, so a new execute() is accepted only after the
                // signout work has finished.
                synchronized (LOCK) {
                    running = false;
                }
                application.startActivity(intent);
            }
        });
    }
}
