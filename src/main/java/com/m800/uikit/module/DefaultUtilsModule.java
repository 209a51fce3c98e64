/*
 * Provides the default utility services. The constructor creates the logger first, then the
 * long-lived helpers from the one context it is given: text link parser, toasts, copy-paste,
 * dates, navigation, strings, configuration, proximity wake lock and connectivity. Their getters
 * return those same instances. The chat notification manager is deferred until first request.
 * Methods named create build a new dialog helper, image loader, timer or audio player on every
 * call; the dialog helper and image loader take a caller-supplied Context rather than the stored
 * one. The audio recorder is fetched from DefaultAudioRecorder.getInstance on each call.
 */
package com.m800.uikit.module;

import android.content.Context;

import com.m800.uikit.M800UIKitConfiguration;
import com.m800.uikit.M800UIKitInitOptions;
import com.m800.uikit.chatroom.views.audiorecorder.DefaultAudioRecorder;
import com.m800.uikit.chatroom.views.audiorecorder.M800AudioRecorder;
import com.m800.uikit.notification.M800ChatNotificationManager;
import com.m800.uikit.util.AndroidTextLinkParser;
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
import com.m800.uikit.util.logger.M800Logger;
import com.m800.uikit.util.toaster.ToastUtils;

public class DefaultUtilsModule implements UtilsModule {

    private Context context;
    private Logger logger;

    private TextLinkParser textLinkParser;
    private ToastUtils toastUtils;
    private CopyPasteUtils copyPasteUtils;
    private DateUtils dateUtils;
    private M800NavigationHelper navigationHelper;
    private M800UIKitStringProvider stringProvider;
    private M800UIKitConfiguration configuration;
    private ProximityWakeLockController proximityWakeLockController;
    private M800ConnectivityManager connectivityManager;

    private M800ChatNotificationManager chatNotificationManager;
    private ModuleManager moduleManager;

    public DefaultUtilsModule(Context context, ModuleManager moduleManager, M800UIKitInitOptions options) {
        // Created before the other helpers because the connectivity manager below is given this
        // logger, and createAudioPlayer and getAudioRecorder reuse it.
        logger = new M800Logger();

        this.context = context;
        textLinkParser = new AndroidTextLinkParser(context);
        toastUtils = new ToastUtils(context);
        copyPasteUtils = new CopyPasteUtils(context);
        dateUtils = new DateUtils(context);
        navigationHelper = new M800NavigationHelper();
        stringProvider = new M800UIKitStringProvider(context.getResources());
        // The configuration is built from the init options here, and UIKitModuleManager reads it
        // back through getConfiguration to set up the SDK module.
        configuration = new M800UIKitConfiguration(options);
        proximityWakeLockController = new ProximityWakeLockController(context);
        connectivityManager = new M800ConnectivityManager(context, logger);
        // Stored only for the lazily created chat notification manager.
        this.moduleManager = moduleManager;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public TextLinkParser getTextLinkParser() {
        return textLinkParser;
    }

    @Override
    public ToastUtils getToastUtils() {
        return toastUtils;
    }

    @Override
    public CopyPasteUtils getCopyPasteUtils() {
        return copyPasteUtils;
    }

    @Override
    public DateUtils getDateUtils() {
        return dateUtils;
    }

    @Override
    public DialogUtils createDialogUtils(Context context) {
        return new DialogUtils(context);
    }

    @Override
    public M800NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    @Override
    public M800UIKitStringProvider getM800UIKitStringProvider() {
        return stringProvider;
    }

    @Override
    public M800UIKitConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public M800ChatNotificationManager getChatNotificationManager() {
        if (chatNotificationManager == null) { // lazy loading
            // Built with the module manager kept by the constructor and returned on every later
            // call.
            chatNotificationManager = new M800ChatNotificationManager(moduleManager);
        }
        return chatNotificationManager;
    }

    @Override
    public ProximityWakeLockController getProximityWakeLockController() {
        return proximityWakeLockController;
    }

    @Override
    public M800UIKitImageLoader createImageLoader(Context context) {
        return new M800UIKitImageLoader(context);
    }

    @Override
    public MainThreadTimer createMainThreadTimer(int intervalMillis) {
        // A new timer per call with the given interval, so callers never share a timer.
        return new MainThreadTimer(intervalMillis);
    }

    @Override
    public M800ConnectivityManager getConnectivityManager() {
        return connectivityManager;
    }

    @Override
    public M800AudioPlayer createAudioPlayer() {
        return new M800AudioPlayer(logger);
    }

    @Override
    public M800AudioRecorder getAudioRecorder() {
        // Not cached here; each call asks DefaultAudioRecorder.getInstance with the stored context
        // and logger, so whether the same recorder comes back depends on that method.
        return DefaultAudioRecorder.getInstance(context, getLogger());
    }
}
