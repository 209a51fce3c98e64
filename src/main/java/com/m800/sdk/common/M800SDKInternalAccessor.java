/*
 * Gives holders of the call manager's access token the SDK internal singleton, which is null
 * before initialize.
 */
package com.m800.sdk.common;

import com.m800.sdk.call.internal.engine.CallManagerImpl.AccessToken2;

public class M800SDKInternalAccessor {

    public M800SDKInternal toInternal(AccessToken2 aToken) {
        // Rejects a null token
        aToken.hashCode();
        return M800SDKInternal.getInstance();
    }
}
