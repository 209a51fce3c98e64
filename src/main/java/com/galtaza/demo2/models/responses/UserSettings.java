/*
 * Serializable Gson wrapper for one flag, available_changed_notification, which reads false when
 * the key is absent.
 */
package com.galtaza.demo2.models.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("available_changed_notification")
    private boolean availableChangedNotification;
}
