package com.galtaza.demo2.host;

import com.elvavo.channel.LocalXmppServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The chat SDK's phone verification and sign-up servers on this machine for tests (one
 * MockWebServer at the port of the SDK's sign-up and verification host settings): a verification
 * sends an SMS code (kept for the test to read) and is passed by that code; a sign-up of a
 * verified number makes the account on the chat server (username from the number, new password
 * and session token) and answers it with the number's country, an unverified one is refused.
 */
public class LocalSignupServer extends Dispatcher {

    private final MockWebServer server = new MockWebServer();
    private final LocalXmppServer chatServer;
    private final SecureRandom random = new SecureRandom();
    /** requestId -> E.164 number of the verification. */
    private final Map<String, String> numbers = new HashMap<>();
    /** requestId -> country (ISO code) of the verified number. */
    private final Map<String, String> countries = new HashMap<>();
    /** requestId -> the code sent by SMS. */
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> lastCode = new HashMap<>();
    private int signups;

    public LocalSignupServer(LocalXmppServer chatServer) {
        this.chatServer = chatServer;
        server.setDispatcher(this);
    }

    public void start(int port) throws Exception {
        server.start(port);
    }

    public void stop() throws Exception {
        server.shutdown();
    }

    /** The code last sent by SMS to that number (E.164, e.g. +85261234567), or null. */
    public synchronized String smsCode(String number) {
        return lastCode.get(number);
    }

    /** Sign-up requests answered so far. */
    public synchronized int signups() {
        return signups;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            String path = request.getPath();
            String requestId = body.optString("requestId");
            JSONObject answer = new JSONObject().put("requestId", requestId);
            if (path.endsWith("/verification-core/invoke")) {
                numbers.put(requestId, body.getString("phoneNumber"));
                countries.put(requestId, body.getString("countryCode"));
                answer.put("serviceUrl", server.url("/" + body.getString("method")).toString())
                        .put("authorizationToken", token());
            } else if (path.endsWith("/invoke") && numbers.containsKey(requestId)) {
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(requestId, code);
                lastCode.put(numbers.get(requestId), code);
                answer.put("result", true).put("codeLength", code.length());
            } else if (path.endsWith("/confirm")) {
                boolean correct = body.getString("code").equals(codes.get(requestId));
                if (correct) {
                    verified.add(requestId);
                }
                answer.put("result", correct);
            } else if (path.endsWith("/verification-core/result")) {
                answer.put("failureReason", verified.contains(requestId) ? "" : "not verified");
            } else if (path.equals("/v2/users")) {
                return signup(body);
            } else {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setBody(answer.toString());
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private MockResponse signup(JSONObject body) throws JSONException {
        String requestId = body.optString("validationRequestId");
        if (!verified.contains(requestId)) {
            return new MockResponse().setResponseCode(403);
        }
        String number = numbers.get(requestId);
        String username = number.substring(1);
        String password = token();
        String ssoToken = token();
        chatServer.addUser(username, ssoToken);
        chatServer.setPhoneNumber(username, number);
        signups++;
        return new MockResponse().setBody(new JSONObject().put("@type", "UserSignupResponseV2")
                .put("username", username).put("carrierName", chatServer.domain()).put("password", password)
                .put("ssoToken", ssoToken).put("deviceSecret", token()).put("e164PhoneNumber", number)
                .put("verified", true).put("provisionalInformation", new JSONObject()
                        .put("countryCode", countries.get(requestId))
                        .put("allocations", new JSONArray().put(new JSONObject().put("type", "com.elvavo.resource.sbc")
                                .put("attributes", new JSONArray().put(new JSONObject()
                                        .put("name", "com.elvavo.resource.priority").put("value", "MAIN")))
                                .put("host", "localhost").put("port", "5060").put("protocol", "UDP"))))
                .toString());
    }

    private String token() {
        return Long.toHexString(random.nextLong());
    }
}
