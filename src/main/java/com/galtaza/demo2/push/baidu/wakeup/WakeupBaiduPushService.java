/*
 * Keeps Baidu push alive by restarting it on a repeating 30-second alarm. Each run stops push work
 * and starts a background thread that restarts it three seconds later. It then schedules the next
 * run through AlarmManager, whether or not the restart step threw. The alarm targets this same
 * service with a fixed request code, so each new alarm replaces the previous one rather than
 * stacking.
 */
package com.galtaza.demo2.push.baidu.wakeup;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.push.RegisterPushUtils;

public class WakeupBaiduPushService extends IntentService {
    private static final int DELAY_WAKE_MS = 30000;
    private static final int REQUEST_CODE = 987761;
    private static final String logTag = WakeupBaiduPushService.class.getName();

    public WakeupBaiduPushService(){
        super(WakeupBaiduPushService.class.getName());
    }

    /**
     * Returns null because this service is started, not bound.
     */
    @Nullable @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        final Context appContext = AppApplication.getAppContext();
        Log.d(logTag, "Wakeup service run");

        try {
            restartPushAfterDelay(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This sits in finally so a failed restart never breaks the wakeup chain.
            scheduleWakeup(appContext);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    private void scheduleWakeup(Context context){
        try {
            // Despite the name, this is an absolute wall-clock time, now plus 30000 ms, as
            // RTC_WAKEUP expects.
            long delay = System.currentTimeMillis() + DELAY_WAKE_MS;
            PendingIntent pendingIntent = PendingIntent.getService(context, REQUEST_CODE, new Intent(context, WakeupBaiduPushService.class), PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // From Android M, setExactAndAllowWhileIdle lets the alarm fire in Doze, and earlier
            // versions use setExact. This runtime check is why NewApi lint is suppressed.
            if(isMOrLater()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, delay, pendingIntent);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void restartPushAfterDelay(final Context context) throws Exception{
        // Stop push work now and start it again on a new thread after a short delay
        PushManager.stopWork(context);

        // onHandleIntent returns without waiting, so the restart runs after the service may have
        // finished.
        Thread restartThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (Exception e) {
                   return;
                }
                finally{
                    // The finally block restarts push whether the sleep completed or was
                    // interrupted.
                    PushManager.startWork(context, 0, context.getResources().getString(R.string.baidu_api_key));
                    RegisterPushUtils.setDefaultBaiduPushNotification(context.getApplicationContext());
                }
            }
        });

        restartThread.start();
    }

    public static boolean isMOrLater(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
