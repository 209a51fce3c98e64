/*
 * A service that holds the active foreground tasks, keyed by type and id, and shows one
 * notification for all of them. A set action stores the task's extras and rebuilds the
 * notification through the manager's adapter, going to the foreground when a notification is
 * produced. A remove action drops the task and stops the service once none are left.
 */
package com.elvavo.foreground;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class M800ForegroundTaskService extends Service {

    public static final String ACTION_SET_TASK    = "com.elvavo.foreground.M800ForegroundTaskService.action.set";
    public static final String ACTION_REMOVE_TASK = "com.elvavo.foreground.M800ForegroundTaskService.action.remove";

    /**
     * Maps each task key to its extras Bundle. It exists only for the life of this service
     * instance.
     */
    private Map activeTasks = new HashMap();
    private M800ForegroundTaskManager manager;
    private Notification notification;

    public M800ForegroundTaskService() { }

    @Override
    public void onCreate() {
        super.onCreate();

        // If init never ran, the manager has no adapter and set actions show no notification.
        manager = M800ForegroundTaskManager.getInstance();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        // Type "upload" with id "42", for example, gives the key "upload_42". A missing extra
        // appears as "null" in the key.
        String taskkey = String.format("%s_%s",
                extras.getString(M800ForegroundTaskManager.EXTRA_TASK_TYPE),
                extras.getString(M800ForegroundTaskManager.EXTRA_TASK_ID));
        int notificationId = manager.getNotificationId();

        if (intent.getAction().equals(ACTION_SET_TASK)) {
            activeTasks.put(taskkey, extras);

            M800ForegroundTaskManager.Adapter adapter = manager.getAdapter();
            if (adapter != null) {
                notification = adapter.buildNotification(new ArrayList<>(activeTasks.values()));
                if (notification != null) {
                    // Calling again with the same notification id replaces the notification
                    // already shown.
                    startForeground(notificationId, notification);
                }
            }
        } else if (intent.getAction().equals(ACTION_REMOVE_TASK)) {
            // Removing a task does not rebuild the notification, so the previous summary stays
            // until the set is empty.
            activeTasks.remove(taskkey);

            if (activeTasks.size() == 0) {
                stopForeground(true);
                stopSelf();
            }
        }

        return START_NOT_STICKY;
    }
}
