/*
 * Wraps a Retrofit endpoint interface to send asynchronous utility requests (weather, Wi-Fi vendor
 * lookup by MAC address, air pollution, Tnc info and server info) and routes each outcome to a
 * per-call listener. Every method first asks the inherited getService() for the endpoint proxy;
 * when that yields null, no request is sent and the listener gets no callback at all. Weather,
 * vendor and pollution calls hand back the raw response body as a string. Server info is parsed
 * with Gson into ServerInfo, while Tnc info is handed whole to
 * NetworkResponseWrapperCallBackHandler.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.endpoints.UtilsEndpoint;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.NetworkResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.responses.ServerInfo;
import com.galtaza.demo2.models.responses.TncInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds BaseManager to UtilsEndpoint, so getService() returns that interface's proxy, or null when
 * the refresh token is rejected.
 */
public class UtilsManager extends BaseManager<UtilsEndpoint> {

    /**
     * The handler is passed up so that service creation can report an expired refresh token to it.
     */
    public UtilsManager(InvalidTokenHandler invalidTokenHandler) {
        super(UtilsEndpoint.class, invalidTokenHandler);
    }

    /**
     * Latitude and longitude are sent as String.valueOf text, e.g. 51.5 and -0.12 become "51.5"
     * and "-0.12"; on success the listener gets the unparsed body.
     */
    public void getWeatherCondition(String appId, double latitude, double longitude, OnGetWeatherConditionListener listener) {
        if (getService() != null) {

            // onFailure passes Retrofit's transport-level throwable through unchanged, such as an
            // IOException when the connection fails.
            getService().getWeatherCondition(appId, String.valueOf(latitude), String.valueOf(longitude)).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onFailure(t);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // Three outcomes: a null response or any exception becomes a generic
                        // "Unknown Error" throwable, a 2xx code passes the body text, and any
                        // other code becomes a RequestException.
                        if (response == null) {
                            listener.onFailure(new Throwable("Unknown Error"));
                        } else if (response.isSuccessful()) {
                            // A 2xx reply with no body makes body() null, so string() throws and
                            // the catch below reports "Unknown Error".
                            String responseJson = response.body().string();
                            listener.onSuccess(responseJson);
                        } else {
                            // Keeps the HTTP reason phrase and code, e.g. a 404 reply yields a
                            // RequestException whose status is 404.
                            RequestException exception = new RequestException(response.message());
                            exception.setStatus(response.code());
                            listener.onFailure(exception);
                        }
                    } catch (Exception e) {
                        // Catches anything thrown above, including from the listener's own
                        // onSuccess, and replaces it with a generic throwable that carries no
                        // cause.
                        listener.onFailure(new Throwable("Unknown Error"));
                    }
                }
            });
        }
    }

    /**
     * Same callback shape as getWeatherCondition: raw body text on 2xx, a RequestException with
     * status otherwise, and a generic throwable on a null response or exception.
     */
    public void getWifiVendor(String macAddress, OnGetVendorListener listener) {

        if (getService() != null) {
            getService().getWiFiVendor(macAddress).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response == null) {
                            listener.onFailure(new Throwable("Unknown Error"));
                        } else if (response.isSuccessful()) {
                            String responseJson = response.body().string();
                            listener.onSuccess(responseJson);
                        } else {
                            RequestException exception = new RequestException(response.message());
                            exception.setStatus(response.code());
                            listener.onFailure(exception);
                        }

                    } catch (Exception e) {
                        listener.onFailure(new Throwable("Unknown Error"));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onFailure(t);
                }
            });
        }
    }

    /**
     * The coordinates are joined into a single geo parameter and sent together with the token.
     */
    public void getAirPollutionCondition(String token, double latitude, double longitude, String lang, OnGetAirPollutionConditionListener listener) {

        if (getService() != null) {
            // E.g. latitude 10.5 and longitude 106.7 give "geo:10.5;106.7".
            String geo = "geo:" + String.valueOf(latitude) + ";" + String.valueOf(longitude);
            getService().getAirPollutionConditionByAqicn(geo, token).enqueue(new Callback<ResponseBody>() {

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onFailure(t);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response == null) {
                            listener.onFailure(new Throwable("Unknown Error"));
                        } else if (response.isSuccessful()) {
                            String responseJson = response.body().string();
                            listener.onSuccess(responseJson);
                        } else {
                            RequestException exception = new RequestException(response.message());
                            exception.setStatus(response.code());
                            listener.onFailure(exception);
                        }

                    } catch (Exception e) {
                        listener.onFailure(new Throwable("Unknown Error"));
                    }
                }
            });
        }
    }

    // START API GetTncInfo
    public void getTncInfo(final BaseNetworkResponseReceivedListener<TncInfo> listener) {
        if (getService() != null) {
            // Passing the listener to NetworkResponseWrapperCallBackHandler lets that handler
            // decide which of the listener's callbacks to fire.
            getService().getTncInfo().enqueue(new NetworkResponseWrapperCallBackHandler<>(listener));
        }
    }
    // END API GetTncInfo

    public void getServerInfo(OnGetServerInfoListener listener) {
        if (getService() != null) {

            getService().getServerInfo().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.onFailure(t);
                }

                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Success here does not check the status code: any non-null body that Gson
                    // maps to a non-null ServerInfo goes to onSuccess.
                    if (response != null) {
                        try {
                            if (response.body() != null) {
                                String responseJson = response.body().string();
                                // A new Gson instance is built for each response; malformed JSON
                                // throws a JsonParseException, which the catch below handles.
                                ServerInfo serverInfo = new Gson().fromJson(responseJson, ServerInfo.class);
                                if (serverInfo != null) {
                                    listener.onSuccess(serverInfo);
                                } else {
                                    // Gson produced no object, so the HTTP message and code are
                                    // reported instead.
                                    RequestException exception = new RequestException(response.message());
                                    exception.setStatus(response.code());
                                    listener.onFailure(exception);
                                }
                            } else {
                                RequestException exception = new RequestException(response.message());
                                exception.setStatus(response.code());
                                listener.onFailure(exception);
                            }
                        } catch (IOException | JsonParseException e) {
                            // Read and parse failures are logged and then forwarded as they are,
                            // rather than being replaced with a generic throwable as in the other
                            // calls.
                            e.printStackTrace();
                            listener.onFailure(e);
                        }
                    } else {
                        listener.onFailure(new Throwable("Unknown Error"));
                    }
                }
            });
        }
    }

    /**
     * Receives the parsed ServerInfo on success, or a Throwable on failure.
     */
    public interface OnGetServerInfoListener extends BaseResponseReceivedListener<ServerInfo> {
    }

    /**
     * String-typed listeners receive the raw JSON body text; parsing it is left to the caller.
     */
    public interface OnGetWeatherConditionListener extends BaseResponseReceivedListener<String> {
    }

    public interface OnGetAirPollutionConditionListener extends BaseResponseReceivedListener<String> {
    }

    /**
     * Receives the vendor lookup's body text, or a Throwable.
     */
    public interface OnGetVendorListener extends BaseResponseReceivedListener<String> {

    }
    /**
     * Success carries a TncInfo; failure carries a Throwable.
     */
    public interface OnGetTncInfoListener extends BaseResponseReceivedListener<TncInfo>{

    }
}
