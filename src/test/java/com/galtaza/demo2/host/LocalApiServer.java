package com.galtaza.demo2.host;

import android.content.SharedPreferences;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.utils.UrlUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The app's REST server on this machine, for tests that run the app: the server settings point at
 * it (host and scheme, as UrlUtils reads them) and the API client is set to it the way
 * AppApplication sets it up from those settings. Tests script its replies and read its requests.
 */
public class LocalApiServer extends ExternalResource {

    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        SharedPreferences settings = RuntimeEnvironment.getApplication()
                .getSharedPreferences(UrlUtils.PREFS_NAME, 0);
        settings.edit()
                .putString(UrlUtils.PREF_SERVER_HOST, server.getHostName() + ":" + server.getPort())
                .putString(UrlUtils.PREF_SERVER_SCHEME, "http")
                .commit();
        String location = settings.getString("String_server_location", UrlUtils.getServerLocationDefault());
        ServiceGenerator.setServerUrl(UrlUtils.getServerUrlWithoutVersion(UrlUtils.getApiUrl(location)));
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
            // the server is gone either way
        }
    }
}
