/*
 * Hands the SDK internal singleton to holders of the conference module's access token; the result
 * is null before initialize has run.
 */
package com.m800.sdk.common;

import com.m800.sdk.conference.internal.ConferenceModule.InternalAccessorToken;

public class ConferenceM800SDKInternalAccessor {

    public static M800SDKInternal toInternal(InternalAccessorToken token) {
        // Rejects a null token
        token.hashCode();
        return M800SDKInternal.getInstance();
    }
}
