/*
 * Looks up which data center and services apply to a user, authenticating with an Authorization
 * header instead of an access token query parameter. getDcStatus sends no credentials at all.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.responses.GetDcResponse;
import com.galtaza.demo2.models.responses.GetDcStatusResponse;
import com.galtaza.demo2.models.responses.GetGlobalServiceResponse;
import com.galtaza.demo2.models.responses.WrapperResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GlobalServiceEndpoint {
    @GET("services/data_center")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<GetDcResponse>> getGlobalDc(@Header("Authorization") String authHeader, @Query("base64UserName") String base64UserName);
    /**
     * The caller passes the dc id already base64-encoded. Retrofit then percent-encodes it as a
     * path segment, so a "/" in it is sent as %2F.
     */
    @GET("dcs/{dc_id}/status")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<GetDcStatusResponse>> getDcStatus(@Path("dc_id") String dcIdEncodeBase64);

    @GET("services")
    @Headers("Cache-Control: no-cache")
    Call<WrapperResponse<GetGlobalServiceResponse>> getGlobalServices(@Header("Authorization") String authHeader, @Query("username") String userName);
}
