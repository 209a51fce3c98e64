package com.m800.sdk.call;

import androidx.annotation.NonNull;

import com.m800.sdk.call.internal.M800SDKCallInternal;
import com.m800.sdk.conference.internal.ConferenceModule;

/**
 * Gives the conference sdk access to the call internals; a token from the conference sdk is
 * required to create it.
 */
public class M800SDKCallInternalAccessor {

    public M800SDKCallInternalAccessor(@NonNull ConferenceModule.CallAccessorToken token) {
        // @NonNull is not enforced at runtime, so a null token is rejected here explicitly.
        if (token == null) {
            throw new IllegalArgumentException("Only conference sdk can use this class");
        }
    }

    public M800SDKCallInternal getCallInternal() {
        // Throws IllegalStateException if M800CallSessionManager has not been initialized.
        return M800CallSessionManager.getInstance().getInternal();
    }

}
