/*
 * Contract for contact services: the native contact helper and the user profile manager.
 */
package com.m800.uikit.module;

import com.m800.uikit.util.core.M800UserProfileManager;
import com.m800.uikit.util.core.UIKitNativeContactHelper;

public interface ContactModule {

    UIKitNativeContactHelper getNativeContactHelper();

    M800UserProfileManager getUserProfileManager();
}
