package com.m800.sdk;

public class M800Error {

    private final String detailMessage;

    private final int mCode;
    private final String mDomain;

    public int getCode() {
        return mCode;
    }

    public String getDomain() {
        return mDomain;
    }


    /**
     * valueOf is case-sensitive. An unknown name such as "xmpp" throws IllegalArgumentException,
     * and a null domain throws NullPointerException. Both are caught and mapped to SDK, not to
     * Unknown.
     */
    public M800ErrorDomain getErrorDomain() {
        try {
            return M800ErrorDomain.valueOf(mDomain);
        } catch (Exception e){
            // Unknown domain name
            return M800ErrorDomain.SDK;
        }
    }


    public String getMessage(){
        return detailMessage;
    }

    @Override
    public String toString() {
        return "(" + mDomain + ":" + mCode + ") " + detailMessage;
    }

    /**
     * The numeric code is the enum ordinal; for example, Timeout becomes code 2. Reordering or
     * inserting M800ErrorCode constants therefore changes the codes of existing errors.
     */
    public M800Error(M800ErrorCode errorCode, String detailMessage) {
        this(errorCode.ordinal(), detailMessage);
    }

    /**
     * Errors built without a domain are always placed in the SDK domain.
     */
    public M800Error(int code, String detailMessage) {
        this(code, M800ErrorDomain.SDK.name(), detailMessage);
    }

    public M800Error(int code, String domain, String detailMessage) {
        this.detailMessage = detailMessage;
        this.mCode = code;
        this.mDomain = domain;
    }

    public enum M800ErrorDomain{
        XMPP,
        MUMS,
        Connect,
        Engine,
        SDK, // Generic error domain for SDK
        Client,
        System,
        Network,
        Unknown
    }

    /**
     * Generic error codes.
     */
    public enum M800ErrorCode {

        /**
         * No error
         */
        None,

        /**
         * User cancels an operation, if applicable
         */
        Cancel,

        /**
         * Timeout while performing an operation
         */
        Timeout,

        /**
         * An operation cannot be performed right now, please try again later
         */
        Busy,

        /**
         * The request cannot be resubmitted since one was sent previously
         */
        Duplicate,

        /**
         * Re-setting the same value is not allowed.
         */
        Redundant,

        /**
         * Illegal Argument
         */
        IllegalArgument,

        /**
         * Illegal State
         */
        IllegalState,

        /**
         * User is not authorized.
         */
        NotAuthorized,

        /**
         * Ordinal 9. New constants must go after it so that existing codes keep their values.
         */
        Unknown,
    }
}
