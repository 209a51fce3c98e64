/*
 * Declares the sign-in calls. One sends credentials in the query string to a fixed absolute URL
 * and returns the raw body. The other posts a form to oauth/token, and the caller parses the raw
 * ResponseBody.
 */
package com.galtaza.demo2.endpoints;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface OauthEndpoint {
    /**
     * An absolute URL in the annotation overrides the Retrofit base URL. Username and password
     * travel as query parameters.
     */
    @GET("https://oauth-test.example/kodakOAuth")
    Call<ResponseBody> doGGHomeOauth(
            @Query("username") String username,
            @Query("password") String password,
            @Query("state") String state,
            @Query("response_type") String response_type
    );

    /**
     * Every field is marked encoded=true, so Retrofit sends values exactly as given; callers must
     * escape characters such as "&", "=" or "+" themselves. Null fields are left out of the form,
     * so callers fill only the fields their grant_type needs.
     */
    @POST("oauth/token")
    @FormUrlEncoded
    Call<ResponseBody> getToken(@Header("Authorization") String ggHomeToken,
                                @Field(value = "grant_type", encoded = true) String grant_type,
                                @Field(value = "model", encoded = true) String model,
                                @Field(value = "oauth_type", encoded = true) Integer oauth_type,
                                @Field(value = "oauth_token", encoded = true) String oauth_token,
                                @Field(value = "username", encoded = true) String username,
                                @Field(value = "password", encoded = true) String password,
                                @Field(value = "refresh_token", encoded = true) String refresh_token,
                                @Field(value = "app_code", encoded = true) String app_code,
                                @Field(value = "device_id", encoded = true) String device_id,
                                @Field(value = "stoken", encoded = true) String stoken);
}
