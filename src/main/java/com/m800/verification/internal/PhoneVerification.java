package com.m800.verification.internal;

import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationType;
import com.m800.verification.R;
import com.m800.verification.internal.exception.HttpRequestException;
import com.m800.verification.internal.exception.VerificationException;
import com.m800.verification.internal.listener.VerificationListener;
import com.m800.verification.internal.service.PhoneVerificationService;
import com.m800.verification.internal.service.response.CoreInvokeResponse;
import com.m800.verification.internal.service.response.CoreResultResponse;
import com.m800.verification.internal.service.response.InvokeResponse;
import com.m800.verification.internal.util.StringUtils2;

import java.io.IOException;

import lombok.SneakyThrows;

/**
 * Base flow for phone-number verification. A core request obtains a service URL and token, an
 * invoke request starts the method, and a result request confirms it. Subclasses hook the invoke
 * step.
 */
public abstract class PhoneVerification extends VerificationTask
{
    protected M800CountryCode countryCode;
    protected String phoneNumber;
    protected String requestId;
    protected PhoneVerificationService service;

    protected TelephonyProvider telephonyProvider;

    private VerificationListener callback;

    private M800VerificationType verificationType;

    public enum PhoneState
    {
        IDLE,
        INCOMING,
        END,
        DIALED,
        OUTGOING
    }

    public interface PhoneStateListener2
    {
        void onPhoneStateChanged(PhoneState state, String number);
    }

    public static class OperatorInfo
    {
        private String simMnc;
        private String simMcc;
        private String networkMnc;
        private String networkMcc;

        public OperatorInfo(String simMnc, String simMcc, String networkMnc, String networkMcc)
        {
            this.simMnc = simMnc;
            this.simMcc = simMcc;
            this.networkMnc = networkMnc;
            this.networkMcc = networkMcc;
        }

        public String getSimMnc()
        {
            return simMnc;
        }

        public String getSimMcc()
        {
            return simMcc;
        }

        public String getNetworkMnc()
        {
            return networkMnc;
        }

        public String getNetworkMcc()
        {
            return networkMcc;
        }
    }


    public interface TelephonyProvider
    {
        void addPhoneStateListener(PhoneStateListener2 listener);

        void removePhoneStateListener(PhoneStateListener2 listener);

        boolean hasNetworkOperator();

        boolean isInCall();

        void callNumber(String number);

        boolean isReachable();

        boolean isReady();

        void clearCallLog(String number);

        void setListening(boolean listening);

        boolean isListening();

        boolean canPlaceCall();

        boolean hasCallLogPermissions();

        boolean endCall();

        boolean isNetworkRoaming();

        String getLine1Number();

        String getDeviceId();

        OperatorInfo getOperatorInfo();
    }

    /**
     * Fills the fields shared by every request. requestId must already be set, which doVerify does
     * first.
     */
    private PhoneVerificationService.BaseRequest populateBaseRequest(
            PhoneVerificationService.BaseRequest request)
    {
        request.method = getVerificationType().mode;
        request.requestId = requestId;
        request.countryCode = countryCode;
        request.phoneNumber = phoneNumber;
        request.deviceId = telephonyProvider.getDeviceId();
        request.simCarrierInfo = telephonyProvider.getOperatorInfo();
        request.cellularSubscriberId = telephonyProvider.getLine1Number();
        request.bundleIdentifier = serverUrl.getUrl();
        return request;
    }

    protected void verifyInvoke(PhoneVerificationService.InvokeRequest request,
                                CoreInvokeResponse coreInvokeResponse)
            throws VerificationException, InterruptedException
    {
        onInvokeResult(service.invoke(request),
                coreInvokeResponse.authorizationToken,
                coreInvokeResponse.serviceUrl);
    }

    protected void onInvokeResponse(CoreInvokeResponse response){
        setState(20);
    }

    protected void onResultResponse(CoreResultResponse response){
        setState(23);
    }

    protected void onInvokeResult(InvokeResponse invokeResponse, String authorizationToken, String serviceUrl) throws VerificationException, InterruptedException{
        setState(21);
    }

    /**
     * Retries only I/O and HTTP failures, while the session has retries left, with no delay
     * between tries. A response that is null, carries another requestId or lacks serviceUrl throws
     * 161 at once, without a retry.
     */
    @SneakyThrows
    private CoreInvokeResponse sendBaseRequestWithRetry(PhoneVerificationService.BaseRequest request)
    {
        Exception exception;
        CoreInvokeResponse response = null;
        do
        {
            exception = null;
            try
            {
                response = service.invokeCore(request);
                if(response != null
                        && requestId.equals(response.requestId) && !StringUtils2.isNullOrEmpty(
                        response.serviceUrl))
                {
                    // continue jumps to the loop test, where exception is null, so the loop exits
                    // with this response.
                    continue;
                }
                throw new VerificationException(161,
                        R.string.invalid_response);
            }
            catch(IOException e)
            {
                exception = e;
            }
            catch(HttpRequestException e)
            {
                exception = e;
            }
            if(exception != null)
            {
                if(session.hasNextHost())
                {
                    session.moveToNextHost();
                    continue;
                }
                throw exception;
            }
        } while(exception != null);

        return response;
    }

    @Override
    protected M800VerificationType getVerificationType()
    {
        return verificationType;
    }

    /**
     * Unlike the core request, a bad response is retried here, and retries are counted locally.
     * With MAX_RETRY_COUNT 2 there are at most three calls before the last exception is thrown.
     */
    @SneakyThrows
    private CoreResultResponse sendResultRequestWithRetry(PhoneVerificationService.CoreResultRequest resultRequest)
    {
        int attempts = 0;
        CoreResultResponse response = null;
        Exception exception;
        do
        {
            exception = null;
            try
            {
                response = service.getCoreResult(resultRequest);
                if(response != null
                    && requestId.equals(response.requestId)
                    && StringUtils2.isNullOrEmpty(response.failureReason))
                {
                    continue;
                }
                throw new VerificationException(160,
                        R.string.invalid_response);
            }
            catch(IOException e)
            {
                exception = e;
            }
            catch(HttpRequestException e)
            {
                exception = e;
            }
            catch(VerificationException e)
            {
                exception = e;
            }

            if(exception != null)
            {
                if(attempts < VerificationConstants.MAX_RETRY_COUNT)
                {
                    attempts++;
                }
                else
                {
                    throw exception;
                }
            }
        }
        while(exception != null);

        return response;
    }

    /**
     * Adds the token and service URL from the core response to the shared fields.
     */
    private PhoneVerificationService.InvokeRequest populateInvokeRequest(PhoneVerificationService.InvokeRequest request, CoreInvokeResponse coreInvokeResponse)
    {
        populateBaseRequest(request);
        request.authorizationToken = coreInvokeResponse.authorizationToken;
        request.flowType = getVerificationType().mode;
        request.baseUrl = coreInvokeResponse.serviceUrl;
        return request;
    }


    public PhoneVerification(M800VerificationType verificationType,
                             M800CountryCode countryCode,
                             String phoneNumber,
                             PhoneVerificationService service, TelephonyProvider telephonyProvider,
                             ServerUrl serverUrl,
                             M800VerificationConfiguration configuration,
                             VerificationDependencies dependencies,
                             VerificationListener callback)
    {
        super(serverUrl, configuration, dependencies, callback);
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.verificationType = verificationType;
        this.service = service;
        this.telephonyProvider = telephonyProvider;
        this.callback = callback;
    }

    @Override
    protected boolean checkPermissionsAndNetwork()
    {
        // Short-circuit order means only the first failing check reports through failWithResId.
        return super.checkPermissionsAndNetwork()
                && isValidPhoneNumber(phoneNumber)
                && isValidCountryCode(countryCode);
    }

    /**
     * Length bounds are inclusive, 5 to 15 characters. Characters are not checked.
     */
    private boolean isValidPhoneNumber(String phoneNumber)
    {
        final boolean result = phoneNumber.length() >= VerificationConstants.MIN_PHONE_NUMBER_LENGTH
                && phoneNumber.length() <= VerificationConstants.MAX_PHONE_NUMBER_LENGTH;
        if(!result)
        {
            failWithResId(106,
                    R.string.phone_number_length_invalid);
        }
        return result;
    }

    /**
     * Accepts ASCII letters only: "HK" passes, "12" and "H-K" fail.
     */
    private boolean isValidCountryCode(M800CountryCode countryCode)
    {
        final String code = countryCode.getCountryCode();
        final boolean result = !StringUtils2.isNullOrEmpty(code)
                && code.matches("[a-zA-Z]+");
        if(!result)
        {
            failWithResId(107,
                    R.string.invalid_country_call_code);
        }
        return result;
    }

    /**
     * requestId is generated before any request is built, because every request and every response
     * check uses it.
     */
    @Override
    protected void doVerify() throws VerificationException, InterruptedException
    {
        requestId = tokenProvider.getToken();
        PhoneVerificationService.BaseRequest request = populateBaseRequest(
                new PhoneVerificationService.BaseRequest());

        CoreInvokeResponse coreInvokeResponse =
                sendBaseRequestWithRetry(request);
        onInvokeResponse(coreInvokeResponse);
        verifyInvoke(populateInvokeRequest(new PhoneVerificationService.InvokeRequest(), coreInvokeResponse), coreInvokeResponse);

        // Set only after the invoke step returns, including any code entry a subclass waits for.
        setState(22);
        PhoneVerificationService.CoreResultRequest resultRequest =
                new PhoneVerificationService.CoreResultRequest();

        resultRequest.authorizationToken = coreInvokeResponse.authorizationToken;
        resultRequest.requestId = requestId;
        onResultResponse(sendResultRequestWithRetry(resultRequest));
        finish();
    }

    @Override
    protected void finish()
    {
        super.finish();

        // A run whose worker thread was interrupted gets no onSuccess.
        if(!Thread.currentThread().isInterrupted())
        {
            postToCallbackThread(new Runnable()
            {
                @Override
                public void run()
                {
                    callback.onSuccess(getVerificationType(), requestId);
                }
            });
        }

    }
}
