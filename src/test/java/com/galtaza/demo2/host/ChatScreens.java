package com.galtaza.demo2.host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m800.main.SplashActivity;
import com.m800.service.AppM800Service;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The chat and call screens as the app opens them (BottomTabFragment.openFriendList starts
 * com.m800.main.SplashActivity), for the chat start and the chat jobs' tests: a screen is started
 * as Android starts it, the main looper runs (its clock going on) while the chat service's and the
 * screens' background work posts to it, until the screen moves on.
 */
public final class ChatScreens {

    /** The screens show() started, in their order, to send the app to the background and back. */
    private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

    private ChatScreens() {
    }

    /** The intent BottomTabFragment.openFriendList starts. */
    public static Intent friendList(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Creates, starts and resumes the screen the intent names. */
    public static Activity show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass, intent).setup();
        // those of an earlier test (another application) are forgotten
        shown.removeIf(other -> other.get().getApplication() != screen.get().getApplication());
        shown.add(screen);
        return screen.get();
    }

    /**
     * Home pressed: as Android sends the app to the background, its screens still open (not finished) are
     * paused and stopped, the top one first.
     */
    public static void toBackground() {
        shown.removeIf(screen -> screen.get().isFinishing());
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop();
        }
    }

    /** The app brought back to the front: its stopped screens restarted (and so started) and resumed, the top one last. */
    public static void toForeground() {
        for (ActivityController<? extends Activity> screen : shown) {
            screen.restart().resume();
        }
    }

    /** The phone turned to landscape: the screen made again for it, as Android does; the new one. */
    public static Activity turn(Activity activity) {
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = activity.getResources().getConfiguration().screenHeightDp;
        landscape.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        for (ActivityController<? extends Activity> screen : shown) {
            if (screen.get() == activity) {
                return screen.configurationChange(landscape).get();
            }
        }
        throw new IllegalArgumentException(activity + " was not shown");
    }

    /**
     * Runs the main looper until the screen starts another of the app's screens; that one's intent,
     * or null at the timeout. The system's screens it starts (the permission request) are passed
     * over, unanswered.
     */
    public static Intent next(Activity activity, long timeoutSeconds) throws InterruptedException {
        return await(() -> {
            Intent started = shadowOf(activity).getNextStartedActivity();
            while (started != null && started.getComponent() == null) {
                started = shadowOf(activity).getNextStartedActivity();
            }
            return started;
        }, timeoutSeconds);
    }

    /** The app's chat service, bound as the chat screens bind it, once its SDK init has completed. */
    public static AppM800Service chatService(Context context, long timeoutSeconds) throws InterruptedException {
        AtomicReference<AppM800Service> service = new AtomicReference<>();
        context.bindService(new Intent(context, AppM800Service.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service.set(((AppM800Service.AppM800Binder) binder).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The service's chat room list is made when its init completes (onInitCompleted).
        return await(() -> service.get() != null && service.get().getChatRoomList() != null
                ? service.get() : null, timeoutSeconds);
    }

    /** The texts shown in the view tree, each as "ViewType: text". */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        addTexts(view, texts);
        return texts;
    }

    private static void addTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                addTexts(group.getChildAt(i), texts);
            }
        }
    }

    private interface Probe<T> {
        T get();
    }

    private static <T> T await(Probe<T> probe, long timeoutSeconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        T result = probe.get();
        while (result == null && System.nanoTime() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            result = probe.get();
        }
        return result;
    }
}
