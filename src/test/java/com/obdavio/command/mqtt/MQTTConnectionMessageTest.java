/*
 * Calls messageArrived directly with raw payloads and records which callback each one reaches,
 * with no broker involved. Text device replies come out as client id, command, value and time
 * through onMessageReceived; JSON of type 1 with cmd push or user becomes an MqttPushInfo through
 * onPushMessageReceive. JSON of another type and plain text that is not a reply reach neither
 * callback. The topic is fixed and only the payload varies between tests.
 */
package com.obdavio.command.mqtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obdavio.push.data.MqttPushInfo;

import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Messages from the MQTT broker: device command replies and push messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MQTTConnectionMessageTest {
    private MQTTConnection connection;
    /**
     * The arguments of the last onMessageReceived, in their order: client id, command, value,
     * time.
     */
    private String[] reply;
    /**
     * The last push info; like reply it stays null until a message gets through, so a null shows
     * that a payload went to the other callback or to none.
     */
    private MqttPushInfo push;

    @Before
    public void setUp() {
        connection = new MQTTConnection(RuntimeEnvironment.getApplication());
        // Only the two message callbacks record anything; the connection and subscription
        // callbacks stay empty because no connection is made.
        connection.setMqttConnectionCallback(new MqttConnectionCallback() {
            @Override
            public void onMessageReceived(String clientId, String command, String value, String dateTime) {
                reply = new String[]{clientId, command, value, dateTime};
            }

            @Override
            public void onPushMessageReceive(MqttPushInfo mqttPushInfo) {
                push = mqttPushInfo;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onConnected() {
            }

            @Override
            public void onConnectFailed(Throwable e) {
            }

            @Override
            public void onDisconnectedSuccess() {
            }

            @Override
            public void onDisconnectedFailed(Throwable e) {
            }

            @Override
            public void onSubscribeFailed(Throwable e) {
            }

            @Override
            public void onSubscribeSuccess() {
            }
        });
    }

    private void arrive(String payload) throws Exception {
        // The topic has no part in these tests; every payload arrives on app/topic.
        connection.messageArrived("app/topic", new MqttMessage(payload.getBytes()));
    }

    @Test
    public void deviceReplyGivesIdCommandValueAndTime() throws Exception {
        // The reply starts with 3 and holds &-separated "name: value" fields; id gives the client
        // id, time gives the time, and the remaining field gives the command get_x with the value
        // 5, its trailing space dropped.
        arrive("3id: 0123456789ab&time: 42&get_x: 5 ");

        assertNotNull(reply);
        assertEquals("0123456789ab", reply[0]);
        assertEquals("get_x", reply[1]);
        assertEquals("5", reply[2]);
        assertEquals("42", reply[3]);
        assertNull(push);
    }

    @Test
    public void pushRequestIsParsed() throws Exception {
        // cmd_id, res_topic, need_res, udid and event_type feed the getters asserted below; std
        // and data are nested objects read into their own beans.
        arrive("{\"type\":1,\"cmd\":\"push\",\"cmd_id\":77,\"res_topic\":\"srv/res\",\"need_res\":true,"
                + "\"udid\":\"01200AABBCCDDEEF\",\"event_type\":4,\"event_id\":\"e1\",\"time\":\"1700000000\","
                + "\"std\":{\"surl\":\"http://media/e1.jpg\"},\"data\":{\"kick_app_id\":9}}");

        assertNotNull(push);
        assertNull(reply);
        assertEquals(77, push.getCommandId());
        assertEquals("srv/res", push.getResponseTopic());
        assertEquals(true, push.isNeedToSendResponse());
        assertEquals("01200AABBCCDDEEF", push.getDeviceId());
        assertEquals(4, push.getEventType());
        assertEquals("http://media/e1.jpg", push.getStd().getSurl());
        assertEquals(9, push.getData().getKickAppId());
    }

    @Test
    public void userCommandIsDeliveredAndOtherMessagesAreDropped() throws Exception {
        // cmd user with type 1 still yields a push info, flagged as a user command.
        arrive("{\"type\":1,\"cmd\":\"user\",\"data\":{\"kick_app_id\":3}}");
        assertNotNull(push);
        assertEquals(true, push.isPushUserCommand());

        // Cleared so the two arrivals that follow, JSON of type 2 and plain text, can be shown to
        // produce no push and no reply.
        push = null;
        arrive("{\"type\":2,\"cmd\":\"push\"}");
        arrive("not a device message");
        assertNull(push);
        assertNull(reply);
    }
}
