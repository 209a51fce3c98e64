/*
 * A Retrofit declaration for a GET to apps-pl/{apps-pl-id}, where androidOSName fills the path
 * segment and accessToken becomes the access_token query parameter.
 */
package com.galtaza.demo2.endpoints;

import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.models.responses.forceUpgrade.AndroidMinVersionInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AppEndPoint {

  @GET("apps-pl/{apps-pl-id}")
  Call<WrapperResponse<AndroidMinVersionInfo>> getMinSupportAppVersion(@Path("apps-pl-id") String androidOSName, @Query("access_token") String accessToken);
}
