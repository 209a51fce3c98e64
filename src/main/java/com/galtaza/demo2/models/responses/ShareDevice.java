/*
 * Serializable record of one device share as read by Gson: the target device, expiry, permission
 * levels, share token and type, and the invited user.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class ShareDevice implements Serializable {
    private static final long serialVersionUID = 9121208944967380202L;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("expiry_date")
    private String expiryDate;
    @SerializedName("setting_permission")
    private int settingPermission;
    @SerializedName("event_permission")
    private int eventPermission;
    @SerializedName("notification_enable")
    private boolean notificationEnable;
    @SerializedName("share_token")
    private String shareToken;
    @SerializedName("share_type")
    private int shareType;
    /**
     * The JSON key says shared, while the field and its Lombok accessors use shareUserId.
     */
    @SerializedName("shared_user_id")
    private String shareUserId;
    @SerializedName("shared_user_name")
    private String sharedUserName;
    /**
     * Lombok names this boolean's setter setVerified.
     */
    @SerializedName("is_verified")
    private boolean isVerified;
}
