/*
 * The success constructor fills the URL and message, and the failure constructor fills the error
 * and network flag. Fields left unset stay null or false.
 */
package com.galtaza.demo2.events;

import lombok.Data;

@Data
public class DeviceDoActivateCloudReturnEvent {
    String subcribeUrl;
    String message;
    Throwable error;
    boolean networkError;

    public DeviceDoActivateCloudReturnEvent(String subcribeUrl, String message) {
        this.subcribeUrl = subcribeUrl;
        this.message = message;
    }

    public DeviceDoActivateCloudReturnEvent(Throwable error, boolean networkError) {
        this.error = error;
        this.networkError = networkError;
    }
}
