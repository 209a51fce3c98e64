/*
 * Mutable event pairing a device id with an email. Its getters and setters are written by hand and
 * it has no equals or hashCode, so two instances compare by identity.
 */
package com.galtaza.demo2.events;

public class ShareDeviceEvent {

  private String deviceId;
  private String email;

  public ShareDeviceEvent(String deviceId, String email) {
    this.deviceId = deviceId;
    this.email = email;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getEmail() {
    return email;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setEmail(String email) {
    this.email = email;
  }
}
