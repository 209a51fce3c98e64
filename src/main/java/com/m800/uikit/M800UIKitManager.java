package com.m800.uikit;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.m800.sdk.M800SDK;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.module.UIKitModuleManager;

/**
 * Process-wide singleton created by initialize once M800SDK is initialized, and replaced on every
 * later initialize call.
 */
public class M800UIKitManager {

    /**
     * Action that will be sent through {@link LocalBroadcastManager} when M800UIKitManager is initialized.
     */
    public static final String ACTION_UIKIT_INITIALIZED = "com.m800.uikit.M800UIKitManager";

    private static M800UIKitManager instance;

    private Context context;

    private M800UIKitConfiguration configuration;

    private M800NavigationManager navigationManager;

    private M800LocalizationManager localizationManager;

    private LocalBroadcastManager localBroadcastManager;

    private M800UIKitManager(Context context, M800UIKitInitOptions initOptions) {
        this.context = context;

        // Modules and configuration are set up before the broadcast, so receivers find UIKit
        // complete.
        initializeModules(initOptions);
        sendInitializedBroadcast();
    }

    private void initializeModules(M800UIKitInitOptions initOptions) {

        localBroadcastManager = LocalBroadcastManager.getInstance(context);

        // Must run before UIKitModuleManager.getInstance below.
        UIKitModuleManager.initialize(context, initOptions);
        ModuleManager moduleManager = UIKitModuleManager.getInstance();

        moduleManager.getChatModule().getMessageEventHandler().init();
        moduleManager.getCallModule().getCallEventHandler().init();

        configuration = moduleManager.getUtilsModule().getConfiguration();

        // Apply carrier name to system team
        String carrierName = M800SDK.getInstance().getCarrier();
        // setSystemAccountName can override this value later.
        configuration.setSystemTeamName(context.getString(R.string.uikit_team_param, carrierName));

        navigationManager = new M800NavigationManager(moduleManager.getUtilsModule().getNavigationHelper());

        localizationManager = new M800LocalizationManager(context);
    }

    private void sendInitializedBroadcast() {
        // M800ViewLifeCycleHelper instances that started before initialization wait for this
        // action.
        Intent intent = new Intent(ACTION_UIKIT_INITIALIZED);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Get the singleton instance of M800UIKitManager.
     */
    public static M800UIKitManager getInstance() {
        // Uses the same lock as initialize, so readers see a fully constructed instance.
        synchronized (M800UIKitManager.class) {
            return instance;
        }
    }

    /**
     * Returns the version of UIKit SDK
     */
    public static String getSDKVersion() {
        return "1.0.0.102 (-1)";
    }

    /**
     * <p>
     *     Initializes UIKit SDK module. This method should be called after {@link M800SDK} is initialized.
     * </p>
     *
     * @param context the {@link Context}
     *
     * @throws IllegalStateException If {@link M800SDK} is not initialized.
     */
    public static void initialize(Context context) {
        // Video calls default to enabled.
        initialize(context, true);
    }

    public static boolean isInitialized() {
        synchronized (M800UIKitManager.class) {
            return instance != null;
        }
    }

    public M800LocalizationManager getLocalizationManager() {
        return localizationManager;
    }

    public M800NavigationManager getNavigationManager() {
        return navigationManager;
    }

    /**
     * Set the account name of the system team. System team notifications inform members about
     * the activities of the group that are not chat messages.
     *
     * @param accountName The account name of the system team notification.
     */
    public void setSystemAccountName(String accountName) {
        configuration.setSystemTeamName(accountName);
    }

    /**
     * <p>
     *     Initializes UIKit SDK module. This method should be called after {@link M800SDK} is initialized.
     * </p>
     *
     * @param context the {@link Context}
     * @param videoCallEnabled Enable or disable video call function
     *
     * @throws IllegalStateException If {@link M800SDK} is not initialized.
     */
    public static void initialize(Context context, boolean videoCallEnabled) {
        // Throws before taking the lock when M800SDK is not initialized.
        if (!M800SDK.isInitialized()) {
            throw new IllegalStateException();
        }

        synchronized (M800UIKitManager.class) {

            M800UIKitInitOptions initOptions = new M800UIKitInitOptions(videoCallEnabled);
            // Uses the application context so the singleton does not hold an activity. The
            // broadcast is sent from the constructor, before instance is assigned.
            instance = new M800UIKitManager(context.getApplicationContext(), initOptions);
        }
    }
}
