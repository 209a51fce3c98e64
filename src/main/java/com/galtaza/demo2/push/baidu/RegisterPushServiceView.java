package com.galtaza.demo2.push.baidu;

/**
 * Expose Push Service for registering or unregistering
 */
public interface RegisterPushServiceView {
    PushService getPushService();
}
