package com.galtaza.demo2.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * A presenter's view interface answered by a proxy that records each call (method name and
 * arguments), for tests that drive a presenter the way its fragment would. Replies of the app's
 * REST server reach presenters on OkHttp threads, so awaiting a call also runs the main looper.
 * {@link #tap} taps a screen's view as a finger does, {@link #drag} drags it, {@link #tapMenu} taps a row of
 * its overflow menu.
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

    /**
     * Taps the view as a finger does: a down and an up at its centre, dispatched to its window,
     * then runs the main looper. Fails unless the view is shown, laid out larger than 0 px, inside
     * its window and not covered by a dialog shown over its screen.
     */
    public static void tap(View view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        View window = view.getRootView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(view + " is covered by a dialog", dialog == null || !dialog.isShowing()
                || dialog.getWindow().getDecorView() == window || screen(dialog.getContext()) != screen(view.getContext()));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue(view + " is off its window", x < window.getWidth() && y < window.getHeight() && x >= 0 && y >= 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, x, y, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Long-presses the view as a finger does: a down at its centre, held past the long-press time,
     * then an up. Fails as {@link #tap} does.
     */
    public static void longPress(View view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
            ShadowLooper.idleMainLooper(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Drags the view as a finger does: a down at its centre, moves in ten steps by dx and dy (a
     * frame's time apart), then an up; then draws the window for half a second.
     */
    public static void drag(View view, float dx, float dy) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        for (int step = 0; step <= 11; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float part = Math.min(step, 10) / 10f;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * part, y + dy * part, 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            window.dispatchTouchEvent(event);
            event.recycle();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        settle(window);
    }

    /** Draws the window for half a second: what moves on after a finger lifts (a page settling) moves as it is drawn. */
    public static void settle(View window) {
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            window.draw(new Canvas(frame));
        }
    }

    /**
     * Taps the toolbar's overflow button, then the row with that text in the menu window it shows,
     * and waits while the row shows pressed: the menu's list takes the tap after that.
     */
    public static void tapMenu(Activity activity, String text) {
        ArrayList<View> more = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(more,
                activity.getString(androidx.appcompat.R.string.abc_action_menu_overflow_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tapMenu(activity, more.get(0), text);
    }

    /** As {@link #tapMenu(Activity, String)}, tapping the given view (the overflow button's word) to show the menu. */
    public static void tapMenu(Activity activity, View more, String text) {
        tap(more);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        tap(DrawerDeviceJobsTest.find(windows.get(windows.size() - 1), text));
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
    }

    /** The screen (activity) a view's or dialog's context belongs to. */
    private static Context screen(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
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
