/*
 * Contract for the call services: the call event handler and the call notification manager.
 */
package com.m800.uikit.module;

import com.m800.uikit.event.M800CallEventHandler;
import com.m800.uikit.notification.M800CallNotificationManager;

public interface CallModule {

    M800CallEventHandler getCallEventHandler();

    M800CallNotificationManager getCallNotificationManager();
}
