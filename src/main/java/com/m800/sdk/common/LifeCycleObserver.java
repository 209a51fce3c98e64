/*
 * Forwards app background and foreground events to the current connection, running the work on the
 * service executor and not on the caller's thread. The connection is set through setConnection and
 * read through a synchronized getter inside each task. If there is no connection when the app
 * comes to the foreground, the task asks the SDK's management object to connect instead of
 * resuming.
 */
package com.m800.sdk.common;

import android.content.Context;

import com.m800.sdk.IM800LifeCycle;
import com.m800.sdk.M800SDK;
import com.elvavo.Log;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.utils.ElvavoServiceExecutor;

class LifeCycleObserver implements IM800LifeCycle {
    private static final String TAG = "d";

    private final Context context;
    /**
     * Stays null until setConnection is called.
     */
    private ElvavoConnection connection;

    LifeCycleObserver(Context context) {
        this.context = context;
    }

    /**
     * Synchronized to pair with setConnection, so a task on the executor thread sees a connection
     * set from another thread.
     */
    private synchronized ElvavoConnection getConnection() {
        return connection;
    }

    @Override
    public void applicationDidEnterBackground() {
        Log.i(TAG, "Application did enter background...");
        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Read inside the task, so the task uses the connection current when it runs, not
                // the one current when it was submitted.
                ElvavoConnection elvavoConnection = getConnection();
                if (elvavoConnection != null) {
                    elvavoConnection.onPause();
                }
            }
        });
    }

    @Override
    public void applicationWillEnterForeground() {
        Log.i(TAG, "Application will enter foreground...");
        ElvavoServiceExecutor.submit(new Runnable() {
            @Override
            public void run() {
                ElvavoConnection elvavoConnection = getConnection();
                if (elvavoConnection != null) {
                    elvavoConnection.onResume(context);

                } else {
                    M800SDK.getInstance().getManagement().connect();
                }
            }
        });
    }

    synchronized void setConnection(ElvavoConnection connection){
        this.connection = connection;
    }
}
