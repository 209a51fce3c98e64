/*
 * Notification payload built from a push data map that can be turned back into PushContent.
 * createFrom round-trips the map through Gson so that keys such as "udid" and "cameraname" land in
 * the annotated fields. It then parses the same flat JSON again as Std.
 */
package com.galtaza.demo2.firebase.message;

import com.galtaza.demo2.models.PushContent;
import com.galtaza.demo2.models.Std;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;

@Data
public class LucyNotifMessage implements Serializable {
    private static final long serialVersionUID = 34806621051327111L;

    @SerializedName("title")
    String notifTitle;
    @SerializedName("content")
    String notifContent;

    @SerializedName("val")
    protected String val;
    @SerializedName("std")
    protected Std std;
    @SerializedName("alert")
    protected String alert;
    @SerializedName("time")
    protected String time;
    @SerializedName("udid")
    protected String uuid;
    @SerializedName("cameraname")
    protected String cameraname;

    private boolean hasSound;

    public static LucyNotifMessage createFrom(Map<String, String> iotMap) {
        Gson gson = new Gson();
        String json = gson.toJson(iotMap);
        LucyNotifMessage message = gson.fromJson(json, LucyNotifMessage.class);
        // Std is read from the top-level keys rather than from a nested object, replacing whatever
        // the first parse put in std.
        message.setStd(gson.fromJson(json, Std.class));
        message.setNotifTitle(message.getCameraname());
        message.setNotifContent(message.getUuid());

        return message;
    }

    public int getDeviceIdHashCode(){
        // Calls hashCode on uuid, so the message must carry a non-null device id.
        return getUuid().hashCode();
    }

    /**
     * Copies uuid, alert, camera name, std and time, and leaves out val, title, content and the
     * sound flag.
     */
    public PushContent getPushContent(){
        PushContent pushContent = new PushContent();
        pushContent.setUuid(getUuid());
        pushContent.setAlert(getAlert());
        pushContent.setCameraname(getCameraname());
        pushContent.setStd(getStd());
        pushContent.setTime(this.time);
        return pushContent;
    }
}
