/*
 * Common interface for both device families, built from Device responses or from Tuya beans. It
 * covers identity, network state, preview and keep-alive support, sharing and privacy. Because it
 * extends Serializable, instances can be passed in serialized form.
 */
package com.galtaza.demo2.models.device;

import java.io.Serializable;

public interface SmartDevice extends Serializable {
    void copy(SmartDevice smartDevice);
    int getIcon();
    String getIconUrl();
    String getDeviceId();
    String getLocalIp();
    String getMacAddress();
    String getName();
    String getParentId();
    String getFirmwareVersion();
    void setLocalIp(String localIp);
    void setInLocal(boolean isInLocal);
    boolean isInLocal();
    boolean isOnline();
    boolean supportPreview();
    boolean supportKeepAlive();
    boolean hasKeepAliveCap();
    boolean isShared();
    boolean isPrivacyMode();
}
