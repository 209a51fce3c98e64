/*
 * A process-wide manager that sends Intents to M800ForegroundTaskService to add or remove
 * foreground tasks, each identified by a task id and type. The service reads the notification id
 * and the Adapter back from getInstance, and the Adapter turns the set of active tasks into one
 * notification. init must be called with a Context before any task is sent. An instance created by
 * getInstance alone has a null context and an id of -1, so both task methods return without doing
 * anything.
 */
package com.elvavo.foreground;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;

import com.google.common.base.Preconditions;

import java.util.List;

/**
 * Handles getting notification for foreground services and update the status
 */
public class M800ForegroundTaskManager {
    /**
     * Extra keys shared with the service, which keys its tasks by the type and id values.
     */
    public static String EXTRA_TASK_TYPE = "com.elvavo.foreground.M800ForegroundTaskManager.tasktype";
    public static String EXTRA_TASK_ID   = "com.elvavo.foreground.M800ForegroundTaskManager.taskid";
    public static String EXTRA_SUMMARY   = "com.elvavo.foreground.M800ForegroundTaskManager.summary";

    /**
     * Set by getInstance or by init. init reuses an existing instance, so references obtained
     * earlier stay valid.
     */
    private static M800ForegroundTaskManager instance;

    private Context context;
    private Adapter adapter;
    private int notificationId;

    M800ForegroundTaskManager(Context context, int notificationId) {
        initialize(context, notificationId);
    }

    /**
     * The adapter is created only once. An adapter from setAdapter or from an earlier init
     * survives later init calls; only the context and the id are replaced.
     */
    private void initialize(Context context, int notificationId) {
        this.context = context;
        if (adapter == null && context != null) {
            adapter = new DefaultAdapter(context);
        }
        this.notificationId = notificationId;
    }

    public static M800ForegroundTaskManager getInstance() {
        if (instance == null) {
            // A placeholder with a null context, no adapter and id -1, which stays that way until
            // init runs.
            instance = new M800ForegroundTaskManager(null, -1);
        }

        return instance;
    }

    public static void init(Context context, int notificationId) {
        Preconditions.checkNotNull(context);
        if (instance == null) {
            // The application context is stored so the long-lived singleton does not hold on to an
            // Activity.
            instance = new M800ForegroundTaskManager(context.getApplicationContext(), notificationId);
        } else {
            instance.initialize(context.getApplicationContext(), notificationId);
        }
    }

    /**
     * Receives the Bundle of each active task. Returning null keeps the service from going to the
     * foreground on that update.
     */
    public interface Adapter {
        Notification buildNotification(List<Bundle> taskMessage);
    }

    public static class DefaultAdapter implements Adapter {
        private static final String CHANNEL_ID = "com.elvavo.foreground.M800ForegroundTaskManager.channel";

        private Context context;

        public DefaultAdapter(Context context) {
            this.context = context;
        }

        private String getAppLabel(Context context) {
            ApplicationInfo info = context.getApplicationInfo();
            int stringId = info.labelRes;
            // A labelRes of 0 means there is no label resource, so the non-localized label is used
            // instead.
            return stringId == 0 ? info.nonLocalizedLabel.toString() : context.getString(stringId);
        }

        /**
         * The first bundle that has the key wins, following list order. setForegroundTask always
         * puts the key, even when the summary is null, and a null value here makes
         * buildNotification return null.
         */
        private String findSummary(List<Bundle> taskMessage) {
            for (Bundle message : taskMessage) {
                if (message.containsKey(M800ForegroundTaskManager.EXTRA_SUMMARY)) {
                    return message.getString(M800ForegroundTaskManager.EXTRA_SUMMARY);
                }
            }

            return null;
        }

        @Override
        public Notification buildNotification(List<Bundle> taskMessage) {
            String summary = findSummary(taskMessage);
            if (summary != null) {
                Notification.Builder builder;
                // From API 26 a notification needs a channel. It is created with low importance
                // and the app label as its name before the builder uses it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager manager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            getAppLabel(context), NotificationManager.IMPORTANCE_LOW));
                    builder = new Notification.Builder(context, CHANNEL_ID);
                } else {
                    builder = new Notification.Builder(context);
                }
                // The summary becomes the title, the app label the text, and the app's icon the
                // small icon.
                return builder
                        .setSmallIcon(context.getApplicationInfo().icon)
                        .setContentTitle(summary)
                        .setContentText(getAppLabel(context))
                        .build();
            }

            return null;
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Does nothing without a context. The service drops the task with the same type and id, and
     * stops itself when no tasks remain.
     */
    public void removeForegroundTask(String taskId, String taskType) {
        if (context == null) return;

        Intent intent = new Intent(context, M800ForegroundTaskService.class);
        intent.setAction(M800ForegroundTaskService.ACTION_REMOVE_TASK);
        intent.putExtra(M800ForegroundTaskManager.EXTRA_TASK_ID, taskId);
        intent.putExtra(M800ForegroundTaskManager.EXTRA_TASK_TYPE, taskType);
        context.startService(intent);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The caller's extra bundle is modified: id, type and summary overwrite any entries with the
     * same keys. A null extra is replaced with a new bundle.
     */
    public void setForegroundTask(String taskId, String taskType, String summary, Bundle extra) {
        if (context == null) return;

        if (extra == null) {
            extra = new Bundle();
        }

        Intent intent = new Intent(context, M800ForegroundTaskService.class);
        intent.setAction(M800ForegroundTaskService.ACTION_SET_TASK);
        extra.putString(EXTRA_TASK_ID, taskId);
        extra.putString(EXTRA_TASK_TYPE, taskType);
        extra.putString(EXTRA_SUMMARY, summary);
        intent.putExtras(extra);
        context.startService(intent);
    }
}
