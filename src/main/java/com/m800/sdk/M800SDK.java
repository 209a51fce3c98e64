package com.m800.sdk;

import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.custom.IM800CustomChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.common.M800Allocation;
import com.m800.sdk.common.M800ModuleInternal;
import com.m800.sdk.common.SdkImpl;
import com.m800.sdk.credit.IM800CreditManager;
import com.m800.sdk.custom.IM800CustomRequestManager;
import com.m800.sdk.rate.IM800RateManager;
import com.m800.sdk.setting.IM800UserPreference;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.sdk.user.IM800UserManager;
import com.elvavo.Log;
import com.elvavo.database.M800DBModuleManager;
import com.elvavo.database.ModuleVersionStore;

import de.measite.smack.b;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * M800 SDK provides APIs to develop communication apps.
 * <p>
 * M800 SDK includes:
 * <ol>
 * <li>{@link IM800UserManager}</li>
 * <li>{@link IM800AccountManager}</li>
 * <li>{@link IM800CreditManager}</li>
 * <li>{@link IM800RateManager}</li>
 * <li>{@link IM800SingleUserChatRoomManager}</li>
 * <li>{@link IM800MultiUserChatRoomManager}</li>
 * <li>{@link IM800SystemChatRoomManager}</li>
 * <li>{@link IM800SMSChatRoomManager}</li>
 * <li>{@link IM800UserPreference}</li>
 * <li>{@link IM800Management}</li>
 * </ol>
 * <h3>Getting Started</h3>
 * SDK is required to get initialized via {@link #initialize()} or {@link #getInstance()} before using.
 * <pre>
 * {@code
 * M800SDK.initialize();
 * }
 * </pre>
 * Once it's initialized, individual manager can be easily accessed via corresponding methods:
 * <pre>
 * {@code
 * M800SDK.getInstance().getUserManager(); // Access IM800UserManager
 * M800SDK.getInstance().getAccountManager(); // Access IM800AccountManager
 * M800SDK.getInstance().getCreditManager(); // Access IM800CreditManager
 * M800SDK.getInstance().getRateManager(); // Access IM800RateManager
 * M800SDK.getInstance().getSingleUserChatRoomManager(); // Access IM800SingleUserChatRoomManager
 * M800SDK.getInstance().getMultiUserChatRoomManager(); // Access IM800MultiUserChatRoomManager
 * M800SDK.getInstance().getSystemChatRoomManager(); // Access IM800SystemChatRoomManager
 * M800SDK.getInstance().getSMSChatRoomManager(); // Access IM800SMSChatRoomManager
 * M800SDK.getInstance().getCustomRequestManager(); // Access IM800CustomRequestManager
 * M800SDK.getInstance().getManagement(); // Access IM800Management
 * }
 * </pre>
 * <h3>Obtaining JID</h3>
 * To obtain JID of the current user:
 * <pre>
 * {@code
 * M800SDK.getInstance().getUserJID();
 * }
 * </pre></p>
 *
 * @see IM800UserManager
 * @see IM800AccountManager
 * @see IM800CreditManager
 * @see IM800RateManager
 * @see IM800Management
 * @see IM800UserPreference
 */
public abstract class M800SDK {

    private static final String DEBUG_TAG = "M800SDK";
    /**
     * Assigned only inside initialize, under the M800SDK class lock, and never cleared, so
     * initialization happens at most once per process.
     */
    private static M800SDK INSTANCE;
    /**
     * Null until setConfiguration is called. It is independent of whether INSTANCE exists.
     */
    private static M800SDKConfiguration _configuration;

    protected static M800DBModuleManager sM800DBModuleManager = new M800DBModuleManager(new ModuleVersionStore());

    /**
     * A HashSet, so adding the same listener twice registers it once, and notification order is
     * unspecified. The set is iterated during initialize, so a listener must not add or remove
     * listeners from inside onM800SDKInitialized.
     */
    private static Set<OnM800SDKInitializedListener> sM800SDKInitListeners = new HashSet<>();

    /**
     * Adds a DB module to this SDK before SDK is started up.
     *
     * @param module module which can provide database related actions.
     */
    public static void addModule(M800Module module) {
        // Modules must be added before initialize. The init listeners are called only once, inside
        // initialize, so a module added later would never receive that call.
        if (isInitialized()) {
            throw new IllegalStateException("You must add db modules before initialize M800SDK!!!");
        }

        // Only M800ModuleInternal is accepted, because the module is both notified on
        // initialization and registers its database module. Any other M800Module is rejected.
        if (module instanceof M800ModuleInternal) {
            M800ModuleInternal internalModule = (M800ModuleInternal) module;
            sM800SDKInitListeners.add(internalModule);
            sM800DBModuleManager.addModule(internalModule.getM800DbModule());
        } else {
            throw new IllegalStateException("Failed to add new module");
        }
    }

    /**
     * Adds a listener to M800SDK
     *
     * @param listener Listener notified when M800SDK is initialized
     */
    public static void addOnM800SDKInitializedListener(OnM800SDKInitializedListener listener) {
        // A listener added after initialize has already run is never called for that
        // initialization.
        sM800SDKInitListeners.add(listener);
    }

    /**
     *  Get SDK configuration.
     */
    public static M800SDKConfiguration getConfiguration() {
        return _configuration;
    }

    /**
     * Initialize if needed and return the instance of M800SDK.
     */
    public static synchronized M800SDK getInstance() {
        // The static synchronized method and initialize both lock M800SDK.class. The lock is
        // reentrant, so nesting them cannot deadlock.
        initialize();
        return INSTANCE;
    }

    /**
     * Create the instance of M800SDK.
     *
     * @return true if M800SDK is successfully initialized, false if M800SDK is already initialized before
     */
    public static boolean initialize() {
        // Creating the instance and notifying listeners both happen under the class lock. A
        // concurrent caller therefore blocks until every listener has returned, and listeners run
        // on the caller's thread.
        synchronized (M800SDK.class) {
            if (INSTANCE == null) {
                INSTANCE = new SdkImpl();
                for (OnM800SDKInitializedListener listener : sM800SDKInitListeners) {
                    listener.onM800SDKInitialized();
                }
                return true;
            }
        }

        // Returned when an instance already exists, so no listener is notified a second time.
        return false;
    }


    /**
     * Check M800SDK is already initialized or not.
     * @return 'true' if M800SDK is already initialized, otherwise return 'false'.
     * */
    public static boolean isInitialized() {
        // Reads without the lock. A true result is final because INSTANCE is never reset.
        return INSTANCE != null;
    }

    /**
     * Return {@link M800SDKConfiguration.Builder} object.
     * */
    public static M800SDKConfiguration.Builder newConfigurationBuilder() {
        return new M800SDKConfiguration.Builder();
    }

    /**
     * Remove a listener from M800SDK
     * @param listener Listener to be removed
     */
    public static void removeOnM800SDKInitializedListener(OnM800SDKInitializedListener listener) {
        sM800SDKInitListeners.remove(listener);
    }

    /**
     * Set SDK configuration.
     *
     * @param configration Configuration of SDK.
     *
     * @throws IllegalStateException Throws if the user is already signed up
     * */
    public static void setConfiguration(M800SDKConfiguration configration) {
        // The configuration is stored only after the sign-up check passes. Before initialize, it
        // is only stored.
        if (INSTANCE != null && INSTANCE.hasUserSignedUp()) {
            throw new IllegalStateException("Configuration cannot be updated since the user is already signed up.");
        }

        _configuration = configration;

        if (INSTANCE != null) {
            ((SdkImpl)INSTANCE).startWithConfiguration(configration);
        }
    }

    /**
     * Levels 0 to 255 are passed to Log unchanged, and the logger flags are left as they were.
     * Above 255, bits 8 and up are flags. For example, 0x503 (1283) gives flag 5: bit 0 enables
     * the default Android logger, bit 2 sets b.c, and the level becomes 3.
     */
    public static void setLogLevel(int logLevel) {
        if (logLevel > 255) {
            // Bits above the lowest byte are logger flags
            int flag = logLevel >> 8;
            logLevel = logLevel & 0xFF;
            Log.sEnabledDefaultAndroidLogger = (flag & 1) == 1;
            b.c = (flag & (1 << 2)) == (1 << 2);
        }

        // Logs the level after the flag bits have been stripped.
        android.util.Log.v("M800SDK", "<setLogLevel> level = " + logLevel);

        // An invalid level is not reported back to the caller.
        try {
            Log.setLogLevel(logLevel);
        } catch (IllegalArgumentException e) {
            // Invalid log level is ignored
        }
    }

    /**
     * Returns SDK version
     *
     * @return SDK version in String
     */
    public abstract String getSDKVersion();

    /**
     * Get current logged in user's ID
     *
     * @return user ID
     */
    public abstract String getUsername();

    /**
     * Get current user's password
     *
     * @return password
     */
    public abstract String getPassword();

    /**
     * Check if there is any user signed up and logged in
     *
     * @return true if user signed up, otherwise false
     */
    public abstract boolean hasUserSignedUp();

    /**
     * Return the carrier ID of the current user
     */
    public abstract String getCarrier();

    /**
     * Get SDK user's phone number in e164 format
     */
    public abstract String getUserPhoneNumber();

    /**
     * Get SDK user's phone number country code
     */
    public abstract String getUserPhoneNumberCountryCode();


    /**
     * Get user's JID. All JIDs should be in form of userId@suffix.
     *
     * @return full JID
     */
    public abstract String getUserJID();

    /** Get user's JID prefix. JID consists of prefix@suffix.
     *
     * @return JID prefix
     */
    public abstract String getPrefixOfJid();

    /**
     * Get user's display name.
     *
     * @return display name
     */
    public abstract String getDisplayName();

    /**
     * Set debug host list to replace default host list.
     * <br/><br/>
     * <b>PLEASE USE THIS METHOD ONLY FOR DEBUG PURPOSE.</b>
     *
     * @param hosts String of hosts-array need to set.
     */
    public abstract void setDebugHosts(String[] hosts);


    /**
     * Enable or Disable feature of debug host-list.
     *
     * @param enable 'true' to enable this function, otherwise 'false'.
     */
    public abstract void setEnableDebugHosts(boolean enable);

    /**
     * Set debug allocation list to replace default allocations
     *
     * @param allocations collection of allocations to set.
     */
    public abstract void setDebugAllocations(Collection<M800Allocation> allocations);

    /**
     * Enable or Disable feature of debug allocation list.
     *
     * @param enable 'true' to enable this function, otherwise 'false'.
     */
    public abstract void setEnableDebugAllocations(boolean enable);

    /**
     * Get the application identifier.
     *
     * @return application identifier
     */
    public abstract String getApplicationIdentifier();

    /**
     * Get the application key for the current configuration.
     *
     * @return application key
     */
    public abstract String getApplicationKey();

    /**
     * Get the {@link com.m800.sdk.IM800LifeCycle IM800LifeCycle} instance.
     */
    public abstract IM800LifeCycle getLifeCycleManager();


    /**
     * Get the {@link IM800Management IM800Management} instance.
     * */
    public abstract IM800Management getManagement();


    /**
     * Get the {@link IM800UserManager IM800UserManager} instance.
     * */
    public abstract IM800UserManager getUserManager();

    /**
     * Get the {@link IM800AccountManager IM800AccountManager} instance.
     * */
    public abstract IM800AccountManager getAccountManager();

    /**
     * Get the {@link IM800UserPreference IM800UserPreference} instance.
     * */
    public abstract IM800UserPreference getUserPreference();

    /**
     * Get the {@link IM800ChatMessageManager IM800ChatMessageManager} instance.
     * */
    public abstract IM800ChatMessageManager getChatMessageManager();

    /**
     * Get the {@link IM800SingleUserChatRoomManager IM800SingleUserChatRoomManager} instance.
     * */
    public abstract IM800SingleUserChatRoomManager getSingleUserChatRoomManager();

    /**
     * Get the {@link IM800MultiUserChatRoomManager IM800MultiUserChatRoomManager} instance.
     * */
    public abstract IM800MultiUserChatRoomManager getMultiUserChatRoomManager();

    /** Get the Custom {@link IM800CustomChatRoomManager IM800CustomChatRoomManager} instance.*/
    public abstract IM800CustomChatRoomManager getCustomChatRoomManager();

    /**
     * Get the {@link IM800SMSChatRoomManager IM800SMSChatRoomManager} instance.
     * */
    public abstract IM800SMSChatRoomManager getSMSChatRoomManager();

    /** Get the {@link IM800SystemChatRoomManager IM800SystemChatRoomManager} instance.*/
    public abstract IM800SystemChatRoomManager getSystemChatRoomManager();

    /** Get the {@link IM800CustomRequestManager IM800CustomRequestManager} instance.*/
    public abstract IM800CustomRequestManager getCustomRequestManager();

    /** Get the {@link IM800CreditManager IM800CreditManager} instance.*/
    public abstract IM800CreditManager getCreditManager();

    /** Get the {@link IM800RateManager IM800RateManager} instance.*/
    public abstract IM800RateManager getRateManager();
}
