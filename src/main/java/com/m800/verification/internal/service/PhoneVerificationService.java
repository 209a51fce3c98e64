/*
 * Defines the phone verification calls and the plain request objects each one takes, whose public
 * fields the caller sets directly. Invoke and invokeCore share the BaseRequest fields, and the
 * three notify calls share NotifyRequestBase. Access number, core result and two-method
 * confirmation each have their own holder. Configuration and host selector come through setters
 * rather than with each call.
 */
package com.m800.verification.internal.service;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.internal.HostSelector;
import com.m800.verification.internal.PhoneVerification;
import com.m800.verification.internal.service.response.AccessNumberResponse;
import com.m800.verification.internal.service.response.CoreInvokeResponse;
import com.m800.verification.internal.service.response.CoreResultResponse;
import com.m800.verification.internal.service.response.InvokeResponse;
import com.m800.verification.internal.service.response.NotifyResponse;
import com.m800.verification.internal.service.response.TwoFactorMethodConfirmationResponse;

import java.io.IOException;

public interface PhoneVerificationService {

    /**
     * Fields shared by invoke and invokeCore; the implementation dereferences countryCode and
     * simCarrierInfo, so both must be set before either call.
     */
    class BaseRequest {
        public String requestId;

        /**
         * Verification method.
         */
        public String method;

        /**
         * Device country code.
         */
        public M800CountryCode countryCode;

        /**
         * Phone number without the calling code.
         */
        public String phoneNumber;
        public String deviceId;
        public PhoneVerification.OperatorInfo simCarrierInfo;
        public String cellularSubscriberId;
        public String bundleIdentifier;
    }

    /**
     * baseUrl gets a '/' appended before the invoke path, so a value that already ends in '/'
     * yields a double slash.
     */
    class InvokeRequest extends BaseRequest {
        public String authorizationToken;
        public String baseUrl;
        public String language;
        public String flowType;
    }

    /**
     * Carries no host; getCoreResult takes the host from the listener given to setListener.
     */
    class CoreResultRequest {
        public String requestId;
        public String authorizationToken;
    }

    /**
     * callingCode and phoneNumber are sent joined behind a '+', for example 44 and 20123 as
     * +4420123, while callerIdentity passes through unchanged.
     */
    class NotifyRequestBase {
        public String requestId;
        public String authorizationToken;
        public String callerIdentity;
        public String callingCode;
        public String phoneNumber;
        public String baseUrl;
    }

    /**
     * incomingTimestamp is sent as its decimal string, alongside the send time the implementation
     * adds.
     */
    class NotifyCallEndRequest extends NotifyRequestBase {
        public long incomingTimestamp;
    }

    class NotifyCallOutRequest extends NotifyRequestBase {
        public long incomingTimestamp;
    }

    /**
     * roaming and accessNumberId go into the GET query and path, and baseUrl supplies the part in
     * front of them.
     */
    class AccessNumberRequest {
        public boolean roaming;
        public String baseUrl;
        public String accessNumberId;
    }

    /**
     * code is posted with the token and request id to baseUrl plus "/confirm".
     */
    class ConfirmTwoMethodRequest {
        public String requestId;
        public String authorizationToken;
        public String code;
        public String baseUrl;
    }

    AccessNumberResponse getAccessNumber(AccessNumberRequest request) throws IOException;

    CoreInvokeResponse invokeCore(BaseRequest request) throws IOException;

    CoreResultResponse getCoreResult(CoreResultRequest request) throws IOException;

    InvokeResponse invoke(InvokeRequest request);

    NotifyResponse notifyCallEnd(NotifyCallEndRequest request);

    NotifyResponse notifyCallOut(NotifyCallOutRequest request);

    NotifyResponse notifyCallIncoming(NotifyRequestBase request);

    TwoFactorMethodConfirmationResponse confirmTwoMethod(ConfirmTwoMethodRequest request);

    /**
     * Must be called before any request method, because the implementation reads keys and the app
     * secret from it on every call.
     */
    void setConfiguration(M800VerificationConfiguration configuration);

    /**
     * invokeCore and getCoreResult read their host from this listener at call time.
     */
    void setListener(HostSelector listener);
}
