/*
 * Obtains OAuth tokens through a password grant or a refresh-token grant, plus a separate login
 * whose response text is returned unparsed. For the two grants, handleOauthResponse reads the raw
 * body itself, parses it with Gson, and routes each outcome to onSuccess, onServerError or
 * onFailure on a GenericNetworkResponseReceivedListener, while transport failures go to
 * onNetworkError or onFailure. A parsed token response stores the access and refresh tokens in
 * ServiceGenerator's static state, which the other managers read on each request. A grant must
 * therefore finish before their calls carry the new token. If the inherited service is null,
 * nothing is sent and no listener is called.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.OauthEndpoint;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.manager.base.GenericNetworkResponseReceivedListener;
import com.galtaza.demo2.models.responses.LegacyErrorResponse;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.models.responses.OauthTokenResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OauthManager extends BaseManager<OauthEndpoint> {
    /**
     * These grant type values go to the token endpoint. getToken always sends the password grant
     * and refreshToken always sends the refresh grant, whatever the other arguments are.
     */
    public static final String GRANT_TYPE_PASSWORD = "password";
    public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

    public static final String STATE_KODAK_OAUTH = "KodakOAuth";
    public static final String STATE_GOOGLE_OAUTH = "GoogleOAuth";
    public static final String STATE_FACEBOOK_OAUTH = "FacebookOAuth";
    public static final String STATE_WECHAT_OAUTH = "WeChatOAuth";

    public static final int OAUTH_TYPE_DEFAULT = 0;
    public static final int OAUTH_TYPE_GOOGLE = 1;
    public static final int OAUTH_TYPE_FACEBOOK = 2;
    public static final int OAUTH_TYPE_WECHAT = 3;


    public OauthManager(InvalidTokenHandler invalidTokenHandler) {
        super(OauthEndpoint.class, invalidTokenHandler);
    }


    /**
     * Posts the credentials with the given state and response type and returns the body text as
     * is. Unlike the grants, this stores nothing in ServiceGenerator.
     */
    public void getGGHomeToken(String username,
                               String password,
                               String state,
                               String responseType,
                               OnGetGGHomeTokenListener callback){
        if(getService() != null){
            Call<ResponseBody> call = getService().doGGHomeOauth(username, password, state, responseType);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // This flag is set just before onSuccess. An exception thrown inside the
                    // listener's onSuccess is then only printed, instead of also reporting
                    // onFailure for a request that already succeeded.
                    boolean delivered = false;
                    try{
                        if(response != null){
                            if(response.isSuccessful()){
                                ResponseBody body = response.body();
                                // A successful response with no body throws here before delivered
                                // is set. It is then reported through onFailure.
                                String responseString = body.string();
                                delivered = true;
                                callback.onSuccess(responseString);
                            }
                            else{
                                // A non-2xx response becomes a RequestException carrying the
                                // reason phrase and the status code, for example 401.
                                int status = response.code();
                                RequestException e = new RequestException(response.message());
                                e.setStatus(status);

                                callback.onFailure(e);
                            }
                            // Returning here stops the null-response failure below from also
                            // firing after a response was handled.
                            return;
                        }
                    }
                    catch (Exception e){
                        if(delivered){
                            e.printStackTrace();
                        }
                        else{
                            callback.onFailure(e);
                        }
                        return;
                    }
                    // Reached on a null response.
                    callback.onFailure(new Throwable("Unknown Error"));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Transport failures reach the listener with the original Throwable.
                    callback.onFailure(t);
                }
            });
        }
    }

    /**
     * Always uses the password grant, even when a refreshToken value is supplied.
     */
    public void getToken(String authorization,
                         String model,
                         Integer oauthType,
                         String oauthToken,
                         String username,
                         String password,
                         String refreshToken,
                         String appCode,
                         String deviceId,
                         String stoken,
                         GenericNetworkResponseReceivedListener<OauthTokenResponse, OauthErrorResponse> callback) {
        if (getService() != null) {
            Call<ResponseBody> call = getService().getToken(authorization,
                    GRANT_TYPE_PASSWORD,
                    model,
                    oauthType,
                    oauthToken,
                    username,
                    password,
                    refreshToken,
                    appCode,
                    deviceId,
                    stoken);

            // The body is requested raw so handleOauthResponse can try both the token shape and
            // the error shape on the same text.
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    handleOauthResponse(response, callback);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Only a Throwable that the inherited isNetworkError accepts reaches
                    // onNetworkError. Any other failure becomes an empty OauthErrorResponse with
                    // no status, and the Throwable is not passed on.
                    if (isNetworkError(t)) {
                        callback.onNetworkError(t);
                    } else {
                        OauthErrorResponse errorResponse = new OauthErrorResponse();
                        callback.onFailure(errorResponse);
                    }
                }
            });
        }
    }

    /**
     * Sends the same request as getToken, but with the refresh grant and with appCode and stoken
     * sent as null.
     */
    public void refreshToken(String authorization,
                             String model,
                             Integer oauthType,
                             String oauthToken,
                             String username,
                             String password,
                             String refreshToken,
                             String deviceId,
                             GenericNetworkResponseReceivedListener<OauthTokenResponse, OauthErrorResponse> callback) {
        if (getService() != null) {
            Call<ResponseBody> call = getService().getToken(authorization,
                    GRANT_TYPE_REFRESH_TOKEN,
                    model,
                    oauthType,
                    oauthToken,
                    username,
                    password,
                    refreshToken,
                    null,
                    deviceId,
                    null);

            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Shares the response handling with getToken, so both grants update
                    // ServiceGenerator the same way.
                    handleOauthResponse(response, callback);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (isNetworkError(t)) {
                        callback.onNetworkError(t);
                    } else {
                        OauthErrorResponse errorResponse = new OauthErrorResponse();
                        callback.onFailure(errorResponse);
                    }
                }
            });

        }
    }

    /**
     * Takes a raw Response, which is why the body is cast to ResponseBody below.
     */
    private void handleOauthResponse(Response response, GenericNetworkResponseReceivedListener<OauthTokenResponse, OauthErrorResponse> callback) {
        if (response != null) {
            int statusCode = response.code();
            // Any status of 500 or above, such as 503, goes to onServerError with the reason
            // phrase. The body is never read in that case.
            if (statusCode >= HttpURLConnection.HTTP_INTERNAL_ERROR) {
                callback.onServerError(new RequestException(response.message()));

            } else {
                try {
                    // Retrofit fills body() only for 2xx responses and errorBody() otherwise, so
                    // this branch is the success path and the next one is the error path.
                    if (response.body() != null) {
                        ResponseBody body = (ResponseBody) response.body();
                        // string() consumes the body, so the text is read once and reused for both
                        // parses below.
                        String responseString = body.string();
                        Gson gson = new Gson();
                        OauthTokenResponse tokenResponse = null;
                        try {
                            // Gson returns null for empty text, and the catch leaves null for
                            // malformed JSON. Both cases fall through to the error parse below.
                            tokenResponse = gson.fromJson(responseString, OauthTokenResponse.class);
                        } catch (JsonSyntaxException  e) {
                            e.printStackTrace();
                        }

                        if (tokenResponse != null) {
                            // The tokens are stored before the listener runs, so code in onSuccess
                            // already sees them through ServiceGenerator.
                            ServiceGenerator.setAccessToken(tokenResponse.getAccessToken());
                            ServiceGenerator.setRefreshToken(tokenResponse.getRefreshToken());
                            callback.onSuccess(tokenResponse);
                        } else {
                            OauthErrorResponse errorResponse;

                            try {
                                // The same text is parsed again as an error. A null result is
                                // replaced by a blank error, so the status code is set either way.
                                errorResponse = gson.fromJson(responseString, OauthErrorResponse.class);

                                if(errorResponse == null) {
                                    errorResponse = new OauthErrorResponse();
                                }

                                errorResponse.setStatus(statusCode);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                errorResponse = new OauthErrorResponse();
                                errorResponse.setStatus(statusCode);

                            }

                            callback.onFailure(errorResponse);
                        }

                    } else if (response.errorBody() != null) {
                        ResponseBody errorBody= response.errorBody();
                        // The error body is also consumed by string() and read only once.
                        String errorString = errorBody.string();
                        Gson gson = new Gson();
                        OauthErrorResponse errorResponse;

                        try {
                            errorResponse = gson.fromJson(errorString, OauthErrorResponse.class);

                            if(errorResponse == null) {
                                errorResponse = new OauthErrorResponse();
                            }

                            errorResponse.setStatus(statusCode);

                            // When the standard error shape carries no description, the same text
                            // is parsed as LegacyErrorResponse and its message is copied in, so
                            // both error formats reach the listener as one type. A syntax error in
                            // this second parse also lands in the catch below.
                            if(errorResponse.getErrorDescription() == null) {
                                LegacyErrorResponse legacyErrorResponse =
                                        gson.fromJson(errorString, LegacyErrorResponse.class);

                                if(legacyErrorResponse != null) {
                                    errorResponse.setErrorDescription(legacyErrorResponse.getMessage());
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            // Malformed error text leaves only the status code, with no
                            // description.
                            errorResponse = new OauthErrorResponse();
                            errorResponse.setStatus(statusCode);

                        }

                        callback.onFailure(errorResponse);

                    } else {
                        // With neither body present, the HTTP reason phrase stands in as the
                        // description.
                        OauthErrorResponse errorResponse = new OauthErrorResponse();
                        errorResponse.setErrorDescription(response.message());
                        errorResponse.setStatus(statusCode);
                        callback.onFailure(errorResponse);
                    }
                } catch (IOException e) {
                    // Reading either body can throw IOException. The listener then gets an error
                    // that carries only the status, for example 401 with no description.
                    e.printStackTrace();
                    OauthErrorResponse errorResponse = new OauthErrorResponse();
                    errorResponse.setStatus(statusCode);
                    callback.onFailure(errorResponse);
                }
            }
        } else {
            // A null response gives an error with neither status nor description.
            OauthErrorResponse errorResponse = new OauthErrorResponse();
            callback.onFailure(errorResponse);
        }

    }


    /**
     * The success value is the unparsed response text from getGGHomeToken.
     */
    public interface OnGetGGHomeTokenListener extends BaseResponseReceivedListener<String>{

    }
}
