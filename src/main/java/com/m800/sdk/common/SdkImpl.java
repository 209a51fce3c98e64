/*
 * Builds the SDK object that wires configuration, storage, logging and the feature managers
 * together, and exposes those managers through the M800SDK getters. The constructor reads the
 * attached configuration, sets up logging and the database, and copies and checks the
 * configuration in applyConfiguration. It then creates each manager and registers a connection
 * listener with ManagementImpl before handing itself and that management to M800SDKInternal. The
 * ManagementDelegate callbacks fan out to the internal listeners, and attachConnection passes a
 * live ElvavoUserConnection to the managers that take one. Configuration can later be replaced
 * through applyCarrierSettings or startWithConfiguration, which both rerun the same copy-and-check
 * step.
 */
package com.m800.sdk.common;

import android.content.Context;

import com.m800.sdk.IM800LifeCycle;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800ApplicationPlatform;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800SDKConfiguration;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.custom.IM800CustomChatRoomManager;
import com.m800.sdk.chat.impl.ChatMessageManagerImpl;
import com.m800.sdk.chat.impl.CustomChatRoomManager;
import com.m800.sdk.chat.impl.MultiUserChatRoomManagerImpl;
import com.m800.sdk.chat.impl.SingleUserChatRoomManagerImpl;
import com.m800.sdk.chat.impl.SmsChatRoomManager;
import com.m800.sdk.chat.impl.SystemChatRoomManagerImpl;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.sc.IM800SystemChatRoomManager;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.credit.IM800CreditManager;
import com.m800.sdk.credit.impl.CreditManagerImpl;
import com.m800.sdk.custom.IM800CustomRequestManager;
import com.m800.sdk.custom.impl.CustomRequestManagerImpl;
import com.m800.sdk.notification.mqtt.MqttServiceLauncher;
import com.m800.sdk.rate.IM800RateManager;
import com.m800.sdk.rate.impl.RateManagerImpl;
import com.m800.sdk.setting.IM800UserPreference;
import com.m800.sdk.setting.impl.M800UserPreferenceImpl;
import com.m800.sdk.user.IM800AccountManager;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.impl.UserAccountManager;
import com.m800.sdk.user.impl.UserManagerImpl;
import com.elvavo.Log;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.carriersettings.M800CarrierSettings;
import com.elvavo.database.M800DBModuleManager;
import com.elvavo.database.ElvavoDB;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.SdkDatabaseModule;
import com.elvavo.filetransfer.M800ImageCacheManager;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;
import com.elvavo.utils.DeviceInfo;
import com.elvavo.utils.ImageHelper;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.SimpleCrypto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SdkImpl extends M800SDK implements ManagementImpl.ManagementDelegate {

    private final ManagementImpl management;
    private final UserManagerImpl userManager;
    private final RateManagerImpl rateManager;
    private final IM800CreditManager creditManager;
    private final IM800SingleUserChatRoomManager singleUserChatRoomManager;
    private final MultiUserChatRoomManagerImpl multiUserChatRoomManager;
    private final IM800SystemChatRoomManager systemChatRoomManager;
    private final IM800SMSChatRoomManager smsChatRoomManager;
    private final ChatMessageManagerImpl chatMessageManager;
    private final LifeCycleObserver lifeCycleManager;
    private final UserAccountManager accountManager;
    private final M800UserPreferenceImpl userPreference;
    private final CustomRequestManagerImpl customRequestManager;
    private final IM800CustomChatRoomManager customChatRoomManager;

    /**
     * Set only by applyConfiguration and returned by getContext, so it is null until the
     * constructor has called applyConfiguration.
     */
    private Context applicationContext;

    /**
     * These package-private fields mirror the current configuration; applyConfiguration overwrites
     * all of them on each call, except capabilitiesSignature, which is recomputed only when an
     * application key is present.
     */
    String applicationKey;
    String applicationIdentifier;
    String carrier;
    M800ApplicationPlatform applicationPlatform;
    String applicationVersion;
    String developerKey;
    String capabilities;
    /**
     * Holds "0" when the configuration gives no expiration, so the signed message is not built
     * from null.
     */
    String expiration;
    /**
     * Lowercase hex HMAC-SHA256 of capabilities plus expiration, keyed by applicationKey. It is an
     * empty string if signing threw, and it is left unchanged (null on first use) when no
     * application key is configured.
     */
    String capabilitiesSignature;
    String[] signupHosts;
    String[] defaultImHosts;
    String certificateForIM;
    boolean rosterDisabled;
    boolean nativeContactSyncDisabled;
    boolean savingCallLogEnabled;
    boolean savingConferenceCallLogEnabled;
    boolean countingUnreadControlMessageEnabled;

    /**
     * Device identifier from DeviceInfo; it also seeds SimpleCrypto and is returned by
     * getClientId.
     */
    private String clientId;

    /**
     * Copy-on-write set, so the callbacks below can iterate while listeners are added or removed
     * without a ConcurrentModificationException; adding the same listener twice keeps one entry.
     */
    private Set<M800SDKInternalListener> internalListeners = new CopyOnWriteArraySet<>();

    public SdkImpl() {
        M800SDKConfiguration configuration;

        /**
         * M800SDK cannot be initialized if there is no M800Configuration provided.
         */
        if ((configuration = getConfiguration()) == null) {
            throw new RuntimeException("ERROR: No M800Configuration attached!");
        }

        // Uses the configuration's context directly because applicationContext is not set until
        // applyConfiguration runs below.
        initLogging(configuration.getApplicationContext());

        Log.i("M800SDK", "Current M800SDK version:" + getSDKVersion());

        // The database module manager is shared, so the SDK module is added and the manager
        // initialized only the first time; a later construction reuses it instead of adding the
        // module again.
        if (!sM800DBModuleManager.isInitialized()) {
            sM800DBModuleManager.addModule(new SdkDatabaseModule());
            sM800DBModuleManager.initialize();
        }

        // Must come before everything that calls getContext, because it is what sets
        // applicationContext. It also throws if the context, version, platform, capabilities or
        // signup hosts are missing.
        applyConfiguration(configuration);

        initImageUtils();
        // Hands the shared module manager, now initialized, to ElvavoDB.
        initDatabase();

        // The device id and the SimpleCrypto seed are set before any manager below is constructed.
        clientId = new DeviceInfo(getContext()).getDeviceId();
        SimpleCrypto.setSeed(clientId);
        // Both image caches write into the application's cache directory.
        ImageHelper.setCacheDirectory(getContext().getCacheDir());
        M800ImageCacheManager.getInstance().setCacheDirectory(getContext().getCacheDir());

        // ManagementImpl receives this object, which implements its ManagementDelegate interface.
        management = new ManagementImpl(this);
        userManager = new UserManagerImpl(getContext());
        rateManager = new RateManagerImpl(getContext());
        creditManager = new CreditManagerImpl();
        singleUserChatRoomManager = new SingleUserChatRoomManagerImpl();
        multiUserChatRoomManager = new MultiUserChatRoomManagerImpl();
        // Only the system chat room manager takes the carrier, read from the configuration just
        // applied.
        systemChatRoomManager = new SystemChatRoomManagerImpl(carrier);
        smsChatRoomManager = new SmsChatRoomManager();
        chatMessageManager = new ChatMessageManagerImpl();
        lifeCycleManager = new LifeCycleObserver(getContext());
        accountManager = new UserAccountManager(getContext());
        userPreference = new M800UserPreferenceImpl(getContext());
        customRequestManager = new CustomRequestManagerImpl();
        customChatRoomManager = new CustomChatRoomManager();

        // ElvavoServiceExecutor was initialised by initImageUtils above, so this IO submit has an
        // executor to run on. Country loading does not block construction.
        ElvavoServiceExecutor.submitToIo(new Runnable() {
            @Override
            public void run() {
                ManagedObjectFactory.CountryLoader.loadDefaultCountries(getContext());
            }
        });

        // The MQTT service starts only when the configuration enables it, and it uses the context
        // that applyConfiguration stored.
        if (getConfiguration().isMqttEnabled()) {
            new MqttServiceLauncher().startMqtt(applicationContext, getConfiguration().getMqttConfiguration());
        }

        // The listener is registered before elvavoConnect is called, so it is in place for the
        // first connection.
        management.addConnectionListener(new SdkConnectionListener());
        // Last step, so M800SDKInternal receives a fully built object and management.
        M800SDKInternal.initialize(this, management);
    }

    /**
     * Wraps CapabilitiesSigner so that any exception is logged and an empty string is returned
     * instead of thrown. The key is the first argument here but the last one in sign.
     */
    private String computeCapabilitiesSignature(String hmacKey, String capabilities, String expire) {
        String signature = "";
        try {
            signature = CapabilitiesSigner.sign(capabilities, expire, hmacKey);
        } catch (Exception e) {
            Log.e("M800SDK", "Failed to get Capabilities Signature!", e);
        }

        return signature;
    }

    /**
     * Returns early when the configuration has no context; applyConfiguration will then reject
     * that configuration with a RuntimeException.
     */
    private void initLogging(Context context) {
        if (context == null) {
            return;
        }

        final Slf4jLogger sFileLogger = Slf4jLogger.create();

        // File logging is only configured when a file logger is available and the build is debuggable.
        if (sFileLogger != null && Log.isDebuggable()) {
            // Old log files are trimmed before logback is configured, and the logger is assigned
            // to the two static fields below only after that configuration.
            LogFileManager.trimOldLogs(context);
            LogFileManager lfm = new LogFileManager();
            lfm.configureLogback(context, getSDKVersion());

            Log.sElvavoFileLogger = sFileLogger;
            de.measite.smack.b.a = sFileLogger;
        }
    }

    private void initImageUtils() {
        ElvavoServiceExecutor.init(getContext());
    }

    private void initDatabase() {
        ElvavoDB.initiate(getContext(), sM800DBModuleManager);
    }

    /**
     * Returns the same shared manager that initDatabase passed to ElvavoDB.
     */
    M800DBModuleManager getDBModuleManager() {
        return sM800DBModuleManager;
    }

    /**
     * No copy is ever returned: the result of super.clone is discarded and the method then throws.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        super.clone();
        throw new CloneNotSupportedException("Forbidden!");
    }

    /**
     * Listeners registered here receive the delegate callbacks and the session id updates below.
     */
    void addInternalListener(M800SDKInternalListener listener) {
        internalListeners.add(listener);
    }

    /**
     * Gives the same connection to eight managers; the credit manager and the single-user, system,
     * SMS and custom chat room managers are not given it here.
     */
    void attachConnection(ElvavoUserConnection connection) {
        userManager.setConnection(connection);
        lifeCycleManager.setConnection(connection);
        customRequestManager.setConnection(connection);
        multiUserChatRoomManager.setConnection(connection);
        accountManager.setConnection(connection);
        userPreference.setConnection(connection);
        chatMessageManager.setConnection(connection);
        rateManager.setConnection(connection);
    }

    /**
     * Null until applyConfiguration has run; afterwards it is the context from the most recently
     * applied configuration.
     */
    Context getContext() {
        return applicationContext;
    }


    /*******************************************************************************
     * Public functions, implemented for every interface
     ******************************************************************************/

    @Override
    public IM800AccountManager getAccountManager() {
        return accountManager;
    }

    @Override
    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    @Override
    public String getApplicationKey() {
        return applicationKey;
    }

    @Override
    public String getCarrier() {
        return carrier;
    }

    @Override
    public IM800ChatMessageManager getChatMessageManager() {
        return chatMessageManager;
    }

    @Override
    public IM800CreditManager getCreditManager() {
        return creditManager;
    }

    @Override
    public IM800CustomChatRoomManager getCustomChatRoomManager() {
        return customChatRoomManager;
    }

    @Override
    public IM800CustomRequestManager getCustomRequestManager() {
        return customRequestManager;
    }

    /**
     * Reads through the account manager on each call rather than using a cached value.
     */
    @Override
    public String getDisplayName() {
        return getAccountManager().getName();
    }

    @Override
    public IM800LifeCycle getLifeCycleManager() {
        return lifeCycleManager;
    }

    @Override
    public IM800Management getManagement() {
        return management;
    }

    @Override
    public IM800MultiUserChatRoomManager getMultiUserChatRoomManager() {
        return multiUserChatRoomManager;
    }

    /**
     * The credential and identity getters below read the stored user settings on each call; this
     * object caches none of them.
     */
    @Override
    public String getPassword() {
        return ElvavoDatabase.UserSettings2.getPassword();
    }

    @Override
    public String getPrefixOfJid() {
        return ElvavoDatabase.AppSettings.voipVirtualPrefix.value();
    }

    @Override
    public IM800RateManager getRateManager() {
        return rateManager;
    }

    /**
     * This fixed string is also logged at startup and passed to the logback setup in initLogging.
     */
    @Override
    public String getSDKVersion() {
        return "3.2.0.101 (101)";
    }

    @Override
    public IM800SMSChatRoomManager getSMSChatRoomManager() {
        return smsChatRoomManager;
    }

    @Override
    public IM800SingleUserChatRoomManager getSingleUserChatRoomManager() {
        return singleUserChatRoomManager;
    }

    @Override
    public IM800SystemChatRoomManager getSystemChatRoomManager() {
        return systemChatRoomManager;
    }

    /**
     * getUserJID reads getCurrentUser, while getUsername reads getCurrentUserJid, which is a
     * separate stored value.
     */
    @Override
    public String getUserJID() {
        return ElvavoDatabase.UserSettings2.getCurrentUser();
    }

    @Override
    public IM800UserManager getUserManager() {
        return userManager;
    }

    @Override
    public String getUserPhoneNumber() {
        return ElvavoDatabase.UserSettings2.getPhoneNumber();
    }

    @Override
    public String getUserPhoneNumberCountryCode() {
        return ElvavoDatabase.UserSettings2.getCallCode();
    }

    @Override
    public IM800UserPreference getUserPreference() {
        return userPreference;
    }

    @Override
    public String getUsername() {
        return ElvavoDatabase.UserSettings2.getCurrentUserJid();
    }


    void removeInternalListener(M800SDKInternalListener listener) {
        internalListeners.remove(listener);
    }

    /**
     * Reads the signed-up flag held by ManagementImpl.
     */
    @Override
    public boolean hasUserSignedUp() {
        return management.signedUp.get();
    }

    String getClientId() {
        return clientId;
    }

    /**
     * The stored token from the user settings, read on each call.
     */
    String getStoredSecret() {
        return ElvavoDatabase.UserSettings2.getToken();
    }

    /**
     * Each entry becomes one MUMSInstanceAllocation. The int port is stored as text (443 becomes
     * "443"), and the priority is the only attribute, under "com.elvavo.resource.priority". An
     * empty collection saves an empty list. A null collection throws at the loop.
     */
    @Override
    public void setDebugAllocations(Collection<M800Allocation> debugAllocations) {
        List<MUMSInstanceAllocation> allocations = new ArrayList<>();

        for (M800Allocation mAllocation : debugAllocations) {
            MUMSInstanceAllocation allocation = new MUMSInstanceAllocation();
            allocation.setHost(mAllocation.getHost());
            allocation.setPort(String.valueOf(mAllocation.getPort()));
            allocation.setProtocol(mAllocation.getProtocol());
            allocation.setType(mAllocation.getType());

            Collection<MUMSAttribute> attributes = new ArrayList<>();

            MUMSAttribute attribute = new MUMSAttribute();
            attribute.setName("com.elvavo.resource.priority");
            attribute.setValue(mAllocation.getPriority());

            attributes.add(attribute);

            allocation.setAttributes(attributes);

            allocations.add(allocation);
        }

        ElvavoDatabase.AppSettings.saveAllocations(allocations, true);
    }

    /**
     * Forwards the override hosts to ManagementImpl; the separate setEnableDebugHosts call sets
     * its use-override flag.
     */
    @Override
    public void setDebugHosts(String[] hosts) {
        management.setOverrideHosts(hosts);
    }

    /**
     * Persists the flag through AppSettings rather than holding it in this object.
     */
    @Override
    public void setEnableDebugAllocations(boolean enabled) {
        ElvavoDatabase.AppSettings.setBackdoorEnabled(enabled);
    }

    @Override
    public void setEnableDebugHosts(boolean enabled) {
        management.setUseOverrideHost(enabled);
    }

    /**
     * Apply carrier settings to M800SDK
     *
     * @param settings carrier settings to apply
     */
    public void applyCarrierSettings(M800CarrierSettings settings) {
        // Starts from a copy of the current configuration, so only the application key,
        // identifier, secret, developer key and carrier change. The result is stored with
        // setConfiguration and then reapplied, which recomputes the capabilities signature from
        // the new key. No reconnect happens here, and the system chat room manager keeps the
        // carrier it was constructed with.
        M800SDKConfiguration configuration = getConfiguration();
        M800SDKConfiguration.Builder builder = new M800SDKConfiguration.Builder(configuration);
        builder.setApplicationKey(settings.getApplicationKey())
                .setApplicationIdentifier(settings.getApplicationIdentifier())
                .setApplicationSecret(settings.getApplicationSecret())
                .setDeveloperKey(settings.getDeveloperKey())
                .setCarrier(settings.getCarrierId());

        configuration = builder.build();

        setConfiguration(configuration);
        applyConfiguration(configuration);
    }

    /**
     * Applies the given configuration and reconnects.
     *
     * @param config M800 SDK configuration to start with
     */
    public void startWithConfiguration(M800SDKConfiguration config) {
        // Unlike applyCarrierSettings, the config is not stored with setConfiguration, so
        // getConfiguration still returns the earlier one; management then reconnects.
        applyConfiguration(config);
        management.reconnect();
    }

    @Override
    public void onSignedOut() {
        // Each delegate callback fans out to every internal listener in the order the listeners
        // were added.
        for (M800SDKInternalListener listener : internalListeners) {
            listener.onSignOut();
        }
    }

    @Override
    public void onConnectionCreated(ElvavoUserConnection connection) {
        // The connection argument is not forwarded; listeners only learn that a connection was
        // created.
        for (M800SDKInternalListener listener : internalListeners) {
            listener.onElvavoConnectCreated();
        }
    }

    @Override
    public void onAuthStateChanged() {
        for (M800SDKInternalListener listener : internalListeners) {
            listener.onProvisionInformationUpdate();
        }
    }

    /**
     * Fields are assigned before any check, so a configuration that fails a check still leaves its
     * values in these fields when the RuntimeException is thrown. The application key is optional;
     * without it the signature is not recomputed.
     */
    public void applyConfiguration(M800SDKConfiguration config) {
        applicationContext = config.getApplicationContext();
        applicationKey = config.getApplicationKey();
        applicationIdentifier = config.getApplicationIdentifier();
        carrier = config.getCarrier();
        applicationVersion = config.getApplicationVersion();
        applicationPlatform = config.getApplicationPlatform();
        developerKey = config.getDeveloperKey();
        capabilities = config.getCapabilities();
        expiration = config.getExpiration();
        signupHosts = config.getHTTPSignupHosts();
        defaultImHosts = config.getDefaultIMHosts();
        certificateForIM = config.getCertificateForIM();
        rosterDisabled = config.isM800RosterDisabled();
        nativeContactSyncDisabled = config.isNativeContactSyncDisabled();
        savingCallLogEnabled = config.isSavingCallLogEnabled();
        savingConferenceCallLogEnabled = config.isSavingConferenceCallLogEnabled();
        countingUnreadControlMessageEnabled = config.isCountingUnreadControlMessageEnabled();

        if (applicationContext == null) {
            throw new RuntimeException("ERROR: Application context not provided.");
        }

        if (applicationVersion == null) {
            throw new RuntimeException("ERROR: Application version not provided.");
        }

        if (applicationPlatform == null) {
            throw new RuntimeException("ERROR: Application platform not provided.");
        }

        if (capabilities == null) {
            throw new RuntimeException("ERROR: Application Capabilities not provided.");
        }

        // An empty array is rejected as well as null; defaultImHosts and certificateForIM have no
        // such check.
        if (signupHosts == null || signupHosts.length == 0) {
            throw new RuntimeException("ERROR: Signup server not provided.");
        }

        // A missing expiration becomes "0", so capabilities "abc" is then signed as "abc0".
        if (expiration == null) {
            expiration = "0";
        }

        if (applicationKey != null) {
            capabilitiesSignature = computeCapabilitiesSignature(applicationKey, capabilities, expiration);
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        // Iterates as Object and casts back; the set only holds M800SDKInternalListener, so the
        // cast cannot fail.
        for (Object listener : internalListeners) {
            ((M800SDKInternalListener) listener).onSSOTokenUpdated(sessionId);
        }
    }

    /**
     * Registered by the constructor with ManagementImpl before M800SDKInternal is initialized.
     */
    private class SdkConnectionListener implements IM800Management.M800ManagementConnectionListener {
        @Override
        public void onConnectedToM800() {
            // The preference sync is handed to ElvavoServiceExecutor instead of running inside the
            // connection callback.
            ElvavoServiceExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    userPreference.syncData(false);
                }
            });
        }


        @Override
        public void onDisconnectedFromM800(M800Error error) {
            // A disconnection is only logged, and the managers keep their connections.
            Log.d("M800SDK", "onDisconnectedFromM800 ");
        }
    }
}
