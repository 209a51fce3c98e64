/*
 * Pairs a request id with the IQ received for it and lets callers fetch that IQ as a specific
 * response subclass.
 */
package com.m800.sdk.conference.internal.service.iq.request2;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.service.exception.IQServerErrorException;
import com.elvavo.channel.packet.ElvavoIQ;

public class IqResult {

    private final String requestId;
    private final ElvavoIQ iq;

    public IqResult(String requestId, ElvavoIQ iq) {

        this.requestId = requestId;
        this.iq = iq;

    }

    /**
     * Casts only when iq is an instance of responseClass. A null iq or an IQ of a different class
     * raises IQServerErrorException, which carries the IQ.
     */
    public <Response extends ElvavoIQ> Response getResponse(@NonNull Class<Response> responseClass) throws IQServerErrorException {
        if (responseClass.isInstance(iq)) {
            return responseClass.cast(iq);
        } else {
            throw new IQServerErrorException("IQ Response " + iq + " is not of " + responseClass.getSimpleName(), iq);
        }
    }
}
