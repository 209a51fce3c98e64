package com.galtaza.demo2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.endpoints.OauthEndpoint;
import com.galtaza.demo2.endpoints.UserEndpoint;
import com.galtaza.demo2.exception.InvalidRefreshTokenException;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.manager.OauthManager;
import com.galtaza.demo2.models.responses.AuthenticationToken;
import com.galtaza.demo2.models.responses.OauthTokenResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.utils.UrlUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.Route;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit endpoints of the app's API server and holds the session tokens. The server
 * URL is the API URL of the chosen server location without its version (see
 * UrlUtils.getServerUrlWithoutVersion); createService adds the version, createServiceWithoutSuffix
 * does not (its endpoints name their own version in the path).
 *
 * Requests carry the access token as the access_token query parameter. When the server refuses one
 * with 401, the token is renewed once with the refresh token (the OAuth grant, or the legacy user
 * call when OAuth is off) and the request is sent again with the new token. When the server
 * refuses the refresh token, the tokens are dropped and the next createService call throws
 * InvalidRefreshTokenException, so that manager reports the expiry to its InvalidTokenHandler.
 */
public class ServiceGenerator {
    private static final String TAG = ApiConstants.TAG;
    public static final String API_VERSION_SUFFIX = "v1/";
    public static final int OS_ANDROID = 1;
    private static final String ACCESS_TOKEN_PARAM = "access_token";
    private static final long TIMEOUT_SECONDS = 30;

    private static String serverUrl;
    private static volatile String accessToken;
    private static volatile String refreshToken;
    private static String clientKey;
    private static String clientSecret;
    private static boolean useOauthAuthenticate = true;
    private static ServiceInfoProvider serviceInfoProvider;
    private static volatile boolean refreshTokenExpired;
    private static long lastRefreshTime;
    private static OkHttpClient baseClient;

    public static void initialize(Context ctx) {
        baseClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static <S> S createService(Class<S> serviceClass, InvalidTokenHandler invalidTokenHandler)
            throws InvalidRefreshTokenException {
        return create(serviceClass, getServerUrl() + API_VERSION_SUFFIX, invalidTokenHandler);
    }

    public static <S> S createServiceWithoutSuffix(Class<S> serviceClass, InvalidTokenHandler invalidTokenHandler)
            throws InvalidRefreshTokenException {
        return create(serviceClass, getServerUrl(), invalidTokenHandler);
    }

    private static <S> S create(Class<S> serviceClass, String baseUrl, InvalidTokenHandler handler)
            throws InvalidRefreshTokenException {
        if (refreshTokenExpired) {
            // Reported once: the next sign-in starts from no session.
            refreshTokenExpired = false;
            throw new InvalidRefreshTokenException();
        }
        OkHttpClient client = getBaseClient().newBuilder()
                .authenticator(new TokenAuthenticator(handler))
                .build();
        return buildRetrofit(baseUrl, client).create(serviceClass);
    }

    static Retrofit buildRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    static OkHttpClient getBaseClient() {
        if (baseClient == null) {
            baseClient = new OkHttpClient();
        }
        return baseClient;
    }

    private static String getServerUrl() {
        String url = serverUrl;
        if (TextUtils.isEmpty(url)) {
            url = UrlUtils.getServerUrlWithoutVersion(UrlUtils.getApiUrl(UrlUtils.getServerLocationDefault()));
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static int getOs() {
        return OS_ANDROID;
    }

    public static boolean hasAccessToken() {
        return !TextUtils.isEmpty(accessToken);
    }

    public static boolean hasRefreshToken() {
        return !TextUtils.isEmpty(refreshToken);
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static void setRefreshToken(String token) {
        refreshToken = token;
        if (!TextUtils.isEmpty(token)) {
            // A token newly given has not been tried yet.
            refreshTokenExpired = false;
            lastRefreshTime = 0;
        }
    }

    public static void setClientKey(String key) {
        clientKey = key;
    }

    public static void setClientSecret(String secret) {
        clientSecret = secret;
    }

    /** Takes the URL only when it is a valid http(s) URL; returns whether it was taken. */
    public static boolean setServerUrl(String url) {
        Log.d(TAG, "Server url: " + url);
        if (url == null || HttpUrl.parse(url) == null) {
            return false;
        }
        serverUrl = url;
        return true;
    }

    public static void setServiceInfoProvider(ServiceInfoProvider provider) {
        serviceInfoProvider = provider;
    }

    public static void setUseOauthAuthenticate(boolean useOauth) {
        useOauthAuthenticate = useOauth;
    }

    /**
     * Asks the server for a new access token with the held refresh token. Returns the new token,
     * or null when none was given; a refusal (400/401) marks the refresh token expired.
     */
    static synchronized String renewAccessToken(String refusedToken) throws IOException {
        String current = accessToken;
        if (current != null && !current.equals(refusedToken)) {
            // Another request already renewed it.
            return current;
        }
        String refresh = refreshToken;
        if (TextUtils.isEmpty(refresh)) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - lastRefreshTime < ApiConstants.REFRESH_ACCESS_TOKEN_DELAY_MIN_MS) {
            return null;
        }
        lastRefreshTime = now;

        OkHttpClient client = getBaseClient();
        String newAccessToken = null;
        String newRefreshToken = null;
        int status;
        if (useOauthAuthenticate) {
            String deviceId = serviceInfoProvider != null ? serviceInfoProvider.getDeviceId() : null;
            retrofit2.Response<ResponseBody> response = buildRetrofit(getServerUrl() + API_VERSION_SUFFIX, client)
                    .create(OauthEndpoint.class)
                    .getToken(Credentials.basic(String.valueOf(clientKey), String.valueOf(clientSecret)),
                            OauthManager.GRANT_TYPE_REFRESH_TOKEN, null, null, null, null, null,
                            refresh, null, deviceId, null)
                    .execute();
            status = response.code();
            if (response.isSuccessful() && response.body() != null) {
                OauthTokenResponse token = new Gson().fromJson(response.body().string(), OauthTokenResponse.class);
                if (token != null) {
                    newAccessToken = token.getAccessToken();
                    newRefreshToken = token.getRefreshToken();
                }
            }
        } else {
            retrofit2.Response<WrapperResponse<AuthenticationToken>> response =
                    buildRetrofit(getServerUrl() + API_VERSION_SUFFIX, client)
                            .create(UserEndpoint.class)
                            .refreshToken(refresh)
                            .execute();
            status = response.code();
            if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                newAccessToken = response.body().getData().getAccessToken();
            }
        }

        if (!TextUtils.isEmpty(newAccessToken)) {
            accessToken = newAccessToken;
            if (!TextUtils.isEmpty(newRefreshToken)) {
                refreshToken = newRefreshToken;
            }
            return newAccessToken;
        }
        if (status == HttpURLConnection.HTTP_BAD_REQUEST || status == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Log.d(TAG, "Refresh token refused, status: " + status);
            accessToken = null;
            refreshToken = null;
            refreshTokenExpired = true;
        }
        return null;
    }

    /**
     * Renews the access token of a request refused with 401 and sends it again, once.
     */
    private static class TokenAuthenticator implements Authenticator {
        private final InvalidTokenHandler handler;

        TokenAuthenticator(InvalidTokenHandler handler) {
            this.handler = handler;
        }

        @Override
        public Request authenticate(Route route, okhttp3.Response response) throws IOException {
            Request request = response.request();
            String usedToken = request.url().queryParameter(ACCESS_TOKEN_PARAM);
            if (TextUtils.isEmpty(usedToken) || response.priorResponse() != null) {
                return null;
            }
            String newToken = renewAccessToken(usedToken);
            if (TextUtils.isEmpty(newToken)) {
                return null;
            }
            if (handler != null) {
                handler.updateAccessToken(newToken);
            }
            HttpUrl url = request.url().newBuilder()
                    .setQueryParameter(ACCESS_TOKEN_PARAM, newToken)
                    .build();
            return request.newBuilder().url(url).build();
        }
    }
}
