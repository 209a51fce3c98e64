/*
 * Starts the repeater setup flow by running a SetupRepeaterTask on AsyncTask's thread pool, and
 * can cancel it. The Context is held weakly, so the flow does not start once the Context has been
 * collected.
 */
package com.galtaza.demo2.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galtaza.demo2.models.CamConfiguration;
import com.galtaza.demo2.tasks.SetupRepeaterTask;

import java.lang.ref.WeakReference;

public class RepeaterSetupFlowHelper extends AbstractSetupHelper {
    private SetupRepeaterTask setupTask;
    private WeakReference contextRef;
    private SetupRepeaterTask.SetupRepeaterListener listener;

    public RepeaterSetupFlowHelper(Context context, SetupRepeaterTask.SetupRepeaterListener listener) {
        contextRef = new WeakReference(context);
        this.listener = listener;
    }

    @Override
    public void cancelConfigureCamera() {
        if(setupTask != null) {
            // Does nothing if executeConfiguration has not started a task. cancel(true) allows the
            // running task to be interrupted.
            setupTask.cancel(true);
        }
    }

    @Override
    public void executeConfiguration() {
        if(listener != null) {
            // The listener is notified before the Context check, so onStartSetup fires even when
            // the task cannot start.
            listener.onStartSetup();
        }

        if(contextRef != null && contextRef.get() != null) {
            Log.d("Lucy", "Start repeater pairing task");
            // Each call replaces setupTask, so cancelConfigureCamera affects only the most
            // recently started task.
            setupTask = new SetupRepeaterTask((Context) contextRef.get(), listener);
            setupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new CamConfiguration[0]);
        } else {
            Log.e("Lucy", "Couldn't start repeater setup flow. Context is NULL");
        }
    }
}
