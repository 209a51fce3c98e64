package com.galtaza.demo2.host;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A screen's view interface that records what its presenter shows on it, for tests that drive a
 * presenter as the screen would. Calls may come from the main thread or from the network threads
 * (Retrofit calls back on OkHttp's threads on the host).
 */
public final class RecordingView<V> {

    public final V view;
    private final List<String> names = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    public RecordingView(Class<V> type) {
        view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, arguments) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == arguments[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "RecordingView";
            }
            synchronized (names) {
                names.add(method.getName());
                args.add(arguments == null ? new Object[0] : arguments);
                names.notifyAll();
            }
            Class<?> result = method.getReturnType();
            return result == boolean.class ? false : result.isPrimitive() && result != void.class ? 0 : null;
        }));
    }

    /** The arguments of the first call of the method, waiting for it (up to 10 s, the main looper running). */
    public Object[] await(String method) throws InterruptedException {
        return await(method, 1);
    }

    /** The arguments of the nth call of the method, waiting for it. */
    public Object[] await(String method, int nth) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (names) {
                for (int i = 0, seen = 0; i < names.size(); i++) {
                    if (names.get(i).equals(method) && ++seen == nth) {
                        return args.get(i);
                    }
                }
                names.wait(50);
            }
        }
        throw new AssertionError(method + " was not called " + nth + " time(s); calls: " + calls());
    }

    public List<String> calls() {
        synchronized (names) {
            return new ArrayList<>(names);
        }
    }

    public boolean called(String method) {
        return calls().contains(method);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        synchronized (names) {
            for (int i = 0; i < names.size(); i++) {
                text.append(names.get(i)).append(Arrays.toString(args.get(i))).append('\n');
            }
        }
        return text.toString();
    }
}
