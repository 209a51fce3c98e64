/*
 * Implements the account connection: signup is sent over HTTP, and every other request is sent as
 * a packet or presence over the current channel, with replies often stored in the local database
 * before the caller's callback runs. A successful signup decides how local data is prepared,
 * either by wiping the database when the signed-up user differs from the last one or by restoring
 * a backup file. It then stores the user, identities, credentials and provisional data, and puts
 * the user id into the config as its auth token. Later requests read that auth token as their
 * username, and presence requests read the stored current user as their sender, so they depend on
 * a completed signup. Native contact sync is kept to one run at a time by an atomic flag and
 * throttled by a shared interval and last-sync timestamp.
 */
package com.elvavo.connect.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.Lists;
import com.m800.sdk.user.contact.NativeAddressBookLoader;
import com.elvavo.Log;
import com.elvavo.account.ContactSyncTask;
import com.elvavo.channel.Jid;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.ServerConfig;
import com.elvavo.channel.XmppChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.channel.packet.ElvavoRequest;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.channel.packet.devicemanager.DeviceManagerPacket;
import com.elvavo.channel.packet.sourcing.SourcingRequests;
import com.elvavo.connect.HttpRequestManager;
import com.elvavo.connect.ElvavoConnectInteractor;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.carriersettings.CarrierSettingsRetriever;
import com.elvavo.connect.carriersettings.M800CarrierSettings;
import com.elvavo.connect.carriersettings.RetrieveCarrierSettingsException;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.connect.request.BasicAuthSigner;
import com.elvavo.connect.request.CarrierConfigRequest;
import com.elvavo.connect.request.RequestSigner;
import com.elvavo.contact.NativeContactSource;
import com.elvavo.database.DBAdditionalIdentity;
import com.elvavo.database.M800DBModuleManager;
import com.elvavo.database.ElvavoDB;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.SuggestedProfileRecord;
import com.elvavo.database.UserIdentityRecord;
import com.elvavo.management.messages.MUMSActiveDeviceListRequest;
import com.elvavo.management.messages.MUMSDeactivateAllDevicesRequest;
import com.elvavo.management.messages.MUMSDeactivateDeviceRequest;
import com.elvavo.management.messages.MUMSQrCodeValidationRequest;
import com.elvavo.management.messages.MUMSUpdatePushTokenRequest;
import com.elvavo.management.messages.MUMSUpdatePushTokenResponse;
import com.elvavo.management.messages.MUMSUserLoginRequest;
import com.elvavo.management.messages.MUMSUserLoginResponse;
import com.elvavo.management.messages.MUMSUserPreferencesRequest;
import com.elvavo.management.messages.MUMSUserSignupResponse;
import com.elvavo.management.messages.MUSSFindSingleUserRequest;
import com.elvavo.management.messages.MUSSFindSingleUserResponse;
import com.elvavo.management.messages.MUSSFindUsersByLocationRequest;
import com.elvavo.management.messages.MUSSGetRecommendationsRequest;
import com.elvavo.management.messages.MUSSGetRecommendationsResponse;
import com.elvavo.management.messages.MUSSRemoveRecommendationRequest;
import com.elvavo.management.messages.MUSSRemoveRecommendationResponse;
import com.elvavo.management.messages.MUSSReportUserRequest;
import com.elvavo.management.messages.dto.AdditionalIdentity;
import com.elvavo.management.messages.dto.MUMSApplication;
import com.elvavo.management.messages.dto.MUMSApplicationProvisionalInformation;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSPreferenceAttribute;
import com.elvavo.management.messages.dto.MUMSProfileQueryResponse;
import com.elvavo.management.messages.dto.MUMSPushToken;
import com.elvavo.management.messages.dto.MUMSPushTokenValue;
import com.elvavo.management.messages.dto.MUMSSocialIdentity;
import com.elvavo.management.messages.dto.MUMSVersionUpgrade;
import com.elvavo.management.messages.dto.UserRecommendation;
import com.elvavo.management.messages.enums.AttributeAction;
import com.elvavo.management.messages.enums.IdentityType;
import com.elvavo.management.messages.enums.ValidationType;
import com.elvavo.management.messages.http.MUMSHttpErrorResponse;
import com.elvavo.management.messages.v2.MUMSUserAddIdentityRequestV2;
import com.elvavo.management.messages.v2.MUMSUserIdentity;
import com.elvavo.management.messages.v2.MUMSUserRemoveIdentityRequestV2;
import com.elvavo.management.messages.v2.MUMSUserSignupRequestV2;
import com.elvavo.management.messages.v2.MUMSUserSignupResponseV2;
import com.elvavo.type.ElvavoError;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.DeviceInfo;
import com.elvavo.utils.DefaultTaskExecutor;
import com.elvavo.utils.SimpleCrypto;
import com.elvavo.utils.TaskExecutor;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnegative;

/**
 * Connection for the account side: signup goes over HTTP, while login, identities, devices, push
 * tokens, preferences, presence and user sourcing go over the channel. Channel methods return the
 * result of sendIQ or sendPresence, or a ElvavoError code when nothing is sent.
 */
public class SignupRequestHandler extends ElvavoConnectImpl implements ElvavoUserConnection {
    /**
     * Tag passed to every log call in this class.
     */
    private final static String LOG_TAG = "g";
    /**
     * HTTP manager used only for signup, logging and host changes; not final because setConfig
     * replaces it with one built from the new config.
     */
    private HttpRequestManager requestManager;
    /**
     * True while getContactSyncResult is running a sync; claimed with compareAndSet so a second
     * caller is turned away instead of starting a parallel sync.
     */
    private final AtomicBoolean syncRunning;
    /**
     * Minimum gap in milliseconds between two contact syncs, changed at run time by
     * setContactSyncInterval.
     */
    private final AtomicLong syncIntervalMillis;
    /**
     * Wall-clock time in milliseconds when the last contact sync finished without throwing; only
     * successful runs move it forward.
     */
    private final AtomicLong lastSyncTime;
    /**
     * Read and replaced only through synchronized methods, so a loader swapped in on one thread is
     * seen by the next getContactManager call.
     */
    private NativeAddressBookLoader addressBook;
    /**
     * Handed to the database delete and re-init calls so those calls can act on the registered
     * modules as well.
     */
    private com.elvavo.database.M800DBModuleManager dbModuleManager;
    /**
     * Executor shared by the carrier config request and the carrier settings retriever built in
     * the constructor.
     */
    private TaskExecutor clock;
    /**
     * Signer passed to the carrier config request; it must be assigned before createSyncHelper
     * runs.
     */
    private RequestSigner networkHelper;
    /**
     * Fetches carrier settings, using the store defined in the constructor as its local cache.
     */
    private CarrierSettingsRetriever carrierSettingsFetcher;

    /**
     * Sets up per-instance state: an HTTP manager from the given config, sync bookkeeping, an
     * address book seeded from the stored phone number and call code, and the carrier settings
     * retriever.
     */
    public SignupRequestHandler(ConnectionConfig config, com.elvavo.database.M800DBModuleManager dbModuleManager) {
        super(config);
        requestManager = new DefaultHttpRequestManager(config);
        syncRunning = new AtomicBoolean(false);
        // 60 * 1000 = 60000 ms, so by default contact syncs must be at least one minute apart.
        syncIntervalMillis = new AtomicLong(60 * 1000L);
        // Starting at 0 means the first sync always passes the throttle, since the current time
        // minus 0 is far larger than any usual interval.
        lastSyncTime = new AtomicLong(0L);
        String phoneNumber = ElvavoDatabase.UserSettings2.getPhoneNumber();
        String callCode = ElvavoDatabase.UserSettings2.getCallCode();
        addressBook = new NativeContactSource(phoneNumber, callCode);
        this.dbModuleManager = dbModuleManager;

        // The executor and signer are created here, before the retriever below, because
        // createSyncHelper reads both fields.
        clock = new DefaultTaskExecutor();
        networkHelper = new BasicAuthSigner();

        // Cache backed by app settings that holds a single settings object, whichever carrier it
        // belongs to.
        CarrierSettingsRetriever.CarrierSettingsStore store = new CarrierSettingsRetriever.CarrierSettingsStore() {
            @Override
            public void save(M800CarrierSettings carrierSettings) {
                ElvavoDatabase.AppSettings.setCarrierSettings(carrierSettings);
            }

            @Override
            public M800CarrierSettings load(String givenCarrierId) {
                // Returns the stored settings only for a matching alias; for example, with
                // settings stored for alias "a", a load for "b" returns null and the retriever
                // treats the cache as empty.
                M800CarrierSettings settings = ElvavoDatabase.AppSettings.getCarrierSettings();
                //Only return settings when given carrier name is the same as settings
                return settings != null && givenCarrierId.equals(settings.getCarrierAlias()) ? settings : null;
            }
        };
        // This object is passed to the retriever as well as the config, the helper and the store.
        carrierSettingsFetcher = new CarrierSettingsRetriever(clock, this.config,
                createSyncHelper(), this, store);
    }

    /**
     * Formats a date as an ISO 8601 UTC timestamp with milliseconds; for example, epoch 0 gives
     * "1970-01-01T00:00:00.000Z".
     */
    private static String formatUtcDate(Date date) {
        // A new SimpleDateFormat is built on each call because that class keeps mutable state and
        // is not thread-safe; Locale.US keeps the digits ASCII.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without the UTC zone the fields would be written in the device's zone while still
        // carrying the literal Z suffix.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }

    /**
     * Stores the data of a login response. Anything other than a ElvavoResponse carrying
     * MUMSUserLoginResponse is logged and ignored.
     */
    private void handleUserLoginResponse(ElvavoIQ response) {
        if (!(response instanceof ElvavoResponse)) {
            Log.e(LOG_TAG, "<handleUserLoginResponse> Not elvavo response!");
            return;
        }

        MUMSUserLoginResponse loginResp = ((ElvavoResponse) response).getElvavoResponse(MUMSUserLoginResponse.class);
        if (loginResp == null) {
            Log.e(LOG_TAG, "<handleUserLoginResponse> Not user login response!");
            return;
        }

        if (loginResp.getCreditInfo() != null) {
            ElvavoDatabase.CreditSettings.setCreditInformation(loginResp.getCreditInfo());
            Log.d(LOG_TAG, "<handleUserLoginResponse> setCreditInformation done");
        }

        // Both rate-table etags are passed on without a null check, so whatever the login response
        // carries is what gets written.
        String chargingRateEtag = loginResp.getChargingRateEtag();
        ElvavoDatabase.RateTableSettings.setChargingRateEtag(chargingRateEtag);
        Log.d(LOG_TAG, "<handleUserLoginResponse> setChargingRateETag: " + chargingRateEtag);

        String exchangeRateEtag = loginResp.getExchangeRateEtag();
        ElvavoDatabase.RateTableSettings.setExchangeRateEtag(exchangeRateEtag);
        Log.d(LOG_TAG, "<handleUserLoginResponse> setExchangeRateETag: " + exchangeRateEtag);

        // Runs with a null argument too; processVersionUpgrade returns at once in that case.
        processVersionUpgrade(loginResp.getProvisionalInformation());
        Log.d(LOG_TAG, "<handleUserLoginResponse> processVersionUpgrade done");

        // Verification data is stored only when both the signature and the capabilities are
        // non-empty; if either is missing, the stored values, including the expiry, stay as they
        // were.
        if (!TextUtils.isEmpty(loginResp.getCapsig()) && !TextUtils.isEmpty(loginResp.getCapabilites())) {
            ElvavoDatabase.VerifySettings.verifyCapSig.set(loginResp.getCapsig());
            ElvavoDatabase.VerifySettings.verityCapabilities.set(loginResp.getCapabilites());
            ElvavoDatabase.VerifySettings.verityExpires.set(loginResp.getExpires());

            // The values are also copied into the live channel's server config so the current
            // connection sees them; when there is no channel, only the database copy is updated.
            XmppChannel xmppChannel = getChannel();
            if (xmppChannel != null) {
                ServerConfig serverConfig = xmppChannel.getConfig();
                serverConfig.setVerifyCapsig(loginResp.getCapsig());
                serverConfig.setVerifyCapabilities(loginResp.getCapabilites());
                serverConfig.setVerifyExpires(String.valueOf(loginResp.getExpires()));
            }

            Log.d(LOG_TAG, "<handleUserLoginResponse> processUserVerify done");
        }
    }

    /**
     * Stores the first social identity the collection yields as a token, a display name and an id;
     * a null or empty collection leaves the earlier stored values untouched.
     */
    private void storeSocialIdentity(MUMSUserSignupResponse signupResponse) {
        Collection<MUMSSocialIdentity> socialIdentities = signupResponse.getSocialIdentities();
        if (socialIdentities != null && !socialIdentities.isEmpty()) {
            MUMSSocialIdentity identity = socialIdentities.iterator().next(); //Use first social identity in list
            // The name is built from the non-null parts joined by single spaces; for example,
            // first "Ann", no middle name and last "Lee" give "Ann Lee", and a lone middle name
            // gives just that name with no leading space.
            StringBuilder nameBuilder = new StringBuilder();

            if (identity.getFirstNameOrFullName() != null) {
                nameBuilder.append(identity.getFirstNameOrFullName());
            }

            if (identity.getMiddleName() != null) {
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(" ");
                }
                nameBuilder.append(identity.getMiddleName());
            }

            if (identity.getLastName() != null) {
                if (nameBuilder.length() > 0) {
                    nameBuilder.append(" ");
                }
                nameBuilder.append(identity.getLastName());
            }

            String name = nameBuilder.toString();
            Log.d(LOG_TAG, "<SignUp> FaceBook Name: " + name);
            ElvavoDatabase.FacebookSettings.facebookToken.set(identity.getAuthorizationToken());
            ElvavoDatabase.FacebookSettings.facebookDisplayName.set(name);
            ElvavoDatabase.FacebookSettings.facebookId.set(identity.getUserId());
        }
    }

    /**
     * Persists the session credentials from a signup response and mirrors them into the live
     * config; the caller passes the signed-up user id as authToken, which later requests send as
     * their username.
     */
    private void saveSignupCredentials(MUMSUserSignupResponse signupResponse, String authToken) {
        // The response's password field serves as the refresh token and its SSO token as the
        // session id, both in the database and in the config.
        String refreshToken = signupResponse.getPassword();
        String sessionId = signupResponse.getSsoToken();

        ElvavoDatabase.UserSettings2.setPassword(refreshToken);
        ElvavoDatabase.UserSettings2.setToken(sessionId);

        ConnectionConfig config = getConfig();
        config.setAuthToken(authToken);
        config.setRefreshToken(refreshToken);
        config.setSessionId(sessionId);

        String capabilities = signupResponse.getCapabilities();
        String capsig = signupResponse.getCapsig();
        String deviceSecret = signupResponse.getDeviceSecret();
        String expires = String.valueOf(signupResponse.getExpires());
        // Each verification value is written only when non-empty, so an empty field keeps the
        // value already stored.
        if (!TextUtils.isEmpty(capsig)) {
            ElvavoDatabase.VerifySettings.verifyCapSig.set(capsig);
        }
        if (!TextUtils.isEmpty(capabilities)) {
            ElvavoDatabase.VerifySettings.verityCapabilities.set(capabilities);
        }
        if (!TextUtils.isEmpty(expires)) {
            ElvavoDatabase.VerifySettings.verityExpires.set(expires);
        }
        // Only null is filtered here, so an empty device secret is still stored.
        if (deviceSecret != null) {
            ElvavoDatabase.VerifySettings.setDeviceSecret(deviceSecret);
        }

        ElvavoDatabase.CurrencyConfig.userCarrier.set(signupResponse.getCarrierName());
    }

    /**
     * Saves provisional data and decides whether to raise a version-upgrade notice, comparing
     * against the app version and against the last version the user chose to ignore.
     */
    private void processVersionUpgrade(MUMSApplicationProvisionalInformation provisionalInformation) {
        if (provisionalInformation == null) {
            return;
        }

        // Allocation listeners are notified only when the save reports a count above zero.
        if (ElvavoDatabase.AppSettings.saveProvisionalInformation(provisionalInformation) > 0) {
            onAllocationUpdated(); //Notify allocation updated
        }

        MUMSVersionUpgrade upgradeMessage = provisionalInformation.getVersionUpgrade();
        SharedPreferences preference = getAppContext().getSharedPreferences("M800Config", 0);
        MUMSApplication app = getConfig().getApplication();

        int currentMajor = app.getVersionMajor();
        int currentMinor = app.getVersionMinor();
        int currentPatch = app.getVersionPatch();
        // Each ignored part defaults to -1 when nothing has been ignored, which is below any real
        // version part, so the current version stays the baseline.
        int ignoredMajor = preference.getInt("ElvavoConnect_LAST_IGNORED_VERSION_UPGRADE_MAJOR", -1);
        int ignoredMinor = preference.getInt("ElvavoConnect_LAST_IGNORED_VERSION_UPGRADE_MINOR", -1);
        int ignoredPatch = preference.getInt("ElvavoConnect_LAST_IGNORED_VERSION_UPGRADE_PATCH", -1);

        if (upgradeMessage != null) {
            Log.i(LOG_TAG, String.format(Locale.US, "Upgrade version message received.\nCurrent Version: %d.%d.%d\nIgnored Version: %d.%d.%d" +
                            "\nUpgrade Version: %d.%d.%d\nVersion isCritical: %b",
                    currentMajor, currentMinor, currentPatch,
                    ignoredMajor, ignoredMinor, ignoredPatch,
                    upgradeMessage.getMajor(), upgradeMessage.getMinor(), upgradeMessage.getPatch(),
                    upgradeMessage.isCritical()));

            //Unless the upgrade is critical, compare against the ignored version when it is not older than the current one
            if (!upgradeMessage.isCritical() && currentMajor <= ignoredMajor) {
                // This block raises the baseline to the later of the current and the ignored
                // version. For example, current 1.2.0 with ignored 1.3.0 gives a baseline of
                // 1.3.0, while current 1.3.5 with ignored 1.3.2 keeps 1.3.5. A critical upgrade
                // skips the block and is compared with the current version only.
                if (currentMajor == ignoredMajor) {
                    if (currentMinor <= ignoredMinor) {
                        // On the same minor, the patch is raised only when it is not already
                        // higher; on a lower minor, the ignored patch is always taken along with
                        // the ignored minor.
                        if (currentMinor != ignoredMinor || currentPatch <= ignoredPatch) {
                            currentPatch = ignoredPatch;
                        }
                        currentMinor = ignoredMinor;
                    }
                } else {
                    currentMajor = ignoredMajor;
                    currentMinor = ignoredMinor;
                    currentPatch = ignoredPatch;
                }
            }

            // Notifies only when the offered version is strictly newer than the baseline; with
            // baseline 1.3.0, an offer of 1.3.0 is silent and 1.3.1 notifies.
            if ((upgradeMessage.getMajor() > currentMajor) || (
                    (upgradeMessage.getMajor() == currentMajor) &&
                            ((upgradeMessage.getMinor() > currentMinor) ||
                                    (upgradeMessage.getMinor() == currentMinor) && (upgradeMessage.getPatch() > currentPatch)
                            )
            )) {
                onVersionUpgrade(upgradeMessage);
            }
        }
    }

    /**
     * Writes the signed-up user's data to storage. It must run after any database wipe or restore
     * in processSignupResponse, or the data written here would be deleted.
     */
    private void storeSignupResult(boolean nonVerifiedMode, MUMSUserIdentity userIdentity,
                                   String language, String username,
                                   MUMSUserSignupResponse signupResponse) {
        ElvavoDatabase.UserSettings2.setCurrentUser(username);

        //Save user identity
        Log.d(LOG_TAG, "<SignUp> nonVerifiedMode: " + nonVerifiedMode);
        // The identity counts as verified unless non-verified mode was requested and the server
        // says it is not verified; for example, nonVerifiedMode false always gives true, and true
        // with an unverified response gives false.
        boolean isVerified = true;
        if (nonVerifiedMode && !signupResponse.isVerified()) {
            isVerified = false;
        }
        Log.d(LOG_TAG, "<SignUp> isVerified: " + isVerified);
        // The identity is saved as primary, which validateQrCode later looks up.
        ManagedObjectFactory.UserIdentityQuery.saveUserIdentity(userIdentity, true, isVerified);

        ElvavoDatabase.UserSettings2.setIsoCountryCode(userIdentity == null ? null : userIdentity.getCountryCode());

        // The language is stored in the preferences and also set on the live config, so later
        // requests that read the config pick it up.
        Preferences.language.update(language);
        getConfig().setLanguage(language);

        if (signupResponse.getCreditInfo() != null) {
            ElvavoDatabase.CreditSettings.setCreditInformation(signupResponse.getCreditInfo());
        }
        if (signupResponse.getUserProfile() != null) {
            UserProfile userProfile = new UserProfile();
            userProfile.putAttributes(signupResponse.getUserProfile());
            ManagedObjectFactory.UserProfileQuery.saveUserProfile(username, userProfile);
        }

        String outboundMobileNO = signupResponse.getE164PhoneNumber();
        if (outboundMobileNO != null) {
            ElvavoDatabase.UserSettings2.setPhoneNumber(outboundMobileNO);
        }

        //Save additional identity
        ManagedObjectContext managedObjectContext = new ManagedObjectContext();
        // Each additional identity is stamped with the new user's JID before it is queued; the
        // context is saved even when nothing was queued.
        Collection<AdditionalIdentity> identities = signupResponse.getAdditionalIdentities();
        if (identities != null && !identities.isEmpty()) {
            for (DBAdditionalIdentity identity : DBAdditionalIdentity.fromDtoList(identities)) {
                identity.setJid(username);
                managedObjectContext.addManagedObject(identity);
            }
        }
        managedObjectContext.saveContext(true);

        if (signupResponse.getPreferences() != null) {
            ClientPreference.applyServerAttributes(signupResponse.getPreferences());
        }
    }

    /**
     * Validates a signup response and applies it. It returns false and stores nothing when the
     * user id, carrier name, refresh token or session token is empty. Otherwise it prepares the
     * database, stores everything and notifies the signup listeners.
     */
    private boolean processSignupResponse(MUMSUserSignupResponse signupResponse,
                                          MUMSUserIdentity newUserIdentity,
                                          boolean nonVerifiedMode,
                                          String language,
                                          boolean restoreDatabaseBackup) {
        String userId = signupResponse.getUsername();
        String carrierName = signupResponse.getCarrierName();
        String refreshToken = signupResponse.getPassword();
        String sessionToken = signupResponse.getSsoToken();

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(carrierName) ||
                TextUtils.isEmpty(refreshToken) || TextUtils.isEmpty(sessionToken)) {
            return false;
        }

        // The bare JID built from the user id and carrier name is the key used both for the stored
        // current user and for the user-change check.
        String username = new Jid(userId, carrierName).toBareJid();
        if (!restoreDatabaseBackup) {
            // The stored last user defaults to an empty string, so on a first signup the names
            // never match and the database is wiped.
            SharedPreferences preferences = getAppContext().getSharedPreferences("M800ImportantConfig", 0);
            String lastUser = preferences.getString("com.elvavo.user.current.user", "");
            // Names are compared ignoring case, so a user id that differs only in letter case is
            // treated as the same user and keeps its data.
            if (!username.equalsIgnoreCase(lastUser)) { //Stored user does not match new user, clean up all data, i.e. change user
                //Clean up M800SDK database
                ElvavoDB.deleteDB(getAppContext(), true, dbModuleManager);

                //Save new user account information
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("com.elvavo.user.current.user", username);
                // commit writes synchronously, so the new user is on disk before the storage steps
                // below run.
                editor.commit();
            }
        } else {
            // In restore mode no wipe happens here; the backup file, if present, replaces the
            // database only when it belongs to the same user.
            restoreDatabaseBackup(username);
        }

        storeSignupResult(nonVerifiedMode, newUserIdentity, language, username, signupResponse);
        storeSocialIdentity(signupResponse);
        // The user id itself goes in as the auth token.
        saveSignupCredentials(signupResponse, userId);
        ElvavoDatabase.AppSettings.freshStartup.set(true);
        ElvavoDatabase.AppSettings.newSignup.set(true);

        // Unlike processVersionUpgrade, this path does not check for a version upgrade, and it
        // notifies allocation listeners whenever provisional data is present.
        saveProvisionalInformation(signupResponse);

        //notify signup success
        onSignupResult(true);
        return true;
    }

    private void saveProvisionalInformation(MUMSUserSignupResponse signupResponse) {
        MUMSApplicationProvisionalInformation provisionalInformation = signupResponse.getProvisionalInformation();
        if (provisionalInformation == null) {
            return;
        }

        ElvavoDatabase.AppSettings.saveProvisionalInformation(provisionalInformation);
        onAllocationUpdated(); //Notify allocation updated
        Log.d(LOG_TAG, "<SignUp> Save provision done");
    }

    /**
     * Swaps in the backup database file when it exists and the stored last user matches the
     * registered username. The backup file is removed at the end in every case, whether or not it
     * was used. With no backup, the crypto is only seeded with the config's unique identifier.
     */
    private void restoreDatabaseBackup(String registeredUsername) {
        Log.d(LOG_TAG, "<SignUp> Start to restore DB...");
        //Check if database back up exist
        File currentDB = getAppContext().getDatabasePath("app.db");
        // The backup path is the live database path plus ".bak".
        File backupDB = new File(currentDB.getPath() + ".bak"); //Only restore once
        if (backupDB.exists() && backupDB.isFile()) {
            //Check backup db username is the same as new login user
            SharedPreferences preferences = getAppContext().getSharedPreferences("M800ImportantConfig", 0);
            String lastUser = preferences.getString("com.elvavo.user.current.user", "");
            // An empty username never matches, so the backup is then only deleted, never restored.
            if (!registeredUsername.isEmpty() && registeredUsername.equalsIgnoreCase(lastUser)) {
                //Delete the current DB
                if (currentDB.exists() && currentDB.delete()) {
                    Log.d(LOG_TAG, "<SignUp> Removed the current DB file for restore :" + currentDB.getAbsolutePath());
                }

                // The current file is deleted first so the rename has a free target; if the rename
                // fails, the backup stays in place until the delete below removes it.
                if (backupDB.renameTo(currentDB)) {
                    ElvavoDB.reInitiate(getAppContext(), dbModuleManager);

                    //Verify crypto seed is correct
                    DeviceInfo deviceInfo = new DeviceInfo(getAppContext());
                    String deviceId = deviceInfo.getDeviceId();
                    String cryptoSeed = getConfig().getUniqueIdentifier();
                    // The restored data is kept only when the device id equals the config's unique
                    // identifier, which is also the crypto seed; otherwise the restored database
                    // is wiped and crypto is re-seeded with that identifier.
                    if (!deviceId.isEmpty() && deviceId.equals(cryptoSeed)) {
                        Log.e(LOG_TAG, "<SignUp> Restored back up DB");
                        //Reset user membership sync state
                        ElvavoDatabase.Chat.UserMembershipLastSyncTime.set(null);
                        ElvavoDatabase.Chat.UserMembershipLastSyncedGroupId.set(null);
                        ElvavoDatabase.Chat.UserMembershipSynced.set(false);

                    } else {
                        Log.e(LOG_TAG, "Failed to recover crypto seed, abandon database restore!");
                        ElvavoDB.deleteDB(getAppContext(), true, dbModuleManager);
                        SimpleCrypto.initialize(cryptoSeed);
                    }
                } else {
                    Log.e(LOG_TAG, "<SignUp> DB backup file cannot be restore!");
                }
            }

            // After a successful rename the backup path no longer exists, so this delete returns
            // false and nothing is logged.
            if (backupDB.delete()) {
                Log.d(LOG_TAG, "<SignUp> Removed backup DB : " + backupDB.getAbsolutePath());
            }
        } else {
            //Initialize crypto with the device identifier
            SimpleCrypto.initialize(getConfig().getUniqueIdentifier());
        }
        Log.d(LOG_TAG, "<SignUp> Restore DB done");
    }

    /**
     * Builds the carrier config request from the config field, the executor and the signer; it is
     * called from the constructor, so it relies on those fields being set first.
     */
    private CarrierConfigRequest createSyncHelper() {
        return new CarrierConfigRequest(config.getContext(), clock, networkHelper, config);
    }

    /**
     * Sends the signup over HTTP. On a response, the local state is prepared and stored before the
     * caller's listener runs, so the listener sees the new user already saved.
     */
    @Override
    public void signupUser(MUMSUserIdentity userIdentity, String validationRequestId, String validationCode,
                           ValidationType validationType, boolean nonVerifiedMode, String language,
                           HttpRequestManager.ResponseListener<MUMSUserSignupResponseV2> requestListener,
                           boolean restoreDatabaseBackup) {

        MUMSUserSignupRequestV2 request = new MUMSUserSignupRequestV2();
        // The application name is sent as the carrier identifier, as it is in the other requests
        // here.
        request.setCarrierIdentifier(getConfig().getApplicationName());
        request.setNonVerifiedMode(nonVerifiedMode);
        request.setApplicationKey(getConfig().getApplicationKey());
        request.setUserIdentity(userIdentity);
        request.setMobileDevice(getConfig().getDeviceInfo()); //Set device Info

        // The validation id and code are attached only together with a validation type; without a
        // type they are dropped even if given.
        if (validationType != null) {
            request.setValidationType(validationType.name());
            request.setValidationRequestId(validationRequestId);
            request.setValidationCode(validationCode);
        }

        requestManager.sendRequest(getAppContext(),
                HttpRequestManager.RequestMethod.Signup,
                null, request, MUMSUserSignupResponseV2.class,
                new HttpRequestManager.ResponseListener<MUMSUserSignupResponseV2>() {
                    @Override
                    public void onResponse(MUMSUserSignupResponseV2 response) {
                        Log.d(LOG_TAG, "Signup onComplete");
                        // A response that fails the field checks in processSignupResponse reaches
                        // the caller as an HTTP_INVALID_RESPONSE_CONTENT error with no error body.
                        boolean isSuccess = processSignupResponse(response, userIdentity,
                                nonVerifiedMode, language,
                                restoreDatabaseBackup);
                        if (requestListener != null) {
                            if (isSuccess) {
                                requestListener.onResponse(response);
                            } else {
                                requestListener.onError(ElvavoError.HTTP_INVALID_RESPONSE_CONTENT.code(), null);
                            }
                        }
                    }

                    // Transport or server errors leave local storage untouched and pass the code
                    // and body through as they are.
                    @Override
                    public void onError(long code, MUMSHttpErrorResponse errorResponse) {
                        Log.d(LOG_TAG, "Signup onError");
                        if (requestListener != null) {
                            requestListener.onError(code, errorResponse);
                        }
                    }
                });
    }

    @Override
    public boolean isSyncing() {
        // True only while getContactSyncResult holds the sync flag.
        return syncRunning.get();
    }

    /**
     * Sends a QR code validation with validationCode as the code. It needs a stored primary identity
     * of type phone number; otherwise UNAUTHORIZED_USER is returned and nothing is sent.
     */
    @Override
    public int validateQrCode(@NonNull String validationCode, ElvavoIQCallback listener) {
        MUMSQrCodeValidationRequest qrCodeValidationRequest = new MUMSQrCodeValidationRequest();
        qrCodeValidationRequest.setValidationCode(validationCode);

        ConnectionConfig config = getConfig();
        qrCodeValidationRequest.setApplicationKey(config.getApplicationKey());
        // The application key and device id are set before the identity check, but nothing is sent
        // if that check fails.
        qrCodeValidationRequest.setDeviceId(config.getUniqueIdentifier());

        UserIdentityRecord primaryIdentity = ManagedObjectFactory.UserIdentityQuery.getPrimaryUserIdentity();
        if (primaryIdentity == null || primaryIdentity.getType() != IdentityType.PHONE_NUMBER) {
            return ElvavoError.UNAUTHORIZED_USER.code();
        }

        //Set phone number and country code as user identifiers
        qrCodeValidationRequest.setPhoneNumber(primaryIdentity.getIdentifier());
        qrCodeValidationRequest.setCountry(primaryIdentity.getCountryCode());

        ElvavoRequest messageBody = new ElvavoRequest(qrCodeValidationRequest);
        ElvavoChannel channel = getChannel();
        // Only a missing channel is caught here; unlike the presence methods, there is no
        // isConnected check.
        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel
                .sendIQ(messageBody, listener);
    }

    /**
     * Sends a login request with authToken as the username and the config's device id, device info
     * and application key.
     */
    public int loginUser(@NonNull String authToken, @NonNull String carrierName, final ElvavoIQCallback listener) {
        MUMSUserLoginRequest loginRequest = new MUMSUserLoginRequest();
        loginRequest.setUsername(authToken);
        loginRequest.setCarrierName(carrierName);
        // The source address is explicitly left empty in the request.
        loginRequest.setSourceIP(null);
        loginRequest.setDeviceId(getConfig().getUniqueIdentifier());
        loginRequest.setDeviceInformation(getConfig().getDeviceInfo());
        loginRequest.setApplicationKey(getConfig().getApplicationKey());

        ElvavoRequest req = new ElvavoRequest(loginRequest);
        ElvavoChannel channel = getChannel();
        // The wrapping callback stores the login data before the caller's callback runs; the error
        // path stores nothing.
        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel
                .sendIQ(req, new ElvavoIQCallback() {
                    @Override
                    public void complete(String sentMsgId, ElvavoIQ response) {
                        handleUserLoginResponse(response);
                        if (listener != null) {
                            listener.complete(sentMsgId, response);
                        }
                    }

                    @Override
                    public void error(ElvavoIQ response) {
                        if (listener != null) {
                            listener.error(response);
                        }
                    }
                });
    }

    /**
     * Delegates to cancelAddContactRequest, so the same rules apply.
     */
    @Override
    public int removeContact(String contactId) {
        return cancelAddContactRequest(contactId);
    }

    /**
     * Sends a subscribed presence to jid. Presence methods need a connected channel, not just
     * an existing one.
     */
    @Override
    public int acceptAddContactRequest(String jid) {
        ElvavoPresence elvavoPresence = new ElvavoPresence();
        // The sender is the stored current user, so this depends on a completed signup; unlike
        // decline and cancel, there is no roster-disabled check.
        elvavoPresence.setFrom(ElvavoDatabase.UserSettings2.getCurrentUser());
        elvavoPresence.setTo(jid);
        elvavoPresence.setType(ElvavoPresence.Type.subscribed);

        XmppChannel xmppChannel = getChannel();
        return xmppChannel != null && xmppChannel.isConnected() ? xmppChannel.sendPresence(elvavoPresence, null) : ElvavoError.NOT_CONNECTED_SERVER.code();
    }

    @Override
    public synchronized NativeAddressBookLoader getContactManager() {
        return addressBook;
    }

    /**
     * Native contact sync is off when the config disables it, and it is refused
     * before sign-in.
     */
    @Override
    public ContactSyncTask.ContactSyncResult getContactSyncResult(boolean fullSync) {
        if (getConfig().isNativeContactSyncDisabled()) {
            Log.e(LOG_TAG, "<syncAddressBook> native contact sync is disabled");
            return ContactSyncTask.ContactSyncResult.Error_InvalidRequest;
        }

        Log.d(LOG_TAG, "<syncAddressBook> fullSync = " + fullSync);
        if (TextUtils.isEmpty(ElvavoDatabase.UserSettings2.getCurrentUser())) {
            Log.w(LOG_TAG, "Not signed yet!");
            return ContactSyncTask.ContactSyncResult.Error_InvalidUser;
        }

        //Block other request until current finished!
        if (!syncRunning.compareAndSet(false, true)) {
            return ContactSyncTask.ContactSyncResult.Error_OtherTaskRunning;
        }

        //Check if current request is frequent
        long timeInterval = syncIntervalMillis.get();
        // This local shadows the field, which is why the field is written through
        // this.lastSyncTime below.
        long lastSyncTime = this.lastSyncTime.get();
        long currentTime = System.currentTimeMillis();

        // For example, with a 60000 ms interval, a last sync at 1000 and now at 50000, the gap of
        // 49000 is under the interval, so the request is refused and the flag released.
        if (currentTime - lastSyncTime < timeInterval) {
            syncRunning.set(false);
            return ContactSyncTask.ContactSyncResult.Error_RequestTooFrequent;
        }

        // The roster-disabled flag from the config is handed to the sync task.
        com.elvavo.account.ContactSyncTask syncTask = new com.elvavo.account.ContactSyncTask(getAppContext(), fullSync, getConfig().isRosterDisabled(), this);
        try {
            com.elvavo.account.ContactSyncTask.ContactSyncResult result = syncTask.performSync();
            // The timestamp moves only after a sync that returns, so a sync that throws does not
            // start the throttle.
            this.lastSyncTime.set(System.currentTimeMillis());
            syncRunning.set(false);
            return result;
        } catch (Exception e) {
            // Any exception is logged and the flag released, and the caller gets Error_NoResponse.
            Log.d(LOG_TAG, "Error on starting native address book!", e);
            syncRunning.set(false);
        }
        return com.elvavo.account.ContactSyncTask.ContactSyncResult.Error_NoResponse;
    }

    @Override
    public void setHttpLoggingEnabled(boolean enabled) {
        // Applies to the manager present at call time; setConfig later builds a fresh manager.
        requestManager.setLoggingEnabled(enabled);
    }

    @Override
    public void retrieveCarrierSettings(String carrierName, boolean force,
                                        ElvavoConnectInteractor.InteractorCallback2<M800CarrierSettings, RetrieveCarrierSettingsException> callback) {
        // The force flag goes to the retriever with the carrier name; the constructor's store
        // returns cached settings only when their alias matches that name.
        CarrierSettingsRetriever.Request2 request2 = new CarrierSettingsRetriever.Request2(carrierName, force);

        carrierSettingsFetcher.execute(request2, callback);
    }

    @Override
    public int addIdentity(@NonNull MUMSUserIdentity userIdentity,
                                   @Nullable String validationRequestId,
                                   @Nullable String validationCode,
                                   @Nullable ValidationType validationType,
                                   boolean nonVerifiedMode,
                                   @Nullable final ElvavoIQCallback listener) {

        // Builds the add-identity request with the config's auth token as the username, so it
        // needs the user id stored at signup.
        MUMSUserAddIdentityRequestV2 request = new MUMSUserAddIdentityRequestV2();
        request.setCarrierIdentifier(getConfig().getApplicationName());
        request.setDeviceId(getConfig().getUniqueIdentifier());
        request.setNonVerifiedMode(nonVerifiedMode);
        request.setUserIdentity(userIdentity);
        request.setUsername(getConfig().getAuthToken());

        // As in signupUser, the validation id and code are sent only when a validation type is
        // given.
        if (validationType != null) {
            request.setValidationType(validationType.name());
            request.setValidationRequestId(validationRequestId);
            request.setValidationCode(validationCode);
        }

        ElvavoRequest elvavoRequest = new ElvavoRequest(request);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel
                .sendIQ(elvavoRequest, new ElvavoIQCallback() {
                    @Override
                    public void complete(String sentMsgId, ElvavoIQ response) {
                        Log.e(LOG_TAG, "addIdentity onComplete");
                        // On a completed reply the identity is saved as non-primary, marked
                        // verified only when nonVerifiedMode was false.
                        ManagedObjectFactory.UserIdentityQuery.saveUserIdentity(userIdentity, false, !nonVerifiedMode);
                        if (listener != null) {
                            listener.complete(sentMsgId, response);
                        }
                    }

                    @Override
                    public void error(ElvavoIQ response) {
                        Log.e(LOG_TAG, "addIdentity onError");
                        if (listener != null) {
                            listener.error(response);
                        }
                    }
                });
    }

    @Override
    public int deactivateDevice(@NonNull String targetDeviceId, final ElvavoIQCallback listener) {
        MUMSDeactivateDeviceRequest deactivateDeviceRequest = new MUMSDeactivateDeviceRequest();
        deactivateDeviceRequest.setTargetDeviceId(targetDeviceId);

        // Device management requests are wrapped in a device manager packet, not an ElvavoRequest,
        // and the caller's callback is passed through unchanged.
        DeviceManagerPacket requestPacket = new DeviceManagerPacket(deactivateDeviceRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(requestPacket, listener);
    }

    @Override
    public int getActiveDeviceList(@NonNull ElvavoIQCallback listener) {
        // Sends an empty list request; the reply goes straight to the listener without being
        // stored.
        DeviceManagerPacket requestPacket = new DeviceManagerPacket(new MUMSActiveDeviceListRequest());
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(requestPacket, listener);
    }

    /**
     * Sends an unsubscribed presence. It is refused with BAD_REQUEST when the config's roster
     * disabled flag is set.
     */
    @Override
    public int declineAddContactRequest(String contactId) {
        if (getConfig().isRosterDisabled()) {
            return ElvavoError.BAD_REQUEST.code();
        }

        ElvavoPresence elvavoPresence = new ElvavoPresence();
        elvavoPresence.setFrom(ElvavoDatabase.UserSettings2.getCurrentUser());
        elvavoPresence.setTo(contactId);
        elvavoPresence.setType(ElvavoPresence.Type.unsubscribed);

        XmppChannel xmppChannel = getChannel();
        return xmppChannel != null && xmppChannel.isConnected() ? xmppChannel.sendPresence(elvavoPresence, null) : ElvavoError.NOT_CONNECTED_SERVER.code();
    }

    /**
     * Sends an unsubscribe presence, under the same roster-disabled and connection rules as
     * declineAddContactRequest.
     */
    @Override
    public int cancelAddContactRequest(String targetJid) {
        if (getConfig().isRosterDisabled()) {
            return ElvavoError.BAD_REQUEST.code();
        }

        ElvavoPresence elvavoPresence = new ElvavoPresence();
        elvavoPresence.setFrom(ElvavoDatabase.UserSettings2.getCurrentUser());
        elvavoPresence.setTo(targetJid);
        elvavoPresence.setType(ElvavoPresence.Type.unsubscribe);

        XmppChannel xmppChannel = getChannel();
        return xmppChannel != null && xmppChannel.isConnected() ? xmppChannel.sendPresence(elvavoPresence, null) : ElvavoError.NOT_CONNECTED_SERVER.code();
    }

    /**
     * Sends a remove-identity request. The identity must already be stored locally; otherwise
     * ILLEGAL_STATE is returned and nothing is sent. The local record is deleted only on a
     * ElvavoResponse, and any other completed response goes to the error path.
     */
    @Override
    public int removeIdentity(@NonNull final MUMSUserIdentity userIdentity, @Nullable final ElvavoIQCallback listener) {
        // The record is looked up before sending so its id can be used in the callback to delete
        // the local copy.
        final UserIdentityRecord record = ManagedObjectFactory.UserIdentityQuery.findUserIdentity(userIdentity, new ManagedObjectContext());
        if (record == null) {
            return ElvavoError.ILLEGAL_STATE.code();
        }

        MUMSUserRemoveIdentityRequestV2 removeIdentityRequest = new MUMSUserRemoveIdentityRequestV2();
        removeIdentityRequest.setUserIdentity(userIdentity);

        ElvavoRequest elvavoRequest = new ElvavoRequest(removeIdentityRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel
                .sendIQ(elvavoRequest, new ElvavoIQCallback() {
                    @Override
                    public void complete(String sentMsgId, ElvavoIQ response) {
                        Log.e(LOG_TAG, "removeIdentity onComplete");
                        if (response instanceof ElvavoResponse) {
                            //Delete the identity if success
                            ManagedObjectFactory.UserIdentityQuery.deleteUserIdentity(record.getID());
                            if (listener != null) {
                                listener.complete(sentMsgId, response);
                            }
                        } else {
                            // Routes an unexpected reply through this callback's own error method,
                            // which only forwards it to the caller.
                            error(response);
                        }
                    }

                    @Override
                    public void error(ElvavoIQ response) {
                        Log.e(LOG_TAG, "removeIdentity onError");
                        if (listener != null) {
                            listener.error(response);
                        }
                    }
                });
    }

    /**
     * Fetches recommendations and, when the reply holds at least one, replaces every stored
     * suggested profile with the recommended users who are not already known users.
     */
    @Override
    public int getRecommendations(final ElvavoIQCallback listener) {
        MUSSGetRecommendationsRequest contactsRequest = new MUSSGetRecommendationsRequest();
        contactsRequest.setDeviceIdentifier(getConfig().getUniqueIdentifier());
        contactsRequest.setCarrierName(getConfig().getApplicationName());
        contactsRequest.setUsername(getConfig().getAuthToken());

        // The current time in milliseconds serves as the request id, the same scheme as the other
        // sourcing requests.
        contactsRequest.setRequestId(String.valueOf(System.currentTimeMillis()));
        SourcingRequests.GetRecommendationsRequestPacket packet = SourcingRequests.getRecommendations(contactsRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(packet, new ElvavoIQCallback() {
            @Override
            public void complete(String sentMsgId, ElvavoIQ response) {
                MUSSGetRecommendationsResponse resp = response instanceof ElvavoResponse ?
                        ((ElvavoResponse) response).getElvavoResponse(MUSSGetRecommendationsResponse.class) : null;
                if (resp != null) {
                    List<UserRecommendation> contacts = resp.getRecommendations();
                    // An empty or missing list leaves the previously stored suggestions untouched;
                    // a non-empty one clears them all first.
                    if (contacts != null && contacts.size() > 0) {
                        SuggestedProfileRecord.deleteAll(ElvavoDB.getDB());

                        List<String> jidList = Lists.newArrayList();
                        for (UserRecommendation contact : contacts) {
                            jidList.add(contact.getUsername() + "@" + contact.getCarrierName());
                        }

                        // JIDs are built as username@carrier; the query returns those that are not
                        // existing users, and only those are stored.
                        List<String> nonContacts = ManagedObjectFactory.ElvavoUserQuery.excludeElvavoUsers(jidList);

                        ManagedObjectContext context = new ManagedObjectContext();
                        // The sequence counts stored profiles only, in server order; for example,
                        // with A, B and C where B is already a user, A gets 0 and C gets 1.
                        int sequence = 0;
                        for (UserRecommendation contact : contacts) {
                            if (nonContacts.contains(contact.getUsername() + "@" + contact.getCarrierName())) {
                                SuggestedProfileRecord profile = ManagedObjectFactory.newSuggestedProfile();
                                profile.setReason(contact.getReason().name());
                                profile.setSequence(sequence++);
                                profile.setType("GetRecommendations");
                                profile.setVerified(contact.isVerified());
                                profile.setPromoted(contact.isPromoted());
                                profile.setAdditionalInformation(contact.getAdditionalInformation());
                                profile.setJid(contact.getUsername() + "@" + contact.getCarrierName());

                                // Profile attributes are copied only when the recommendation
                                // carries at least one.
                                if (contact.getAttributes() != null && contact.getAttributes().size() > 0) {
                                    UserProfile userProfile = new UserProfile();
                                    userProfile.putAttributes(contact.getAttributes());
                                    profile.updateFrom(userProfile);
                                }
                                context.addManagedObject(profile);
                            }
                        }
                        context.saveContext();
                    }
                }
                listener.complete(sentMsgId, response);
            }

            @Override
            public void error(ElvavoIQ response) {
                listener.error(response);
            }
        });
    }

    @Override
    public int removeRecommendation(final String targetUsername, final String targetCarrierName, final ElvavoIQCallback listener) {
        MUSSRemoveRecommendationRequest removeRecommendationRequest = new MUSSRemoveRecommendationRequest();
        removeRecommendationRequest.setDeviceIdentifier(getConfig().getUniqueIdentifier());
        removeRecommendationRequest.setCarrierName(getConfig().getApplicationName());
        removeRecommendationRequest.setUsername(getConfig().getAuthToken());
        removeRecommendationRequest.setTargetCarrierName(targetCarrierName);
        removeRecommendationRequest.setTargetUsername(targetUsername);
        removeRecommendationRequest.setRequestId(String.valueOf(System.currentTimeMillis()));
        SourcingRequests.RemoveRecommendationRequestPacket packet = SourcingRequests.removeRecommendation(removeRecommendationRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(packet, new ElvavoIQCallback() {
            @Override
            public void complete(String sentMsgId, ElvavoIQ response) {
                MUSSRemoveRecommendationResponse result = response instanceof ElvavoResponse ?
                        ((ElvavoResponse) response).getElvavoResponse(MUSSRemoveRecommendationResponse.class) : null;
                // The local suggestion for username@carrier is removed only when the reply parses
                // as a remove-recommendation response; the caller hears the completion either way.
                if (result != null) {
                    ManagedObjectFactory.SuggestedProfileQuery.deleteSuggestedProfile(targetUsername + "@" + targetCarrierName);
                }

                if (listener != null) {
                    listener.complete(sentMsgId, response);
                }
            }

            @Override
            public void error(ElvavoIQ response) {
                if (listener != null) {
                    listener.error(response);
                }
            }
        });
    }

    @Override
    public int deactivateAllDevices(boolean includeCurrentDevice, ElvavoIQCallback listener) {
        MUMSDeactivateAllDevicesRequest deactivateAllDeviceRequest = new MUMSDeactivateAllDevicesRequest();
        // The flag decides whether the device sending the request is deactivated too.
        deactivateAllDeviceRequest.setIncludeThis(includeCurrentDevice);

        DeviceManagerPacket requestPacket = new DeviceManagerPacket(deactivateAllDeviceRequest);
        ElvavoChannel channel = getChannel();
        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(requestPacket, listener);
    }

    @Override
    public int updatePushToken(@NonNull final String pushToken, @NonNull final String pushType, @Nullable
                             final ElvavoIQCallback listener) {
        MUMSUpdatePushTokenRequest updatePushTokenRequest = new MUMSUpdatePushTokenRequest();
        updatePushTokenRequest.setApplicationKey(getConfig().getApplicationKey());
        updatePushTokenRequest.setCarrierName(getConfig().getApplicationName());
        updatePushTokenRequest.setDeviceId(getConfig().getUniqueIdentifier());
        updatePushTokenRequest.setUsername(getConfig().getAuthToken());

        MUMSPushToken mumsPushToken = new MUMSPushToken();
        // The token is stamped with the current time in UTC as formatted by formatUtcDate.
        MUMSPushTokenValue mumsPushTokenValue = new MUMSPushTokenValue(pushToken, formatUtcDate(new Date()));
        // An unknown type is only logged; the request is still sent, with no token set on the
        // object.
        if (TextUtils.equals(pushType, "GCM")) {
            mumsPushToken.setGCM(mumsPushTokenValue);
        } else if (TextUtils.equals(pushType, "JPUSH")) {
            mumsPushToken.setJPUSH(mumsPushTokenValue);
        } else if (TextUtils.equals(pushType, "MQTT")) {
            mumsPushToken.setMQTT(mumsPushTokenValue);
        } else {
            Log.e(LOG_TAG, "Invalid push type: " + pushType);
        }

        updatePushTokenRequest.setPushTokens(mumsPushToken);

        ElvavoRequest elvavoRequest = new ElvavoRequest(updatePushTokenRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel
                .sendIQ(elvavoRequest, new ElvavoIQCallback() {
                    @Override
                    public void complete(String sentMsgId, ElvavoIQ response) {
                        try {
                            if (response instanceof ElvavoResponse) {
                                MUMSUpdatePushTokenResponse pushTokenResponse = ((ElvavoResponse) response).getElvavoResponse(MUMSUpdatePushTokenResponse.class);
                                // The token echoed back for the requested type is stored; if the
                                // reply lacks that part, the resulting exception is caught below
                                // and reported as an error.
                                MUMSPushToken pushTokens = pushTokenResponse.getPushTokens();

                                if (TextUtils.equals(pushType, "GCM")) {
                                    MUMSPushTokenValue pushToken = pushTokens.getGCM();
                                    ElvavoDatabase.AppSettings.gcmPushToken.set(pushToken.getToken());
                                } else if (TextUtils.equals(pushType, "JPUSH")) {
                                    MUMSPushTokenValue pushToken = pushTokens.getJPUSH();
                                    ElvavoDatabase.AppSettings.jpushPushToken.set(pushToken.getToken());
                                } else if (TextUtils.equals(pushType, "MQTT")) {
                                    MUMSPushTokenValue pushToken = pushTokens.getMQTT();
                                    ElvavoDatabase.AppSettings.mqttPushToken.set(pushToken.getToken());
                                }

                                if (listener != null) {
                                    listener.complete(sentMsgId, response);
                                }
                            } else {
                                if (listener != null) {
                                    listener.error(response);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(LOG_TAG, "Error processing MUMSUpdatePushTokenResponse", e);
                            if (listener != null) {
                                listener.error(response);
                            }
                        }
                    }

                    @Override
                    public void error(ElvavoIQ response) {
                        // On error the stored token is cleared to an empty string for the first
                        // two push types only.
                        if (TextUtils.equals(pushType, "GCM")) {
                            ElvavoDatabase.AppSettings.gcmPushToken.set("");
                        } else if (TextUtils.equals(pushType, "JPUSH")) {
                            ElvavoDatabase.AppSettings.jpushPushToken.set("");
                        }

                        if (listener != null) {
                            listener.error(response);
                        }
                    }
                });
    }

    @Override
    public String getDeviceIdentifier() {
        // The same unique identifier is sent as the device id in the requests above.
        return getConfig().getUniqueIdentifier();
    }

    @Override
    public int updatePreferences(Collection<MUMSPreferenceAttribute> preferences, ElvavoIQCallback listener) {
        // A null or empty collection returns ILLEGAL_STATE and sends nothing.
        if (preferences == null || preferences.size() == 0) {
            return ElvavoError.ILLEGAL_STATE.code();
        }

        for (MUMSPreferenceAttribute preference : preferences) {
            // Every attribute's action is overwritten to SET on the caller's own objects before
            // sending.
            preference.setAction(AttributeAction.SET);
        }

        MUMSUserPreferencesRequest setPreferencesRequest = new MUMSUserPreferencesRequest();
        ConnectionConfig config = getConfig();
        setPreferencesRequest.setDeviceId(config.getUniqueIdentifier());
        setPreferencesRequest.setApplicationKey(config.getApplicationKey());
        setPreferencesRequest.setUsername(config.getAuthToken());
        setPreferencesRequest.setCarrierName(config.getApplicationName());
        setPreferencesRequest.setAttributes(preferences);

        ElvavoRequest elvavoRequest = new ElvavoRequest(setPreferencesRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(elvavoRequest, listener);
    }

    /**
     * Sends an add-friend presence built from recipient and note, under the same
     * roster-disabled and connection rules.
     */
    @Override
    public int sendAddContactRequest(String recipient, String note) {
        if (getConfig().isRosterDisabled()) {
            return ElvavoError.BAD_REQUEST.code();
        }

        XmppChannel xmppChannel = getChannel();
        // The presence is built from recipient and note even if the channel turns out to be
        // missing or disconnected.
        ElvavoPresence elvavoPresence = ElvavoPresence.newAddFriendRequest(recipient, note);

        return xmppChannel != null && xmppChannel.isConnected() ? xmppChannel.sendPresence(elvavoPresence, null) : ElvavoError.NOT_CONNECTED_SERVER.code();
    }

    @Override
    public int findUsersByLocation(double latitude, double longitude,
                              float maxDistanceInMiles, ElvavoIQCallback listener) {
        ElvavoChannel channel = getChannel();
        MUSSFindUsersByLocationRequest findUserRequest = new MUSSFindUsersByLocationRequest();
        findUserRequest.setDeviceIdentifier(getConfig().getUniqueIdentifier());
        findUserRequest.setCarrierName(getConfig().getApplicationName());
        findUserRequest.setUsername(getConfig().getAuthToken());
        findUserRequest.setCurrentLatitude(latitude);
        findUserRequest.setCurrentLongitude(longitude);
        findUserRequest.setRequestId(String.valueOf(System.currentTimeMillis()));
        // The float radius in miles is passed to the request as given.
        findUserRequest.setRequiredRadius(maxDistanceInMiles);
        SourcingRequests.FindUsersByLocationRequestPacket packet = SourcingRequests.findUsersByLocation(findUserRequest);

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(packet, listener);
    }

    @Override
    public int searchUser(@NonNull MUSSFindSingleUserRequest.SearchAttributeType searchAttributeType, @NonNull final String searchAttributeValue, @Nullable final ElvavoIQCallback listener) {
        MUSSFindSingleUserRequest findSingleUserRequest = new MUSSFindSingleUserRequest();
        findSingleUserRequest.setDeviceIdentifier(getConfig().getUniqueIdentifier());
        findSingleUserRequest.setCarrierName(getConfig().getApplicationName());
        findSingleUserRequest.setUsername(getConfig().getAuthToken());
        findSingleUserRequest.setRequestId(String.valueOf(System.currentTimeMillis()));
        findSingleUserRequest.setAttributeType(searchAttributeType);
        findSingleUserRequest.setAttributeValue(searchAttributeValue);
        SourcingRequests.FindSingleUserRequestPacket packet = SourcingRequests.findSingleUser(findSingleUserRequest);
        ElvavoChannel channel = getChannel();

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(packet, new ElvavoIQCallback() {
            @Override
            public void complete(String sentMsgId, ElvavoIQ response) {
                // Only a reply that parses as a single-user response with a non-null result counts
                // as success; anything else reaches the caller as an INVALID_PACKET error.
                MUSSFindSingleUserResponse searchResponse = response instanceof ElvavoResponse ?
                        ((ElvavoResponse) response).getElvavoResponse(MUSSFindSingleUserResponse.class) : null;
                if (searchResponse != null) {
                    MUMSProfileQueryResponse result = searchResponse.getResult();
                    if (result != null) {
                        UserProfile profile = new UserProfile();
                        // The profile is saved under username@carrier, with attributes added only
                        // when present.
                        String jid = result.getUsername() + "@" + result.getCarrierName();
                        Collection<MUMSAttribute> attributes = result.getAttributes();
                        if (attributes != null) {
                            profile.putAttributes(attributes);
                        }

                        ManagedObjectContext context = new ManagedObjectContext();
                        ManagedObjectFactory.UserProfileQuery.saveUserProfileInContext(jid, profile, context);
                        context.saveContext();

                        if (listener != null) {
                            listener.complete(sentMsgId, response);
                        }
                        return;
                    }
                }

                if (listener != null) {
                    listener.error(ElvavoIQ.newIQError(ElvavoError.INVALID_PACKET));
                }
            }

            @Override
            public void error(ElvavoIQ response) {
                if (listener != null) {
                    listener.error(response);
                }
            }
        });
    }

    @Override
    public int reportUser(final String targetUsername, final String targetCarrierName, final String reason, final ElvavoIQCallback listener) {
        ElvavoChannel channel = getChannel();

        MUSSReportUserRequest reportUserRequest = new MUSSReportUserRequest();
        reportUserRequest.setDeviceIdentifier(getConfig().getUniqueIdentifier());
        reportUserRequest.setCarrierName(getConfig().getApplicationName());
        reportUserRequest.setUsername(getConfig().getAuthToken());
        reportUserRequest.setReason(reason);
        reportUserRequest.setRequestId(String.valueOf(System.currentTimeMillis()));
        reportUserRequest.setTargetUsername(targetUsername);
        reportUserRequest.setTargetCarrierName(targetCarrierName);
        // The report is sent with the caller's callback passed straight through; nothing is stored
        // locally.
        SourcingRequests.ReportUserRequestPacket packet = SourcingRequests.reportUser(reportUserRequest);

        return channel == null ? ElvavoError.NOT_CONNECTED_SERVER.code() : channel.sendIQ(packet, listener);
    }

    @Override
    public void setContactSyncInterval(@Nonnegative long intervalMillis) {
        // Read at the next sync check; 0 turns the throttle off, since the gap since the last sync
        // is then never below it.
        syncIntervalMillis.set(intervalMillis);
    }

    @Override
    public synchronized void setContactManager(NativeAddressBookLoader loader) {
        // Synchronized with getContactManager so a new loader is seen by later calls.
        this.addressBook = loader;
    }

    /**
     * The array is passed to the request manager as its hosts.
     */
    @Override
    public void setServers(String[] servers) {
        requestManager.setHosts(servers);
    }

    @Override
    public void setConfig(ConnectionConfig config) {
        // Replaces the config and builds a new HTTP manager from it; the logging setting and hosts
        // set on the old manager are not copied over here.
        this.config = config;
        requestManager = new DefaultHttpRequestManager(config);
    }
}
