/*
 * Stand-in for info.mqtt.android.service.MqttService of the Android MQTT service library
 * (hannesa2 paho.mqtt.android), which is not served. The real service hosts the MQTT
 * connections of MqttAndroidClient; here the clients connect by themselves (see
 * MqttAndroidClient), so the service only stays started while the app asks for it.
 */
package info.mqtt.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MqttService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
