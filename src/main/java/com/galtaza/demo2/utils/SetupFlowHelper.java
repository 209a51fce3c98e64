package com.galtaza.demo2.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galtaza.demo2.models.CamConfiguration;
import com.galtaza.demo2.tasks.SetupCameraTask;

import java.lang.ref.WeakReference;

/**
 * Handles camera setup workflow
 */
public class SetupFlowHelper extends AbstractSetupHelper {

    private SetupCameraTask.SetupCameraListener listener;
    /**
     * Held weakly so the helper does not keep the context alive.
     */
    private WeakReference contextRef;
    private SetupCameraTask setupTask;

    /**
     * Init {@link SetupFlowHelper} with needed data
     *
     * @param context context used to run the setup task; held weakly
     * @param listener receives setup callbacks
     */
    public SetupFlowHelper(Context context, SetupCameraTask.SetupCameraListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    /**
     * Cancel setup process flow
     */
    @Override
    public void cancelConfigureCamera() {
        // Only the most recently started task is tracked and cancelled. cancel(true) may interrupt
        // its worker thread.
        if (setupTask != null) {
            setupTask.cancel(true);
        }
    }

    /**
     * Start camera setup flow
     */
    @Override
    public void executeConfiguration() {
        // The listener gets onStartSetup even when the context is gone and no task starts.
        if (listener != null) {
            listener.onStartSetup();
        }

        if (contextRef == null || contextRef.get() == null) {
            //Context is NULL
            Log.e("Orla", "Couldn't start setup flow. Context is NULL");
            return;
        }

        //Start pairing camera
        Log.d("Orla", "Start pairing task");
        setupTask = new SetupCameraTask((Context) contextRef.get(), listener);
        // Runs on the thread pool, not the default serial executor, so other AsyncTasks do not
        // queue behind setup.
        setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CamConfiguration[]{mCamConfiguration});
    }
}
