/*
 * Application subclass with multidex support that binds to AppM800Service as the process starts,
 * using BIND_AUTO_CREATE so the service is created if needed and stays bound, and unbinds it again
 * in onTerminate.
 */
package com.m800.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

public class ApplicationClass extends MultiDexApplication {

    private static final String TAG = ApplicationClass.class.getSimpleName();

    /**
     * Both callbacks are empty: the binding is held only to create the service and keep it bound,
     * and the returned binder is never kept.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();
        bindService(new Intent(this, AppM800Service.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onTerminate() {
        Log.d(TAG, "onTerminate");
        super.onTerminate();

        // Must receive the same connection object that was passed to bindService in onCreate.
        unbindService(serviceConnection);
    }
}
