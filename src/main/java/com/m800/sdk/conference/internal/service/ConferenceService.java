/*
 * Defines how conference code sends IQ requests and learns their outcome. It offers blocking sends
 * that return a result or throw, an asynchronous send that reports through a callback,
 * registration of providers for incoming IQ elements, and a readiness check.
 */
package com.m800.sdk.conference.internal.service;

import androidx.annotation.NonNull;

import com.m800.sdk.conference.internal.service.exception.ServiceException;
import com.m800.sdk.conference.internal.service.iq.request2.IqResult;
import com.elvavo.channel.packet.ElvavoIQ;

import org.jivesoftware.smack.provider.IQProvider;

public interface ConferenceService {

    IqResult sendIQ(@NonNull ElvavoIQ iq) throws ServiceException;

    IqResult sendIQ(@NonNull ElvavoIQ iq, long timeoutMillis) throws ServiceException;

    void sendIQAsync(@NonNull ElvavoIQ iq, Callback callback);

    void registerIQProvider(String elementName, String namespace, IQProvider provider);

    boolean isReady();

    interface Callback {
        void onSuccess(IqResult result);
        void onError(ServiceException exception);
    }
}
