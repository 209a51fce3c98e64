package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.models.responses.WrapperResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

/**
 * The weather, air-quality and Wi-Fi vendor look-ups go through the app's own server, which hands
 * back the provider's JSON as it is.
 */
public interface UtilsEndpoint {
    @GET("utils/weather")
    Call<ResponseBody> getWeatherCondition(@Query("appid") String appId, @Query("lat") String latitude, @Query("lon") String longitude);

    @GET("utils/air_quality")
    Call<ResponseBody> getAirPollutionConditionByAqicn(@Query("geo") String geo, @Query("token") String token);

    @GET("utils/wifi_vendor")
    Call<ResponseBody> getWiFiVendor(@Query("mac") String macAddress);

    @GET("tandc")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<TncInfo>> getTncInfo();

    @GET("server_info")
    @Headers("Cache-Control: no-cache")
    Call<ResponseBody> getServerInfo();
}
