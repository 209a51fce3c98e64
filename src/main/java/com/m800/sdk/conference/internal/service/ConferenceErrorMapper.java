/*
 * Converts failures reported by the core library into ConferenceException values, which
 * ConferenceErrorFactory builds from a numeric code and a string resource id. handleErrorCode
 * resolves an int to an ElvavoError and defers to handleError, a fixed table from enum value to
 * code. handlePacketError first tries to refine UNKNOWN and BAD_REQUEST from the packet's XMPP
 * condition, then falls back to the same table. Code 10 with error_undefined is the catch-all for
 * null input and any unmapped value.
 */
package com.m800.sdk.conference.internal.service;

import android.content.res.Resources;
import android.text.TextUtils;

import com.m800.sdk.conference.R;
import com.m800.sdk.conference.internal.ConferenceException;
import com.m800.sdk.conference.internal.executor.Logger2;
import com.m800.sdk.conference.internal.factory.ConferenceErrorFactory;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.type.ElvavoError;

import org.jivesoftware.smack.packet.XMPPError;

/**
 * Maps Elvavo errors to ConferenceException with a numeric code and a string resource. Every path
 * except NO_ERROR throws.
 */
public class ConferenceErrorMapper {

    private final static String TAG = "d";

    private ConferenceErrorFactory errorFactory;

    /**
     * Used only to load the text that identifies the kicked-users-not-members bad request.
     */
    private Resources resources;

    private Logger2 logger;

    public ConferenceErrorMapper(ConferenceErrorFactory errorFactory, Resources resources, Logger2 logger) {
        this.errorFactory = errorFactory;
        this.resources = resources;
        this.logger = logger;
    }

    public void handleErrorCode(int errorCode) throws ConferenceException {
        handleError(ElvavoError.fromCode(errorCode));
    }

    public void handleError(ElvavoError elvavoError) throws ConferenceException {
        // A null error is treated as undefined, code 10, the same as the default branch.
        if (elvavoError == null) {
            throw errorFactory.createError(10, R.string.error_undefined);
        }

        switch (elvavoError) {
            // The only case that returns normally, so callers can treat a normal return as
            // success.
            case NO_ERROR:
                logger.debug(TAG, "no error");
                break;
            case NETWORK_NOT_AVAILABLE:
                throw errorFactory.createError(30, R.string.error_network_not_available);
            case SDK_TIMEOUT:
                throw errorFactory.createError(31, R.string.error_sdk_timeout);
            case BAD_REQUEST:
                throw errorFactory.createError(70, R.string.error_bad_request);
            case NOT_CONNECTED_SERVER:
                throw errorFactory.createError(90, R.string.error_not_connected_server);
            case GROUPCHAT_STATE_NOT_CURRENT:
                throw errorFactory.createError(2010, R.string.error_muc_state_not_current);
            case GROUPCHAT_NOT_PERMITTED_MODIFY_GROUP:
                throw errorFactory.createError(2020, R.string.error_muc_not_permitted_modify_group);
            case GROUPCHAT_NOT_PERMITTED_CHANGE_ADMIN:
                throw errorFactory.createError(2030, R.string.error_muc_not_permitted_change_admin);
            case GROUPCHAT_SUBJECT_EMPTY:
                throw errorFactory.createError(2040, R.string.error_muc_subject_empty);
            case GROUPCHAT_SUBJECT_LONG:
                throw errorFactory.createError(2050, R.string.error_muc_subject_long);
            case GROUPCHAT_ITEM_NOT_FOUND:
                throw errorFactory.createError(2060, R.string.error_muc_item_not_found);
            case GROUPCHAT_NO_MEMBER:
                throw errorFactory.createError(2070, R.string.error_muc_no_member);
            // Covers UNKNOWN and every other value not listed. Any enum value without its own case
            // maps to code 10.
            default:
                throw errorFactory.createError(10, R.string.error_undefined);
        }
    }

    public void handlePacketError(ElvavoPacketError elvavoPacketError) throws ConferenceException {
        if (elvavoPacketError == null) {
            throw errorFactory.createError(10, R.string.error_undefined);
        }

        // Starts at the undefined pair. A value still equal to 10 after the switch means no
        // condition matched.
        int errorCode = 10;
        int errorMessageResId = R.string.error_undefined;

        ElvavoError elvavoError = elvavoPacketError.getElvavoError();
        // Unknown and bad-request errors may carry a more specific XMPP condition.
        if (elvavoError == ElvavoError.UNKNOWN || elvavoError == ElvavoError.BAD_REQUEST) {
            String errorMessage = elvavoPacketError.getMessage();
            String errorCondition = elvavoPacketError.getCondition();
            XMPPError.Type type = elvavoPacketError.getType();

            // A specific code is derived only when message, condition and type are all present.
            // Otherwise the generic ElvavoError mapping applies.
            if (!TextUtils.isEmpty(errorMessage) && !TextUtils.isEmpty(errorCondition) && type != null) {
                // Conditions other than these three leave errorCode at 10 and fall through to
                // handleError.
                switch (errorCondition) {
                    case "internal-server-error":
                        errorCode = 80;
                        errorMessageResId = R.string.error_internal_server_error;
                        break;

                    case "forbidden":
                        errorCode = 71;
                        errorMessageResId = R.string.error_forbidden_request;
                        break;

                    case "bad-request":
                        // The message must equal the resource text exactly, and the type must be
                        // MODIFY. For example, a bad-request with that text but type CANCEL gets
                        // code 70.
                        if (errorMessage.equals(resources.getString(R.string.error_kicked_users_not_members)) &&
                                type == XMPPError.Type.MODIFY) {
                            errorCode = 2000;
                            errorMessageResId = R.string.error_kicked_users_not_members;
                        } else {
                            // Keeps error_undefined as the message resource, so a plain
                            // bad-request condition throws code 70 with the undefined text rather
                            // than error_bad_request.
                            errorCode = 70;
                        }

                        break;
                }

                // Any matched condition throws here and skips handleError, so the enum mapping
                // never overrides it.
                if (errorCode != 10) {
                    throw errorFactory.createError(errorCode, errorMessageResId);
                }
            }
        }

        // Also reached directly for every ElvavoError other than UNKNOWN and BAD_REQUEST.
        handleError(elvavoError);
    }
}
