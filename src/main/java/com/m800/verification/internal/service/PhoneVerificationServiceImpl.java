/*
 * Builds signed HTTP requests for the phone verification endpoints and returns the responses
 * parsed into typed objects by apiClient. Each public method fills a private payload class, turns
 * it into JSON with requestHelper and passes it to buildPostRequest, except getAccessNumber, which
 * passes query parameters to buildGetRequest. The builder derives a nonce and a GMT date from one
 * timestamp, signs them together with the verb, path, body MD5 and content type using the app
 * secret, and sets the headers. setConfiguration must come first. The core endpoints also need
 * setListener, while the rest take their host from request.baseUrl.
 */
package com.m800.verification.internal.service;

import android.os.Build;

import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.internal.HostSelector;
import com.m800.verification.internal.PhoneVerification;
import com.m800.verification.internal.network.BodyRequest;
import com.m800.verification.internal.network.HttpRequestManager2;
import com.m800.verification.internal.network.QueryRequest;
import com.m800.verification.internal.service.response.AccessNumberResponse;
import com.m800.verification.internal.service.response.CoreInvokeResponse;
import com.m800.verification.internal.service.response.CoreResultResponse;
import com.m800.verification.internal.service.response.InvokeResponse;
import com.m800.verification.internal.service.response.NotifyResponse;
import com.m800.verification.internal.service.response.TwoFactorMethodConfirmationResponse;
import com.m800.verification.internal.util.Logger2;
import com.m800.verification.internal.util.RequestSigner;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhoneVerificationServiceImpl implements PhoneVerificationService {

    /**
     * Android API level as a decimal string, read once when the class loads and sent as
     * mobileOSVersion.
     */
    private static final String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
    /**
     * Verb names fed to the signer; each builder signs the one matching the request type it
     * creates.
     */
    private static String postMethod = "POST";
    private static String getMethod = "GET";

    private HttpRequestManager2 apiClient;
    private RequestHelper requestHelper;
    private Logger2 logger;
    private RequestSigner signer;
    /**
     * Set only through setConfiguration; every builder reads its keys, so a request made before
     * that call throws NullPointerException.
     */
    private M800VerificationConfiguration configuration;
    /**
     * Host source for the two core endpoints only; the other endpoints take their host from the
     * request's baseUrl.
     */
    private HostSelector listener;

    /**
     * The signed path comes from domainName + resource alone, so the query parameters added to the
     * request object do not enter the signature.
     */
    private QueryRequest buildGetRequest(String domainName, String resource, Map<String, String> param, long timeStamp) {
        String url = domainName + resource;
        QueryRequest request = new QueryRequest(url);

        for (String key : param.keySet()) {
            request.addParam(key, param.get(key));
        }

        URI uri;

        try {
            // Only the URL path is signed and scheme, host and port are dropped; for a base with
            // no path, resource access-number/7 signs /access-number/7.
            uri = new URI(url);
        } catch (URISyntaxException e) {
            // A malformed URL surfaces as an unchecked IllegalArgumentException rather than a
            // checked one.
            throw new IllegalArgumentException(e);
        }

        // Nonce and date both derive from the caller's timeStamp, so one request carries one
        // consistent time in body, nonce and date header.
        String nonce = requestHelper.createNonce(timeStamp);
        String currentTimeStamp = requestHelper.formatDate(timeStamp);
        // A GET has no body, so the MD5 and content-type positions are signed as empty strings
        // even though a Content-Type header is still sent.
        String contentMd5 = "";
        String contentType = "";

        String signature = signer.sign(
                configuration.getAppSecret(),
                getMethod,
                uri.getPath(),
                contentMd5,
                contentType,
                currentTimeStamp,
                nonce);

        request.addHeader("Accept", "application/json");
        request.addHeader("Content-Type", "application/json");
        // Authorization carries the application key, nonce and signature, and X-M-Date repeats the
        // exact date string that was signed.
        request.addHeader("Authorization", buildAuthorization(nonce, signature));
        request.addHeader("X-M-Date", currentTimeStamp);

        return request;
    }

    /**
     * The MD5 of param is both signed and sent as Content-Md5, and the same string becomes the
     * body, so the body must not be changed after this call.
     */
    private BodyRequest buildPostRequest(String domainName, String resource, String param, long timeStamp) {
        String contentMd5 = requestHelper.md5(param);
        String nonce = requestHelper.createNonce(timeStamp);
        String currentTimeStamp = requestHelper.formatDate(timeStamp);
        String contentType = "application/json";
        String url = domainName + resource;

        BodyRequest request = new BodyRequest(url);
        request.setBody(param);
        URI uri;

        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }

        // Signature inputs, in order: app secret, verb, URL path, body MD5, content type,
        // formatted date and nonce.
        String signature = signer.sign(
                configuration.getAppSecret(),
                postMethod,
                uri.getPath(),
                contentMd5,
                contentType,
                currentTimeStamp,
                nonce);

        request.addHeader("Accept", "application/json");
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Authorization", buildAuthorization(nonce, signature));
        request.addHeader("Content-Md5", contentMd5);
        request.addHeader("X-M-Date",currentTimeStamp);
        request.addHeader("Connection", "Keep-Alive");
        request.addHeader("User-Agent", "Java/1.7.0_05");

        return request;
    }

    /**
     * With key K, nonce N and signature S the result is M800IVS key="K", nonce="N", signature="S".
     */
    private String buildAuthorization(String nonce, String signature) {
        return String.format("%s key=\"%s\", nonce=\"%s\", signature=\"%s\"",
                "M800IVS",
                configuration.getApplicationKey(),
                nonce,
                signature);
    }


    /**
     * Copies the fields shared by invoke and invokeCore into h. r.countryCode and r.simCarrierInfo
     * are dereferenced, so both must be non-null. Call code 1 and number 5550100 give +15550100,
     * and timestamp is timeStamp in milliseconds as text, the same value used for signing.
     */
    private void fillInvokeHeader(BaseInvokeHeaderContent h, long timeStamp, BaseRequest r) {
        h.requestId = r.requestId;
        h.countryCode = r.countryCode.getCountryCode();
        h.phoneNumber = "+" + r.countryCode.getCallCode() + r.phoneNumber;
        h.mobileOSType = "ANDROID";
        h.mobileOSVersion = sdkVersion;
        h.deviceId = r.deviceId;
        h.applicationKey = configuration.getApplicationKey();
        h.developerKey = configuration.getDeveloperKey();
        h.timestamp = String.valueOf(timeStamp);
        PhoneVerification.OperatorInfo operatorInfo = r.simCarrierInfo;
        // Home fields take the SIM values and current fields the network values reported by the
        // operator info.
        h.homeMnc = operatorInfo.getSimMnc();
        h.homeMcc = operatorInfo.getSimMcc();
        h.currentMnc = operatorInfo.getNetworkMnc();
        h.currentMcc = operatorInfo.getNetworkMcc();
        h.cellularSubscriberId = r.cellularSubscriberId;
        h.verificationSdkVersion = "3.1.0";
    }

    /**
     * Takes its logger from requestHelper; configuration and listener stay unset until their
     * setters run.
     */
    public PhoneVerificationServiceImpl(HttpRequestManager2 apiClient,
                                        RequestHelper requestHelper,
                                        RequestSigner signer) {
        this.apiClient = apiClient;
        this.requestHelper = requestHelper;
        this.logger = requestHelper.getLogger();
        this.signer = signer;
    }

    @Override
    public AccessNumberResponse getAccessNumber(AccessNumberRequest request) {
        Map<String, String> param = new HashMap<>();
        param.put("roaming", String.valueOf(request.roaming));
        param.put("applicationKey", configuration.getApplicationKey());
        long timeStamp = System.currentTimeMillis();
        String base = request.baseUrl + "/";
        String resource = "access-number" + "/" + request.accessNumberId;
        QueryRequest httpRequest = buildGetRequest(base, resource, param, timeStamp);
        return apiClient.get(httpRequest, AccessNumberResponse.class);
    }

    @Override
    public CoreInvokeResponse invokeCore(BaseRequest request) {
        long timeStamp = System.currentTimeMillis();

        CoreInvokeHeaderContent header = new CoreInvokeHeaderContent();
        header.method = request.method;
        // Model text from RequestHelper, which prefixes the manufacturer only when the model lacks
        // it.
        header.hardwareIdentifier = requestHelper.getDeviceModel();
        header.bundleIdentifier = request.bundleIdentifier;

        fillInvokeHeader(header, timeStamp, request);

        String resource = "verification-core";
        String type = "invoke";
        // Path v1.0/verification-core/invoke is appended to the current host with no slash added,
        // unlike the baseUrl-based methods, which append one.
        String opr = String.format("v1.0/%s/%s", resource, type);

        String parameter = requestHelper.toJson(header);
        // The host is read from the listener on each call, so invokeCore and a later getCoreResult
        // use whichever host is current at their own call time.
        BodyRequest httpRequest = buildPostRequest(listener.getCurrentHost(), opr, parameter, timeStamp);

        return apiClient.post(httpRequest, CoreInvokeResponse.class);
    }

    @Override
    public CoreResultResponse getCoreResult(CoreResultRequest request) {
        // The body holds only the token and request id, posted to v1.0/verification-core/result on
        // the listener's current host.
        CoreVerificationResultContent content = new CoreVerificationResultContent();
        content.authorizationToken = request.authorizationToken;
        content.requestId = request.requestId;
        String resource = "verification-core";
        String operation = "result";
        String opr = String.format("v1.0/%s/%s", resource, operation);
        // This timestamp feeds only the nonce, date and signature, since the result body has no
        // timestamp field.
        long timeStamp = System.currentTimeMillis();
        String parameter = requestHelper.toJson(content);
        BodyRequest httpRequest = buildPostRequest(listener.getCurrentHost(), opr, parameter, timeStamp);
        return apiClient.post(httpRequest, CoreResultResponse.class);
    }

    @Override
    public InvokeResponse invoke(InvokeRequest request) {
        // Posts to baseUrl/invoke the base header fields plus token, language and flow type; Gson
        // leaves out any of them that are null.
        long timeStamp = System.currentTimeMillis();
        InvokeHeaderContent header = new InvokeHeaderContent();
        header.authorizationToken = request.authorizationToken;
        header.language = request.language;
        header.flowType = request.flowType;
        fillInvokeHeader(header, timeStamp, request);
        String parameter = requestHelper.toJson(header);
        String opr = "invoke";
        String domain = request.baseUrl + "/";
        BodyRequest httpRequest = buildPostRequest(domain, opr, parameter, timeStamp);
        return apiClient.post(httpRequest, InvokeResponse.class);
    }

    @Override
    public NotifyResponse notifyCallEnd(NotifyCallEndRequest request) {

        long timeStamp = System.currentTimeMillis();

        NotifyCallEndHeaderContent content = new NotifyCallEndHeaderContent();
        content.authorizationToken = request.authorizationToken;
        content.callAction = "DECLINED";
        content.callerIdentity = request.callerIdentity;
        content.phoneNumber = "+" + request.callingCode + request.phoneNumber;
        content.timestamp = String.valueOf(timeStamp);
        content.incomingTimestamp = String.valueOf(request.incomingTimestamp);
        content.requestId = request.requestId;
        String parameter = requestHelper.toJson(content);
        String operation = "notify2";
        String domainName = request.baseUrl + "/";
        BodyRequest httpRequest = buildPostRequest(domainName, operation, parameter,timeStamp);
        return apiClient.post(httpRequest, NotifyResponse.class);
    }

    @Override
    public NotifyResponse notifyCallOut(NotifyCallOutRequest request) {

        long timeStamp = System.currentTimeMillis();

        NotifyCallOutHeaderContent content = new NotifyCallOutHeaderContent();
        content.authorizationToken = request.authorizationToken;
        content.callAction = "DECLINED";
        content.callerIdentity = request.callerIdentity;
        content.phoneNumber = "+" + request.callingCode + request.phoneNumber;
        content.timestamp = String.valueOf(timeStamp);
        content.requestId = request.requestId;
        content.incomingTimestamp = String.valueOf(request.incomingTimestamp);
        String parameter = requestHelper.toJson(content);
        String operation = "notifyOut";
        String domainName = request.baseUrl + "/";

        BodyRequest httpRequest = buildPostRequest(domainName, operation, parameter, timeStamp);
        return apiClient.post(httpRequest, NotifyResponse.class);
    }

    @Override
    public NotifyResponse notifyCallIncoming(NotifyRequestBase request) {

        long timeStamp = System.currentTimeMillis();

        NotifyCallIncomingHeaderContent content = new NotifyCallIncomingHeaderContent();
        content.authorizationToken = request.authorizationToken;
        content.callAction = "DECLINED";
        content.callerIdentity = request.callerIdentity;
        content.phoneNumber = "+" + request.callingCode + request.phoneNumber;
        content.timestamp = String.valueOf(timeStamp);
        content.requestId = request.requestId;

        String parameter = requestHelper.toJson(content);
        String operation = "notify";
        String domainName = request.baseUrl + "/";

        BodyRequest httpRequest = buildPostRequest(domainName, operation, parameter, timeStamp);
        return apiClient.post(httpRequest, NotifyResponse.class);
    }

    @Override
    public TwoFactorMethodConfirmationResponse confirmTwoMethod(ConfirmTwoMethodRequest request) {
        ConfirmTwoMethodHeaderContent content = new ConfirmTwoMethodHeaderContent();
        content.authorizationToken = request.authorizationToken;
        content.code = request.code;
        content.requestId = request.requestId;
        long timeStamp = new Date().getTime();
        String parameter = requestHelper.toJson(content);
        String operation = "confirm";
        String domainName = request.baseUrl + "/";

        BodyRequest httpRequest = buildPostRequest(domainName, operation, parameter, timeStamp);
        TwoFactorMethodConfirmationResponse response = apiClient.post(httpRequest, TwoFactorMethodConfirmationResponse.class);
        return response;
    }

    @Override
    public void setConfiguration(M800VerificationConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setListener(HostSelector listener) {
        this.listener = listener;
    }

    /**
     * Payload classes: Gson writes each field under its field name, so renaming a field changes
     * the JSON key sent. With the default settings used here, null fields are left out.
     */
    @SuppressWarnings("unused")
    private static class ConfirmTwoMethodHeaderContent implements Serializable {

        private static final long serialVersionUID = -5553500210627416203L;
        String authorizationToken;
        String code;
        String requestId;
    }

    @SuppressWarnings("unused")
    private static class NotifyCallEndHeaderContent implements Serializable {

        private static final long serialVersionUID = -827138145213024106L;

        String authorizationToken;
        String callAction;
        String callerIdentity;
        String incomingTimestamp;
        String phoneNumber;
        String timestamp;
        String requestId;
    }

    private static class NotifyCallOutHeaderContent implements Serializable {

        private static final long serialVersionUID = 2646368326241611511L;

        String authorizationToken;
        String callAction;
        String callerIdentity;
        String incomingTimestamp;
        String phoneNumber;
        String timestamp;
        String requestId;
    }

    private static class NotifyCallIncomingHeaderContent implements Serializable {

        private static final long serialVersionUID = -5273892587540535897L;

        String authorizationToken;
        String callAction;
        String callerIdentity;
        String phoneNumber;
        String timestamp;
        String requestId;
    }

    /**
     * Serialized as the inherited base fields plus its own three, all at one JSON level.
     */
    private static class InvokeHeaderContent extends BaseInvokeHeaderContent implements Serializable {

        private static final long serialVersionUID = -2746442513431997877L;

        String authorizationToken;
        String language;
        String flowType;
    }

    private static class CoreInvokeHeaderContent extends BaseInvokeHeaderContent implements Serializable {

        private static final long serialVersionUID = -4942814885752482893L;

        String method;
        String hardwareIdentifier;
        String bundleIdentifier;
    }

    /**
     * Fields filled by fillInvokeHeader; the two subclasses add the endpoint-specific ones.
     */
    @SuppressWarnings("unused")
    private static class BaseInvokeHeaderContent implements Serializable {

        private static final long serialVersionUID = 3836975080682543530L;

        String requestId;
        String countryCode;

        /**
         * Phone number in international form, prefixed with "+" and the calling code.
         */
        String phoneNumber;
        String mobileOSType;
        String mobileOSVersion;
        String applicationKey;
        String developerKey;
        String deviceId;

        String homeMnc;
        String homeMcc;
        String currentMnc;
        String currentMcc;
        String cellularSubscriberId;
        String timestamp;
        String verificationSdkVersion;
    }

    @SuppressWarnings("unused")
    private static class CoreVerificationResultContent implements Serializable {

        private static final long serialVersionUID = 6348429061477638334L;

        String authorizationToken;
        String requestId;
    }
}
