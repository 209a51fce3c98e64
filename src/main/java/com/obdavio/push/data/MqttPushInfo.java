package com.obdavio.push.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push message received over MQTT, as JSON. Type 1 messages are requests; the app answers
 * those that ask for it with a type 2 response on the response topic (see MqttResponseService).
 * The command tells a camera event notification ("push") from a user command such as an app
 * kick-out ("user").
 */
public class MqttPushInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final String COMMAND_PUSH = "push";
    public static final String COMMAND_USER = "user";

    @SerializedName("type")
    private int type;

    @SerializedName("cmd")
    private String command;

    @SerializedName("cmd_id")
    private long commandId;

    @SerializedName("res_topic")
    private String responseTopic;

    @SerializedName("need_res")
    private boolean needToSendResponse;

    @SerializedName("udid")
    private String deviceId;

    @SerializedName("version")
    private String deviceVersion;

    @SerializedName("cameraname")
    private String deviceName;

    @SerializedName("event_type")
    private int eventType;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("time")
    private String time;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("std")
    private MqttPushStd std;

    @SerializedName("data")
    private MqttPushData data;

    /**
     * TRUE for a camera event notification.
     */
    public boolean isPushCommand() {
        return type == TYPE_REQUEST && COMMAND_PUSH.equalsIgnoreCase(command);
    }

    /**
     * TRUE for a command about the user's account, e.g. an app kick-out.
     */
    public boolean isPushUserCommand() {
        return type == TYPE_REQUEST && COMMAND_USER.equalsIgnoreCase(command);
    }

    /**
     * TRUE when the sender waits for a response on {@link #getResponseTopic()}.
     */
    public boolean isNeedToSendResponse() {
        return needToSendResponse && responseTopic != null && !responseTopic.isEmpty();
    }

    public int getType() {
        return type;
    }

    public String getCommand() {
        return command;
    }

    public long getCommandId() {
        return commandId;
    }

    public String getResponseTopic() {
        return responseTopic;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public MqttPushStd getStd() {
        return std;
    }

    public MqttPushData getData() {
        return data;
    }
}
