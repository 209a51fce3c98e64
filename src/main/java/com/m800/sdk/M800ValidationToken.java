package com.m800.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class M800ValidationToken implements Serializable {


    /**
     * The source of the token
     */
    public enum ValidationSource {
        /**
         * Identifies that the passed token is from the M800 Verification SDK
         */
        M800VerificationSDK,
        /**
         * Identifies that the passed token is generated outside of M800VerificationSDK
         */
        Custom
    }

    /**
     * Declared without final, but no code here assigns it after construction.
     */
    private String requestId;
    private final String token;
    private final ValidationSource source;

    /**
     * Construct an M800ValidationToken
     * An exception will be thrown if token invalidated.
     *
     * @param requestId   Request ID related to the token
     * @param token       Token string
     * @param source      Source of the Token
     */
    public M800ValidationToken(@Nullable String requestId, @Nullable String token, @Nonnull ValidationSource source) {

        // Which value is required depends on the source. A Custom token needs a non-empty token
        // string, and null counts as empty.
        if (TextUtils.isEmpty(token) && source == ValidationSource.Custom)
            throw new IllegalArgumentException("Empty token!");

        // A verification SDK token needs a non-empty request ID, so its token string may be null
        // or empty. Both checks report the same message.
        if (TextUtils.isEmpty(requestId) && source == ValidationSource.M800VerificationSDK)
            throw new IllegalArgumentException("Empty token!");

        this.requestId = requestId;
        this.token = token;
        this.source = source;
    }

    /**
     * Get the request ID related to the token
     *
     * @return requestId
     */
    @Nullable
    public String getRequestId() {
        return requestId;
    }

    /**
     * Get the source of the token
     *
     * @return source
     */
    @Nullable
    public ValidationSource getSource() {
        return source;
    }

    /**
     * Get the token string
     *
     * @return token string
     */
    @NonNull
    public String getToken() {
        return token;
    }
}
