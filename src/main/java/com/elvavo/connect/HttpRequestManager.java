/*
 * Declares a sender of typed HTTP requests: the caller passes a request object and the class to
 * read the reply as, and the reply arrives at the listener as that type or as an error response
 * with a request id. The endpoint paths are fixed by RequestMethod.
 */
package com.elvavo.connect;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvavo.management.messages.http.MUMSHttpErrorResponse;

public interface HttpRequestManager {

    <T> void sendRequest(@Nullable Context context,
                         @NonNull RequestMethod method,
                         @Nullable String userId,
                         @NonNull Object request,
                         @NonNull Class<T> responseType,
                         @Nullable ResponseListener<T> listener);

    void setLoggingEnabled(boolean enabled);

    void setHosts(String[] hosts);

    interface ResponseListener<T> {
        void onResponse(T response);

        /**
         * Errors carry the numeric id of the request along with the server's error response.
         */
        void onError(long requestId, MUMSHttpErrorResponse errorResponse);
    }

    /**
     * Each constant carries a URL path, returned by getMethodName.
     */
    enum RequestMethod {
        Signup("/v2/users"),
        QRCode("/v1.0/qr-codes");


        private String methodName;

        RequestMethod(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }
    }
}
