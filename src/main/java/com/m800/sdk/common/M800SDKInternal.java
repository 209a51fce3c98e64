/*
 * Process-wide singleton that gives SDK modules the platform, the provision source and, once it
 * exists, the active user connection for packet listeners, IQ requests and keep-alive. initialize
 * must run once before getInstance returns anything but null. It registers an internal listener
 * that captures the connection when onElvavoConnectCreated fires. Until then, connection-dependent
 * calls degrade: added listeners are logged and dropped, removals do nothing, and sendIQRequest
 * returns an error code.
 */
package com.m800.sdk.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.M800SDK;
import com.elvavo.Log;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.chat.muc.SyncGroupInfoTask;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.type.ElvavoError;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;

public class M800SDKInternal {

    /**
     * Null until initialize runs; the accessor classes read it through getInstance.
     */
    static M800SDKInternal instance;

    SdkImpl platform;

    ManagementImpl provisionSource;

    private ElvavoUserConnection elvavoConnect;

    private M800SDKInternal(final SdkImpl platform, final ManagementImpl provisionSource) {
        this.platform = platform;
        this.provisionSource = provisionSource;
    }

    static M800SDKInternal getInstance() {
        return instance;
    }

    /**
     * A second call throws IllegalStateException, so the platform and provision source cannot be
     * replaced after startup.
     */
    static void initialize(SdkImpl platform, ManagementImpl provisionSource) {
        if (instance != null) {
            throw new IllegalStateException();
        }

        instance = new M800SDKInternal(platform, provisionSource);
        instance.registerListeners();
    }

    /**
     * Each onElvavoConnectCreated replaces the stored connection with the provision source's
     * current active one.
     */
    private void registerListeners() {
        platform.addInternalListener(new M800SDKInternalListener() {
            @Override
            public void onElvavoConnectCreated() {
                elvavoConnect = provisionSource.getActiveConnection();
            }
        });
    }
    
    /**
     * True once a captured connection is non-null.
     */
    public boolean isElvavoConnectReady () {
        return elvavoConnect != null;   
    }

    /**
     * Registers with Smack's static ProviderManager, so it works without a connection and affects
     * packet parsing for the whole process.
     */
    public void addExtensionProvider(String aName, String aNameSpace,
                                     PacketExtensionProvider aProvider) {
        ProviderManager.addExtensionProvider(aName, aNameSpace, aProvider);
    }

    public void addIQProvider(String aName, String aNameSpace, IQProvider aProvider) {
        ProviderManager.addIQProvider(aName, aNameSpace, aProvider);
    }

    public void addInternalListener(@NonNull final M800SDKInternalListener listener) {
        platform.addInternalListener(listener);
    }

    public void addPacketListener(@NonNull IElvavoPacketListener aListener, PacketFilter aFilter) {
        // Without a connection the listener is dropped after a debug log and is not queued. It has
        // to be added again after onElvavoConnectCreated.
        if (elvavoConnect != null) {
            ElvavoChannel channel = elvavoConnect.getChannel();
            if (channel != null) {
                channel.addListener(aListener, aFilter);
            }
        } else {
            Log.d("No ElvavoConnectMassMarket");
        }
    }

    public SyncGroupInfoTask createSyncGroupInfoTask(String aGroupId, SyncGroupInfoTask.Listener aListener) {
        // Passes the current connection as it is, which is null before onElvavoConnectCreated.
        SyncGroupInfoTask syncGroupInfoTask = new SyncGroupInfoTask(elvavoConnect, aGroupId, aListener);
        return syncGroupInfoTask;
    }

    public String getDeviceId() {
        return platform.getClientId();
    }

    public M800SDK getM800SDK() {
        return M800SDK.getInstance();
    }

    public M800ProvisionInformation getProvisionInformation() {
        return provisionSource.buildProvisionInformation();
    }

    /**
     * Reads the secret stored by the platform, so no connection is needed.
     */
    public String getSSOToken() {
        return platform.getStoredSecret();
    }

    public void removeInternalListener(@NonNull final M800SDKInternalListener listener) {
        platform.removeInternalListener(listener);
    }

    /**
     * Does nothing when there is no connection or channel, in the same way as addPacketListener.
     */
    public void removePacketListener(@NonNull IElvavoPacketListener aListener) {
        if (elvavoConnect != null) {
            ElvavoChannel channel = elvavoConnect.getChannel();
            if (channel != null) {
                channel.removeListener(aListener);
            }
        }
    }

    /**
     * Returns the channel's packet id when a channel exists. With no connection or channel it
     * returns the code of ElvavoError.NOT_CONNECTED_SERVER and never invokes the callback.
     */
    public int sendIQRequest(@NonNull ElvavoIQ iq, @Nullable ElvavoIQCallback callback) {
        ElvavoChannel channel = null;
        int packetID = ElvavoError.NOT_CONNECTED_SERVER.code();
        if (elvavoConnect != null) {
            channel = elvavoConnect.getChannel();
        }
        if (channel != null) {
            packetID = channel.sendIQ(iq, callback);
        }
        return packetID;
    }

    /**
     * Without a connection the request is only logged and not stored, so it has to be repeated
     * after onElvavoConnectCreated.
     */
    public void setKeepConnectedInBackground(boolean enable, @NonNull String who) {
        if (elvavoConnect != null) {
            elvavoConnect.updateKeepAlive(enable, who);
        } else {
            Log.d("No ElvavoConnectMassMarket, cannot setKeepConnectedInBackground");
        }

    }

    public void syncChatRoom(String aChatRoomId) {
        // Precondition: onElvavoConnectCreated must have fired, because the connection is used
        // without a null check.
        elvavoConnect.syncGroupInfo(aChatRoomId);
    }
}
