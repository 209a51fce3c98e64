/*
 * Integer constants for conference error codes, in three groups: general codes from 10 to 100, MUC
 * codes from 2000 and conference codes from 3001. Codes are compared by value, so each constant
 * must stay unique across all groups.
 */
package com.m800.sdk.conference;

public class M800ConferenceErrorCodes {
  /**
   * General Codes
   */
  public static final int UNDEFINED = 10;
  public static final int INVALID_PARAMETER = 20;
  public static final int NETWORK_NOT_AVAILABLE = 30;
  public static final int SDK_TIMEOUT = 31;
  public static final int BAD_REQUEST = 70;
  public static final int FORBIDDEN_REQUEST = 71;
  /**
   * At 100, EMPTY_RESPONSE is declared between 71 and 80, so the values here do not follow
   * declaration order.
   */
  public static final int EMPTY_RESPONSE = 100;
  public static final int INTERNAL_SERVER_ERROR = 80;
  public static final int NOT_CONNECTED_SERVER = 90;

  /**
   * MUC Codes
   */
  public static final int MUC_INVALID_KICK_REQUEST = 2000;
  public static final int MUC_STATE_NOT_CURRENT = 2010;
  public static final int MUC_NOT_PERMITTED_MODIFY_GROUP = 2020;
  public static final int MUC_NOT_PERMITTED_CHANGE_ADMIN = 2030;
  public static final int MUC_SUBJECT_EMPTY = 2040;
  public static final int MUC_SUBJECT_LONG = 2050;
  public static final int MUC_ITEM_NOT_FOUND = 2060;
  public static final int MUC_NO_MEMBER = 2070;

  /**
   * Conference Error
   */
  public static final int CREATE_CONFERENCE_ROOM_ERROR = 3001;
  public static final int NO_ADMIN_RIGHT_TO_CHANGE_CHANNEL = 3002;
  public static final int EXCEED_CONFERENCE_LIMIT = 3003;
  public static final int CHANGE_CONFERENCE_CHANNELS_FAILED = 3004;
  public static final int QUERY_SBC_INFO_FAILED = 3005;
  public static final int CALL_REJECTED_BUSY = 3006;
  /**
   * Conference codes jump from 3006 to 3012, and later skip 3017 and 3021; none of the constants
   * here use those values.
   */
  public static final int BUILD_CALL_CONFIGURATION_FAILED = 3012;
  public static final int CANNOT_CHANGE_PARTICIPANT_CHANNELS = 3013;
  public static final int FAILED_TO_SYNC_CONFERENCE_GROUP = 3014;
  public static final int CANNOT_START_CALL_ENGINE = 3015;

  public static final int FAILED_TO_DECLINE_CONFERENCE_INVITATION = 3016;
  public static final int FAILED_TO_TERMINTE_CONFERENCE_INVITATION = 3018;

  public static final int FAILED_TO_QUERY_CONFERENCE = 3019;

  public static final int HAS_JOINED_ALREADY = 3020;
  public static final int HAS_JOINED_ANOTHER_ROOM = 3022;

  public static final int NATIVE_CALL = 3023;
  public static final int NOT_GROUP_MEMBER = 3024;

}
