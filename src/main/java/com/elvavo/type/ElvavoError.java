/*
 * Catalogue of error kinds, each pairing a numeric code with a fixed English description. Codes
 * fall in bands by area: account and signup replies from 0, group chat from 101 and 1000,
 * connection from 2000, generic SDK errors from 4001, phone verification from 6000, file transfer
 * from 7000 and HTTP from 8000. fromCode maps a number back by linear search, and fromName maps a
 * constant name regardless of case. Both fall back to UNKNOWN rather than null, so lookups never
 * fail but cannot tell a real UNKNOWN from an unmatched input.
 */
package com.elvavo.type;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * ErrorObject
 *
 */
public enum ElvavoError {
    /**
     * Codes 0 to 58 run without gaps. Every code in the enum is distinct, which lets fromCode
     * return a single match.
     */
    INVALID_NUMBER_FORMAT				(0, "The input number is not correctly formatted, ie does not contain country code, correct number of digits,"),
    INVALID_NUMBER_TYPE					(1, "The input number is not a mobile or a fixed/mobile type"),
    INVALID_CONFIRMATION_NUMBER			(2, "The confirmation number entered by the user does not correspond with the one sent by SMS"),
    INVALID_TRANSACTION_ID				(3, "The transactionId is not associated with the telephone number"),
    INTERNAL_SERVER_ERROR				(4, "A system error occurred in the server during the signup process, ie no connection to DB,"),
    REQUEST_THROTTLED					(5, "Request was throttled due to abusive pattern or server state"),
    UNVALIDATED_NUMBER					(6, "The input number was not previously validated, ie the confirmation SMS was never sent to this number"),
    UNSIGNED_NUMBER_LOGIN				(7, "The input number is has not signed before the login"),
    USER_DEACTIVATED					(8, "The user is deactivated"),
    DEVICE_DEACTIVATED					(9, "The user is trying to login from an inactive device"),
    UNKNOWN_DEVICE						(10,"The user is trying to login from an unknown device that never signed up with"),
    UNKNOWN_CARRIER						(11,"Carrier is not known by the system"),
    UNKNOWN_APPLICATION_VENDOR			(12,"Vendor of the application is not known by the system"),
    UNAVAILABLE_SERVICE_RESOURCE		(13,"The requested service resource is not available"),
    GENERIC_OPERATION_NOT_DEFINED		(14,"Operation not defined"),
    UNKNOWN_USER_AT_CARRIER				(15,"Entry not found for the given user and carrier"),
    UNKNOWN_APPLICATION_VERSION			(16,"The application version does not exisit"),
    UNKNOWN_APPLICATION_PLATFORM		(17,"Unknown application platform"),
    UNKNOWN_NOTIFICATION_ID				(18,"Unknown notification id"),
    NO_DEVICE_ASSIGNED					(19,"No device assigned"),
    UNKNOWN_SOCIAL_NETWORK				(20,"Given SocialNetwork Type un-supported /we don't have an app of this social network"),
    UNAVAILABLE_CACHE_RESOURCE			(21, "Redis resource locate failure"),
    WEIBO_APPLICATION_DENIED			(22, "Application denied when requested to weibo"),
    FACEBOOK_APPLICATION_DENIED			(23, "Application denied when requested to facebook"),
    TOKEN_RETRIEVE_FAILURE				(24, "Can't trade the access token"),
    SIGN_REQUEST_FAILURE				(25, "can't sign the authorization request"),
    USER_STATUS_RETRIEVE_FAILURE		(26, "can not retrieve user information from server/redis"),
    UNKNOWN_USER						(27, "the reqeuested user is not an app user but ask for App_user action request"),
    UNKNOWN_SOCIAL_IDENTITY				(28, "can't retrieve the social identity of the given user name and carrier name"),
    PAGING_REQUEST_FAILURE				(29, "can't make paging due to the requested page number and page size"),
    AUTHORIZATION_DENIED				(30, "can't access to the protected resource due to the authorization permissions"),
    AUTHORIZATION_FAILED				(31, "can't access to the protected resource due to the authorization failure"),
    NOT_IMPLEMENTED						(32, "Not implemented"),
    IMS_SERVER_ERROR					(33,"Error while signing on IMS"),
    UNSIGNED_DEVICE						(34,"User loging from an unsigned device"),
    GRAPH_SERVER_ERROR					(35, "Error while signing on GRAPH"),
    UNASIGNED_LICENSE					(36, "Developer has no license to created users"),
    LICENSE_REACHED_MAX_USERS			(37, "License has reached the maximum number of users that can create"),
    VALIDATION_CODE_NOTIFICATION_ERROR	(38, "SMS server not responding"),
    BALANCE_QUERY_ERROR					(39, "The diameter server does not reply with a successful message."),
    UNKNOWN_APPLICATION					(40, "The application could not be found"),
    BAD_REQUEST							(41, "The request is not correct"),
    APPLICATION_SECRET_UNDEFINED		(42, "The application does not have any application secret"),
    DEVICE_SECRET_UNDEFINED				(43, "The device does not have any device secret"),
    PRECONDITION_FAILED					(44, "Precondition failed"),
    WEIBO_REQUEST_FAILED				(45, "Weibo request failed"),
    DATA_MODE_FAILURE					(46, "Data mode failure"),
    INACTIVE_APPLICATION				(47, "The application for user/signup is inactive"),
    UNAUTHORIZED_USER					(48, "User does not belong to the list of users that can signup (white list)"),
    VALIDATION_NEEDED					(49, "Need verify your phone number"),
    SOCIAL_SERVICE_DISABLED				(50, "Social service is disabled"),
    FACEBOOK_SOCIAL_ID_NOT_MATCH		(51, "Facebook ID is not matched"),
    INVALID_USERNAME_FORMAT				(52, "The username format is invalid for signup (during SDK signup process)."),
    IDENTITY_ALREADY_TAKEN				(53, "Identity is already taken."),
    IDENTITY_REJECT_BY_CARRIER			(54, "Identity is rejected by carrier."),
    SYSTEM_USER_ALREADY_EXISTED			(55,"System User already existed when provisioning system user (when signup applications for developer)."),
    CARRIER_SUSPENDED					(56,"Reject the requests when carrier is suspend when sending MUMSRequest / MUMSSDKRequest."),
    REGISTRATION_FAILED					(57, "Registration failed"),
    ALREADY_REGISTER					(58, "The account has been registered"),
    
	/**
	 * Group chat permission codes are 101, 102 and 105; 103 and 104 have no constant, so
	 * fromCode(103) returns UNKNOWN.
	 */
	GROUPCHAT_STATE_NOT_CURRENT			(101,"Group state not current"),
	GROUPCHAT_NOT_PERMITTED_MODIFY_GROUP(102,"Not permitted to modify the group"),
	GROUPCHAT_NOT_PERMITTED_CHANGE_ADMIN(105,"Not permitted to change member permissions"),

	/**
	 * Group chat validation starts a separate band at 1000. The quoted group name in the
	 * GROUPCHAT_ITEM_NOT_FOUND text is literal and is not filled in.
	 */
	GROUPCHAT_SUBJECT_EMPTY				(1000,"The group subject should not be empty"),
	GROUPCHAT_SUBJECT_LONG				(1001,"The subject is too long."),
	GROUPCHAT_ITEM_NOT_FOUND			(1002,"The group 'the-group' does not exist"),
	GROUPCHAT_NO_MEMBER					(1003,"No any members in chat room"),

	/**
	 * Connection and packet-handling errors occupy 2000 to 2005.
	 */
	NOT_CONNECTED_SERVER				(2000,"Server is disconnected."),
	NETWORK_NOT_AVAILABLE				(2001,"Network is not available."), 
    PACKET_ID_NOT_EQUAL     			(2002,"packet listener get a wrong packet"),
    INVALID_PACKET                      (2003,"Packet is not valid xml"),
    ILLEGAL_STATE						(2004, "illegal state"),
    USER_ONLINE							(2005, "User is online"),
    
    /**
     * This is the only constant in the 3000 band.
     */
    STREAM_NO_AUTHORIZED				(3000,""),
    
    /**
     * SDK_TIMEOUT (4002) is declared before UNKNOWN (4001), so ordinal order does not follow code
     * order. fromCode compares codes rather than ordinals, so the lookup is unaffected. UNKNOWN is
     * the fallback for both lookup methods.
     */
    SDK_TIMEOUT                         (4002, "SDK Operation timeout"),
    UNKNOWN                             (4001, "Unknown error"),
    NOT_SUPPORTED                       (4003, "Not supported action"),
    
    /**
     * NO_ERROR marks success inside the error type, so a caller can receive an ElvavoError that is
     * not a failure. fromCode(5000) returns it like any other constant.
     */
    NO_ERROR 							(5000, "No error"),

    /**
     * Phone verification codes step by 10 from 6000 to 6220, leaving gaps such as 6005 that
     * fromCode maps to UNKNOWN.
     */
    PHONE_VERIFICATION_NOT_INITIALIZED(6000, 
            "Please initialized the SDK at least once before starting verification request."),
    
    PHONE_VERIFICATION_NO_NETWORK(6010, 
            "No network(WIFI/DATA connection) connection"),
    
    PHONE_VERIFICATION_NO_MOBILE_NETWORK(6020, 
            "Please make sure you have the mobile network connection ready to make/receive call."),
    
    PHONE_VERIFICATION_NO_SIM_CARD(6030, 
            "No SIM Card is plugged which means no phone number can be verified with this device."),
    
    PHONE_VERIFICATION_DUAL_SIM_CARD_IS_NOT_AVAILABLE_FOR_MO(6040, 
            "If the device is plugged with >1 SIM cards, MO verification flow is not available"),
    
    PHONE_VERIFICATION_VERIFICATION_IN_PROGRESS(6050, 
            "Another verification request is in progress, and therefore this new request will not be accepted"),
    
    PHONE_VERIFICATION_PHONE_NUMBER_LENGTH_INVALID(6060, 
            "Please make sure the phone number is valid."),
    
    /**
     * The permission-missing constants, 6070 to 6110, give one Android permission each, with its
     * name in the description after "PermissionMissing:".
     */
    PHONE_VERIFICATION_PERMISSION_MISSING_INTERNET(6070,
            "PermissionMissing:android.permission.INTERNET"),
    
    PHONE_VERIFICATION_PERMISSION_MISSING_ACCESS_NETWORK_STATE(6080,
            "PermissionMissing:android.permission.ACCESS_NETWORK_STATE"),
    
    PHONE_VERIFICATION_PERMISSION_MISSING_CALL_PHONE(6090,
            "PermissionMissing:android.permission.CALL_PHONE"),
    
    PHONE_VERIFICATION_PERMISSION_MISSING_READ_PHONE_STATE(6100,
            "PermissionMissing:android.permission.READ_PHONE_STATE"),
    
    PHONE_VERIFICATION_PERMISSION_MISSING_RECEIVE_SMS(6110,
            "PermissionMissing:android.permission.RECEIVE_SMS"),
    
    PHONE_VERIFICATION_VERIFICATION_ABORTED_MANUALLY(6120,
            "Verification is aborted manually"),
    
    PHONE_VERIFICATION_CONNECTION_ERROR(6130, 
            "Service is currently unavailable"),
    
    PHONE_VERIFICATION_CANNOT_GET_ACCESS_NUMBER(6140, 
            "Cannot get access number."),
    
    PHONE_VERIFICATION_FAILED_TO_MAKE_MO_OUT_GOING_CALL(6150, 
            "Cannot make outgoing call for MO verification. Please check 1. any Context provided? 2. any native application to make a GSM call?"),
    
    PHONE_VERIFICATION_CANNOT_GET_AUTH_TOKEN(6160, 
            "Cannot get Authorization to proceed"),
    
    PHONE_VERIFICATION_FAIL_TO_SEND_CODE_TO_DEVICE(6170, 
            "Fail to send Code to the device"),
    
    PHONE_VERIFICATION_NO_VERIFICATION_IS_PROCESSING(6180, 
            "No IVR/SMS verification request is under processing, you should not call this method."),
    
    PHONE_VERIFICATION_VERIFICATION_TIMEOUT(6190, 
            "The entire verification takes too long."),
    
    PHONE_VERIFICATION_MO_CALL_TIMEOUT(6200, 
            "The MO call cannot be ended within the reasonable time, will end the call now."),
    
    PHONE_VERIFICATION_MT_CALL_TIMEOUT(6210, 
            "It takes too long to wait for the incoming MT call. Please check if the entered number is correct."),
    
    PHONE_VERIFICATION_INVALID_COUNTRY_CODE_CALL_CODE(6220, 
            "Please make sure the country code and call code are valid."),
    
    /**
     * 6999 sits outside the stepped 6000 band and stands for a null error object from the phone
     * verification layer.
     */
    PHONE_VERIFICATION_NULL_ERROR(6999,
            "Phone Verification SDK return null error. (I mean the error object is null!)"),

    /**
     * File errors 7000 to 7003 run together, then 7401 and 7900 to 7902 stand apart; codes in
     * between, such as 7004, resolve to UNKNOWN.
     */
    FILE_NOT_FOUND                      (7000, "Cannot find file"),
    FILE_UPLOAD_DUPLICATE_FILE          (7001, "The same file is uploading"),
    FILE_UPLOAD_HTTP_EXCEPTION          (7002, "HTTP exception."),
    FILE_UPLOAD_REQUEST_FAILED          (7003, "You upload file request is failed."),
    FILE_UPLOAD_HOST_NOT_FOUND          (7401, "Host not found!"),
    FILE_UPLOAD_REQUEST_REJECTED        (7900, "You upload file request has been rejected."),
    FILE_UPLOAD_FEATURE_NOT_SUPPORTED   (7901, "Feature not supported."),
    FILE_UPLOAD_CANCELLED               (7902, "File upload canceled"),

    HTTP_INVALID_REQUEST_CONTENT(8000, "The request content is not valid"),
    HTTP_INVALID_REQUEST_URL(8001, "The request url is not valid"),
    HTTP_EXECUTION_FAILED(8002, "Failed to execute request"),
    HTTP_INVALID_RESPONSE_CONTENT(8003, "Received invalid response content");

	/**
	 * Both fields are assigned only in the constructor. code() is the declared number and differs
	 * from ordinal(), which counts declaration position.
	 */
	private int code;
	private String description;
	
	private ElvavoError(int errorCode, String description)
	{
		this.code = errorCode;
		this.description = description;
	}
	
	/**
	 * Scans values() in declaration order and returns the constant whose code equals errorCode.
	 * Because codes are distinct, at most one constant matches. An unmatched code returns UNKNOWN,
	 * so fromCode(59) and fromCode(4001) both yield UNKNOWN. values() clones its array on each
	 * call, so every lookup allocates and takes time linear in the number of constants.
	 */
	@Nonnull
    public static ElvavoError fromCode(int errorCode) {
		for (ElvavoError e : values())
		{
			if(e.code() == errorCode)
				return e; 
		}
		return ElvavoError.UNKNOWN;
	}
	
    /**
     * Upper-cases with Locale.ROOT before valueOf, so "invalid_packet" maps to INVALID_PACKET even
     * where the default locale would upper-case "i" to a dotted capital. A name that matches no
     * constant returns UNKNOWN. A null name throws NullPointerException from toUpperCase, which
     * the catch does not cover.
     */
    @Nonnull
    public static ElvavoError fromName(final String name) {
        try {
            return ElvavoError.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException iae) {
            return UNKNOWN;
        }
    }

	/**
	 * Returns the number that fromCode reverses; for example, HTTP_EXECUTION_FAILED.code() is
	 * 8002, and fromCode(8002) gives HTTP_EXECUTION_FAILED back.
	 */
	public int code()
	{
		return code;
	}
	/**
	 * Returns the fixed English text from the constant list, with no localisation.
	 */
	public String getDescription() {
		return description;
	}
}
