/*
 * Sends caller-built custom IQ requests over the current Elvavo connection and reports the outcome
 * to a callback on the main thread. sendCustomRequest validates the request, builds an
 * ElvavoRawRequest with buildIq and hands it to the channel along with a RequestCallback. A later
 * server reply reaches onResponse or onError through that wrapper. Failures found before sending,
 * such as a bad request or a missing connection, go to onError instead. setConnection must supply
 * a connection first; otherwise every send reports NOT_CONNECTED_SERVER.
 */
package com.m800.sdk.custom.impl;

import android.text.TextUtils;

import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.common.PacketErrorMapper;
import com.m800.sdk.custom.IM800CustomCallback;
import com.m800.sdk.custom.IM800CustomRequestManager;
import com.m800.sdk.custom.M800CustomRequest;
import com.m800.sdk.custom.M800CustomResponse;
import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoRawRequest;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.type.ElvavoError;
import com.elvavo.utils.ElvavoServiceExecutor;

import org.jivesoftware.smack.packet.IQ;

public class CustomRequestManagerImpl implements IM800CustomRequestManager {

    private static final String TAG = "a";

    private ElvavoConnection connection;

    private M800CustomResponse wrapResponse(ElvavoResponse response) {
        return new CustomResponseImpl(response);
    }

    /**
     * Requires a non-empty destination and a type that IQ.Type.fromString does not map to null;
     * the attributes and payload are not checked here.
     */
    private boolean isValidRequest(M800CustomRequest request) {
        if (TextUtils.isEmpty(request.getTo())) {
            return false;
        } else if (TextUtils.isEmpty(request.getType())) {
            return false;
        } else if (IQ.Type.fromString(request.getType()) == null) {
            return false;
        }
        return true;
    }

    private ElvavoIQ buildIq(M800CustomRequest request) {
        // The result of getPayload, which may be null, becomes the raw body, and the request's
        // attributes go onto the child element.
        final ElvavoRawRequest iq = new ElvavoRawRequest(request.getPayload());
        iq.setTo(request.getTo());
        iq.setType(IQ.Type.fromString(request.getType()));
        iq.setChildElementAttributes(request.getAttributes());

        return iq;
    }

    /**
     * Adapts the channel's IQ callback to the caller's IM800CustomCallback; when the caller's
     * callback is null, results are dropped.
     */
    private class RequestCallback implements ElvavoIQCallback {
        private IM800CustomCallback callback;

        private RequestCallback(IM800CustomCallback callback) {
            this.callback = callback;
        }

        @Override
        public void complete(String s, final ElvavoIQ elvavoIQ) {
            if (callback != null) {
                // Only ElvavoResponse results are wrapped in CustomResponseImpl and delivered; any
                // other IQ is logged and the callback hears nothing.
                if (elvavoIQ instanceof  ElvavoResponse) {
                    ElvavoServiceExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(wrapResponse((ElvavoResponse) elvavoIQ));
                        }
                    });
                } else {
                    Log.e(TAG, "Not instance of elvavo response!");
                }
            }
        }

        @Override
        public void error(final ElvavoIQ elvavoIQ) {
            if (callback != null) {
                ElvavoServiceExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // PacketErrorMapper turns the error IQ into the numeric code and the
                        // message that the callback receives.
                        callback.onError(PacketErrorMapper.getErrorFromIq(elvavoIQ).code(), PacketErrorMapper.getErrorMessageFromIq(elvavoIQ));
                    }
                });
            }
        }
    }

    @Override
    public void sendCustomRequest(M800CustomRequest request, IM800CustomCallback callback) {
        M800PacketError err = M800PacketError.NO_ERROR;
        if (isValidRequest(request)) {
            final ElvavoConnection conn = getConnection();

            if (conn != null) {
                final ElvavoChannel channel = conn.getChannel();

                if (channel != null) {
                    // Any code other than ElvavoError.NO_ERROR's means the channel refused the
                    // send, and PacketErrorMapper converts that code; on success the reply arrives
                    // later through RequestCallback.
                    int errCode = channel.sendIQ(buildIq(request), new RequestCallback(callback));

                    if (errCode == ElvavoError.NO_ERROR.code()) {
                        err = M800PacketError.NO_ERROR;
                    } else {
                        err = PacketErrorMapper.fromErrorCode(errCode);
                    }
                } else {
                    err = M800PacketError.NOT_CONNECTED_SERVER;
                }
            } else {
                err = M800PacketError.NOT_CONNECTED_SERVER;
            }
        } else {
            err = M800PacketError.BAD_REQUEST;
        }

        final M800PacketError packetError = err;

        // Only errors found during this call are reported here, and they are posted to the main
        // thread like server replies, so callbacks from this class always run there.
        if (callback != null && err != M800PacketError.NO_ERROR) {
            ElvavoServiceExecutor.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(packetError.code(), packetError.getDescription());
                }
            });
        }
    }

    /**
     * Access is synchronized so a send on another thread reads the latest connection; passing null
     * makes later sends fail with NOT_CONNECTED_SERVER.
     */
    public synchronized void setConnection(ElvavoConnection connection) {
        this.connection = connection;
    }

    private synchronized ElvavoConnection getConnection() {
        return connection;
    }
}
