/*
 * Builds one push-notification model from either of two sources: a Firebase data map or an
 * MqttPushInfo object. convertFromFirebase reads the "extra" JSON string and picks the new or old
 * layout by its push_type. It then overlays title and description from the "android" JSON string.
 * convertFromMqttPushInfo copies fields one by one. Parse failures are printed and then ignored,
 * so callers can receive a partly filled object. The has* helpers and isHigherPriorityThan only
 * query an instance that has already been built.
 */
package com.galtaza.demo2.models;

import android.text.TextUtils;

import com.obdavio.push.data.MqttPushInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class PushContent implements Serializable {
    private static final long serialVersionUID = 912385591142296907L;

    /**
     * Keys of members inside the Firebase "extra" JSON; convertFromFirebase reads push_type, time,
     * push_data, event_type and event_data by these names.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_EVENT_TYPE = "event_type";
    public static final String EXTRA_EVENT_DATA = "event_data";
    public static final String EXTRA_PUSH_DATA = "push_data";
    public static final String EXTRA_PUSH_TYPE = "push_type";

    /**
     * The push_type value that selects the new Firebase layout, and the default for the pushType
     * field.
     */
    public static final int NEW_FORMAT_PUSH_TYPE = 2;

    @SerializedName("val")
    String val;

    @SerializedName("std")
    Std std;

    @SerializedName("alert")
    String alert;

    @SerializedName("time")
    String time;

    /**
     * JSON "udid" lands here, and isHigherPriorityThan compares this value.
     */
    @SerializedName("udid")
    String uuid;

    @SerializedName("version")
    String version;

    @SerializedName("cameraname")
    String cameraname;

    @SerializedName("event_id")
    String eventId;

    @SerializedName("title")
    String title;

    @SerializedName("description")
    String description;

    @SerializedName("data")
    PushData data;

    @SerializedName("mqttTopic")
    String deviceMqttTopic;

    /**
     * Gson keeps this default of 2 when the key is missing, because the class has a no-arg
     * constructor for it to use.
     */
    @SerializedName("push_type")
    int pushType = NEW_FORMAT_PUSH_TYPE;

    /**
     * firebaseMessageData must not be null, since get is called on it directly; each lookup inside
     * it may be absent.
     */
    public static PushContent convertFromFirebase(Map<String, String> firebaseMessageData) {
        PushContent pushContent;
        Gson gson = new Gson();
        String extraData = firebaseMessageData.get("extra");
        if (extraData != null) {
            JsonObject tmpJson = null;
            // The -1 sentinel routes unparsed or untyped extras to the old branch; tmpJson is
            // non-null whenever pushType reaches 2, which the new branch relies on. For example,
            // {"push_type":2,...} yields 2.
            int pushType = -1;
            try {
                tmpJson = new JsonParser().parse(extraData).getAsJsonObject();
                if (tmpJson.has(EXTRA_PUSH_TYPE)) {
                    pushType = tmpJson.get(EXTRA_PUSH_TYPE).getAsInt();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (pushType == NEW_FORMAT_PUSH_TYPE) {
                /*
                 * New format: optional "time", and "push_data" holding
                 * "event_type" (stored as alert) and "event_data" (parsed as PushData).
                 */
                pushContent = new PushContent();
                // time is optional in the new layout and stays null when absent.
                if (tmpJson.has(EXTRA_TIME)) {
                    pushContent.setTime(tmpJson.get(EXTRA_TIME).getAsString());
                }
                // push_data is read outside the try below, so the method only returns if push_data
                // is present as a JSON object.
                JsonObject pushDataJsonObject = tmpJson.get(EXTRA_PUSH_DATA).getAsJsonObject();
                try {
                    // A numeric event_type becomes the alert string, so 5 gives "5"; if this step
                    // throws, data is also left unset because both steps share one try.
                    String alert = "" + pushDataJsonObject.get(EXTRA_EVENT_TYPE).getAsInt();
                    pushContent.setAlert(alert);
                    // The event_data object is turned back into a JSON string so Gson can bind it
                    // to PushData.
                    String eventData = pushDataJsonObject.get(EXTRA_EVENT_DATA).getAsJsonObject().toString();
                    PushData pushData = gson.fromJson(eventData, PushData.class);
                    pushContent.setData(pushData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                /*
                 * Old format: "extra" maps directly onto the fields of this class.
                 */
                try {
                    pushContent = gson.fromJson(extraData, PushContent.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace();
                    pushContent = new PushContent();
                }
            }
        } else {
            pushContent = new PushContent();
        }

        // Runs after either layout and overwrites title; the Android "alert" goes into
        // description, not alert. If "title" is missing, the exception also skips description.
        String androidDataStr = firebaseMessageData.get("android");
        if (androidDataStr != null) {
            try {
                JsonObject androidData = new JsonParser().parse(androidDataStr).getAsJsonObject();
                pushContent.setTitle(androidData.get("title").getAsString());
                pushContent.setDescription(androidData.get("alert").getAsString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pushContent;
    }

    /**
     * Null input gives null. Otherwise, an exception partway leaves earlier fields set and later
     * ones null. The event type is stored as a decimal string, matching the Firebase path.
     */
    public static PushContent convertFromMqttPushInfo(MqttPushInfo mqttPushInfo) {
        if (mqttPushInfo == null) return null;

        PushContent pushContent = new PushContent();
        try {
            pushContent.setStd(Std.convertFromMqttPushStd(mqttPushInfo.getStd()));
            pushContent.setAlert(String.valueOf(mqttPushInfo.getEventType()));
            pushContent.setTime(mqttPushInfo.getTime());
            pushContent.setUuid(mqttPushInfo.getDeviceId());
            pushContent.setVersion(mqttPushInfo.getDeviceVersion());
            pushContent.setCameraname(mqttPushInfo.getDeviceName());
            pushContent.setEventId(mqttPushInfo.getEventId());
            pushContent.setTitle(mqttPushInfo.getTitle());
            pushContent.setDescription(mqttPushInfo.getDescription());
            pushContent.setData(PushData.convertFromMqttPushData(mqttPushInfo.getData()));
            Logger.d("PushContent: " + pushContent.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pushContent;
    }

    public boolean hasEventId() {
        return !TextUtils.isEmpty(eventId);
    }

    /**
     * Needs a non-null std whose surl is non-empty.
     */
    public boolean hasSurl() {
        return (std != null && !TextUtils.isEmpty(std.getSurl()));
    }

    public boolean hasDeviceMqttTopic() {
        return !TextUtils.isEmpty(deviceMqttTopic);

    }

    /**
     * Any push from a different device ranks higher; the same uuid gives false. Both this uuid and
     * the argument must be non-null.
     */
    public boolean isHigherPriorityThan(PushContent pushContent) {

            return !uuid.equals(pushContent.getUuid());

    }
}
