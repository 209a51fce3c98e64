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

/**
 * Connection to the messaging server. Besides sending IQs, presence and files, it gives access to
 * the roster, contacts, profiles, executor and channel.
 */
public interface ElvavoConnection {

    void initialize(Context context);

    void addConnectionListener(ConnectionCallback connectionCallback);

    void removeConnectionListener(ConnectionCallback connectionCallback);

    int addPacketListener(String id, IElvavoPacketListener packetListener);

    void setCallback(@Nullable VersionUpgradeListener upgradeListener);

    void setDebug(boolean debug);

    /**
     * serverUpdateRequired is also a parameter of login, so the two calls take the same flag.
     */
    void connect(boolean serverUpdateRequired, ElvavoConnectImpl.ElvavoMeSettingCallback connectCallback);

    void clear();

    /**
     * The token must not be null.
     */
    void setToken(@NonNull String token);

    void setCompressed(boolean compress);

    int uploadFile(File file, DownloadListener fileUploadListener);

    int uploadFileWithProgress(File file, DownloadListener fileUploadListener);

    int updateProfile(final UserProfile userProfile, ElvavoIQCallback callback);

    int cancelFileTransfer(DownloadListener fileUploadListener);

    int resumeFileTransfer(DownloadListener fileUploadListener);

    /**
     * The callback may be null when the caller does not need the reply.
     */
    int sendIQ(@Nullable ElvavoIQCallback elvavoIQCallback);

    int sendPresence(ElvavoPresence elvavoPresence);

    int sendFileTransfer(DownloadListener downloadListener);

    int resumeUpload(File file, DownloadListener fileUploadListener);

    /**
     * The user id array must not be null; the callback is optional.
     */
    int queryUsers(@Nonnull String[] userIds, @Nullable ElvavoIQCallback iqCallback);

    int sendQuery(String domain, ElvavoIQCallback iqCallback);

    void disconnect();

    void setAvailable(boolean available);

    void login(boolean serverUpdateRequired, String jid);

    void addNotification(@Nonnull NotificationContent notificationContent);

    void addNotifier(NotificationFilter notifier);

    void removeNotifier(NotificationFilter notifier);

    boolean isConnected();

    Set<NotificationFilter> getNotifiers();

    ElvavoRoster getRoster();

    RosterPresenceManager getContacts();

    UserProfileManager getUserProfileManager();

    ConnectionConfig getConnectionManager();

    /**
     * The channel may be null, so callers must check it before use.
     */
    @Nullable
    XmppChannel getChannel();

    FileUpload getFileUpload();

    IncomingMessageProcessor getMessageManager();

    TaskExecutor getExecutor();

    long getServerTime();
}
