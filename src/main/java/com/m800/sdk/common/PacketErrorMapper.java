/*
 * Turns errors from IQ results, packet errors and numeric codes into M800PacketError values and
 * messages. Each method that returns an error value falls back to UNDEFINED when the input, its
 * error or the lookup gives null, so those methods never return null. Message lookups return the
 * packet's own message whenever an error exists, and the UNDEFINED description only when there is
 * none.
 */
package com.m800.sdk.common;

import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPacketError;
import com.elvavo.type.ElvavoError;

public class PacketErrorMapper {

    public static M800PacketError getErrorFromIq(ElvavoIQ result) {
        if (result == null || result.getError() == null) {
            return M800PacketError.UNDEFINED;
        } else {
            M800PacketError m800PacketError = M800PacketError.fromCondition(result.getError().getCondition());
            if (m800PacketError == null) {
                m800PacketError = M800PacketError.UNDEFINED;
            }

            return m800PacketError;
        }
    }

    public static String getErrorMessageFromIq(ElvavoIQ result) {
        // A non-null IQ without an error object counts the same as a null IQ.
        if (result == null || result.getError() == null) {
            return M800PacketError.UNDEFINED.getDescription();
        } else {
            // Returns the error's message as it is, even if the error carries none.
            return result.getError().getMessage();
        }
    }

    public static String getErrorMessage(ElvavoPacketError elvavoPacketError){
        if (elvavoPacketError != null){
            return elvavoPacketError.getMessage();
        }
        return M800PacketError.UNDEFINED.getDescription();
    }

    public static M800PacketError getErrorFromPacketError(ElvavoPacketError elvavoPacketError){
        if (elvavoPacketError != null){
            M800PacketError m800PacketError = M800PacketError.fromCondition(elvavoPacketError.getCondition());
            return m800PacketError != null ? m800PacketError : M800PacketError.UNDEFINED;
        }
        return M800PacketError.UNDEFINED;
    }

    /**
     * Only five ElvavoError values map one to one; every other constant, and null, becomes
     * UNDEFINED.
     */
    private static M800PacketError convertElvavoError(ElvavoError error) {
        if (error != null) {
            switch (error) {
                case NO_ERROR:
                    return M800PacketError.NO_ERROR;
                case NETWORK_NOT_AVAILABLE:
                    return M800PacketError.NETWORK_NOT_AVAILABLE;
                case SDK_TIMEOUT:
                    return M800PacketError.SDK_TIMEOUT;
                case BAD_REQUEST:
                    return M800PacketError.BAD_REQUEST;
                case NOT_CONNECTED_SERVER:
                    return M800PacketError.NOT_CONNECTED_SERVER;
                default:
                    return M800PacketError.UNDEFINED;
            }

        } else {
            return M800PacketError.UNDEFINED;
        }
    }

    /**
     * Codes go through ElvavoError first, so any code that fromCode cannot match ends as UNDEFINED
     * via the null or default branch.
     */
    public static M800PacketError fromErrorCode(int errorCode) {
        M800PacketError error;
        ElvavoError elvavoError = ElvavoError.fromCode(errorCode);
        error = convertElvavoError(elvavoError);
        return error;
    }
}
