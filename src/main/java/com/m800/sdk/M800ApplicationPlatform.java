package com.m800.sdk;

import android.text.TextUtils;

/**
 * This represents the client platform for the current end user
 */
public enum M800ApplicationPlatform {

    /**
     * Apple iPhone platform
     */
    iOSPhone("com.elvavo.platform.ios"),

    /**
     * Apple iPad platform
     */
    iOSPad("com.elvavo.platform.ios.ipad"),

    /**
     * Android phone platform
     */
    AndroidPhone("com.elvavo.platform.android"),

    /**
     * Android tablet platform
     */
    AndroidTablet("com.elvavo.platform.android.tablet"),

    /**
     * Windows Phone platform
     */
    WindowsPhone("com.elvavo.platform.windows.phone"),

    /**
     * Windows desktop platform
     */
    Windows("com.elvavo.platform.windows"),

    /**
     * Web platform
     */
    Web("com.elvavo.platform.web");

    final private String platformIdentifier;

    M800ApplicationPlatform(String platformIdentifier) {
        this.platformIdentifier = platformIdentifier;
    }

    /**
     * Reverse of getPlatformIdentifier. A null or empty input returns null. Matching is exact and
     * case-sensitive, so "com.elvavo.platform.IOS" returns null. Prefix-sharing identifiers never
     * cross-match: "com.elvavo.platform.ios.ipad" gives only iOSPad.
     */
    public static M800ApplicationPlatform fromIdentifier(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        for (M800ApplicationPlatform platform : M800ApplicationPlatform.values()) {
            if (TextUtils.equals(platform.getPlatformIdentifier(), text)) {
                return platform;
            }
        }

        return null;
    }

    public String getPlatformIdentifier() {
        return platformIdentifier;
    }
}
