package com.m800.sdk.call;

/**
 * Values returned by IM800CallSession.getTerminateCode(). The numbers skip 8, 9 and 19, so do not
 * use them as contiguous array indices or assume a range.
 */
public final class TerminateCodes {

    /**
     * Call has ended normally
     */
    public static final int CALL_END = 0;

    /**
     * Poor network connection
     */
    public static final int POOR_NETWORK = 1;

    /**
     * The call does not exist
     */
    public static final int CALL_DOES_NOT_EXIST = 2;

    /**
     * The call is not allowed
     */
    public static final int FORBIDDEN = 3;

    /**
     * Service is unavailable
     */
    public static final int SERVICE_UNAVAILABLE = 4;

    /**
     * Client requires upgrade
     */
    public static final int REQUIRE_UPGRADE = 5;

    /**
     * Unknown
     */
    public static final int UNKNOWN = 6;

    /**
     * Caller is gone
     */
    public static final int CALLER_GONE = 7;

    /**
     * Invalid number
     */
    public static final int INVALID_NUMBER = 10;

    /**
     * No answer
     */
    public static final int NO_ANSWER = 11;

    /**
     * Remote party's app has been uninstalled
     */
    public static final int APP_UNINSTALLED = 12;

    /**
     * Incomplete number
     */
    public static final int INCOMPLETE_NUMBER = 13;

    /**
     * User is busy
     */
    public static final int USER_BUSY = 14;

    /**
     * Remote party has disabled notification
     */
    public static final int REMOTE_PARTY_DISABLE_NOTIFICATION = 15;

    /**
     * The user declined a call
     */
    public static final int DECLINED = 16;

    /**
     * Unauthorized number
     */
    public static final int UNAUTHORIZED_NUMBER = 17;

    /**
     * Destination not supported
     */
    public static final int DESTINATION_NOT_SUPPORTED = 18;

    /**
     * Payment Required
     */
    public static final int PAYMENT_REQUIRED = 20;

}
