/*
 * Builds both call services eagerly in the constructor from the same context and module manager,
 * then always hands out those same instances. UIKitModuleManager creates this module inside its
 * own constructor, so the module manager passed here is not fully built when these services are
 * constructed.
 */
package com.m800.uikit.module;

import android.content.Context;

import com.m800.uikit.event.M800CallEventHandler;
import com.m800.uikit.notification.M800CallNotificationManager;

public class DefaultCallModule implements CallModule {

    private M800CallNotificationManager callNotificationManager;
    private M800CallEventHandler callEventHandler;

    public DefaultCallModule(Context context, ModuleManager moduleManager) {
        callNotificationManager = new M800CallNotificationManager(context, moduleManager);
        callEventHandler = new M800CallEventHandler(context, moduleManager);
    }

    @Override
    public M800CallEventHandler getCallEventHandler() {
        return callEventHandler;
    }

    @Override
    public M800CallNotificationManager getCallNotificationManager() {
        return callNotificationManager;
    }
}
