/*
 * Stand-in for info.mqtt.android.service.MqttAndroidClient of the Android MQTT service library
 * (hannesa2 paho.mqtt.android), which is not served. It hands the work on to the served Paho
 * asynchronous client (org.eclipse.paho.client.mqttv3.MqttAsyncClient), with the session kept in
 * memory, instead of going through MqttService.
 */
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttAndroidClient extends MqttAsyncClient {
    private final Context context;
    private final Ack ackType;

    public MqttAndroidClient(Context context, String serverURI, String clientId, Ack ackType) throws MqttException {
        super(serverURI, clientId, new MemoryPersistence());
        this.context = context;
        this.ackType = ackType;
        // With MANUAL_ACK the application acknowledges each message through messageArrivedComplete.
        setManualAcks(ackType == Ack.MANUAL_ACK);
    }

    public MqttAndroidClient(Context context, String serverURI, String clientId) throws MqttException {
        this(context, serverURI, clientId, Ack.AUTO_ACK);
    }

    public Context getContext() {
        return context;
    }

    public Ack getAckType() {
        return ackType;
    }
}
