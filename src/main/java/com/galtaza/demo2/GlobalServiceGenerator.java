package com.galtaza.demo2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.exception.InvalidRefreshTokenException;
import com.galtaza.demo2.utils.UrlUtils;

/**
 * Builds the endpoints of the global service, which tells which data center serves an account.
 * Its URL is set from the chosen global service location (UrlUtils.getGlobalServiceUrlDefault,
 * or the slave URL after a failure). These requests carry no session token.
 */
public class GlobalServiceGenerator {
    private static volatile String globalServiceUrl;

    public static void initialize(Context context) {
        ServiceGenerator.initialize(context);
    }

    public static <S> S createService(Class<S> serviceClass) throws InvalidRefreshTokenException {
        String url = getGlobalServiceUrl();
        if (TextUtils.isEmpty(url)) {
            url = UrlUtils.getFullServerUrl(UrlUtils.getGlobalServiceUrlDefault(
                    UrlUtils.getGlobalServiceLocationDefault()));
        }
        return ServiceGenerator.buildRetrofit(url, ServiceGenerator.getBaseClient()).create(serviceClass);
    }

    public static String getGlobalServiceUrl() {
        return globalServiceUrl;
    }

    public static void setGlobalServiceUrl(String url) {
        Log.d(ApiConstants.TAG, "Global service url: " + url);
        globalServiceUrl = url;
    }
}
