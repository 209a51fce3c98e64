package com.galtaza.demo2.host;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * A camera's local command port ("http://<camera>/?req=<command>&..."), on this machine behind the
 * JVM's HTTP proxy setting, which the app's local command requests use. Android's per-network
 * connections don't run on the host: the phone's Wi-Fi network is left out, so the commands take
 * the default route. Each command is answered "<command>: <answer>", "-1" when the camera fails it.
 */
public class LocalCameraPort {

    /** What the camera answers to a command; an exception fails the command. */
    public interface Camera {
        String answer(String command, HttpUrl request) throws Exception;
    }

    /** The commands received, as "host:port query". */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();

    public void start(final Camera camera) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a proxy request names the address the app asked for (absolute target or Host)
                String target = request.getRequestLine().split(" ")[1];
                HttpUrl asked = HttpUrl.get(target.startsWith("/") ? "http://" + request.getHeader("Host") + target : target);
                commands.add(asked.host() + ":" + asked.port() + " " + asked.query());
                String command = asked.queryParameter("req");
                String answer;
                try {
                    answer = camera.answer(command, asked);
                } catch (Exception e) {
                    answer = "-1";
                }
                return new MockResponse().setBody(command + ": " + answer + "\n");
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                shadowOf(connectivity).removeNetwork(network);
            }
        }
    }

    public void stop() throws IOException {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }
}
