/*
 * Keeps a client connected to its chat server over an XmppChannel and coordinates the work that
 * hangs off that connection. The constructor builds helper managers that each hold this object.
 * reconnect() builds the channel through createChannel(), which registers this object as its
 * connection, event and presence listener, and dispose() ends its life for good. Channel callbacks
 * fan out to the ConnectionCallback set; onChannelAuthenticated also starts syncing of profile,
 * preferences, groups, roster and rate table. Profile media and the ElvavoMe setting reach the
 * file server, the setting through an IQ that yields a URL and session token and then an HTTP
 * call.
 */
package com.elvavo.connect.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.channel.ChannelCallback;
import com.elvavo.channel.ConnectionListener;
import com.elvavo.channel.Jid;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.ServerConfig;
import com.elvavo.channel.XmppChannel;
import com.elvavo.channel.packet.FileTransferAllocateIQ;
import com.elvavo.channel.packet.ElvavoAllocationIQ;
import com.elvavo.channel.packet.ElvavoBlockIQ;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.channel.packet.ElvavoRequest;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.channel.packet.extension.AddressesExtension;
import com.elvavo.channel.packet.filetransfer.FileServerType;
import com.elvavo.channel.packet.filetransfer.FileTransferAllocateResult;
import com.elvavo.channel.packet.filter.ElvavoPacketTypeFilter;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.IncomingMessageProcessor;
import com.elvavo.chat.muc.SyncGroupInfoTask;
import com.elvavo.chat.muc.UserMembershipSyncTask;
import com.elvavo.chat.outgoing.M800Source;
import com.elvavo.chat.outgoing.file.M800FileSource;
import com.elvavo.chat.room.ChatRoomFactory;
import com.elvavo.connect.HttpClientConnection;
import com.elvavo.connect.HttpRequestBuilder;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoRoster;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.ConnectionCallback;
import com.elvavo.connect.object.IElvavoPacket;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.DBChatRoom;
import com.elvavo.database.DBSetting;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoSettingStore;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.UserProfileRecord;
import com.elvavo.filetransfer.AuthHeaders;
import com.elvavo.filetransfer.DownloadListener;
import com.elvavo.filetransfer.FileDeleter;
import com.elvavo.filetransfer.FileServer;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.filetransfer.UploadListener;
import com.elvavo.management.messages.MUMSGetUserPreferencesRequest;
import com.elvavo.management.messages.MUMSGetUserPreferencesResponse;
import com.elvavo.management.messages.MUMSGetUserProfileRequest;
import com.elvavo.management.messages.MUMSGetUserProfileResponse;
import com.elvavo.management.messages.MUMSUpdateUserProfileRequest;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;
import com.elvavo.management.messages.dto.MUMSProfileQuery;
import com.elvavo.management.messages.dto.MUMSProfileQueryResponse;
import com.elvavo.management.messages.dto.MUMSVersionUpgrade;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.NotificationFilter;
import com.elvavo.notification.VersionUpgradeListener;
import com.elvavo.roster.ElvavoRosterImpl;
import com.elvavo.roster.RosterPresenceHandler;
import com.elvavo.roster.RosterPresenceManager;
import com.elvavo.type.ElvavoError;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.BackgroundTask;
import com.elvavo.utils.DefaultTaskExecutor;
import com.elvavo.utils.RateTableManager;
import com.elvavo.utils.SimpleCrypto;
import com.elvavo.utils.TaskExecutor;
import com.elvavo.utils.UserProfileManager;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Elvavo-Connect implementation backed by an XMPP channel.
 */
public class ElvavoConnectImpl extends Binder implements ConnectionListener, ChannelCallback, ElvavoConnection {

    /**
     * Set by dispose() and never cleared. createChannel, reconnect, onConnectionClosed and
     * onConnectionError read it to refuse further work.
     */
    private final AtomicBoolean disposed = new AtomicBoolean(false);
    /**
     * SystemClock.elapsedRealtime() of the last forced reconnect that passed the 10 s throttle in
     * reconnect(true); starts at 0 and is only ever moved forward by compareAndSet.
     */
    private final AtomicLong lastReconnectTime = new AtomicLong(0);

    /** the time header to sync the server & device time */
    private final AtomicLong authenticatedTime = new AtomicLong(0);
    /** the holder to keep the syncing group id */
    private final Set syncingGroupIds = new HashSet<String>();

    /** the roster to manage the contact list */
    private final ElvavoRosterImpl roster;
    /** the manager for incoming/outgoing message/notification */
    private IncomingMessageProcessor messageManager;
    /** the listener for the roster presence */
    private final RosterPresenceHandler presenceListener;
    /** the management to update contacts */
    private final RosterPresenceManager rosterManager;
    /** the xmpp-packet channel for the connection */
    private XmppChannel channel;
    /** the configuration of the current connection */
    protected ConnectionConfig config;
    /** the upload helper for file upload */
    private final FileUpload fileUpload;
    /** the delete helper for file delete */
    private final FileDeleter fileTransfer;
    /** the manager for user profile related features */
    private final UserProfileManager userProfileManager;
    /** the central for sets of listener */
    private final Set notificationListeners = new HashSet<>();
    /**
     * A CopyOnWriteArraySet, so the callback loops can iterate a snapshot without locking while
     * listeners are added or removed on other threads. The field is a raw Set, which is why each
     * loop casts it to Set<ConnectionCallback>.
     */
    private final Set connectionListeners = new CopyOnWriteArraySet<ConnectionCallback>();
    /**
     * Tracks foreground and keep-alive state: onPause, onResume, setKeepAlive, updateKeepAlive and
     * dispose delegate to it, and sendPresence asks it whether a view is in front.
     */
    private ApplicationDaemon applicationDaemon;
    /** the manager for channel reconnect */
    private ReconnectionManager reconnector;
    /**
     * Runs background work (group sync tasks, the ElvavoMe HTTP fetch, contact sync) through
     * submit, and posts version-upgrade callbacks to the main thread through postToMain.
     */
    private final TaskExecutor executor;
    /** the indicator for the check of syncing group is in-progress */
    private final AtomicBoolean groupSyncing;

    /** A callback for version upgrades. If this is set, all version upgrades will be forwarded to it */
    private VersionUpgradeListener upgradeListener;

    /** A cached version upgrade. May be either normal or critical */
    private MUMSVersionUpgrade pendingVersionUpgrade;

    /**
     * Builds helpers only; no channel exists yet. getChannel() returns null until reconnect() runs
     * its background task, which calls createChannel() when no channel is present. messageManager
     * is assigned here before any createChannel can pass it to the XmppChannel.
     */
    public ElvavoConnectImpl(@NonNull ConnectionConfig config) {
        this.config = config;
        // A static call made before any helper is built, so its effect is not tied to this
        // instance.
        SimpleCrypto.setSeed(config.getUniqueIdentifier());

        this.applicationDaemon = new ApplicationDaemon(this);
        this.groupSyncing = new AtomicBoolean(false);
        this.roster = new ElvavoRosterImpl(this, config.isRosterDisabled());
        this.presenceListener = new RosterPresenceHandler(this);
        this.rosterManager = new RosterPresenceManager(this);
        this.reconnector = new ReconnectionManager(this);
        this.executor = new DefaultTaskExecutor();
        this.fileTransfer = new FileDeleter(this);
        this.fileUpload = new FileUpload(this);
        this.userProfileManager = new UserProfileManager(this);
        this.messageManager = new IncomingMessageProcessor(this);
    }

    /**
     * Hands the listener call to the main thread, so callers holding this object's monitor
     * (onVersionUpgrade, setVersionUpgradeListener) never run listener code under that lock.
     */
    private void notifyVersionUpgrade(final MUMSVersionUpgrade upgrade, final VersionUpgradeListener listener) {
        Log.d("ElvavoConnect", "notifyVersionUpgrade");
        executor.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onVersionUpgrade(upgrade);
            }
        });
    }

    /**
     * Called after a delete completes. Each store clears both the stored settings and the matching
     * profile record fields: profile clears image and thumbnail, cover clears only the cover
     * image, maaiime clears video and its thumbnail. All record edits go into one
     * ManagedObjectContext saved once at the end.
     */
    private void clearMediaUrls(String userName, FileServer.Store store) {
        final ManagedObjectContext context = new ManagedObjectContext();

        UserProfileRecord profile = ManagedObjectFactory.UserProfileQuery.findOrCreateUserProfile(context, userName, true);
        // When no record comes back, the method returns before touching the settings as well, so
        // nothing at all is cleared.
        if (profile == null) {
            return;
        }

        switch (store) {
            case profile:
                ElvavoDatabase.userProfileSettings.profileImage.set(null);
                ElvavoDatabase.userProfileSettings.profileImageThumbUrl.set(null);
                profile.setImage(null);
                profile.setImageThumb(null);
                break;
            case cover:
                ElvavoDatabase.userProfileSettings.profileCover.set(null);
                profile.setCoverImage(null);
                break;
            case maaiime:
                ElvavoDatabase.userProfileSettings.profileVideo.set(null);
                ElvavoDatabase.userProfileSettings.profileVideoThumbUrl.set(null);
                profile.setVideo(null);
                profile.setVideoThumb(null);
                break;
        }

        context.saveContext();
    }

    /**
     * First phase of reading or writing the ElvavoMe setting. A FileTransferAllocateIQ addressed
     * to the user's own name asks for a file-server URL and session token;
     * handleElvavoMeSettingResponse then builds the HTTP call. With set false the value is only
     * read; with set true enabled is written. A null channel, or a non-zero code from sendIQ,
     * reaches the callback through onError with that code.
     */
    private void sendElvavoMeSettingRequest(final boolean set, final boolean enabled, final ElvavoMeSettingCallback callback) {
        ElvavoChannel mc = getChannel();
        int resultCode;
        if (mc == null) {
            resultCode = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            final String userToken = getConnectionConfig().getAuthToken();
            final String appName = getConnectionConfig().getApplicationName();
            // The user name is the auth token joined to the application name, for example token
            // abc and application chat give abc@chat. The same name appears in the preferences
            // path.
            final String userName = userToken + '@' + appName;
            AddressesExtension extension = new AddressesExtension();
            extension.addAddress(userName, AddressesExtension.Type.to);
            FileTransferAllocateIQ requestIQ = new FileTransferAllocateIQ(extension);
            resultCode = mc.sendIQ(requestIQ, new ElvavoIQCallback() {
                @Override
                public void complete(String packetId, ElvavoIQ response) {
                    handleElvavoMeSettingResponse(set, enabled, userName, response, callback);
                }

                @Override
                public void error(ElvavoIQ response) {
                    Log.e("ElvavoConnect", "<ElvavoMeSettingRequest> Failed to send maaiime request");
                    XMPPError error = response.getError();
                    // Only a CANCEL-type error whose condition is feature-not-implemented
                    // (compared ignoring case) maps to FEATURE_NOT_SUPPORT; any other error,
                    // including one without an XMPPError, maps to GENERIC_ERROR.
                    if (error != null && error.getType() == XMPPError.Type.CANCEL) {
                        String condition = error.getCondition();
                        if (condition != null && condition.equalsIgnoreCase("feature-not-implemented")) {
                            callback.onError(FileUpload.InternalError.FEATURE_NOT_SUPPORT.getCode());
                            return;
                        }
                    }
                    callback.onError(FileUpload.InternalError.GENERIC_ERROR.getCode());
                }
            });
        }
        // Covers both the null-channel case and a send that sendIQ refused up front; server-side
        // errors arrive through the IQ callback instead.
        if (resultCode != ElvavoError.NO_ERROR.code()) {
            callback.onError(resultCode);
        }
    }

    /**
     * Second phase: the response is cast to FileTransferAllocateResult, so the IQ callback must
     * deliver that type. Only a file server of type mfs is accepted; any other type ends in
     * GENERIC_ERROR.
     */
    private void handleElvavoMeSettingResponse(final boolean set, final boolean enabled, final String userName, ElvavoIQ response, final ElvavoMeSettingCallback callback) {
        Log.d("ElvavoConnect", "<ElvavoMeSettingRequest> Success preparing ElvavoMe setting operation");
        FileTransferAllocateResult result = (FileTransferAllocateResult) response;
        FileServerType fileServerType = result.getFileServerType();
        if (FileServerType.mfs != fileServerType) {
            Log.e("ElvavoConnect", "<ElvavoMeSettingRequest> Unsupported file server type: " + fileServerType);
            callback.onError(FileUpload.InternalError.GENERIC_ERROR.getCode());
            return;
        }

        // The auth token comes from getSessionId() and the base address from getUrl(). An empty
        // token or an unparseable address ends in GENERIC_ERROR.
        final String token = result.getSessionId();
        Log.d("ElvavoConnect", String.format("<ElvavoMeSettingRequest> Retrieved URL: %s", result.getUrl()));
        if (TextUtils.isEmpty(token)) {
            Log.e("ElvavoConnect", "<ElvavoMeSettingRequest> Null token!");
            callback.onError(FileUpload.InternalError.GENERIC_ERROR.getCode());
            return;
        }

        String urlString = result.getUrl();
        URI hostUri = null;
        try {
            hostUri = new URI(urlString);
        } catch (URISyntaxException e) {
            Log.e("ElvavoConnect", "<ElvavoMeSettingRequest> Invalid url " + urlString, e);
        }

        if (hostUri == null) {
            callback.onError(FileUpload.InternalError.GENERIC_ERROR.getCode());
            return;
        }

        // The path, the last segment (set or get) and the query are joined and resolved against
        // the host URI. With a base path of /api/ and user abc@chat, setting false gives
        // /api/preferences/abc@chat/set?pref.elvavoMeEnabled=false, and a read gives
        // /api/preferences/abc@chat/get with no query. A base path without a trailing slash, such
        // as /api, loses its last segment under URI.resolve and yields /preferences/abc@chat/set.
        String path = "preferences/" + userName;
        String queryPart = set ? "?pref.elvavoMeEnabled=" + enabled : "";
        String fragmentPart = set ? "set" : "get";

        final URI fileUri = hostUri.resolve(path + '/' + fragmentPart + queryPart);
        Log.d("ElvavoConnect", "<ElvavoMeSettingRequest> hostUri: " + hostUri);
        // The HTTP request runs on the executor rather than on the IQ callback thread, so
        // callback.onSuccess and onError are called from an executor thread.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // This local enabled shadows the parameter: it is the value the server reports,
                // not the one requested, and it is what the callback receives.
                Boolean enabled = fetchElvavoMeSetting(fileUri, token);
                if (enabled == null) {
                    callback.onError(FileUpload.InternalError.GENERIC_ERROR.getCode());
                } else {
                    callback.onSuccess(enabled);
                }
            }
        });
    }

    /**
     * Turns a profile query response into stored profiles. Any deserialisation exception or a null
     * query list returns false, which queryUsers reports as callback.error. Each entry is stored
     * under username@carrierName, for example bob and chat give bob@chat, all in one context saved
     * once with saveContext(true). An empty list saves nothing and still returns true.
     */
    private boolean saveUserProfileResponse(ElvavoIQ iq) {
        MUMSGetUserProfileResponse response;
        try {
            response = ((ElvavoResponse) iq).getElvavoResponse(MUMSGetUserProfileResponse.class);
        } catch (Exception e) {
            Log.e("ElvavoConnect", "Failed to deserialize user profile response", e);
            return false;
        }

        List<MUMSProfileQueryResponse> queryResponses = response.getQueryResponses();
        if (queryResponses == null) {
            return false;
        }

        ManagedObjectContext context = new ManagedObjectContext();

        for (MUMSProfileQueryResponse queryResponse : queryResponses) {
            String userID = queryResponse.getUsername() + '@' + queryResponse.getCarrierName();

            UserProfile profile = new UserProfile();
            profile.putAttributes(queryResponse.getAttributes());

            ManagedObjectFactory.UserProfileQuery.saveUserProfileInContext(userID, profile, context);
        }

        context.saveContext(true);

        return true;
    }

    private URL buildDownloadUrl(String path) {
        MUMSInstanceAllocation instance = ElvavoDatabase.appSettings.getAllocationByPriority(MUMSInstanceAllocation.Type.FS, MUMSInstanceAllocation.Priority.MAIN);
        if (instance == null) {
            instance = ElvavoDatabase.appSettings.getAllocationByPriority(MUMSInstanceAllocation.Type.FS, MUMSInstanceAllocation.Priority.FALLBACK);
        }

        if (instance == null) {
            return null;
        }

        URI hostUri;
        try {
            hostUri = new URI(instance.getProtocol(), null, instance.getHost(), Integer.parseInt(instance.getPort()), "/", null, null);
        } catch (NumberFormatException | URISyntaxException e) {
            Log.e("ElvavoConnect", "Failed to generate hostUri", e);
            return null;
        }

        URI fileUri = hostUri.resolve(path);

        try {
            return fileUri.toURL();
        } catch (MalformedURLException e) {
            Log.e("ElvavoConnect", "Failed to generate download url", e);
            return null;
        }
    }

    /**
     * Deserialises the preferences response; an exception returns false so the caller reports an
     * error. A null preferences map counts as success, unlike a null list in
     * saveUserProfileResponse. Each key and value is written through DBSetting.set one entry at a
     * time.
     */
    private boolean savePreferencesResponse(ElvavoIQ iq) {
        MUMSGetUserPreferencesResponse preferencesResponse;
        try {
            preferencesResponse = ((ElvavoResponse) iq).getElvavoResponse(MUMSGetUserPreferencesResponse.class);
        } catch (Exception e) {
            Log.e("ElvavoConnect", "Failed to deserialize user preferences response", e);
            return false;
        }

        Map<String, String> prefs = preferencesResponse.getPreferences();
        if (prefs == null) {
            return true;
        }

        for (Map.Entry<String,String> entry : prefs.entrySet()) {
            DBSetting.set(entry.getKey(), entry.getValue());
        }

        return true;
    }

    /**
     * Synchronized on this object, as are getChannel() and the block inside the reconnect task, so
     * channel replacement and reads never interleave. After dispose() it returns without building
     * anything.
     */
    private synchronized void createChannel() {
        if (disposed.get()) {
            Log.w("ElvavoConnect", "This ElvavoConnect has been disposed!");
            return;
        }

        final ConnectionConfig config = getConnectionConfig();
        // Each ServerConfig field takes the config value on its own line, whatever the setter and
        // getter names suggest; changing any pairing changes what the channel is configured with.
        ServerConfig sCfg = new ServerConfig();
        sCfg.setServers(config.getEndpoints());
        sCfg.setVerified(config.isPushEnabled());
        sCfg.setVerifyExtra(config.getServerName());
        sCfg.setApplicationKey(config.getApplication().getApplicationKey());
        sCfg.setResource(config.getUniqueIdentifier());
        sCfg.setCarrier(config.getApplicationName());
        sCfg.setConnectionTimeout(config.getConnectTimeoutMs());
        sCfg.setUserName(config.getAuthToken());
        sCfg.setUserPassword(config.getRefreshToken());
        sCfg.setUserToken(config.getSessionId());
        sCfg.setVerifyCapabilities(config.getDeviceToken());
        sCfg.setVerifyCapsig(config.getRegion());
        sCfg.setVerifyExpires(config.getDeviceId());
        sCfg.setDeviceSecret(config.getUserId());

        // Incoming messages go to messageManager, roster packets to the roster's listener, and
        // allocation pushes to a new AllocationPushListener, which calls onAllocationUpdated when
        // allocations change.
        final XmppChannel xmppChannel = new XmppChannel(sCfg, messageManager, roster.getPacketListener(), new AllocationPushListener());
        // Registers this object for connection events (onConnectionClosed, onConnectionError,
        // onReconnectingIn and others) and channel events (onChannelAuthenticated,
        // onChannelError); presence packets are routed to presenceListener by the Presence type
        // filter.
        xmppChannel.addConnectionListener(this);
        xmppChannel.addEventListener(this);
        xmppChannel.addListener(presenceListener, new ElvavoPacketTypeFilter(Presence.class));
        // Assigned only after every listener is attached, and under the same monitor as
        // getChannel(), so readers never see a half-configured channel. The previous channel is
        // not shut down here; reconnect(true) disconnects it before calling this method.
        this.channel = xmppChannel;
    }

    /**
     * Send the initial query for sync all properties from server.
     */
    private void syncInitialData() {
        // Each synced flag is set only when its request completes; on error nothing is recorded,
        // so the request repeats on the next authentication.
        if (!ElvavoDatabase.userProfileSettings.isProfileSynced()) {
            queryUser(ElvavoDatabase.userSettings.getCurrentUser(), new ElvavoIQCallback() {
                @Override
                public void complete(String packetId, ElvavoIQ response) {
                    ElvavoDatabase.userProfileSettings.setProfileSynced(true);
                }

                @Override
                public void error(ElvavoIQ response) { }
            });
        }

        if (!ElvavoDatabase.userSettings.isPreferencesSynced()) {
            fetchUserPreferences(new ElvavoIQCallback() {
                @Override
                public void complete(String packetId, ElvavoIQ response) {
                    ElvavoDatabase.userSettings.setPreferencesSynced(true);
                }

                @Override
                public void error(ElvavoIQ response) { }
            });
        }

        ManagedObjectContext context = new ManagedObjectContext();
        // Every group room needing sync is handed to syncGroupInfo, which skips ids already in
        // flight, so repeated authentications do not start duplicate tasks for the same room.
        for (DBChatRoom room : ManagedObjectFactory.ChatRoomQuery.listGroupRoomsNeedingSync(context)) {
            syncGroupInfo(room.getRoomId());
        }
    }

    /**
     * the method is called when login finish. It syncs the block list, push settings, ElvavoMe
     * setting, group info, address book or roster and the rate table.
     */
    private void runPostLoginTasks() {
        // freshStartup is cleared first, so the login in onChannelAuthenticated, and with it these
        // tasks, runs only once per fresh start.
        ElvavoDatabase.appSettings.freshStartup.set(false);

        // The block-list request is sent without a callback, and nothing in this class sets
        // blockedSynced, so this check alone does not stop the request from being sent on each
        // run.
        if (!ElvavoDatabase.userSettings.blockedSynced.booleanValue(false)) {
            ElvavoBlockIQ blockIQ = ElvavoBlockIQ.newBlockListRequest();
            ElvavoChannel channel = getChannel();
            if (channel != null) {
                channel.sendIQ(blockIQ, null);
            }
        }

        // due to default Preference is both for call and im.
        if (!ElvavoDatabase.userSettings.resetPushSettings.booleanValue(false)) {
            // Both notification types are set locally to BOTH before the commit. resetPushSettings
            // turns true only when the commit reports ok, so a failed commit is retried on the
            // next post-login run.
            Preferences.callNotification.setNotificationType(ClientPreference.Notification.NotificationType.BOTH);
            Preferences.imNotification.setNotificationType(ClientPreference.Notification.NotificationType.BOTH);
            // The cast requires this instance to also be an ElvavoUserConnection.
            ClientPreference.commitPending((ElvavoUserConnection) this, new ClientPreference.CommitCallback() {
                @Override
                public void onResult(boolean ok) {
                    if (ok) {
                        ElvavoDatabase.userSettings.resetPushSettings.set(true);
                    }
                }
            });
        }

        // Enable the show ElvavoMe setting on server
        if (!ElvavoDatabase.userSettings.resetShowMeSettings.booleanValue(false)) {
            // resetShowMeSettings stores the value the server reports back, so a reported false
            // leaves the flag false and the write repeats on the next run.
            setElvavoMeEnabled(true, new ElvavoMeSettingCallback() {
                @Override
                public void onSuccess(boolean showMe) {
                    Log.d("ElvavoConnect", "Set show ElvavoMe setting: " + showMe);
                    ElvavoDatabase.userSettings.resetShowMeSettings.set(showMe);
                }

                @Override
                public void onError(int resultCode) {
                    Log.w("ElvavoConnect", "Error on resetting show ElvavoMe setting: " + resultCode);
                }
            });
        }

        // With force false, a membership sync task is submitted only when UserMembershipSynced is
        // false.
        syncGroupChatInfo(false);

        boolean nativeContactSyncDisabled = getConnectionConfig().isNativeContactSyncDisabled();
        boolean rosterDisabled = getConnectionConfig().isRosterDisabled();
        ElvavoSettingStore freshSignup = ElvavoDatabase.appSettings.newSignup;

        // Start up after sign up
        if (freshSignup.booleanValue()) {
            // Cleared before branching, so the next post-login run takes the plain-login branch.
            freshSignup.set(false);
            // Sign-up with native contact sync on: contact sync on the executor, only when this is
            // a ElvavoUserConnection. Sign-up, sync off and roster on: roster refresh. Sign-up,
            // sync off and roster off: nothing. Plain login and roster on: roster refresh.
            if (!nativeContactSyncDisabled) {
                Log.d("ElvavoConnect", "Sync address book after sign up...");
                // When sign up normally, do the address book sync
                if (this instanceof ElvavoUserConnection) {
                    final ElvavoUserConnection elvavoUser = (ElvavoUserConnection) this;
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            elvavoUser.getContactSyncResult(true);
                        }
                    });
                }
            } else if (!rosterDisabled) {
                Log.d("ElvavoConnect", "Query roster after sign up...");
                // Query roster after sign up
                getRoster().refresh();
            }
        // Start up after just log in
        } else if (!rosterDisabled) {
            Log.d("ElvavoConnect", "Query roster after connected...");
            // Query roster after log in
            getRoster().refresh();
        }

        // The rate table is refreshed only when RateTableManager reports it outdated.
        if (RateTableManager.isRateTableOutdated()) {
            RateTableManager.updateRateTable(getAppContext(), this);
        }
    }

    /**
     * Nothing happens on connect; syncing and listener notification wait for
     * onChannelAuthenticated.
     */
    @Override
    public void onChannelConnected(ElvavoChannel ch) { }

    @Override
    public int uploadProfileImage(File file, DownloadListener l) {
        return uploadMedia(file, FileServer.Store.profile, l);
    }

    /**
     * Forwards the reconnected event to every registered ConnectionCallback.
     */
    @Override
    public void onReconnected() {
        for (ConnectionCallback listener : (Set<ConnectionCallback>)connectionListeners) {
            listener.onReconnected();
        }
    }

    @Override
    @NonNull
    public ConnectionConfig getConnectionConfig() {
        return config;
    }

    @Override
    public void onPause() {
        applicationDaemon.onPause();
    }

    /**
     * Counts as connected only when a channel exists and its session is active, not merely when a
     * socket is open. Only the false result is logged.
     */
    @Override
    public boolean isConnected() {
        XmppChannel channel = getChannel();
        boolean connected = channel != null && channel.isSessionActive();
        if (!connected) {
            Log.d("ElvavoConnect", "isConnected: false");
        }

        return connected;
    }

    @Override
    public ElvavoRoster getRoster() {
        return roster;
    }

    /**
     * With a listener, the upgrade is delivered at once and kept as pending only when critical, so
     * a later setVersionUpgradeListener replays it. Without a listener, any upgrade is cached and
     * replaces the one cached before. Synchronized with setVersionUpgradeListener so both see one
     * consistent listener and pending value.
     */
    synchronized void onVersionUpgrade(MUMSVersionUpgrade upgrade) {
        if (upgradeListener != null) {
            notifyVersionUpgrade(upgrade, upgradeListener);

            if (upgrade.isCritical()) {
                pendingVersionUpgrade = upgrade;
            }
        } else {
            Log.d("ElvavoConnect", "No listener is available, cache version upgrade info");
            // Save the upgrade
            pendingVersionUpgrade = upgrade;
        }
    }

    /**
     * cover and profile upload as image content; every other store, such as maaiime, as video. The
     * file must exist and be a regular file. Otherwise FILE_NOT_FOUND is both passed to l.onError
     * with the absolute path and returned, so l must be non-null on that path.
     */
    private int uploadMedia(File file, FileServer.Store store, DownloadListener l) {
        IM800Message.MessageContentType type = store != FileServer.Store.cover && store != FileServer.Store.profile
                ? IM800Message.MessageContentType.video : IM800Message.MessageContentType.image;
        M800FileSource source = new M800FileSource(file);
        if (file.exists() && file.isFile()) {
            return startUpload(source, type, store, l);
        }
        Log.d("ElvavoConnect", "uploadProfileMedia failed");
        ElvavoError error = ElvavoError.FILE_NOT_FOUND;
        l.onError(error.code(), file.getAbsolutePath());
        return error.code();
    }

    @Override
    public void onResume(Context context) {
        applicationDaemon.onResume();
    }

    /**
     * Clears or sets the guard used by syncGroupChatInfo; while it is true, syncGroupChatInfo
     * returns without doing anything.
     */
    @Override
    public void setGroupSyncing(boolean syncing) {
        groupSyncing.set(syncing);
    }

    @Override
    public int uploadCallerVideo(File file, DownloadListener l) {
        return uploadMedia(file, FileServer.Store.maaiime, l);
    }

    /**
     * Examples: force false with UserMembershipSynced true keeps force false, clears the guard and
     * submits nothing. Force false with UserMembershipSynced false turns force true and submits a
     * UserMembershipSyncTask. Force true first resets the synced flag and the last synced group
     * id, then submits the task.
     */
    public void syncGroupChatInfo(boolean force) {
        // Without a signed-in user nothing is synced and the guard is left untouched.
        if (TextUtils.isEmpty(ElvavoDatabase.userSettings.getCurrentUser())) {
            Log.w("ElvavoConnect", "<syncGroupChatInfo> no valid user!");
            return;
        }

        // The flag is set here and cleared by this method only when no task is submitted. Otherwise
        // within this class only setGroupSyncing(false) clears it, and until then every later call
        // returns at this point.
        if (!groupSyncing.compareAndSet(false, true)) {
            Log.w("ElvavoConnect", "<syncGroupChatInfo> Already syncing group info!");
            return;
        }

        if (force) {
            // The stored progress markers are reset before the task is submitted, so the task
            // never sees the old values.
            ElvavoDatabase.Chat.UserMembershipSynced.set(false);
            ElvavoDatabase.Chat.UserMembershipLastSyncedGroupId.set("");
        } else { // when not sync all, only sync if is not synced
            force = !ElvavoDatabase.Chat.UserMembershipSynced.booleanValue();
        }

        if (force) {
            executor.submit(new UserMembershipSyncTask(this));
        } else {
            groupSyncing.set(false);
        }
    }

    @Override
    public RosterPresenceManager getRosterPresenceManager() {
        return rosterManager;
    }

    @Override
    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * Returns null before the first reconnect task has built a channel and after dispose().
     * Synchronized with createChannel so it never returns a channel still being configured.
     */
    @Override
    @Nullable
    public synchronized XmppChannel getChannel() {
        return channel;
    }

    /**
     * Sends no ping itself: it disconnects the current channel on a background task. Any
     * reconnection comes from the channel's callbacks; for example onConnectionClosed calls
     * reconnect(false) unless disposed.
     */
    public void pingChannel() {
        new BackgroundTask() {
            @Override
            public void run() {
                XmppChannel channel = getChannel();
                if (channel != null) {
                    channel.disconnect();
                }

            }
        }.submit();
    }

    public ApplicationDaemon getApplicationDaemon() {
        return applicationDaemon;
    }

    /**
     * When server has updated allocation info and pushes the info to the client, the method is
     * called in order to update local server endpoints and then reconnect. No reconnect is done
     * while a new signup is still pending.
     */
    public void onAllocationUpdated() {
        // Reset the realtime allocation settings
        getConnectionConfig().refreshEndpoints();

        // Reconnect if a connection is currently in place
        if (isConnected() && !ElvavoDatabase.appSettings.newSignup.booleanValue()) {
            Log.d("ElvavoConnect", "Allocation updated, force reconnect!");

            // Goes through the 10 s throttle of reconnect, so an update within 10 s of the
            // previous forced reconnect does not reconnect.
            reconnect(true);
        }

        // broadcast
        for (ConnectionCallback listener : (Set<ConnectionCallback>)connectionListeners) {
            // Listeners are told of the auth state change even when no reconnect was made, for
            // example during a pending signup.
            listener.onAuthStateChanged();
        }
    }

    /**
     * A signup changes who is signed in, so the connection listeners are told the way they are
     * told of an allocation update. Signing up is done on a screen in front, so the signed-up user
     * is connected as the application in front.
     */
    void onSignupResult(boolean success) {
        // A failed signup notifies nobody and leaves the daemon as it was.
        Log.d("ElvavoConnect", "Signup result: " + success);
        if (!success) {
            return;
        }
        for (ConnectionCallback listener : (Set<ConnectionCallback>)connectionListeners) {
            listener.onAuthStateChanged();
        }
        applicationDaemon.onResume();
    }

    /**
     * The connection settings (same as getConnectionConfig).
     */
    protected ConnectionConfig getConfig() {
        return config;
    }

    /**
     * Requires an active session; otherwise NOT_CONNECTED_SERVER is returned and the listener is
     * not called. NO_ERROR only means the upload was started; its outcome reaches l through
     * ProfileUploadListener, which also writes the new URLs into the stored profile under the name
     * built here.
     */
    private int startUpload(M800Source source, IM800Message.MessageContentType type, FileServer.Store store, DownloadListener l) {
        if (isConnected()) {
            final String userToken = getConnectionConfig().getAuthToken();
            final String appName = getConnectionConfig().getApplicationName();
            String userName = userToken + '@' + appName;
            fileUpload.upload(source, userName, null, false, type, store, new ProfileUploadListener(l, store, userName));
            return ElvavoError.NO_ERROR.code();
        } else {
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
    }

    @Override
    public void updateKeepAlive(boolean keepConnected, String who) {
        applicationDaemon.updateKeepAlive(keepConnected, who);
    }

    @Override
    public int deleteCallerVideo(DownloadListener l) {
        return deleteFromStore(FileServer.Store.maaiime, l);
    }

    @Override
    public IncomingMessageProcessor getMessageManager() {
        return messageManager;
    }

    /**
     * Delete the user's media in the store and clear the cached media urls when done.
     */
    private int deleteFromStore(FileServer.Store store, DownloadListener l) {
        // Deletion uses the current user id from the settings, while uploads use
        // authToken@applicationName. The store path comes from store.genStorePath and is resolved
        // against the FS allocation host.
        final String userName = ElvavoDatabase.userSettings.getCurrentUser();
        URL storeUrl = buildDownloadUrl(store.genStorePath(userName));
        if (storeUrl == null) {
            // With no usable FS allocation the listener gets -1 and a null type, while the return
            // value is UNKNOWN.
            l.onError(-1, null);
            return ElvavoError.UNKNOWN.code();
        }

        // The wrapper lets each callback tolerate a null l, but the error paths of this method
        // itself call l directly.
        int resultCode = fileTransfer.deleteFile(userName, storeUrl, new DownloadListener() {
            @Override
            public void onFileSaved(String id, long size) {
                if (l != null) {
                    l.onFileSaved(id, size);
                }
            }

            @Override
            public void onProgress(long bytesWritten) {
                if (l != null) {
                    l.onProgress(bytesWritten);
                }
            }

            @Override
            public void onComplete(int result, String url, String type) {
                // Cached URLs are cleared before the caller hears of completion, whatever result
                // value the delete reports.
                clearMediaUrls(userName, store);
                if (l != null) {
                    l.onComplete(result, url, type);
                }
            }

            @Override
            public void onError(int resultCode, String type) {
                if (l != null) {
                    l.onError(resultCode, type);
                }
            }
        });

        // A refused delete is reported only through l.onError; the method still returns NO_ERROR.
        if (resultCode != ElvavoError.NO_ERROR.code()) {
            l.onError(resultCode, null);
        }

        return ElvavoError.NO_ERROR.code();
    }

    /**
     * Update the user profile back to server.
     * @param userName the user name of the current user.
     * @param carrierName the carrier of the current user.
     * @param profile the changes of the profile.
     * @param callback the callback after request is sent.
     * @return the error code. errors caused by server won't be returned here.
     */
    private int updateUserProfile(String userName, String carrierName, UserProfile profile, ElvavoIQCallback callback) {
        // The request carries device id and application key from the config; the profile's
        // attribute map is sent as the change set. The return value is the send code only.
        MUMSUpdateUserProfileRequest request = new MUMSUpdateUserProfileRequest();
        request.setUsername(userName);
        request.setCarrierName(carrierName);
        request.setDeviceId(getConnectionConfig().getUniqueIdentifier());
        request.setApplicationKey(getConnectionConfig().getApplicationKey());
        request.setUserProfile(profile.getAttributes());

        ElvavoRequest elvavoRequest = new ElvavoRequest(request);
        ElvavoChannel mc = getChannel();
        int resultCode;
        if (mc == null) {
            resultCode = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            resultCode = mc.sendIQ(elvavoRequest, callback);
        }

        return resultCode;
    }

    @Override
    public void setKeepAlive(boolean isViewActive) {
        applicationDaemon.setKeepAlive(isViewActive);
    }

    /**
     * Delegates to queryUsers with a one-element array.
     */
    @Override
    public int queryUser(@Nonnull String userId, @Nullable final ElvavoIQCallback callback) {
        return queryUsers(new String[]{userId}, callback);
    }

    @Override
    public int queryUsers(@Nonnull String[] userIds, @Nullable final ElvavoIQCallback callback) {
        // The requester is taken from the current user id by Smack's StringUtils: alice@chat/phone
        // gives name alice and server chat. Each target id is split by Jid into user name and
        // domain, and all attributes are requested for it.
        String currentUser = ElvavoDatabase.userSettings.getCurrentUser();

        String userName  = StringUtils.parseName(currentUser);
        String carrier = StringUtils.parseServer(currentUser);

        MUMSGetUserProfileRequest request = new MUMSGetUserProfileRequest();
        request.setApplicationKey(getConnectionConfig().getApplicationKey());
        request.setUsername(userName);
        request.setCarrierName(carrier);

        List<MUMSProfileQuery> profileQueries = new ArrayList<>();
        for (String id : userIds) {
            Jid jid = new Jid(id);
            MUMSProfileQuery query = new MUMSProfileQuery();
            query.setAllAttributes(true);
            query.setUsername(jid.getUsername());
            query.setCarrierName(jid.getDomain());
            query.setRequestedAttributes(null);

            profileQueries.add(query);
        }
        request.setTargetProfileQuery(profileQueries);

        ElvavoRequest elvavoRequest = new ElvavoRequest(request);
        ElvavoChannel mc = getChannel();
        if (mc == null) {
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }
        // The caller's complete runs only after the profiles are stored; a storage failure is
        // reported as error with the original response.
        return mc.sendIQ(elvavoRequest, new ElvavoIQCallback() {
            @Override
            public void complete(String packetId, ElvavoIQ response) {
                if (saveUserProfileResponse(response)) {
                    if (callback != null) {
                        callback.complete(packetId, response);
                    }
                } else {
                    if (callback != null) {
                        callback.error(response);
                    }
                }
            }

            @Override
            public void error(ElvavoIQ response) {
                if (callback != null) {
                    callback.error(response);
                }
            }
        });
    }

    /**
     * to clear all states of the connection.
     */
    public void resetConnectionState() {
        // Drops every ConnectionCallback and clears the channel's state, but leaves disposed
        // untouched, so the connection can still reconnect afterwards.
        connectionListeners.clear();

        ElvavoChannel channel = getChannel();
        if (channel != null) channel.clearAll();
    }

    @Override
    public FileUpload getFileUpload() {
        return fileUpload;
    }

    @Override
    public int deleteProfileImage(DownloadListener l) {
        return deleteFromStore(FileServer.Store.profile, l);
    }

    public Context getAppContext() {
        return getConnectionConfig().getContext();
    }

    @Override
    public synchronized void removeNotifier(@NonNull NotificationFilter filter) {
        notificationListeners.remove(filter);
    }

    /**
     * A read-only view of the live set, not a snapshot: later addNotifier and removeNotifier calls
     * show through it, and the lock covers only creating the view.
     */
    @Override
    public synchronized Set<NotificationFilter> getNotifiers() {
        return Collections.unmodifiableSet(notificationListeners);
    }

    @Override
    public void removeConnectionListener(ConnectionCallback l) {
        connectionListeners.remove(l);
    }

    /**
     * Example of the throttle: with last 50,000 ms, a forced call at 55,000 ms sees 5,000 ms,
     * under 10,000, and is refused; a call at 61,000 ms passes and compareAndSet moves last to
     * 61,000. If another thread moves last between the get and the compareAndSet, this call gives
     * way.
     */
    @Override
    public void reconnect(final boolean start) {
        if (disposed.get()) {
            Log.w("ElvavoConnect", "This elvavo connect is disposed, cannot reconnect!");
            return;
        }

        // Only forced reconnects are throttled; reconnect(false) always schedules a task
        // unless disposed.
        if (start) {
            // prevent too frequent start or concurrent start
            long now = SystemClock.elapsedRealtime();
            long last = lastReconnectTime.get();

            if (now - last < 10000L) {
                Log.w("ElvavoConnect", "Too frequent to reconnect!");
                return;
            }

            if (!lastReconnectTime.compareAndSet(last, now)) {
                Log.w("ElvavoConnect", "Other reconnect task running!");
                return;
            }
        }

        // Under the monitor, a forced reconnect disconnects any existing channel and builds a new
        // one, while a plain reconnect builds one only when none exists. The reconnector runs
        // after the lock is released, using forceReconnection2 for forced calls and reconnect2
        // otherwise.
        new BackgroundTask() {
            @Override
            public void run() {
                synchronized (ElvavoConnectImpl.this) {
                    XmppChannel channel = getChannel();
                    if (channel != null) {
                        if (start) {
                            channel.disconnect();
                            createChannel();
                        }
                    } else {
                        createChannel();
                    }
                }

                if (start) {
                    reconnector.forceReconnection2();
                } else {
                    reconnector.reconnect2();
                }
            }
        }.submit();
    }

    @Override
    public synchronized void dispose() {
        // disposed is set first, so a createChannel or reconnect racing with dispose() refuses
        // to build or reconnect. The flag is never reset, so the instance cannot be reused
        // afterwards.
        disposed.set(true);

        // Listeners are cleared before the channel is shut down, so events from the shutdown reach
        // no application listener.
        resetConnectionState();

        // Pending reconnection attempts are cancelled before the channel is shut down.
        reconnector.cancelReconnection();
        applicationDaemon.dispose();

        // the main channel to handle xmpp protocol
        XmppChannel channel = this.channel;
        if (channel != null) {
            channel.shutdown();
            this.channel = null;
        }

        // Listeners were already cleared by resetConnectionState and disposed is already true.
        // This call therefore notifies nobody and returns before reconnect.
        this.onConnectionClosed();
    }

    @Override
    public void onReconnectionFailed(Exception e) {
        // The exception is logged once per listener, and each listener gets only its message,
        // which may be null.
        for (ConnectionCallback listener : (Set<ConnectionCallback>)connectionListeners) {
            Log.e("ElvavoConnect", "reconnectionFailed", e);
            listener.onReconnectionFailed(e.getMessage());
        }
    }

    @Override
    public TaskExecutor getExecutor() {
        return executor;
    }

    /**
     * Returns the time recorded at the last authentication (the server's Date, or the local clock
     * when none came), not a running clock; 0 before any authentication.
     */
    @Override
    public long getServerTime() {
        return authenticatedTime.get();
    }

    @Override
    public int updateProfile(final UserProfile profile, final ElvavoIQCallback callback) {
        // The request names the user by authToken and applicationName, while the local copy is
        // saved under the current user id, and only after the server accepts the change.
        return updateUserProfile(getConnectionConfig().getAuthToken(), getConnectionConfig().getApplicationName(), profile, new ElvavoIQCallback() {
            @Override
            public void complete(String packetId, ElvavoIQ response) {
                ManagedObjectFactory.UserProfileQuery.saveUserProfile(ElvavoDatabase.userSettings.getCurrentUser(), profile);
                if (callback != null) {
                    callback.complete(packetId, response);
                }
            }

            @Override
            public void error(ElvavoIQ response) {
                if (callback != null) {
                    callback.error(response);
                }
            }
        });
    }

    @Override
    public int updateStatus(final String status, final IElvavoPacketListener listener) {
        // The presence is always sent with mode available; only its status text varies.
        final ElvavoPresence presence = new ElvavoPresence();
        presence.setStatus(status);
        presence.setMode(ElvavoPresence.Mode.available);

        ElvavoChannel mc = getChannel();
        int resultCode;
        if (mc == null) {
            resultCode = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            resultCode = mc.sendPresence(presence, new IElvavoPacketListener() {
                @Override
                public void process(String packetId, IElvavoPacket response) {
                    // The status is stored locally only when the response carries no packet error;
                    // the listener is told either way.
                    if (response.getPacketError() == null) {
                        ElvavoDatabase.userProfileSettings.setUserStatus(status);
                    }

                    if (listener != null) {
                        listener.process(packetId, response);
                    }
                }
            });
        }

        return resultCode;
    }

    @Override
    public void setElvavoMeEnabled(final boolean activate, @Nonnull final ElvavoMeSettingCallback callback) {
        // A write request: set is true, so the server's reported value comes back through
        // callback.onSuccess.
        sendElvavoMeSettingRequest(true, activate, callback);
    }

    @Override
    public int uploadCoverImage(File file, DownloadListener l) {
        return uploadMedia(file, FileServer.Store.cover, l);
    }

    @Override
    public int fetchUserPreferences(@Nullable final ElvavoIQCallback listener) {
        MUMSGetUserPreferencesRequest request = new MUMSGetUserPreferencesRequest();
        // The request id is the current time in milliseconds as a string.
        request.setId(String.valueOf(System.currentTimeMillis()));

        ElvavoRequest iq = new ElvavoRequest(request, getConnectionConfig().getApplicationName());

        ElvavoChannel mc = getChannel();
        int resultCode;
        if (mc == null) {
            resultCode = ElvavoError.NOT_CONNECTED_SERVER.code();
        } else {
            resultCode = mc.sendIQ(iq, new ElvavoIQCallback() {
                @Override
                public void complete(String packetId, ElvavoIQ result) {
                    // The listener's complete runs only after the preferences have been written to
                    // DBSetting; a deserialisation failure is reported as error instead.
                    if (savePreferencesResponse(result)) {
                        if (listener != null) {
                            listener.complete(packetId, result);
                        }
                    } else if (listener != null) {
                        listener.error(result);
                    }
                }

                @Override
                public void error(ElvavoIQ result) {
                    if (listener != null) {
                        listener.error(result);
                    }
                }
            });
        }

        return resultCode;
    }

    @Override
    public void syncGroupInfo(@NonNull final String groupJID) {
        // The id is claimed under the monitor, so a second call for a group already in flight
        // returns at once. The id is released when the task reports completion, before the room is
        // updated.
        synchronized (this) {
            if (syncingGroupIds.contains(groupJID)) {
                return;
            }

            syncingGroupIds.add(groupJID);
        }

        executor.submit(new SyncGroupInfoTask(this, groupJID, new SyncGroupInfoTask.Listener() {
            @Override
            public void onSyncComplete(boolean opt) {
                synchronized (ElvavoConnectImpl.this) {
                    syncingGroupIds.remove(groupJID);
                }

                ManagedObjectContext context = new ManagedObjectContext();
                // The room lookup passes false, and a null room skips the update; opt is then
                // stored as the room's propertiesSynced flag.
                DBChatRoom room = ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(groupJID, false, context);
                if (room != null) {
                    room.setPropertiesSynced(opt);
                    context.saveContext();
                }
            }
        }));
    }

    @Override
    public int deleteCoverImage(DownloadListener listener) {
        return deleteFromStore(FileServer.Store.cover, listener);
    }

    /**
     * Sends a GET with the configured socket and read timeouts and an authorization header built
     * from the application id, device id and token. Returns null on IOException, a null response
     * or any status other than 200. On 200 the body is parsed as a JSON map and elvavoMeEnabled is
     * read as a string: {"elvavoMeEnabled":"true"} gives TRUE, {} gives FALSE, a 404 gives null.
     */
    private Boolean fetchElvavoMeSetting(URI fileUri, String token) {
        HttpClientConnection.HttpResponse response;
        try {
            URL url = new URL(fileUri.toString());
            HttpRequestBuilder builder = new HttpRequestBuilder(url, "GET")
                    .setConnectTimeout(getConnectionConfig().getSocketTimeoutMs())
                    .setReadTimeout(getConnectionConfig().getReadTimeoutMs());

            // Add auth header
            ConnectionConfig config = getConnectionConfig();
            AuthHeaders.addAuthorizationHeader(builder, config.getApplication().getIdentifier(),
                    config.getUniqueIdentifier(), token);

            HttpClientConnection connection = builder.open();
            // A GET carries no body, hence null.
            response = connection.sendBody(null);
        } catch (IOException e) {
            Log.e("ElvavoConnect", "<ElvavoMeSettingRequest> Failed to execute http request", e);
            return null;
        }

        if (response == null) {
            return null;
        } else {
            int httpResultCode = response.getStatusCode();
            if (httpResultCode == HttpURLConnection.HTTP_OK) {
                String containerJson = response.getBody();
                Log.d("ElvavoConnect", "<ElvavoMeSettingRequest> response: " + containerJson);
                Map map = AuthHeaders.parseJsonMap(containerJson);
                String value = (String) map.get("elvavoMeEnabled");
                // Boolean.parseBoolean accepts true in any case, so TRUE is also read as enabled;
                // any other text counts as false.
                return value != null && Boolean.parseBoolean(value);
            } else {
                Log.e("ElvavoConnect", "<ElvavoMeSettingRequest> status code = " + httpResultCode);
                return null;
            }
        }
    }

    @Override
    public synchronized void addNotifier(@NonNull NotificationFilter filter) {
        notificationListeners.add(filter);
    }

    /**
     * A pending upgrade is replayed to the new listener at once. A non-critical one is then
     * dropped, while a critical one stays, so each later listener gets it again. Passing null only
     * unsets the listener.
     */
    @Override
    public synchronized void setVersionUpgradeListener(@Nullable VersionUpgradeListener listener) {
        upgradeListener = listener;

        if (upgradeListener != null) {
            // If we have a pending upgrade, notify with it
            if (pendingVersionUpgrade != null) {
                notifyVersionUpgrade(pendingVersionUpgrade, upgradeListener);

                // We don't want to notify again later if it's non-critical
                if (!pendingVersionUpgrade.isCritical()) {
                    pendingVersionUpgrade = null;
                }
            }
        }
    }

    /**
     * Save the last user-ignored version upgrade's version. This prevents the user from being notified
     * again for the same upgrade.
     */
    public static void saveIgnoredVersionUpgrade(int major, int minor, int patch, Context context) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("M800Config", Context.MODE_PRIVATE);
            sp.edit()
                    .putInt("ElvavoConnect_LAST_IGNORED_VERSION_UPGRADE_MAJOR", major)
                    .putInt("ElvavoConnect_LAST_IGNORED_VERSION_UPGRADE_MINOR", minor)
                    .putInt("ElvavoConnect_LAST_IGNORED_VERSION_UPGRADE_PATCH", patch)
                    .apply();
        }
    }

    @Override
    public synchronized int sendPresence(@Nonnull ElvavoPresence presence) {
        // Synchronized, so the presence cannot be sent on a channel that reconnect or dispose is
        // replacing at the same moment.
        XmppChannel channel = getChannel();
        if (channel == null) {
            return ElvavoError.NOT_CONNECTED_SERVER.code();
        }

        // An available presence sent while applicationDaemon reports no foreground view is
        // replaced by channel.sendInitialPacket(). The given presence is then not sent and gets no
        // network extension.
        if (ElvavoPresence.Type.available == presence.getType()) {
            boolean isViewActive = applicationDaemon.isForeground();
            if (!isViewActive) {
                return channel.sendInitialPacket();
            }
        }

        // The network extension is added to the caller's presence object itself before sending.
        presence.addNetworkExtension(getAppContext());
        return channel.sendPresence(presence);
    }

    @Override
    public void addConnectionListener(ConnectionCallback l) {
        connectionListeners.add(l);
    }

    @Override
    public void onConnectionClosed() {
        // notify the listeners only when a user is signed in.
        if (!TextUtils.isEmpty(ElvavoDatabase.userSettings.getCurrentUser())) {
            for (ConnectionCallback listener : (Set<ConnectionCallback>)connectionListeners) {
                listener.onDisconnected();
            }
        }

        if (disposed.get()) {
            Log.d("ElvavoConnect", "ElvavoConnect has been disposed.");
            return;
        }

        // reconnect(false) bypasses the 10 s throttle, so every close schedules a reconnect task.
        reconnect(false);
    }

    @Override
    public void onConnectionError(Exception e) {
        // notify the listeners only when a user is signed in.
        if (!TextUtils.isEmpty(ElvavoDatabase.userSettings.getCurrentUser())) {
            for (ConnectionCallback listener : (Set<ConnectionCallback>)connectionListeners) {
                Log.e("ElvavoConnect", "channelClosedOnError", e);
                listener.onDisconnectedOnError(e.getMessage());
            }
        }

        if (disposed.get()) {
            Log.d("ElvavoConnect", "ElvavoConnect has been disposed.");
            return;
        }

        reconnect(false);
    }

    @Override
    public void onReconnectingIn(int seconds) {
        // Forwards the countdown to every listener, whether or not a user is signed in.
        for (ConnectionCallback listener : (Set<ConnectionCallback>) connectionListeners) {
            listener.onReconnectingIn(seconds);
        }
    }

    @Override
    public void onChannelAuthenticated(ElvavoChannel ch, String jid, Date authenticatedTime) {
        Log.d("ElvavoConnect", "channelAuthenticated...");

        // Smack's StringUtils splits the full id: bob@chat/phone gives bare bob@chat, name bob and
        // server chat.
        String userBareJid = StringUtils.parseBareAddress(jid);
        String userName = StringUtils.parseName(jid);
        String carrier = StringUtils.parseServer(jid);

        // copy the authentication time.
        if (authenticatedTime != null) {
            // The parameter shadows the field, so this.authenticatedTime is required; without a
            // server date the local clock is used.
            this.authenticatedTime.set(authenticatedTime.getTime());
        } else {
            this.authenticatedTime.set(System.currentTimeMillis());
        }

        // The token is read back from the channel's ServerConfig, which createChannel filled from
        // getSessionId, and written to the database and to the config so the next channel built
        // starts with it.
        String token = ch.getConfig().getUserToken();
        ElvavoDatabase.userSettings.setToken(token);
        getConnectionConfig().setSessionId(token);

        // Everything below needs an active session; an authenticated but inactive session only
        // records the time and token.
        if (ch.isSessionActive()) {
            getRosterPresenceManager().clearCache();

            // Passes through sendPresence's foreground check, so with no view in front the initial
            // packet goes out instead.
            sendPresence(new ElvavoPresence());

            ChatRoomFactory.onSessionAuthenticated();

            // the first login action if fresh start up.
            if (ElvavoDatabase.appSettings.freshStartup.booleanValue() &&
                (this instanceof SignupRequestHandler)) {
                ((SignupRequestHandler) this).loginUser(userName, carrier, new ElvavoIQCallback() {
                    @Override
                    public void complete(String packetId, ElvavoIQ result) {
                        runPostLoginTasks();
                    }

                    @Override
                    public void error(ElvavoIQ result) {
                        Log.e("ElvavoConnect", "Failed to login");
                    }
                });
            }

            // tasks to sync initial data
            syncInitialData();

            // Listeners receive the Date parameter as passed, which may be null, not the fallback
            // time stored above.
            for (ConnectionCallback listener : (Set<ConnectionCallback>) connectionListeners) {
                listener.onAuthenticated(userBareJid, authenticatedTime, token);
            }
        }
    }

    @Override
    public void addNotification(@Nonnull NotificationContent notification) {
        // Notifications are queued on the message manager rather than sent directly.
        messageManager.enqueueNotification(notification);
    }

    @Override
    public void onChannelError(ElvavoError error, String message) {
        // pass error to the connection listeners.
        if (!TextUtils.isEmpty(ElvavoDatabase.userSettings.getCurrentUser())) {
            for (ConnectionCallback listener : (Set<ConnectionCallback>) connectionListeners) {
                listener.onError(error, message);
            }
        }
    }

    /**
     * onSuccess receives the value the server reports; onError receives either ElvavoError codes
     * or FileUpload.InternalError codes.
     */
    public interface ElvavoMeSettingCallback {

        void onSuccess(boolean elvavoMeEnabled);

        void onError(int resultCode);
    }

    /**
     * Receives allocation pushes from the channel; the cast requires that only ElvavoAllocationIQ
     * packets are routed here. saveAllocations returns how many entries changed, and only a count
     * above zero triggers onAllocationUpdated: 3 pushed and 0 changed just logs.
     */
    public class AllocationPushListener implements org.jivesoftware.smack.PacketListener {

        /**
         * Private, so only this class creates instances, as createChannel does.
         */
        private AllocationPushListener() {
        }

        @Override
        public void processPacket(Packet packet) {
            ElvavoAllocationIQ allocationIQ = (ElvavoAllocationIQ) packet;
            Collection<MUMSInstanceAllocation> allocations = allocationIQ.getAllocations();
            if (allocations == null || allocations.isEmpty()) {
                return;
            }

            int allocationCount = allocations.size();
            int updatedCount = ElvavoDatabase.appSettings.saveAllocations(allocations, false);

            if (updatedCount > 0) {
                Log.i("ElvavoConnect", "Updated allocations: " + updatedCount + " Pushed allocations: " + allocationCount);
                onAllocationUpdated();
            } else {
                Log.i("ElvavoConnect", "No allocation resources was updated. Pushed allocations: " + allocationCount);
            }
        }
    }

    /**
     * Adapts file-upload events to the caller's DownloadListener and writes the uploaded URLs into
     * the stored profile of the uploading user.
     */
    private class ProfileUploadListener implements UploadListener {

        private final DownloadListener l;
        private final FileServer.Store store;
        private final String userName;

        private ProfileUploadListener(DownloadListener l, FileServer.Store store, String userName) {
            this.l = l;
            this.store = store;
            this.userName = userName;
        }

        @Override
        public void onSent(M800Source source, long fileSize) {
            // The start of the transfer is reported to the caller as onFileSaved with the source
            // path and size.
            Log.v("ElvavoConnect", "<ProfileUploadListener> transferStarted. size = " + fileSize);
            if (l != null) {
                l.onFileSaved(source.getPath(), fileSize);
            }
        }

        @Override
        public void onProgress(long numOfBytesWritten) {
            if (l != null) {
                l.onProgress(numOfBytesWritten);
            }
        }

        /**
         * attrs must be non-null. Its fileUrl and thumbUrl go into the stored profile according to
         * the store; cover ignores thumbUrl. The profile is saved even when fileUrl is null, so
         * the stored URLs may be cleared. A present fileUrl completes the caller with it; a
         * missing one re-queries the profile first.
         */
        @Override
        public void onComplete(final int result, String destinationPath, M800Source source, Map attrs) {
            Log.v("ElvavoConnect", "<ProfileUploadListener> transferFinished. url = " + destinationPath);
            UserProfile profile = ElvavoDatabase.userProfileSettings.getUserProfile();

            String fileUrl = (String) attrs.get("fileUrl");
            String thumbUrl = (String) attrs.get("thumbUrl");

            switch (store) {
                case profile:
                    profile.setImageUrl(fileUrl);
                    profile.setImageThumbnailUrl(thumbUrl);
                    break;

                case cover:
                    profile.setCoverUrl(fileUrl);
                    break;

                case maaiime:
                    profile.setVideoUrl(fileUrl);
                    profile.setVideoThumbUrl(thumbUrl);
                    break;

            }
            // Saved under the name captured when the upload started, not under the current user
            // id.
            ManagedObjectFactory.UserProfileQuery.saveUserProfile(userName, profile);

            if (fileUrl == null) {
                Log.i("ElvavoConnect", "File url cannot be get by new method. Use the old way.");
                retryWithoutFileUrl(result, destinationPath, source);
            } else {
                Log.d("ElvavoConnect", "File url updated from MFS HTTP response.");
                if (l != null) {
                    l.onComplete(result, fileUrl, source.getPath());
                }
            }
        }

        @Override
        public void onError(int resultCode, M800Source source) {
            // Failures are forwarded with the source path in place of a type.
            Log.v("ElvavoConnect", "<ProfileUploadListener> transferFailed. code = " + resultCode);
            if (l != null) {
                l.onError(resultCode, source.getPath());
            }
        }

        /**
         * Re-queries the current user so the server's URLs reach the database through
         * saveUserProfileResponse. The caller then completes with destinationPath whatever the
         * outcome: on success, on an IQ error, and when the query cannot be sent at all.
         */
        private void retryWithoutFileUrl(final int result, final String destinationPath, final M800Source source) {
            String currentUser = ElvavoDatabase.userSettings.getCurrentUser();
            int resultCode = queryUser(currentUser, new ElvavoIQCallback() {
                @Override
                public void complete(String packetId, ElvavoIQ response) {
                    if (l != null) {
                        l.onComplete(result, destinationPath, source.getPath());
                    }
                }

                @Override
                public void error(ElvavoIQ response) {
                    if (l != null) {
                        l.onComplete(result, destinationPath, source.getPath());
                    }
                }
            });

            if (ElvavoError.NO_ERROR.code() != resultCode) {
                if (l != null) {
                    l.onComplete(result, destinationPath, source.getPath());
                }
            }
        }

    }
}
