/*
 * Looks up the app log file path off the main thread and passes it to a listener on the main
 * thread.
 */
package com.galtaza.demo2.fragments.feedback;

import android.os.AsyncTask;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.utils.AppLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectAppLogTask extends AsyncTask<Void, Void, Boolean> {
    private CollectAppLogListener listener;
    /**
     * Filled in doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
     * visible to the main thread.
     */
    private List<String> appLogPaths;

    public CollectAppLogTask(CollectAppLogListener listener) {
        super();
        this.listener = listener;
        this.appLogPaths = new ArrayList<>();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d("Lucy", "Collecting app log");
        String filePath = AppLogUtils.getAppLogFilePath(AppApplication.getAppContext());
        Log.d("Lucy", "Collecting app log DONE, app log file path: " + filePath);

        appLogPaths.add(filePath);

        // Always true; onPostExecute ignores the result and calls the listener whenever one is
        // set.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            listener.onCollectAppLogDone(appLogPaths);
        }
    }
}
