package com.galtaza.demo2.host;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A presenter's view interface answered by a proxy that records each call (method name and
 * arguments), for tests that drive a presenter the way its fragment would. Replies of the app's
 * REST server reach presenters on OkHttp threads, so awaiting a call also runs the main looper.
 */
public final class ViewCalls<V> {

    public final V view;
    private final List<Object[]> calls = new ArrayList<>();

    private ViewCalls(Class<V> type) {
        view = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
                    }
                    synchronized (calls) {
                        Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                        call[0] = method.getName();
                        if (args != null) {
                            System.arraycopy(args, 0, call, 1, args.length);
                        }
                        calls.add(call);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
    }

    public static <V> ViewCalls<V> of(Class<V> type) {
        return new ViewCalls<>(type);
    }

    /** The arguments of the first not yet awaited call of the method; fails after 10 s. */
    public Object[] await(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            synchronized (calls) {
                for (int i = 0; i < calls.size(); i++) {
                    if (calls.get(i)[0].equals(method)) {
                        Object[] call = calls.remove(i);
                        Object[] args = new Object[call.length - 1];
                        System.arraycopy(call, 1, args, 0, args.length);
                        return args;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the view got no " + method + "; calls: " + names());
    }

    private String names() {
        synchronized (calls) {
            List<Object> names = new ArrayList<>();
            for (Object[] call : calls) {
                names.add(call[0]);
            }
            return names.toString();
        }
    }
}
