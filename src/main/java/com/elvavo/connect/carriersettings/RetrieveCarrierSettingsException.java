/*
 * Failure type for carrier settings retrieval, optionally carrying the parsed HTTP error body.
 */
package com.elvavo.connect.carriersettings;

import com.elvavo.connect.ElvavoConnectInteractor;
import com.elvavo.management.messages.http.MUMSHttpErrorResponse;

import javax.annotation.Nullable;

public class RetrieveCarrierSettingsException extends ElvavoConnectInteractor.InteractorException {
    private static final long serialVersionUID = -822922148644635437L;
    private MUMSHttpErrorResponse mErrorResponse;

    public RetrieveCarrierSettingsException(String detailMessage, MUMSHttpErrorResponse errorResponse) {
        super(detailMessage, null);
        mErrorResponse = errorResponse;
    }

    @Nullable
    public MUMSHttpErrorResponse getErrorResponse() {
        return mErrorResponse;
    }

    /**
     * Returns the error code from the body, not the HTTP status; it is -1 when there is no body or
     * the body has no error object.
     */
    public long getHttpErrorCode() {
        if (mErrorResponse != null && mErrorResponse.getError() != null) {
            return mErrorResponse.getError().getCode();
        }

        return -1;
    }
}
