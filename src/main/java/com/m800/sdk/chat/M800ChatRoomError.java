/*
 * Lists the error results returned by chat room operations. Each constant pairs a numeric code
 * with a readable description, and some add a condition string. Constants built with the
 * two-argument constructor leave the condition null, so getCondition returns null for them. Only
 * BAD_REQUEST, FORBIDDEN_REQUEST, INTERNAL_SERVER_ERROR, ITEM_NOT_FOUND and
 * MUC_INVALID_KICK_REQUEST set a condition.
 */
package com.m800.sdk.chat;

/**
 * Defines the errors to track user interaction errors when uses chat room services
 */

public enum M800ChatRoomError {

    NO_ERROR(0, "No Error"),
    UNDEFINED(10, "Error Undefined"),
    INVALID_PARAMETER(20, "Please check if the provided parameters is correct."),
    NETWORK_NOT_AVAILABLE(30, "Please check if the connection is stable."),
    INVALID_REQUEST(40, "The request is invalid"),
    SDK_TIMEOUT(50, "SDK Operation timeout"),
    UNAUTHORIZED_USER(60, "Please check if the user is already sign up."),
    /**
     * Codes are not unique: BAD_REQUEST and FORBIDDEN_REQUEST both use 70, so code() alone cannot
     * tell them apart. Compare the constants themselves instead.
     */
    BAD_REQUEST(70,"The request is not correct", "bad-request"),
    FORBIDDEN_REQUEST(70,"The request is forbidden", "forbidden"),
    INTERNAL_SERVER_ERROR(80, "Internal server error", "internal-server-error"),
    NOT_CONNECTED_SERVER(90, "Server is disconnected."),
    ITEM_NOT_FOUND(100,"item not found", "forbidden"),
    IMAGE_FILE_TOO_LARGE(110, "image file too large"),
    FILE_UPLOAD_FAILURE(120, "upload failure"),
    /**
     * Codes from 2000 up are grouped by feature: the 2000s for group rooms, 3000 for SMS, the
     * 4000s for forwarding and the 5000s for resending.
     */
    MUC_INVALID_KICK_REQUEST(2000,"The kicked users are not members.", "bad-request"),
    MUC_STATE_NOT_CURRENT(2010,"Group state not current"),
    MUC_NOT_PERMITTED_MODIFY_GROUP(2020,"Not permitted to modify the group"),
    MUC_NOT_PERMITTED_CHANGE_ADMIN(2030,"Not permitted to change member permissions"),
    MUC_SUBJECT_EMPTY(2040,"The group subject should not be empty"),
    MUC_SUBJECT_LONG(2050,"The subject is too long."),
    MUC_ITEM_NOT_FOUND(2060,"The group 'the-group' does not exist"),
    MUC_NO_MEMBER(2070,"No any members in chat room"),
    MUC_TOO_FEW_MEMBERS(2090,"Please invite more members to join this chat room."),
    MUC_THEME_EMPTY(2110,"The group theme should not be empty"),
    MUC_THEME_INVALID(2120,"Length of theme id should be between 1-100, only allow english charater, number and underscore."),
    SMS_NO_RATE(3000,"There is not SMS rate found in the rate table for the input number."),
    FORWARD_MESSAGE_NOT_FOUND(4000,"Cannot find chat message with provided messageID"),
    FORWARD_CHAT_ROOM_NOT_FOUND(4001,"Cannot find chat room with provided roomID"),
    FORWARD_INVALID_ROOM(4002, "Cannot forward the chat message to the chat room"),
    FORWARD_INVALID_MESSAGE(4003, "Cannot forward the chat message"),
    RESEND_MESSAGE_NOT_FOUND(5000,"Cannot find chat message with provided messageID"),
    RESEND_INVALID_MESSAGE(5001, "Cannot resend the chat message"),
    ;

    private int code;
    /**
     * Stays null unless the constant uses the three-argument constructor.
     */
    private String condition;
    private String description;

    /**
     * Used by most constants. It leaves condition unset, so it stays null.
     */
    M800ChatRoomError(int code, final String description) {
        this.code = code;
        this.description = description;
    }

    public int code() {
        return this.code;
    }

    public String getCondition() {
        return condition;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Description comes before condition, matching the order in the constant declarations above.
     */
    M800ChatRoomError(int code, final String description, final String condition) {
        this.code = code;
        this.description = description;
        this.condition = condition;
    }

}
