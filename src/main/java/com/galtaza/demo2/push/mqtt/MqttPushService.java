/*
 * Keeps an MQTT push connection open inside an Android service and routes each received message to
 * MqttPushHelper. onStartCommand takes the action from the intent, defaulting to START_ACTION, and
 * shows or cancels the foreground notification according to a stored flag. For start, restart and
 * reconnect actions it tears down the current PushSession and builds a new one in initMqtt from
 * MqttPreferences and the stored server location. Disconnects trigger at most 20 reconnects, and a
 * successful subscribe resets that count. The static schedule methods enqueue an MqttPushWorker
 * carrying the action name, and onDestroy broadcasts KILLED_ACTION, which
 * RestartMqttPushServiceReceiver answers by scheduling a new start.
 */
package com.galtaza.demo2.push.mqtt;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.DeviceProfile;
import com.obdavio.push.PushReceiverCallback;
import com.obdavio.push.PushSession;
import com.obdavio.push.data.MqttPushInfo;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.firebase.util.NotifUtils;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.utils.UrlUtils;
import com.galtaza.demo2.worker.MqttPushWorker;
import com.google.gson.Gson;
import com.session.SessionManagerCallback;

import java.util.concurrent.TimeUnit;

public class MqttPushService extends Service {
    private static final String TAG = MqttPushService.class.getSimpleName();
    public static final String START_ACTION = "_start_mqtt_push";
    public static final String RESTART_MQTT_CONNECT = "_restart_mqtt_connect";
    public static final String STOP_ACTION = "_stop_mqtt_push";
    public static final String KILLED_ACTION = "MqttPushServiceKilled";
    public static final String RESTART_ACTION = "_restart_mqtt_push";
    public static final String DEFAULT_ACTION = START_ACTION;
    public static final int MQTT_PUSH_SERVICE_ID = 74629;
    /**
     * Static, so it is shared across service instances; only destroySession and initMqtt replace
     * it.
     */
    private static PushSession pushSession;
    /**
     * Created once when the class loads and read by initMqtt for the client id, access keys and
     * topic.
     */
    private static MqttPreferences mqttPreferences = new MqttPreferences();
    /**
     * Assigned in onStartCommand, so isForegroundRunAllowed and initMqtt depend on a start command
     * having run first.
     */
    private SharedPreferences sharedPreferences;
    private IBinder binder = new Binder();
    private boolean isBound = false;
    /**
     * Consecutive reconnect attempts since the last reset; retryConnect stops trying once this
     * reaches 20.
     */
    private int retryCount = 0;

    /**
     * Start, stop and restart requests are all explicit intents to this class, and the action
     * chooses the branch in onStartCommand.
     */
    public static Intent createIntent(Context context, String action) {
        return new Intent(context, MqttPushService.class).setAction(action);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns a plain Binder with no service-specific methods.
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        isBound = false;
        return super.onUnbind(intent);
    }

    /**
     * Destroys and clears the shared session, and does nothing when none exists.
     */
    private void destroySession() {
        if (pushSession != null) {
            Log.d(TAG, "Destroy current mqtt session");
            pushSession.destroy();
            pushSession = null;
        }
    }

    private boolean isForegroundRunAllowed() {
        // Defaults to false, so without the stored flag the service stays in the background and
        // any earlier foreground notification is cancelled.
        return sharedPreferences.getBoolean("allow_run_force_ground_mqtt_push", false);
    }

    private void resetRetryCount() {
        retryCount = 0;
    }

    /**
     * Stops through a STOP_ACTION intent rather than stopService, so onStartCommand destroys the
     * session before stopSelf. A null context is logged and ignored, and exceptions thrown by
     * startService are swallowed.
     */
    public static void forceStopRunning(Context context) {
        if (context == null) {
            Log.e(TAG, "Force stop MqttPushService with a null context.");
            return;
        }

        try {
            context.startService(createIntent(context, STOP_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryConnect() {
        // Caps reconnects at 20: with retryCount at 19 the attempt is logged as retry 20 and the
        // count becomes 20. Later disconnects are then ignored until a subscribe success or a new
        // start command resets the count.
        if (retryCount < 20) {
            Log.d(TAG, "MqttPushService - retry to connect mqtt session" + " - retry: " + (retryCount + 1));
            retryCount++;
            // The old session is destroyed before initMqtt overwrites the shared field, so it is
            // not left behind still connected.
            destroySession();
            initMqtt();
        }
    }

    private void sendResponse(MqttPushInfo pushInfo) {
        try {
            Log.d(TAG, "Send response to server " + pushInfo.getCommandId());
            // The reply is built and sent by MqttResponseService on its own worker thread, not
            // inside this push callback.
            Intent response = new Intent(AppApplication.getAppContext(), MqttResponseService.class);
            MqttResponseService.addDataToIntent(response, pushInfo);
            startService(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelForegroundNotif() {
        // Uses MQTT_PUSH_SERVICE_ID, the same id that startForeground posts under.
        NotifUtils.cancelNotification(AppApplication.getAppContext(), MQTT_PUSH_SERVICE_ID);
    }

    /**
     * Scans running services for this class in this app's package and returns true only for one
     * that was started, not merely bound; a null context gives false.
     */
    public static boolean isRunning(Context context) {
        if (context == null) {
            return false;
        }

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MqttPushService.class.getCanonicalName().equals(service.service.getClassName())) {
                if (context.getPackageName().equals(service.service.getPackageName())) {
                    if (service.started) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void startForegroundNotif() {
        // Below API 23 no notification is posted, so the service never enters the foreground
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Build the notification shown while the service runs in the foreground
            String appName = AndroidApplication.getStringResource(R.string.app_name);
            String notifMsg = AndroidApplication.getStringResource(R.string.service_push_content, appName);
            String channelId = "mqtt_push_service";
            // Notification channels exist from API 26, so the channel must be created before a
            // notification that names it is posted there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(new NotificationChannel(channelId, appName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification notifBuilder = new NotificationCompat.Builder(AppApplication.getAppContext(), channelId)
                    .setShowWhen(false)
                    .setContentTitle(appName)
                    .setContentText(notifMsg)
                    .setSmallIcon(R.drawable.ic_service_notif)
                    .setAutoCancel(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setLocalOnly(false)
                    .build();
            // Posting under MQTT_PUSH_SERVICE_ID lets cancelForegroundNotif remove this
            // notification later.
            startForeground(MQTT_PUSH_SERVICE_ID, notifBuilder);
        }
    }

    /**
     * Cancels every job tagged MqttPushWorker before enqueueing, so only the newest request stays
     * pending. For example, a start scheduled for 100 ms is dropped if a restart is scheduled
     * right after it.
     */
    public static void scheduleNextRestartAfterMillisecond(Context context, long delay) {
        WorkManager workManager = WorkManager.getInstance(context);

        // Cancel all mqtt push work jobs
        workManager.cancelAllWorkByTag("MqttPushWorker");

        // Restart mqtt connect command
        Data workData = new Data.Builder().putString("action", RESTART_MQTT_CONNECT).build();

        // The tag must match the cancel call above, or later schedules would not replace this job.
        OneTimeWorkRequest restartMqttPushWorker = new OneTimeWorkRequest.Builder(MqttPushWorker.class)
                .addTag("MqttPushWorker")
                .setInputData(workData)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();

        workManager.enqueue(restartMqttPushWorker);
    }

    /**
     * Same as scheduleNextRestartAfterMillisecond except the worker carries START_ACTION; because
     * both use one tag, each cancels the other's pending job.
     */
    public static void scheduleStartAfterMillisecond(Context context, long delay) {
        WorkManager workManager = WorkManager.getInstance(context);

        // Cancel all mqtt push work jobs
        workManager.cancelAllWorkByTag("MqttPushWorker");

        // Start mqtt push command
        Data workData = new Data.Builder().putString("action", START_ACTION).build();

        OneTimeWorkRequest startMqttPushWorker = new OneTimeWorkRequest.Builder(MqttPushWorker.class)
                .addTag("MqttPushWorker")
                .setInputData(workData)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .build();
        workManager.enqueue(startMqttPushWorker);
    }

    public void initMqtt() {
        try {
            // Stored in the shared field before configuration, so if a later step throws, the next
            // destroySession still finds and destroys this session.
            pushSession = new PushSession(getApplicationContext());

            DeviceProfile profile = new DeviceProfile();
            //appClientID
            profile.setClientId(mqttPreferences.getMqttClientId());

            profile.setUserName(mqttPreferences.getMqttAccessKey());
            profile.setPassword(mqttPreferences.getMqttSecretKey());
            profile.setAppTopic(mqttPreferences.getAppMqttTopic());

            // Reads the server location from the same DEMO_APP_SETTINGS preferences, falling back
            // to the default when none is stored; UrlUtils derives the MQTT host from it.
            String serverUrl = sharedPreferences.getString("String_server_location",
                    UrlUtils.getServerLocationDefault());

            String mqttUrl = UrlUtils.getMqttUrl(serverUrl);
            profile.setMqttServer(mqttUrl);
            profile.setMqttPort(UrlUtils.getMqttsPortDefault());
            profile.setSkipLocalDiscovery(true);

            pushSession.setDeviceProfile(profile);
            pushSession.initPushCommandCommunicator();
            pushSession.setSessionManagerCallback(new SessionManagerCallback() {
                @Override
                public void onMqttConnected() {
                }

                @Override
                public void onMqttDisconnected() {
                    // Each disconnect triggers a reconnect until the retry cap is reached.
                    retryConnect();
                }

                @Override
                public void onMqttSubscribeSuccess() {
                    // Only a completed subscribe clears the retry count; a bare connect does not.
                    resetRetryCount();
                }

                @Override
                public void onMqttSubscribeFailed() {
                }
            });
            pushSession.setPushCallBack(new PushReceiverCallback() {
                @Override
                public void onReceivePushMessage(MqttPushInfo mqttPushInfo) {
                    Log.d(TAG, "MqttPushService - Receive push message: " + new Gson().toJson(mqttPushInfo));

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(MqttPushHelper.EXTRA_MQTT_DATA, mqttPushInfo);

                    // User-command pushes go to the kick-out handling; all other pushes are shown
                    // as notifications.
                    if (mqttPushInfo.isPushUserCommand()) {
                        MqttPushHelper.getInstance().handleAppKickEvent(AppApplication.getAppContext(), bundle);
                    } else {
                        MqttPushHelper.getInstance().handleNotificationReceive(AppApplication.getAppContext(), bundle);
                    }

                    // The reply is sent after local handling, and only when the push asks for one.
                    if (mqttPushInfo.isNeedToSendResponse()) {
                        sendResponse(mqttPushInfo);
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "Init mqtt command session failed");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "MqttPushService onDestroy - FIRE EVENT TO RESTART");

        if (pushSession != null) {
            pushSession.destroy();
        }

        // RestartMqttPushServiceReceiver listens for this action and schedules a new start 100 ms
        // later.
        sendBroadcast(new Intent(KILLED_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Start Mqtt push service with " + intent);
        // A null intent, as the system delivers when it recreates a sticky service, and an empty
        // action both fall back to START_ACTION.
        String action = START_ACTION;

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            action = intent.getAction();
        } else {
            Log.d(TAG, "Action is empty. Use default action: " + DEFAULT_ACTION);
        }

        // Loaded on each start command, before the foreground check and initMqtt read it.
        sharedPreferences = getApplicationContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        // Checked on every command, so a change to the stored flag takes effect on the next start.
        if (isForegroundRunAllowed()) {
            startForegroundNotif();
        } else {
            cancelForegroundNotif();
        }

        switch (action) {
            // START_ACTION, RESTART_ACTION and RESTART_MQTT_CONNECT run the same steps: clear the
            // retry count, drop any session and connect again.
            case START_ACTION:
                resetRetryCount();
                destroySession();
                initMqtt();
                break;
            case STOP_ACTION:
                destroySession();
                // stopSelf ends the service, which then runs onDestroy.
                stopSelf();
                break;
            case RESTART_ACTION:
                resetRetryCount();
                destroySession();
                initMqtt();
                break;
            case RESTART_MQTT_CONNECT:
                resetRetryCount();
                destroySession();
                initMqtt();
                break;
            default:
                // An unknown action leaves the current session untouched.
                Log.e(TAG, "Could not detect this action='" + action + "'");
        }

        // Make sure the service restarts if Android's OS kills service.
        return START_STICKY;
    }
}
