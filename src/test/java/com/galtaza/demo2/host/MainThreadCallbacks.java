package com.galtaza.demo2.host;

import android.os.Handler;
import android.os.Looper;

import com.galtaza.demo2.ServiceGenerator;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * On a device Retrofit hands its callbacks to the main thread; on the JVM it calls them on OkHttp's
 * threads, where touching a view throws. This runs the app's REST calls (ServiceGenerator's client)
 * from the main looper instead, so their callbacks arrive on the main thread as on a device; the
 * test idles the looper (AccountRequests) to let them run.
 */
public final class MainThreadCallbacks {

    private MainThreadCallbacks() {
    }

    public static void install() throws Exception {
        Field field = ServiceGenerator.class.getDeclaredField("baseClient");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        if (client == null) {
            client = new OkHttpClient();
        }
        field.set(null, client.newBuilder().dispatcher(new Dispatcher(new MainLooperExecutor())).build());
    }

    private static final class MainLooperExecutor extends AbstractExecutorService {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }

        @Override
        public void shutdown() {
        }

        @Override
        public List<Runnable> shutdownNow() {
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            return true;
        }
    }
}
