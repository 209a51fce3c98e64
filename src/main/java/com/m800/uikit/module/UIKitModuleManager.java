/*
 * Holds the service modules for the whole process. initialize builds every module once, in
 * dependency order, and stores the result in a static field. getInstance returns that object and
 * throws IllegalStateException if initialize has not run. The getters return the modules created
 * in the constructor.
 */
package com.m800.uikit.module;

import android.content.Context;

import com.m800.uikit.M800UIKitInitOptions;

public class UIKitModuleManager implements ModuleManager {

    /**
     * Null until initialize runs; each later initialize call replaces it with a new set of
     * modules.
     */
    private static UIKitModuleManager instance;

    private ExecutorModule executorModule;
    private UtilsModule utilsModule;
    private M800SDKModule m800SdkModule;
    private ChatModule chatModule;
    private ContactModule contactModule;
    private CallModule callModule;

    private Context context;

    private UIKitModuleManager(Context applicationContext, M800UIKitInitOptions options) {
        this.context = applicationContext;
        executorModule = new DefaultExecutorModule();
        utilsModule = new DefaultUtilsModule(context, this, options);
        // Needs the configuration built by the utilities module, so utilsModule must already exist
        // at this point.
        m800SdkModule = new DefaultM800SDKModule(utilsModule.getConfiguration());

        // Chat, contact and call modules receive this manager while it is still under
        // construction; callModule stays null until the last line.
        chatModule = new DefaultChatModule(applicationContext, this);
        contactModule = new DefaultContactModule(applicationContext, this);
        callModule = new DefaultCallModule(applicationContext, this);
    }

    public static UIKitModuleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public static void initialize(Context applicationContext, M800UIKitInitOptions options) {
        instance = new UIKitModuleManager(applicationContext, options);
    }

    @Override
    public ExecutorModule getExecutorModule() {
        return executorModule;
    }

    @Override
    public UtilsModule getUtilsModule() {
        return utilsModule;
    }

    @Override
    public M800SDKModule getM800SdkModule() {
        return m800SdkModule;
    }

    @Override
    public ChatModule getChatModule() {
        return chatModule;
    }

    @Override
    public ContactModule getContactModule() {
        return contactModule;
    }

    @Override
    public CallModule getCallModule() {
        return callModule;
    }
}
