/*
 * The native contact helper is built eagerly from the context. The user profile manager is created
 * on first request from the stored context and module manager, and the same instance is reused
 * afterwards.
 */
package com.m800.uikit.module;

import android.content.Context;

import com.m800.uikit.util.core.M800UserProfileManager;
import com.m800.uikit.util.core.UIKitNativeContactHelper;

public class DefaultContactModule implements ContactModule {

    private Context context;
    private UIKitNativeContactHelper nativeContactHelper;
    private M800UserProfileManager userProfileManager;

    private ModuleManager moduleManager;

    public DefaultContactModule(Context context, ModuleManager moduleManager) {
        nativeContactHelper = new UIKitNativeContactHelper(context);
        this.moduleManager = moduleManager;
        this.context = context;
    }

    @Override
    public UIKitNativeContactHelper getNativeContactHelper() {
        return nativeContactHelper;
    }

    @Override
    public M800UserProfileManager getUserProfileManager() {
        // Context and module manager are stored only for this deferred construction; every later
        // call returns the same manager.
        if (userProfileManager == null) {
            userProfileManager = new M800UserProfileManager(context, moduleManager);
        }
        return userProfileManager;
    }
}
