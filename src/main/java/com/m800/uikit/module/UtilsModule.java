/*
 * Contract for shared utilities. In DefaultUtilsModule, every get method except getAudioRecorder
 * returns an instance the module holds and reuses. Methods named create return a new object on
 * each call, and some of them bind to a Context the caller supplies.
 */
package com.m800.uikit.module;

import android.content.Context;

import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.chatroom.views.audiorecorder.M800AudioRecorder;
import com.m800.uikit.notification.M800ChatNotificationManager;
import com.m800.uikit.util.CopyPasteUtils;
import com.m800.uikit.util.DateUtils;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.M800AudioPlayer;
import com.m800.uikit.util.M800ConnectivityManager;
import com.m800.uikit.util.M800UIKitImageLoader;
import com.m800.uikit.util.MainThreadTimer;
import com.m800.uikit.util.ProximityWakeLockController;
import com.m800.uikit.util.TextLinkParser;
import com.m800.uikit.util.core.M800NavigationHelper;
import com.m800.uikit.util.core.M800UIKitStringProvider;
import com.m800.uikit.util.logger.Logger;
import com.m800.uikit.util.toaster.ToastUtils;

public interface UtilsModule {

    Logger getLogger();

    TextLinkParser getTextLinkParser();

    ToastUtils getToastUtils();

    CopyPasteUtils getCopyPasteUtils();

    DateUtils getDateUtils();

    /**
     * Takes a Context per call instead of using the module's stored one.
     */
    DialogUtils createDialogUtils(Context context);

    M800NavigationHelper getNavigationHelper();

    M800UIKitStringProvider getM800UIKitStringProvider();

    M800UIKitConfiguration getConfiguration();

    M800ChatNotificationManager getChatNotificationManager();

    ProximityWakeLockController getProximityWakeLockController();

    M800UIKitImageLoader createImageLoader(Context context);

    /**
     * In DefaultUtilsModule the interval is passed straight to a new MainThreadTimer.
     */
    MainThreadTimer createMainThreadTimer(int intervalMillis);

    M800ConnectivityManager getConnectivityManager();

    M800AudioPlayer createAudioPlayer();

    M800AudioRecorder getAudioRecorder();
}
