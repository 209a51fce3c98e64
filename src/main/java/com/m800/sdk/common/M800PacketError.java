/*
 * Lists packet errors with numeric codes and descriptions. Five constants also carry an error
 * condition string, which fromCondition maps back to the constant. Constants built with the
 * two-argument constructor have a null condition.
 */
package com.m800.sdk.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum M800PacketError {

    NO_ERROR(0, "No Error"),

    UNDEFINED(10, "Undefined"),

    INVALID_PARAMETER(20, "Invalid parameter"),

    NETWORK_NOT_AVAILABLE(30, "No network connection available"),

    INVALID_REQUEST(40, "The request is invalid"),

    SDK_TIMEOUT(50, "SDK operation timeout"),

    UNAUTHORIZED_USER(60, "The user is not signed up"),

    NOT_CONNECTED_SERVER(70, "Server is disconnected."),

    IMAGE_FILE_TOO_LARGE(80, "image file too large"),

    FILE_UPLOAD_FAILURE(90, "upload failure"),

    INVALID_RESPONSE(100, "The response is invalid"),


    /* bad-request */
    BAD_REQUEST(5, "The request is not correct", "bad-request"),

    /* forbidden */
    FORBIDDEN_REQUEST(15, "The request is forbidden", "forbidden"),

    /* internal-server-error */
    INTERNAL_SERVER_ERROR(25, "Internal server error", "internal-server-error"),

    /* subscription-required */
    SUBSCRIPTION_REQUIRED(35, "Service is not subscribed", "subscription-required"),

    /* item-not-found */
    ITEM_NOT_FOUND(45, "Item not found", "item-not-found");

    /**
     * Codes are distinct: plain constants use multiples of ten from 0 to 100, and conditioned ones
     * use 5 to 45 in steps of ten.
     */
    private int mCode;

    private String mCondition;

    private String mDescription;

    /**
     * Holds exactly the constants that have a condition, so fromCondition never calls getCondition
     * on a null value. A new conditioned constant must also be added here, or fromCondition will
     * not find it.
     */
    private final static List errorsWithCondition = new ArrayList();
    static {
        errorsWithCondition.add(BAD_REQUEST);
        errorsWithCondition.add(FORBIDDEN_REQUEST);
        errorsWithCondition.add(INTERNAL_SERVER_ERROR);
        errorsWithCondition.add(SUBSCRIPTION_REQUIRED);
        errorsWithCondition.add(ITEM_NOT_FOUND);

    }

    M800PacketError(int aCode, String aDescription) {
        mCode = aCode;
        mDescription = aDescription;
    }

    M800PacketError(int aCode, String aDescription, String aCondition) {
        mCode = aCode;
        mDescription = aDescription;
        mCondition = aCondition;
    }

    public int code() {
        return mCode;
    }

    public String getCondition() {
        return mCondition;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns null for null or empty input and for an unknown condition. The comparison ignores
     * case, so "Forbidden" yields FORBIDDEN_REQUEST.
     */
    public static M800PacketError fromCondition(String condition) {
        if (TextUtils.isEmpty(condition)) {
            return null;
        }
        Iterator errIterator = errorsWithCondition.iterator();
        while (errIterator.hasNext()) {
            M800PacketError error = (M800PacketError) errIterator.next();
            if (error.getCondition().equalsIgnoreCase(condition)) {
                return error;
            }
        }
        return null;
    }
}
