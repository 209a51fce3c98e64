/*
 * Stand-in for info.mqtt.android.service.MqttAndroidClient of the Android MQTT service library
 * (hannesa2 paho.mqtt.android), which is not served. It hands the work on to the served Paho
 * asynchronous client (org.eclipse.paho.client.mqttv3.MqttAsyncClient), with the session kept in
 * memory, instead of going through MqttService. As with the service, an action listener set on a
 * returned token after the call still hears the result when the action is already done.
 */
package info.mqtt.android.service;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttAsyncClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Each action passes a fresh Token to the Paho superclass as its action listener, and returns that
 * Token holding the superclass's own token. Status queries go to the real token. The result is
 * stored in the Token until the caller sets a listener. Session state lives only in a
 * MemoryPersistence.
 */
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

    @Override
    public IMqttToken connect(MqttConnectOptions options) throws MqttException {
        Token token = new Token();
        return token.of(super.connect(options, null, token));
    }

    @Override
    public IMqttToken disconnect() throws MqttException {
        Token token = new Token();
        return token.of(super.disconnect(null, token));
    }

    @Override
    public IMqttToken subscribe(String topicFilter, int qos) throws MqttException {
        Token token = new Token();
        return token.of(super.subscribe(topicFilter, qos, null, token));
    }

    @Override
    public IMqttToken unsubscribe(String topicFilter) throws MqttException {
        Token token = new Token();
        return token.of(super.unsubscribe(topicFilter, null, token));
    }

    @Override
    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        Token token = new Token();
        return token.of(super.publish(topic, message, null, token));
    }

    /** The token handed to the caller: it keeps the result until a listener is set. */
    private static final class Token implements IMqttDeliveryToken, IMqttActionListener {
        private IMqttToken token;
        private IMqttActionListener listener;
        private boolean done;
        private Throwable failure;

        Token of(IMqttToken token) {
            this.token = token;
            return this;
        }

        private void deliver() {
            if (failure == null) {
                listener.onSuccess(this);
            } else {
                listener.onFailure(this, failure);
            }
        }

        @Override
        public synchronized void onSuccess(IMqttToken asyncActionToken) {
            done = true;
            if (listener != null) {
                deliver();
            }
        }

        @Override
        public synchronized void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            done = true;
            failure = exception;
            if (listener != null) {
                deliver();
            }
        }

        /**
         * A listener set after the action has ended gets the stored success or failure at once;
         * the shared lock keeps this call and onSuccess or onFailure from missing each other.
         */
        @Override
        public synchronized void setActionCallback(IMqttActionListener listener) {
            this.listener = listener;
            if (done && listener != null) {
                deliver();
            }
        }

        @Override
        public IMqttActionListener getActionCallback() {
            return listener;
        }

        @Override
        public MqttMessage getMessage() throws MqttException {
            return token instanceof IMqttDeliveryToken ? ((IMqttDeliveryToken) token).getMessage() : null;
        }

        @Override
        public void waitForCompletion() throws MqttException {
            token.waitForCompletion();
        }

        @Override
        public void waitForCompletion(long timeout) throws MqttException {
            token.waitForCompletion(timeout);
        }

        @Override
        public boolean isComplete() {
            return token.isComplete();
        }

        @Override
        public MqttException getException() {
            return token.getException();
        }

        @Override
        public IMqttAsyncClient getClient() {
            return token.getClient();
        }

        @Override
        public String[] getTopics() {
            return token.getTopics();
        }

        @Override
        public void setUserContext(Object userContext) {
            token.setUserContext(userContext);
        }

        @Override
        public Object getUserContext() {
            return token.getUserContext();
        }

        @Override
        public int getMessageId() {
            return token.getMessageId();
        }

        @Override
        public int[] getGrantedQos() {
            return token.getGrantedQos();
        }

        @Override
        public boolean getSessionPresent() {
            return token.getSessionPresent();
        }

        @Override
        public MqttWireMessage getResponse() {
            return token.getResponse();
        }
    }
}
