package com.android.appkit;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.WindowManager;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.android.appkit.eventbus.EventBusController;

/**
 * Base application: keeps the one instance and the event bus controller that the subclass creates,
 * and gives static access to resources for code that holds no context.
 */
public abstract class AndroidApplication extends Application {

    private static AndroidApplication instance;
    private static EventBusController eventBusController;

    public static AndroidApplication getInstance() {
        return instance;
    }

    public static EventBusController getEvenBusController() {
        return eventBusController;
    }

    /**
     * Called once from onCreate, before the subclass's own set-up runs.
     */
    protected abstract EventBusController createEventBusController();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eventBusController = createEventBusController();
    }

    public static String getStringResource(@StringRes int resId) {
        return instance.getString(resId);
    }

    public static String getStringResource(@StringRes int resId, Object... formatArgs) {
        return instance.getString(resId, formatArgs);
    }

    public static String[] getStringArrayResource(@ArrayRes int resId) {
        return instance.getResources().getStringArray(resId);
    }

    public static int getIntColor(Context context, @ColorRes int resId) {
        return ContextCompat.getColor(context, resId);
    }

    public static Drawable getDrawableResource(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static int getDimenPixelSize(@DimenRes int resId) {
        return instance.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Size of the default display in pixels (x is the width).
     */
    public static Point getDeviceSize() {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }
}
