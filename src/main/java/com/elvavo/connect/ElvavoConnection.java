/*
 * Declares the surface of a live messaging connection: lifecycle and keep-alive control, status
 * and presence updates, profile and caller media upload and removal, user queries, and
 * registration of connection listeners and notification filters. It also exposes the collaborators
 * that hang off the connection: roster, presence manager, profile manager, config, channel, file
 * upload, incoming message processor and task executor. Results of server requests come back
 * through the listener or callback passed to each call.
 */
package com.elvavo.connect;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elvavo.channel.XmppChannel;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.chat.message.IncomingMessageProcessor;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.impl.ElvavoConnectImpl;
import com.elvavo.connect.object.ConnectionCallback;
import com.elvavo.connect.object.IElvavoPacketListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.filetransfer.DownloadListener;
import com.elvavo.filetransfer.FileUpload;
import com.elvavo.notification.NotificationContent;
import com.elvavo.notification.NotificationFilter;
import com.elvavo.notification.VersionUpgradeListener;
import com.elvavo.roster.RosterPresenceManager;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.TaskExecutor;
import com.elvavo.utils.UserProfileManager;

import java.io.File;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public interface ElvavoConnection {

    /**
     * onResume takes an Android Context while onPause takes none, so only resuming can pick up a
     * fresh context.
     */
    void onResume(Context context);

    void addConnectionListener(ConnectionCallback connectionCallback);

    void removeConnectionListener(ConnectionCallback connectionCallback);

    int updateStatus(String status, IElvavoPacketListener listener);

    void setVersionUpgradeListener(@Nullable VersionUpgradeListener upgradeListener);

    void setGroupSyncing(boolean syncing);

    void setElvavoMeEnabled(boolean enabled, ElvavoConnectImpl.ElvavoMeSettingCallback callback);

    void dispose();

    /**
     * The group id must not be null.
     */
    void syncGroupInfo(@NonNull String groupJid);

    void reconnect(boolean force);

    int uploadCoverImage(File file, DownloadListener fileUploadListener);

    int uploadProfileImage(File file, DownloadListener fileUploadListener);

    int updateProfile(final UserProfile userProfile, ElvavoIQCallback callback);

    int deleteProfileImage(DownloadListener fileUploadListener);

    int deleteCallerVideo(DownloadListener fileUploadListener);

    /**
     * The callback may be null when the caller does not need the reply.
     */
    int fetchUserPreferences(@Nullable ElvavoIQCallback elvavoIQCallback);

    int sendPresence(ElvavoPresence elvavoPresence);

    int deleteCoverImage(DownloadListener downloadListener);

    int uploadCallerVideo(File file, DownloadListener fileUploadListener);

    /**
     * The id array is required, while the callback may be null.
     */
    int queryUsers(@Nonnull String[] userIds, @Nullable ElvavoIQCallback iqCallback);

    int queryUser(String userId, ElvavoIQCallback iqCallback);

    void onPause();

    void setKeepAlive(boolean isViewActive);

    void updateKeepAlive(boolean keepConnected, String who);

    /**
     * Each notification passed in must be non-null.
     */
    void addNotification(@Nonnull NotificationContent notificationContent);

    void addNotifier(NotificationFilter notifier);

    void removeNotifier(NotificationFilter notifier);

    boolean isConnected();

    Set<NotificationFilter> getNotifiers();

    ElvavoRoster getRoster();

    RosterPresenceManager getRosterPresenceManager();

    UserProfileManager getUserProfileManager();

    ConnectionConfig getConnectionConfig();

    /**
     * May be null, so callers must handle the case where no channel is available.
     */
    @Nullable
    XmppChannel getChannel();

    FileUpload getFileUpload();

    IncomingMessageProcessor getMessageManager();

    TaskExecutor getExecutor();

    /**
     * Returns the server's time as a long, distinct from the device clock.
     */
    long getServerTime();
}
