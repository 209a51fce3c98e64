/*
 * Turns call failure codes into user-facing messages and wraps Resources lookups, so callers get
 * strings without holding a Resources object; any unmapped code falls back to the generic
 * cannot-connect message.
 */
package com.m800.uikit.util.core;

import android.content.res.Resources;

import androidx.annotation.StringRes;

import com.m800.sdk.call.IM800CallSession;
import com.m800.uikit.R;

public class M800UIKitStringProvider {

    private Resources resources;

    public M800UIKitStringProvider(Resources resources) {
        this.resources = resources;
    }

    /**
     * stringResId starts at 0, which Android never issues as a resource id, so anything still 0
     * after the switch gets the generic message. Code 11 maps to no-answer only for outgoing
     * calls: an incoming session with code 11 keeps 0 and shows the generic text.
     */
    public String getCallTerminatedErrorMessage(IM800CallSession callSession) {
        int stringResId = 0;
        // Terminate codes reported by the call session
        switch (callSession.getTerminateCode()) {
            case 1:
                stringResId = R.string.uikit_no_network;
                break;
            case 11:
                if (callSession.getDirection() == IM800CallSession.Direction.Outgoing) {
                    stringResId = R.string.uikit_no_answer;
                }
                break;
            case 16:
                stringResId = R.string.uikit_call_declined;
                break;
        }
        if (stringResId == 0) {
            stringResId = R.string.uikit_oops_the_call_cannot_be_connected;
        }
        return resources.getString(stringResId);
    }

    /**
     * Here the default branch assigns the generic message directly, so every errorCode yields a
     * string.
     */
    public String getCreateCallErrorMessage(int errorCode) {
        int stringResId;
        // Error codes returned when creating a call
        switch (errorCode) {
            case 100:
                stringResId = R.string.uikit_busy_system_call;
                break;
            case 101:
                stringResId = R.string.uikit_busy_onnet_call;
                break;
            case 106:
                stringResId = R.string.uikit_media_recorder_occupied;
                break;
            case 107:
                stringResId = R.string.uikit_missing_required_app_permissions_for_call;
                break;
            default:
                stringResId = R.string.uikit_oops_the_call_cannot_be_connected;
        }
        return getString(stringResId);
    }

    public String getString(@StringRes int resId) {
        return resources.getString(resId);
    }

    /**
     * formatArgs fill the format specifiers in the string resource, as Resources.getString does.
     */
    public String getString(@StringRes int resId, Object... formatArgs) {
        return resources.getString(resId, formatArgs);
    }
}
