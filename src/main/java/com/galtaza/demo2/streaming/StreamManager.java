/*
 * Keeps at most one live P2P client in a process-wide singleton so that a stream connection can be
 * parked and later reused. setCurrentP2pClient stores a client and destroys any previous one.
 * getCurrentP2pClient hands the client back only for a matching registration id and otherwise
 * destroys it. Delayed teardown goes through WorkManager under the "StopStreamWorker" tag, and
 * both the schedule and cancel methods use that tag.
 */
package com.galtaza.demo2.streaming;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.galtaza.demo2.worker.StopStreamWorker;
import com.melretro.P2pClient;
import com.p2p.P2pUtils;
import com.utils.DeviceCap;

import java.util.concurrent.TimeUnit;

public class StreamManager
{
    private static final String TAG = StreamManager.class.getSimpleName();

    /**
     * The only client this class owns. It is either destroyed or handed to a caller, and in both
     * cases it is then set back to null.
     */
    private P2pClient currentClient = null;
    private static StreamManager instance;


    private StreamManager()
    {

    }

    /**
     * Creates the instance lazily. The method is synchronized so that two first calls cannot build
     * two managers.
     */
    public static synchronized StreamManager getInstance()
    {
        if (instance == null)
        {
            instance = new StreamManager();
        }

        return instance;
    }

    public void cancelStoppingCurrentSession(Context context)
    {
        Log.d(TAG, "Cancel stop current stream task");
        WorkManager.getInstance(context).cancelAllWorkByTag("StopStreamWorker");
    }

    /**
     * Returns the stored client only if it is still valid and its registration id equals the
     * argument ignoring case, so "ABC" matches "abc"; ownership then passes to the caller. Any
     * other case with a stored client (empty id, invalid client, different id) destroys that
     * client and returns null.
     */
    public P2pClient getCurrentP2pClient(String registrationId)
    {
        P2pClient result = null;

        if(currentClient != null)
        {
            if(TextUtils.isEmpty(registrationId))
            {
                stopCurrentP2pClient();
            }
            else
            {
                if(currentClient.isValid())
                {
                    if(registrationId.equalsIgnoreCase(currentClient.getRegistrationId()))
                    {
                        result = currentClient;

                        //Stored client instance used, set it to null
                        currentClient = null;
                    }
                    else
                    {
                        stopCurrentP2pClient();
                    }
                }
                else
                {
                    stopCurrentP2pClient();
                }
            }
        }

        return result;
    }

    public void scheduleStoppingCurrentSession(Context context, long delayInMilliseconds)
    {
        Log.d(TAG, "Stop current stream after " + delayInMilliseconds);
        WorkManager workManager = WorkManager.getInstance(context);

        // Cancels any earlier pending stop first, so a new schedule replaces it instead of adding
        // a second one.
        workManager.cancelAllWorkByTag("StopStreamWorker");

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(StopStreamWorker.class)
                .addTag("StopStreamWorker")
                .setInitialDelay(delayInMilliseconds, TimeUnit.MILLISECONDS)
                .build();
        workManager.enqueue(workRequest);
    }

    public void setCurrentP2pClient(P2pClient client)
    {
        // The previous client is destroyed before the new one is stored, so at most one client
        // stays alive.
        stopCurrentP2pClient();

        currentClient = client;

        if(currentClient != null) {
            // Keep-alive mode is requested asynchronously, and only when DeviceCap reports the
            // capability for this client's registration id.
            if (DeviceCap.hasKeepAliveCapability(client.getRegistrationId())) {
                P2pUtils.switchToModeAsync(currentClient, P2pUtils.getKeepAliveModeValue(), false);
            }
        }
    }

    /**
     * Stop current stream
     */
    public void stopCurrentP2pClient()
    {
        if(currentClient != null)
        {
            currentClient.destroy();
            currentClient = null;
        }
    }
}
