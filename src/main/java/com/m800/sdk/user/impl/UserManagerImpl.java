/*
 * Implements the M800 user manager on top of a user connection, its roster and presence manager,
 * and the local database. Lookup methods read database tables or views through cursors on the
 * calling thread and wrap the first row, or every row, in M800 objects. Server operations send a
 * request through the current connection, turn a non-zero synchronous return code into an
 * immediate error, and leave the real outcome to a private IQ callback class. Database change
 * events, roster events and presence packets arrive through the three implemented listener
 * interfaces and fan out to the registered listener collections. Until setConnection stores a
 * non-null connection, connection-dependent calls report a connection error or do nothing.
 */
package com.m800.sdk.user.impl;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.M800Error;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.common.PacketErrorMapper;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.M800AddContactRequest;
import com.m800.sdk.user.contact.NativeAddressBookLoader;
import com.elvavo.Log;
import com.elvavo.account.ContactSyncTask;
import com.elvavo.channel.ElvavoChannel;
import com.elvavo.channel.packet.ElvavoBlockIQ;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.channel.packet.ElvavoPresence;
import com.elvavo.channel.packet.ElvavoResponse;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoRoster;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.listener.PresenceListener;
import com.elvavo.connect.listener.RosterListener;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.DBAddFriendRequest;
import com.elvavo.database.DBBlockedUser;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObject;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.ManagedObjectQuery;
import com.elvavo.database.SuggestedProfileRecord;
import com.elvavo.database.UserProfileRecord;
import com.elvavo.database.ContactQueries;
import com.elvavo.database.ElvavoUserViewTable;
import com.elvavo.database.NativeContact2;
import com.elvavo.management.messages.MUMSGetUserProfileResponse;
import com.elvavo.management.messages.MUSSFindSingleUserRequest;
import com.elvavo.management.messages.MUSSFindSingleUserResponse;
import com.elvavo.management.messages.MUSSFindUsersByLocationResponse;
import com.elvavo.management.messages.dto.MUMSAttribute;
import com.elvavo.management.messages.dto.MUMSProfileQueryResponse;
import com.elvavo.management.messages.dto.UserDetailsWithLocation;
import com.elvavo.roster.ElvavoRosterSource;
import com.elvavo.roster.RosterPresenceManager;
import com.elvavo.type.ElvavoError;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.ElvavoServiceExecutor;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Bridges the Elvavo connection, roster and local database to the M800 user API. Listener callbacks
 * and all error reports are posted to the main thread. Connection-dependent calls read the current
 * connection through synchronized getters, so they see whatever setConnection last stored.
 */
public class UserManagerImpl implements IM800UserManager,
        PresenceListener, RosterListener, ManagedObjectContext.ManagedObjectListener {

    /**
     * Watches the device contacts provider and starts a non-forced address book sync on each
     * external change. The constructor registers it on ContactsContract.Data.CONTENT_URI without
     * descendants.
     */
    private class ContactContentObserver extends ContentObserver {

        private ContactContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "ContactContentObserver.onChange, selfChange = " + selfChange);
            // Changes this process made itself are skipped, and so are changes while no user is
            // signed in, meaning an empty current user.
            if (!selfChange && !TextUtils.isEmpty(ElvavoDatabase.UserSettings2.getCurrentUser())) {
                startSyncNativeAddressBook(false);
            }
        }
    }

    private static final String TAG = "c";

    /**
     * Null until setConnection stores a connection, and null again after setConnection(null). Code
     * reads it only through getConnection, which is synchronized like setConnection.
     */
    private ElvavoUserConnection connection;
    /**
     * Taken from the connection in setConnection and cleared with it, like roster below; this
     * object is registered as listener on both.
     */
    private ElvavoRoster elvavoRoster;
    private RosterPresenceManager roster;
    /**
     * Kept so setConnection can hand it to a connection that arrives after
     * setNativeAddressBookLoader was called.
     */
    private NativeAddressBookLoader nativeAddressBookLoader;
    /**
     * Copy-on-write sets reject duplicates, and notification loops iterate over a snapshot while
     * listeners are added or removed from other threads.
     */
    private Set<OnUserBlockStatusChangedListener> blockStatusListeners = new CopyOnWriteArraySet<>();
    private final Set<UserProfileListener> userProfileListeners = new CopyOnWriteArraySet<>();
    /**
     * Unlike the sets, these queues keep duplicates: a listener added twice is notified twice, and
     * one remove call drops a single entry.
     */
    private Queue<UserPresenceListener> presenceListeners = new ConcurrentLinkedQueue<>();
    private Queue<Listener> contactChangeListeners = new ConcurrentLinkedQueue<>();
    /**
     * Minimum contact sync interval in milliseconds, default 60 * 1000 = 60000 ms. It is
     * remembered so that every connection passed to setConnection later receives the last value
     * set.
     */
    private AtomicLong minSyncIntervalMs = new AtomicLong(60 * 1000L);

    /**
     * Registers for contact provider changes on the main looper, and for change events of the
     * blocked-user, add-friend-request and user-profile tables. None of these registrations is
     * removed by this class.
     */
    public UserManagerImpl(Context context) {
        ContactContentObserver observer = new ContactContentObserver(new Handler(context.getMainLooper()));
        context.getContentResolver().registerContentObserver(ContactsContract.Data.CONTENT_URI, false, observer);

        ManagedObjectContext.registerManagedObjectListener(DBBlockedUser.table, this);
        ManagedObjectContext.registerManagedObjectListener(DBAddFriendRequest.table, this);
        ManagedObjectContext.registerManagedObjectListener(UserProfileRecord.table, this);
    }

    /**
     * Maps a failed contact sync result to a public error. Null, Success and any result not listed
     * all fall through to Unknown; startSyncNativeAddressBook calls it only for results other than
     * Success.
     */
    private IM800UserManager.Error toUserError(ContactSyncTask.ContactSyncResult result) {
        if (result == null) {
            return IM800UserManager.Error.Unknown;
        }

        switch (result) {
        case Error_InvalidRequest:
            return IM800UserManager.Error.InvalidRequest;

        case Error_RequestTooFrequent:
            return IM800UserManager.Error.RequestTooFrequent;

        case Error_NoResponse:
            return IM800UserManager.Error.NoResponse;

        case Error_NoConnection:
            return IM800UserManager.Error.NoConnection;

        case Error_OtherTaskRunning:
            return IM800UserManager.Error.OtherTaskRunning;

        default:
            return IM800UserManager.Error.Unknown;
        }
    }

    /**
     * Any value other than Incoming or Outgoing, including null, yields null.
     */
    private M800AddContactRequest.Direction toContactDirection(ElvavoRoster.AddFriendRequestDirection direction) {
        if (direction == ElvavoRoster.AddFriendRequestDirection.Incoming) {
            return M800AddContactRequest.Direction.Incoming;
        } else if (direction == ElvavoRoster.AddFriendRequestDirection.Outgoing) {
            return M800AddContactRequest.Direction.Outgoing;
        } else {
            return null;
        }
    }

    /**
     * Inverse of toContactDirection, also returning null for a null or unknown direction.
     * getAddContactRequest turns that null into an exception, while the count and list methods
     * pass it on.
     */
    private ElvavoRoster.AddFriendRequestDirection toRosterDirection(M800AddContactRequest.Direction direction) {
        if (direction == M800AddContactRequest.Direction.Incoming) {
            return ElvavoRoster.AddFriendRequestDirection.Incoming;
        } else if (direction == M800AddContactRequest.Direction.Outgoing) {
            return ElvavoRoster.AddFriendRequestDirection.Outgoing;
        } else {
            return null;
        }
    }

    /**
     * Accepts only an incoming request that is already stored locally. A JID with no stored
     * incoming request gives BAD_REQUEST without contacting the server. Every non-zero code from
     * the connection call is reported as NOT_CONNECTED_SERVER.
     */
    @Override
    public M800PacketError acceptM800AddContactRequest(final String jid) {
        if (TextUtils.isEmpty(jid)) {
            throw new IllegalArgumentException("Empty JID!");
        }

        // A fresh ManagedObjectContext serves this one lookup.
        DBAddFriendRequest request = ManagedObjectFactory.AddFriendRequestQuery.
                findAddFriendRequest(jid, ElvavoRoster.AddFriendRequestDirection.Incoming, new ManagedObjectContext());
        if (request == null) {
            return M800PacketError.BAD_REQUEST;
        }

        ElvavoUserConnection connection = getConnection();
        if (connection == null) {
            return M800PacketError.NOT_CONNECTED_SERVER;
        } else if (connection.acceptAddContactRequest(jid) == ElvavoError.NO_ERROR.code()) {
            // Success
            return M800PacketError.NO_ERROR;
        } else {
            return M800PacketError.NOT_CONNECTED_SERVER;
        }
    }

    /**
     * The queue itself rejects null with a NullPointerException.
     */
    @Override
    public void addContactChangeListener(@NonNull Listener listener) {
        contactChangeListeners.add(listener);
    }

    @Override
    public void addOnUserBlockStatusChangedListener(@NonNull OnUserBlockStatusChangedListener listener) {
        // The explicit check keeps the failure at the call site, because the @NonNull annotation
        // is not enforced at runtime.
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        blockStatusListeners.add(listener);
    }

    @Override
    public void addUserPresenceListener(UserPresenceListener listener) {
        if (listener != null) {
            presenceListeners.add(listener);
        } else {
            throw new NullPointerException("UserPresenceListener is null!");
        }
    }

    /**
     * Null is silently ignored here, whereas the presence and block-status registrations throw on
     * null. The contains check leaves a listener that is already registered untouched.
     */
    @Override
    public void addUserProfileListener(UserProfileListener listener) {
        if (listener != null && !userProfileListeners.contains(listener)) {
            userProfileListeners.add(listener);
        }
    }

    /**
     * Shares setUserBlocked with unblockM800User; the boolean selects a block or an unblock IQ.
     */
    @Override
    public void blockM800User(final String jid, final BlockM800UserCallback callback) {
        setUserBlocked(jid, callback, true);
    }

    /**
     * Mirror of acceptM800AddContactRequest for outgoing requests. A stored outgoing request for
     * the JID is required, otherwise BAD_REQUEST, and any non-zero connection code becomes
     * NOT_CONNECTED_SERVER.
     */
    @Override
    public M800PacketError cancelM800AddContactRequest(String jid) {
        if (TextUtils.isEmpty(jid)) {
            throw new IllegalArgumentException("Empty JID!");
        }

        DBAddFriendRequest request = ManagedObjectFactory.AddFriendRequestQuery.
                findAddFriendRequest(jid, ElvavoRoster.AddFriendRequestDirection.Outgoing, new ManagedObjectContext());
        if (request == null) {
            return M800PacketError.BAD_REQUEST;
        }

        ElvavoUserConnection connection = getConnection();
        if (connection == null) {
            return M800PacketError.NOT_CONNECTED_SERVER;
        } else if (connection.cancelAddContactRequest(jid) == ElvavoError.NO_ERROR.code()) {
            // Success
            return M800PacketError.NO_ERROR;
        } else {
            return M800PacketError.NOT_CONNECTED_SERVER;
        }
    }

    @Override
    public void clearContactChangeListeners() {
        contactChangeListeners.clear();
    }

    @Override
    public void clearUserPresenceListener() {
        presenceListeners.clear();
    }

    @Override
    public void clearUserProfileListeners() {
        userProfileListeners.clear();
    }

    /**
     * Same checks as accept: a stored incoming request must exist, otherwise BAD_REQUEST, and any
     * non-zero code becomes NOT_CONNECTED_SERVER.
     */
    @Override
    public M800PacketError declineM800AddContactRequest(String jid) {
        if (TextUtils.isEmpty(jid)) {
            throw new IllegalArgumentException("Empty JID!");
        }

        DBAddFriendRequest request = ManagedObjectFactory.AddFriendRequestQuery.
                findAddFriendRequest(jid, ElvavoRoster.AddFriendRequestDirection.Incoming, new ManagedObjectContext());
        if (request == null) {
            return M800PacketError.BAD_REQUEST;
        }

        ElvavoUserConnection connection = getConnection();
        if (connection == null) {
            return M800PacketError.NOT_CONNECTED_SERVER;
        } else if (connection.declineAddContactRequest(jid) == ElvavoError.NO_ERROR.code()) {
            // Success
            return M800PacketError.NO_ERROR;
        } else {
            return M800PacketError.NOT_CONNECTED_SERVER;
        }
    }

    /**
     * Looks the JID up in the user view. When several rows match, only the first becomes the
     * contact. Returns null for an empty JID, a null cursor or no matching row.
     */
    @Override
    public IM800Contact findM800ContactByJID(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        IM800Contact contact = null;
        final String[] args = { jid };
        Cursor cursor = ManagedObjectQuery.queryTable(ElvavoTable.ElvavoUserView, null,
                "jid=?", args, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ElvavoUserViewTable record = ManagedObjectFactory.newElvavoUserView();
                record.fromCurrentCursor(cursor);
                // The file server URI is read only when a row was found.
                URI baseUri = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
                contact = new M800ContactImpl(record, baseUri);
            }
            // Closed on both paths, including when no row matched.
            cursor.close();
        }

        return contact;
    }

    @Override
    public IM800Contact findM800ContactByPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }

        // A number without a leading plus is treated as local and gets the stored calling code in
        // front. With a calling code of 852, 91234567 becomes +85291234567, and that string must
        // equal the phone column exactly.
        if (!phoneNumber.startsWith("+")) {
            phoneNumber = "+" + ElvavoDatabase.UserSettings2.getCallCode() + phoneNumber;
        }

        IM800Contact contact = null;
        final String[] args = { phoneNumber };
        Cursor cursor = ManagedObjectQuery.queryTable(ElvavoTable.ElvavoUserView, null,
                "phone=?", args, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ElvavoUserViewTable record = ManagedObjectFactory.newElvavoUserView();
                record.fromCurrentCursor(cursor);
                URI baseUri = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
                contact = new M800ContactImpl(record, baseUri);
            }
            cursor.close();
        }

        return contact;
    }

    /**
     * Reads one device-contact record by its contactId. The first row wins, and null means an
     * empty id, no cursor or no match.
     */
    @Override
    public IM800NativeContact findM800NativeContactByID(String contactID) {
        if (TextUtils.isEmpty(contactID)) {
            return null;
        }

        IM800NativeContact contact = null;
        Cursor cursor = ContactQueries.queryNativeContacts(null, null,
                "contactId=?", new String[] { contactID });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                NativeContact2 record = ManagedObjectFactory.newNativeContact();
                record.fromCurrentCursor(cursor);
                contact = new M800NativeContactImpl(record);
            }
            cursor.close();
        }

        return contact;
    }

    /**
     * Two-step lookup. First a user-view row for the JID whose contactId is not "0"; then the id
     * read from that row selects the record in the native contacts query.
     */
    @Override
    public IM800NativeContact findM800NativeContactsByJID(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        IM800NativeContact contact = null;
        final String[] args = { jid, "0" };
        final String selection = "jid=? AND contactId!=?";
        Cursor cursor = ManagedObjectQuery.queryTable(ElvavoTable.ElvavoUserView, null,
                selection, args, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ElvavoUserViewTable elvavoUser = ManagedObjectFactory.newElvavoUserView();
                elvavoUser.fromCurrentCursor(cursor);
                // The first cursor is closed before the second query opens, so only one cursor is
                // held at a time; the else branch closes it when no row matched.
                cursor.close();
                Cursor cursor1 = ContactQueries.queryNativeContacts(null, null,
                        "contactId=?", new String[] { String.valueOf(elvavoUser.getContactId()) });
                if (cursor1 != null) {
                    if (cursor1.moveToFirst()) {
                        NativeContact2 record = ManagedObjectFactory.newNativeContact();
                        record.fromCurrentCursor(cursor1);
                        contact = new M800NativeContactImpl(record);
                    }
                    cursor1.close();
                }
            } else {
                cursor.close();
            }
        }
        // Null when either step finds nothing, for example when the JID's only user-view rows have
        // contactId 0.
        return contact;
    }

    @Override
    public IM800UserProfile findM800UserByJIDFromLocal(String jid) {
        if (TextUtils.isEmpty(jid)) {
            return null;
        }

        IM800UserProfile profile = null;
        ManagedObjectContext context = new ManagedObjectContext();
        // Passes false to findOrCreateUserProfile. When no user profile record comes back, the
        // suggested-profile table is searched with the same context, and null is returned if
        // neither holds the JID.
        final UserProfileRecord record = ManagedObjectFactory.UserProfileQuery.findOrCreateUserProfile(context, jid, false);
        if (record != null) {
            Log.d(TAG, "Found in UserProfile");
            URI baseUrl = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
            profile = new M800UserProfileImpl(record, baseUrl);
        } else {
            SuggestedProfileRecord suggestedProfileRecord =
                    ManagedObjectFactory.SuggestedProfileQuery.findSuggestedProfile(jid, context);
            if (suggestedProfileRecord != null) {
                Log.d(TAG, "Found in SuggestedUserProfile");
                URI baseUrl = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
                profile = new M800UserProfileImpl(suggestedProfileRecord, baseUrl);
            }
        }

        return profile;
    }

    /**
     * Errors found before or while sending go to callback.error on the main thread; the profile
     * itself arrives later through FindUserByJidIQCallback. An empty JID gives INVALID_PARAMETER
     * and a missing connection NOT_CONNECTED_SERVER. With a null callback these early errors are
     * dropped.
     */
    @Override
    public void findM800UserByJIDFromServer(final String jid, final FindM800UserByJIDCallback callback) {
        M800PacketError error = M800PacketError.NO_ERROR;
        // Placeholder only: whenever error is still NO_ERROR below, this has already been replaced
        // by the connection's return value.
        int code = -1;

        if (!TextUtils.isEmpty(jid)) {
            ElvavoConnection connection = getConnection();
            if (connection != null) {
                code = connection.queryUser(jid, new FindUserByJidIQCallback(jid, callback));
            } else {
                error = M800PacketError.NOT_CONNECTED_SERVER;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        if (callback != null) {
            if (error == M800PacketError.NO_ERROR) {
                // A non-zero synchronous code is translated by PacketErrorMapper, so a request the
                // connection did not send is reported through the same error callback as a server
                // error.
                error = code == ElvavoError.NO_ERROR.code() ?
                        M800PacketError.NO_ERROR :
                        PacketErrorMapper.fromErrorCode(code);
            }
            if (error != M800PacketError.NO_ERROR) {
                final M800PacketError finalError = error;
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(jid, finalError, finalError.getDescription());
                    }
                });
            }
        }
    }

    /**
     * Brings the number into international form, then works like the JID search: send errors go to
     * callback.error and the profile arrives through FindSingleUserIQCallback. A number that
     * ProfilePhoneUtil.isPhoneNumber rejects gives INVALID_PARAMETER, and a missing connection
     * gives NETWORK_NOT_AVAILABLE.
     */
    @Override
    public void findM800UserByPhoneNumberFromServer(final String phoneNumber, String countryCode, final FindM800UserByPhoneNumberCallback callback) {
        M800PacketError error = M800PacketError.NO_ERROR;
        int code = -1;
        String fullPhoneNumber = phoneNumber;

        if (ProfilePhoneUtil.isPhoneNumber(phoneNumber)) {
            MUSSFindSingleUserRequest.SearchAttributeType type = MUSSFindSingleUserRequest.SearchAttributeType.PHONE_NUMBER;
            // A number that already starts with a plus is sent as given. Otherwise the country
            // code is the argument or, when that is empty, the NationCode parsed from the
            // signed-in user's own number.
            if (!phoneNumber.startsWith("+")) {
                String currentUser = ElvavoDatabase.UserSettings2.getPhoneNumber();
                if (!TextUtils.isEmpty(currentUser)) {
                    BaseBundle bundle = ProfilePhoneUtil.parsePhoneNumber(currentUser);
                    if (TextUtils.isEmpty(countryCode) && bundle.containsKey(PhoneNumberValue.NationCode.name())) {
                        countryCode = String.valueOf(bundle.getInt(PhoneNumberValue.NationCode.name()));
                    }
                    if (!TextUtils.isEmpty(countryCode)) {
                        // A number that already begins with the country code only gains the plus:
                        // with code 852, both 91234567 and 85291234567 become +85291234567. With
                        // no country code from either source, the number is sent unchanged and
                        // without a plus.
                        if (phoneNumber.startsWith(countryCode)) {
                            fullPhoneNumber = "+" + phoneNumber;
                        } else {
                            fullPhoneNumber = "+" + countryCode + phoneNumber;
                        }
                    }
                } else if (!TextUtils.isEmpty(countryCode)) {
                    if (phoneNumber.startsWith(countryCode)) {
                        fullPhoneNumber = "+" + phoneNumber;
                    } else {
                        fullPhoneNumber = "+" + countryCode + phoneNumber;
                    }
                }
            }
            ElvavoUserConnection connection = getConnection();
            if (connection != null) {
                // The success callback is keyed by the normalized number, while the error path
                // below reports the number exactly as the caller passed it.
                code = connection.searchUser(type, fullPhoneNumber, new FindSingleUserIQCallback(fullPhoneNumber, callback));
            } else {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        if (callback != null) {
            if (error == M800PacketError.NO_ERROR) {
                error = code == ElvavoError.NO_ERROR.code() ?
                        M800PacketError.NO_ERROR :
                        PacketErrorMapper.fromErrorCode(code);
            }
            if (error != M800PacketError.NO_ERROR) {
                final M800PacketError finalError = error;
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(phoneNumber, finalError, finalError.getDescription());
                    }
                });
            }
        }
    }

    @Override
    public void findM800UserByPin(String PIN, FindM800UserByPinCallback callback) {
        // Unlike the JID and phone searches, a null callback stops the call before any request is
        // sent.
        if (callback == null) {
            Log.w(TAG, "FindM800UserByPinCallback is null, return!");
            return;
        }

        M800PacketError error = M800PacketError.NO_ERROR;
        int code = -1;

        // The PIN must match PIN_PATTERN, so an empty PIN or one with spaces or punctuation is
        // rejected as INVALID_PARAMETER without a server call.
        if (PIN_PATTERN.matcher(PIN).matches()) {
            MUSSFindSingleUserRequest.SearchAttributeType type = MUSSFindSingleUserRequest.SearchAttributeType.PIN;
            ElvavoUserConnection connection = getConnection();
            if (connection != null) {
                code = connection.searchUser(type, PIN, new FindSingleUserIQCallback(PIN, callback));
            } else {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        // The callback is known to be non-null here, so, unlike the JID search, no extra guard
        // wraps this mapping.
        if (error == M800PacketError.NO_ERROR) {
            error = code == ElvavoError.NO_ERROR.code() ?
                    M800PacketError.NO_ERROR :
                    PacketErrorMapper.fromErrorCode(code);
        }
        if (error != M800PacketError.NO_ERROR) {
            final String pin = PIN;
            final M800PacketError finalError = error;
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(pin, finalError, finalError.getDescription());
                }
            });
        }
    }

    /**
     * Sends a location search with a fixed 100.0f argument. Results arrive through
     * FindUsersByLocationIQCallback, while a missing connection (NETWORK_NOT_AVAILABLE) or a
     * non-zero send code is reported at once on the main thread. A null callback returns before
     * any request.
     */
    @Override
    public void findM800UsersByLocation(double latitude, double longitude, FindM800UsersCallback callback) {
        if (callback == null) {
            Log.w(TAG, "FindM800UsersCallback is null, return!");
            return;
        }

        M800PacketError error = M800PacketError.NO_ERROR;
        int code = -1;

        ElvavoUserConnection connection = getConnection();
        if (connection != null) {
            code = connection.findUsersByLocation(latitude, longitude, 100.0f, new FindUsersByLocationIQCallback(callback));
        } else {
            error = M800PacketError.NETWORK_NOT_AVAILABLE;
        }

        if (error == M800PacketError.NO_ERROR) {
            error = code == ElvavoError.NO_ERROR.code() ?
                    M800PacketError.NO_ERROR :
                    PacketErrorMapper.fromErrorCode(code);
        }
        if (error != M800PacketError.NO_ERROR) {
            final M800PacketError finalError = error;
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(finalError, finalError.getDescription());
                }
            });
        }
    }

    /**
     * With needRemote, the server is asked for recommendations, and on its reply the list is read
     * back from the local suggested-profile table. Without it, the local table is read at once.
     * Either way complete receives the same kind of list, and a null callback returns early.
     */
    @Override
    public void findM800UsersByRecommendation(final FindM800UsersCallback callback, boolean needRemote) {
        if (callback == null) {
            Log.w(TAG, "FindM800UsersCallback is null, return!");
            return;
        }

        if (needRemote) {
            M800PacketError error = M800PacketError.NO_ERROR;
            int code = -1;

            ElvavoUserConnection connection = getConnection();
            if (connection != null) {
                code = connection.getRecommendations(new FindUsersRecommendationIQCallback(callback));
            } else {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }

            if (error == M800PacketError.NO_ERROR) {
                error = code == ElvavoError.NO_ERROR.code() ?
                        M800PacketError.NO_ERROR :
                        PacketErrorMapper.fromErrorCode(code);
            }
            if (error != M800PacketError.NO_ERROR) {
                final M800PacketError finalError = error;
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(finalError, finalError.getDescription());
                    }
                });
            }
        } else {
            // Loaded before posting, so the database query runs on the caller's thread and only
            // delivery moves to the main thread.
            final List<IM800UserProfile> list = loadSuggestedProfiles();
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.complete(list);
                }
            });
        }
    }

    @Override
    public M800AddContactRequest getAddContactRequest(String jid, M800AddContactRequest.Direction direction) {
        // Throws for an empty JID or for a direction that toRosterDirection cannot convert, null
        // included; otherwise returns the stored request in public form, or null when none exists
        // for that JID and direction.
        if (TextUtils.isEmpty(jid)) {
            throw new IllegalArgumentException("Empty JID!");
        }

        ElvavoRoster.AddFriendRequestDirection requestDirection = toRosterDirection(direction);
        if (requestDirection == null) {
            throw new IllegalArgumentException("Invalid direction!");
        }

        final DBAddFriendRequest request = ManagedObjectFactory.AddFriendRequestQuery.findAddFriendRequest(jid, requestDirection, new ManagedObjectContext());
        if (request != null) {
            return new M800AddContactRequest(request.getJid(), request.getNote(), toContactDirection(request.getDirection()), request.getCreationDate());
        } else {
            return null;
        }
    }

    @Override
    public int getAddContactRequestsCount(M800AddContactRequest.Direction direction) {
        // The direction is converted without the null check that getAddContactRequest makes, and
        // the converted value goes to countAddFriendRequests as is.
        return ManagedObjectFactory.AddFriendRequestQuery.countAddFriendRequests(toRosterDirection(direction));
    }

    @NonNull
    @Override
    public List<M800AddContactRequest> getM800AddContactRequests(M800AddContactRequest.Direction direction) {
        // Builds a new list on each call, converting each stored request of the given direction in
        // the order listAddFriendRequests returns them.
        ElvavoRoster.AddFriendRequestDirection requestDirection = toRosterDirection(direction);
        List<M800AddContactRequest> list = new ArrayList<>();
        List<DBAddFriendRequest> queryList = ManagedObjectFactory.AddFriendRequestQuery.listAddFriendRequests(requestDirection, new ManagedObjectContext());
        for (DBAddFriendRequest request : queryList) {
            M800AddContactRequest friendRequest = new M800AddContactRequest(request.getJid(), request.getNote(), toContactDirection(request.getDirection()), request.getCreationDate());
            list.add(friendRequest);
        }
        return list;
    }

    @NonNull
    @Override
    public List<IM800Contact> getM800Contacts() {
        // Sorted by elvavoPinYinName ascending. The list is empty, never null, when the query
        // returns no cursor.
        List<IM800Contact> list = new ArrayList<>();
        Cursor cursor = ContactQueries.queryUserView(null, null, null, null,
                "elvavoPinYinName ASC", null);
        if (cursor != null) {
            URI baseUri = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
            if (cursor.moveToFirst()) {
                do {
                    ElvavoUserViewTable record = ManagedObjectFactory.newElvavoUserView();
                    record.fromCurrentCursor(cursor);
                    M800ContactImpl contact = new M800ContactImpl(record, baseUri);
                    list.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Device contacts ordered by pinYinName ascending; like getM800Contacts, the result is an
     * empty list rather than null when there is no cursor or no row.
     */
    @NonNull
    @Override
    public List<IM800NativeContact> getM800NativeContacts() {
        List<IM800NativeContact> list = new ArrayList<>();
        Cursor cursor = ContactQueries.queryNativeContacts(
                "pinYinName ASC ", null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    NativeContact2 record = ManagedObjectFactory.newNativeContact();
                    record.fromCurrentCursor(cursor);
                    M800NativeContactImpl contact = new M800NativeContactImpl(record);
                    list.add(contact);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    @Override
    public boolean isM800UserBlocked(String jid) {
        // Answers from the local blocked-user table only, with no server round trip; an empty JID
        // throws.
        if (TextUtils.isEmpty(jid)) {
            throw new IllegalArgumentException("Invalid JID!");
        }
        return ManagedObjectFactory.BlockedUserQuery.isUserBlocked(jid);
    }

    @Override
    public boolean isNativeAddressBookSyncInProgress() {
        // False when no connection is set; otherwise the connection's own sync flag.
        ElvavoUserConnection connection = getConnection();
        return connection != null && connection.isSyncing();
    }

    @Override
    public boolean isUserOnline(String jid) {
        // Reads the presence manager's online state; with no connection the answer is false rather
        // than an error.
        RosterPresenceManager rpm = getRoster();
        return rpm != null ? rpm.isOnline(jid) : false;
    }

    /**
     * Routes the table change events registered in the constructor. Blocked-user changes trigger
     * contact-sync and block-status notices, add-friend-request changes notify only when the jid
     * value changed, and profile changes go to profile listeners. Other object types are ignored.
     */
    @Override
    public void onManagedObjectChanged(ManagedObject managedObject) {
        if (managedObject instanceof DBBlockedUser) {
            notifyContactSyncCompleted((DBBlockedUser) managedObject);
        } else if (managedObject instanceof DBAddFriendRequest) {
            // Updates that leave the jid value unchanged never reach onNewAddContactRequest.
            if (managedObject.isValueChanged("jid")) {
                notifyAddContactRequest((DBAddFriendRequest) managedObject);
            }
        } else if (managedObject instanceof UserProfileRecord) {
            notifyUserProfileChanged((UserProfileRecord) managedObject);
        }
    }

    /**
     * Checks run in order: without a presence manager (no connection), or for a JID that is not a
     * local contact, onError is posted to the main thread and no query is made. A successful
     * result comes back through LastSeenCallbackAdapter and LastSeenNotifier.
     */
    @Override
    public void queryLastSeen(final String jid, final QueryLastSeenCallback callback) {
        final RosterPresenceManager rpm = getRoster();
        if (rpm == null) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(jid, new M800Error(M800Error.M800ErrorCode.IllegalState,
                            "No M800 connection!"));
                }
            });
            return;
        }

        if (findM800ContactByJID(jid) == null) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(jid, new M800Error(M800Error.M800ErrorCode.IllegalArgument,
                            jid + " is not your M800 contact!"));
                }
            });
            return;
        }

        // A non-zero return means the query was not accepted; it is reported with the same
        // IllegalState error as a missing connection.
        int result = rpm.queryLastSeen(jid, new LastSeenCallbackAdapter(this, callback, jid), false);
        if (result != ElvavoError.NO_ERROR.code()) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError(jid, new M800Error(M800Error.M800ErrorCode.IllegalState,
                            "No M800 connection!"));
                }
            });
        }
    }

    @Override
    public void queryM800ContactRoster() {
        // Does nothing, and reports nothing, when no connection is set.
        ElvavoRoster elvavoRoster = getElvavoRoster();
        if (elvavoRoster != null) {
            elvavoRoster.refresh();
        }
    }

    @Override
    public void removeContactChangeListener(@NonNull Listener listener) {
        contactChangeListeners.remove(listener);
    }

    /**
     * The JID must exist as a local user record. BAD_REQUEST is returned both for an unknown JID
     * and for a BAD_REQUEST code from the connection, and any other non-zero code becomes
     * NOT_CONNECTED_SERVER.
     */
    @Override
    public M800PacketError removeM800Contact(@NonNull String jid) {
        if (TextUtils.isEmpty(jid)) {
            throw new IllegalArgumentException("Empty JID!");
        }

        int code;
        ManagedObject mo = ManagedObjectFactory.ElvavoUserQuery.findElvavoUserByJid(jid);
        if (mo == null) {
            return M800PacketError.BAD_REQUEST;
        }

        ElvavoUserConnection connection = getConnection();
        if (connection == null) {
            return M800PacketError.NOT_CONNECTED_SERVER;
        }

        code = connection.removeContact(jid);
        if (code == ElvavoError.NO_ERROR.code()) {
            // Success
            return M800PacketError.NO_ERROR;
        } else if (code == ElvavoError.BAD_REQUEST.code()) {
            return M800PacketError.BAD_REQUEST;
        } else {
            return M800PacketError.NOT_CONNECTED_SERVER;
        }
    }

    /**
     * Splits the JID with Smack's StringUtils: for user@host the name is user and the server is
     * host. Send errors go to callback.error on the main thread, and the server answer to
     * RemoveRecommendationIQCallback.
     */
    @Override
    public void removeM800UserFromRecommendation(final String jid, final RemoveRecommendationCallback callback) {
        M800PacketError error = M800PacketError.NO_ERROR;
        int code = -1;

        if (!TextUtils.isEmpty(jid)) {
            String username = StringUtils.parseName(jid);
            String carrierName = StringUtils.parseServer(jid);
            // When either part is empty, code is set to NO_ERROR without sending, so the callback
            // receives neither a success nor an error call.
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(carrierName)) {
                ElvavoUserConnection connection = getConnection();
                if (connection != null) {
                    code = connection.removeRecommendation(username, carrierName, new RemoveRecommendationIQCallback(callback, jid));
                } else {
                    error = M800PacketError.NETWORK_NOT_AVAILABLE;
                }
            } else {
                // A JID without user or carrier part is silently ignored
                code = ElvavoError.NO_ERROR.code();
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        if (callback != null) {
            if (error == M800PacketError.NO_ERROR) {
                error = code == ElvavoError.NO_ERROR.code() ?
                        M800PacketError.NO_ERROR :
                        PacketErrorMapper.fromErrorCode(code);
            }
            if (error != M800PacketError.NO_ERROR) {
                final M800PacketError finalError = error;
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(jid, finalError, finalError.getDescription());
                    }
                });
            }
        }
    }

    @Override
    public void removeUserBlockStatusChangedListener(@NonNull OnUserBlockStatusChangedListener listener) {
        // Throws on null like the matching add method; removing a listener that was never added
        // has no effect.
        if (listener == null) {
            throw new NullPointerException("Listener is null!");
        }
        blockStatusListeners.remove(listener);
    }

    @Override
    public void removeUserPresenceListener(UserPresenceListener listener) {
        if (listener != null) {
            presenceListeners.remove(listener);
        } else {
            throw new NullPointerException("UserPresenceListener is null!");
        }
    }

    @Override
    public void removeUserProfileListener(UserProfileListener listener) {
        // Null is ignored, matching addUserProfileListener.
        if (listener != null) {
            userProfileListeners.remove(listener);
        }
    }

    @Override
    public void reportM800User(String jid, ReportM800UserCallback callback) {
        // Reports without an extra message by passing null to the three-argument overload.
        reportM800User(jid, null, callback);
    }

    @Override
    public M800PacketError requestAddM800Contact(@NonNull M800AddContactRequest request) {
        // Throws for a request with an empty JID, one addressed to the signed-in user, or one
        // whose direction is not Outgoing. The reason text is sent with the JID, and the return
        // codes map as in removeM800Contact: NO_ERROR, BAD_REQUEST, otherwise
        // NOT_CONNECTED_SERVER.
        if (TextUtils.isEmpty(request.getJID()) ||
            TextUtils.equals(request.getJID(), ElvavoDatabase.UserSettings2.getCurrentUser()) ||
            request.getDirection() != M800AddContactRequest.Direction.Outgoing) {
            throw new IllegalArgumentException("Invalid add-contact request!");
        }

        ElvavoUserConnection connection = getConnection();
        if (connection == null) {
            return M800PacketError.NOT_CONNECTED_SERVER;
        } else {
            int code = connection.sendAddContactRequest(request.getJID(), request.getReason());
            if (code == ElvavoError.NO_ERROR.code()) {
                // Success
                return M800PacketError.NO_ERROR;
            } else if (code == ElvavoError.BAD_REQUEST.code()) {
                return M800PacketError.BAD_REQUEST;
            } else {
                return M800PacketError.NOT_CONNECTED_SERVER;
            }
        }
    }

    @Override
    public void setMinimumContactSyncTimeInterval(long minimumIntervalMs) {
        // Zero is accepted; only negative values throw.
        if (minimumIntervalMs < 0) {
            throw new IllegalArgumentException("Contact sync interval cannot be negative!");
        }

        // Stored first, so a connection set later also gets the value, then pushed to the current
        // connection if there is one.
        minSyncIntervalMs.set(minimumIntervalMs);
        ElvavoUserConnection connection = getConnection();
        if (connection != null) {
            connection.setContactSyncInterval(minimumIntervalMs);
        }
    }

    @Override
    public void setNativeAddressBookLoader(@NonNull NativeAddressBookLoader loader) {
        // Stored for later connections and, when a connection is already set, passed to it right
        // away as its contact manager.
        this.nativeAddressBookLoader = loader;
        ElvavoUserConnection connection = getConnection();
        if (connection != null) {
            connection.setContactManager(nativeAddressBookLoader);
        }
    }

    @Override
    public void startSyncNativeAddressBook(boolean forceSync) {
        // getContactSyncResult runs on a background thread, and only the listener notices move to
        // the main thread. A missing connection is reported as NoConnection and any other
        // non-success result through toUserError; success sends no notice from here.
        ElvavoServiceExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Read inside the task, so the connection current when the task starts is used,
                // not the one at call time.
                ElvavoUserConnection connection = getConnection();
                if (connection == null) {
                    ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every contact listener hears each failure; nothing is reported when
                            // the queue is empty.
                            for (Listener listener : contactChangeListeners) {
                                listener.onContactSyncError(Error.NoConnection);
                            }
                        }
                    });
                    return;
                }

                final ContactSyncTask.ContactSyncResult result = connection.getContactSyncResult(forceSync);
                // Success ends here without notifying anyone.
                if (result != ContactSyncTask.ContactSyncResult.Success) {
                    ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Listener listener : contactChangeListeners) {
                                listener.onContactSyncError(toUserError(result));
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void unblockM800User(String jid, BlockM800UserCallback callback) {
        setUserBlocked(jid, callback, false);
    }

    /**
     * Synchronized with getConnection, getRoster and getElvavoRoster, so each getter returns a
     * value from a completed call. A non-null connection receives the stored loader and sync
     * interval and has this object registered on its roster and presence manager. Null clears both
     * roster references, making roster calls no-ops.
     */
    public synchronized void setConnection(ElvavoUserConnection connection) {
        this.connection = connection;
        if (nativeAddressBookLoader != null && connection != null) {
            this.connection.setContactManager(nativeAddressBookLoader);
        }
        if (connection != null) {
            elvavoRoster = this.connection.getRoster();
            // A non-null connection must supply a roster and a presence manager here, since both
            // are used without a null check.
            elvavoRoster.setListener(this);

            roster = this.connection.getRosterPresenceManager();
            roster.addListener(this);

            // Reapplies the interval last given to setMinimumContactSyncTimeInterval, or the 60000
            // ms default.
            this.connection.setContactSyncInterval(minSyncIntervalMs.get());
        } else {
            elvavoRoster = null;
            roster = null;
        }
    }

    private void notifyUserProfileChanged(UserProfileRecord profileRecord) {
        Log.d(TAG, "User profile updated");
        // Returns early when the record has no JID or no listener is registered, so no profile
        // object is built for nobody.
        if (TextUtils.isEmpty(profileRecord.getJid()) || userProfileListeners.size() <= 0) {
            return;
        }

        URI baseUrl = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
        // Built on the calling thread; the main-thread task only hands the same object to every
        // listener.
        final IM800UserProfile profile = new M800UserProfileImpl(profileRecord, baseUrl);
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (UserProfileListener listener : userProfileListeners) {
                    listener.onUserProfileChanged(profile);
                }
            }
        });
    }

    private void notifyAddContactRequest(DBAddFriendRequest request) {
        // Converted before posting, so listeners receive a value object and the database record is
        // not touched on the main thread.
        final M800AddContactRequest addContactRequest =
                new M800AddContactRequest(request.getJid(), request.getNote(), toContactDirection(request.getDirection()), request.getCreationDate());
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : contactChangeListeners) {
                    listener.onNewAddContactRequest(addContactRequest);
                }
            }
        });
    }

    /**
     * Handles any blocked-user table change. Every contact listener gets
     * onContactSyncCompleted(true); then block-status listeners get the JID with the block state
     * read from the user profile table.
     */
    private void notifyContactSyncCompleted(DBBlockedUser blockedUser) {
        String jid = blockedUser.getJid();
        // When the record's current jid is null, the original values are scanned for the "jid"
        // entry so the notice still names the user; if that entry is missing too, listeners
        // receive a null JID.
        if (jid == null) {
            for (Map.Entry<String, Object> value : blockedUser.getReadOnlyOriginalValues()) {
                if (value.getKey().equals("jid")) {
                    jid = (String)value.getValue();
                }
            }
        }
        final String finalJid = jid;
        // Read on the calling thread; the main-thread task only delivers it.
        final boolean isBlocked = ManagedObjectFactory.UserProfileQuery.isUserBlockedByProfile(finalJid);
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : contactChangeListeners) {
                    listener.onContactSyncCompleted(true);
                }
                // notifyBlockStatusChanged posts a further task, so block-status listeners run
                // after all contact listeners, in a later main-thread task.
                notifyBlockStatusChanged(finalJid, isBlocked);
            }
        });
    }

    /**
     * Builds a block or unblock IQ for one JID and sends it on the connection's channel, with
     * BlockUserIQCallback reporting the server's answer. Early failures go to callback.error: an
     * empty JID as INVALID_PARAMETER and no connection as NETWORK_NOT_AVAILABLE.
     */
    private void setUserBlocked(final String jid, final BlockM800UserCallback callback, boolean isBlock) {
        M800PacketError error = M800PacketError.NO_ERROR;
        int code = -1;

        if (!TextUtils.isEmpty(jid)) {
            ElvavoBlockIQ blockIQ = isBlock ? ElvavoBlockIQ.newBlockRequest() :
                                             ElvavoBlockIQ.newUnblockRequest();
            blockIQ.addBlockedJid(jid);

            ElvavoConnection connection = getConnection();
            if (connection != null) {
                ElvavoChannel channel = connection.getChannel();
                // Preset so that a connection without a channel is mapped through
                // PacketErrorMapper from NOT_CONNECTED_SERVER instead of passing as success.
                code = ElvavoError.NOT_CONNECTED_SERVER.code();

                if (channel != null) {
                    code = channel.sendIQ(blockIQ, new BlockUserIQCallback(callback, jid, isBlock));
                }
            } else {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        if (error == M800PacketError.NO_ERROR) {
            if (code == ElvavoError.NO_ERROR.code()) {
                error = M800PacketError.NO_ERROR;
            } else {
                error = PacketErrorMapper.fromErrorCode(code);
            }
        }

        // A null callback only suppresses these early errors; the IQ callback receives the same
        // callback object.
        if (error != M800PacketError.NO_ERROR && callback != null) {
            final M800PacketError finalError = error;
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(jid, finalError, finalError.getDescription());
                }
            });
        }
    }

    private void notifyPresenceChanged(final String jid, final UserPresence presence) {
        // jid and presence are captured as finals, and every queued presence listener receives
        // them on the main thread.
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (UserPresenceListener listener : presenceListeners) {
                    listener.onPresenceChanged(jid, presence);
                }
            }
        });
    }

    private void notifyBlockStatusChanged(final String jid, final boolean isBlocked) {
        // Iterates a snapshot of the copy-on-write set, so listeners added or removed during
        // delivery do not disturb this loop.
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (OnUserBlockStatusChangedListener listener : blockStatusListeners) {
                    listener.onUserBlockStatusChanged(jid, isBlocked);
                }
            }
        });
    }

    // Get roster instance
    private synchronized RosterPresenceManager getRoster() {
        // Null whenever no connection is set; isUserOnline and queryLastSeen check for it before
        // use.
        return roster;
    }

    /**
     * Reads suggested profiles that are not already in the users table, ordered by the sequence
     * column. Returns an empty list when there is no cursor, a closed cursor or no rows.
     */
    private List<IM800UserProfile> loadSuggestedProfiles() {
        List<IM800UserProfile> list = new ArrayList<IM800UserProfile>();
        Cursor cursor = ContactQueries.querySuggestedProfilesNotInUsers(null,
                null, "sequence ASC", null);
        // A cursor that comes back already closed is skipped and no row is read from it.
        if (cursor != null && !cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                // The file server URI is read once, only when a row exists, and shared by every
                // profile.
                URI baseUri = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
                do {
                    SuggestedProfileRecord record = ManagedObjectFactory.newSuggestedProfile();
                    record.fromCurrentCursor(cursor);
                    IM800UserProfile profile = new M800UserProfileImpl(record, baseUri);
                    list.add(profile);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    // Get connection instance
    private synchronized ElvavoUserConnection getConnection() {
        // Null until setConnection stores a connection; every caller in this class checks for
        // null.
        return connection;
    }

    private synchronized ElvavoRoster getElvavoRoster() {
        // Null without a connection, which makes queryM800ContactRoster a no-op.
        return elvavoRoster;
    }

    /**
     * Same flow as removeM800UserFromRecommendation: the JID is split into name and server,
     * extraMsg may be null, and a JID lacking either part sends nothing and calls no callback.
     * Send errors go to callback.error and the server answer to ReportUserIQCallback.
     */
    @Override
    public void reportM800User(String jid, @Nullable String extraMsg, ReportM800UserCallback callback) {
        M800PacketError error = M800PacketError.NO_ERROR;
        int code = -1;

        if (!TextUtils.isEmpty(jid)) {
            String username = StringUtils.parseName(jid);
            String carrierName = StringUtils.parseServer(jid);
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(carrierName)) {
                ElvavoUserConnection connection = getConnection();
                if (connection != null) {
                    code = connection.reportUser(username, carrierName, extraMsg, new ReportUserIQCallback(callback, jid));
                } else {
                    error = M800PacketError.NETWORK_NOT_AVAILABLE;
                }
            } else {
                // A JID without user or carrier part is silently ignored
                code = ElvavoError.NO_ERROR.code();
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        if (callback != null) {
            if (error == M800PacketError.NO_ERROR) {
                error = code == ElvavoError.NO_ERROR.code() ?
                        M800PacketError.NO_ERROR :
                        PacketErrorMapper.fromErrorCode(code);
            }
            if (error != M800PacketError.NO_ERROR) {
                final M800PacketError finalError = error;
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(jid, finalError, finalError.getDescription());
                    }
                });
            }
        }
    }

    @Override
    public void onPresenceChanged2(ElvavoPresence presence) {
        // Reduces the sender to its bare address, dropping any resource: user@host/phone becomes
        // user@host.
        String jid = StringUtils.parseBareAddress(presence.getFrom());
        ElvavoPresence.Type type = presence.getType();
        // available maps to Online, unavailable to Offline and error to Hidden; any other presence
        // type notifies nobody.
        switch (type) {
        case available:
            notifyPresenceChanged(jid, UserPresence.Online);
            break;
        case unavailable:
            notifyPresenceChanged(jid, UserPresence.Offline);
            break;
        case error:
            notifyPresenceChanged(jid, UserPresence.Hidden);
            break;
        }
    }

    @Override
    public void onRosterLoaded(final ElvavoRosterSource source) {
        // Forwarded to every contact listener as onQueryRosterStart; source is only logged.
        Log.i(TAG, "onQueryRosterStart, source = " + source);
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : contactChangeListeners) {
                    listener.onQueryRosterStart();
                }
            }
        });
    }

    @Override
    public void onFriendAdded(final ElvavoRosterSource source,
            final String strVersion, final String strLastVersion) {
        // Reports a completed roster query, and the flag is true when the version changed.
        // Versions 5 and 4 give true, 5 and 5 give false, and two null versions count as equal,
        // giving false.
        Log.d(TAG, "onQueryRosterCompleted, source = " + source
                + ", newVersion = " + strVersion + " oldVersion = " + strLastVersion);
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : contactChangeListeners) {
                    listener.onContactSyncCompleted(!TextUtils.equals(strVersion, strLastVersion));
                }
            }
        });
    }

    @Override
    public void onRosterChanged(final ElvavoRosterSource source, final int code) {
        Log.d(TAG, "onQueryRosterFailed, source = " + source + ", code = " + code);
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : contactChangeListeners) {
                    // NOT_CONNECTED_SERVER becomes NoConnection; every other code becomes
                    // QueryRosterFailed.
                    if (code == ElvavoError.NOT_CONNECTED_SERVER.code()) {
                        listener.onContactSyncError(Error.NoConnection);
                    } else {
                        listener.onContactSyncError(Error.QueryRosterFailed);
                    }
                }
            }
        });
    }

    @Override
    public void onAddFriendRequest(final String jid,
            final ElvavoRoster.AddFriendRequestDirection direction, final boolean isSuccess) {
        Log.d(TAG, "onAddFriendRequestCompleted, jid = " + jid
                + ", direction = " + direction + " isAccepted = " + isSuccess);

        // Converted before posting; a direction other than Incoming or Outgoing reaches listeners
        // as null.
        final M800AddContactRequest.Direction contactDirection = toContactDirection(direction);
        ElvavoServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : contactChangeListeners) {
                    listener.onAddContactRequestComplete(jid, contactDirection, isSuccess);
                }
            }
        });
    }

    /**
     * Reports the server's answer to a block or unblock IQ. The blocked flag records which request
     * was sent, so success reports true after a block and false after an unblock.
     */
    private class BlockUserIQCallback implements ElvavoIQCallback {
        private BlockM800UserCallback callback;
        private String jid;
        private boolean blocked;

        private BlockUserIQCallback(BlockM800UserCallback callback, String jid, boolean isBlocked) {
            this.callback = callback;
            this.jid = jid;
            blocked = isBlocked;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(jid, blocked);
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Error code and message are both decoded from the reply IQ by
                    // PacketErrorMapper.
                    callback.error(jid, PacketErrorMapper.getErrorFromIq(iq),
                            PacketErrorMapper.getErrorMessageFromIq(iq));
                }
            });
        }
    }

    /**
     * Delivers the server's answer to a report request together with the reported JID.
     */
    private class ReportUserIQCallback implements ElvavoIQCallback {
        private ReportM800UserCallback callback;
        private String jid;

        private ReportUserIQCallback(ReportM800UserCallback callback, String jid) {
            this.callback = callback;
            this.jid = jid;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(jid);
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(jid, PacketErrorMapper.getErrorFromIq(iq),
                            PacketErrorMapper.getErrorMessageFromIq(iq));
                }
            });
        }
    }

    /**
     * Handles replies to phone-number and PIN searches. The jid field holds the search key, which
     * is passed back as the first argument, while the found user's JID is rebuilt as
     * username@carrierName for the profile.
     */
    private class FindSingleUserIQCallback implements ElvavoIQCallback {
        private String jid;
        private FindSingleM800UserCallback callback;

        private FindSingleUserIQCallback(String jid, FindSingleM800UserCallback callback) {
            this.jid = jid;
            this.callback = callback;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            // Casts the reply to ElvavoResponse and reads the single-user result; the friend flag
            // is taken from that result.
            MUMSProfileQueryResponse result = ((ElvavoResponse)iq).getElvavoResponse(
                    MUSSFindSingleUserResponse.class).getResult();
            Collection<MUMSAttribute> attributes = result.getAttributes();
            UserProfile userProfile = new UserProfile();
            // Null attributes leave the profile empty instead of failing.
            if (attributes != null) {
                userProfile.putAttributes(attributes);
            }
            URI baseUrl = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
            final boolean isFriend = result.isFriend();
            final String userJid = result.getUsername() + "@" + result.getCarrierName();
            final IM800UserProfile profile = new M800UserProfileImpl(userJid, userProfile, baseUrl);
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked inside the task, so the reply is still parsed when
                    // nobody listens.
                    if (callback != null) {
                        callback.complete(jid, profile, isFriend);
                    }
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            if (callback != null) {
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(jid,
                                       PacketErrorMapper.getErrorFromIq(iq),
                                       PacketErrorMapper.getErrorMessageFromIq(iq));
                    }
                });
            }
        }
    }

    /**
     * Handles the profile query by JID. Only an entry whose username@carrierName equals the
     * requested JID exactly is used, and the first such entry wins.
     */
    private class FindUserByJidIQCallback implements ElvavoIQCallback {
        private IM800UserProfile profile;
        private boolean isFriend;
        private String jid;
        private FindM800UserByJIDCallback callback;

        private FindUserByJidIQCallback(String jid, FindM800UserByJIDCallback callback) {
            profile = null;
            isFriend = false;
            this.jid = jid;
            this.callback = callback;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            MUMSGetUserProfileResponse response = null;
            // Any failure extracting the payload, including a reply of another type, is treated as
            // no response.
            try {
                response = ((ElvavoResponse)iq).getElvavoResponse(MUMSGetUserProfileResponse.class);
            } catch (Exception e) {
                response = null;
            }
            if (response != null && response.getQueryResponses() != null) {
                for (MUMSProfileQueryResponse result : response.getQueryResponses()) {
                    UserProfile userProfile = new UserProfile();
                    userProfile.putAttributes(result.getAttributes());
                    String userJid = result.getUsername() + "@" + result.getCarrierName();
                    if (userJid.equals(jid)) {
                        URI baseUrl = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
                        profile = new M800UserProfileImpl(userJid, userProfile, baseUrl);
                        break;
                    }
                }
            }

            // With no matching entry, complete is still called, with a null profile and isFriend
            // false, so callers must read null as not found. Otherwise isFriend comes from
            // ProfilePhoneUtil.isKnownPhoneNumber applied to the JID.
            if (profile != null) {
                isFriend = ProfilePhoneUtil.isKnownPhoneNumber(jid);
            }

            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.complete(jid, profile, isFriend);
                    }
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            if (callback != null) {
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.error(jid,
                                       PacketErrorMapper.getErrorFromIq(iq),
                                       PacketErrorMapper.getErrorMessageFromIq(iq));
                    }
                });
            }
        }
    }

    /**
     * Turns each location result into a profile that also carries the user's distance.
     */
    private class FindUsersByLocationIQCallback implements ElvavoIQCallback {
        private FindM800UsersCallback callback;

        private FindUsersByLocationIQCallback(FindM800UsersCallback callback) {
            this.callback = callback;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            // A reply that is not a ElvavoResponse, or has no location payload, is reported as
            // UNDEFINED.
            MUSSFindUsersByLocationResponse response = iq instanceof ElvavoResponse ?
                ((ElvavoResponse)iq).getElvavoResponse(MUSSFindUsersByLocationResponse.class)
                : null;

            if (response != null) {
                List<UserDetailsWithLocation> list = response.getRecommendations();
                final List<IM800UserProfile> profileList = new ArrayList<IM800UserProfile>();
                URI baseUrl = ManagedObjectFactory.UserProfileQuery.getFileServerUri();
                // Profiles keep the order of the reply's list, and the file server URI read above
                // is shared by all of them.
                for (UserDetailsWithLocation user : list) {
                    UserProfile userProfile = new UserProfile();
                    userProfile.putAttributes(user.getAttributes());
                    String userJid = user.getUsername() + "@" + user.getCarrierName();
                    IM800UserProfile profile = new M800UserProfileImpl(userJid, userProfile, baseUrl, user.getDistance());
                    profileList.add(profile);
                }

                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.complete(profileList);
                    }
                });
            } else {
                ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // An unusable reply reaches the caller through error, not as an empty
                        // complete list.
                        callback.error(M800PacketError.UNDEFINED,
                                M800PacketError.UNDEFINED.getDescription());
                    }
                });
            }
        }

        @Override
        public void error(final ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(PacketErrorMapper.getErrorFromIq(iq),
                                   PacketErrorMapper.getErrorMessageFromIq(iq));
                }
            });
        }
    }

    /**
     * The reply payload is not parsed. On success, the list is reloaded from the local
     * suggested-profile table, the same source findM800UsersByRecommendation reads without
     * needRemote.
     */
    private class FindUsersRecommendationIQCallback implements ElvavoIQCallback {
        private FindM800UsersCallback callback;
        private List<IM800UserProfile> profiles;

        private FindUsersRecommendationIQCallback(FindM800UsersCallback callback) {
            this.callback = callback;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            // Loaded on the thread that delivers the IQ reply, before posting to the main thread.
            profiles = loadSuggestedProfiles();
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.complete(profiles);
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(PacketErrorMapper.getErrorFromIq(iq),
                                   PacketErrorMapper.getErrorMessageFromIq(iq));
                }
            });
        }
    }

    /**
     * Delivers the server's answer to a recommendation removal together with the JID that was
     * removed.
     */
    private class RemoveRecommendationIQCallback implements ElvavoIQCallback {
        private RemoveRecommendationCallback callback;
        private String jid;

        private RemoveRecommendationIQCallback(RemoveRecommendationCallback callback, String jid) {
            this.callback = callback;
            this.jid = jid;
        }

        @Override
        public void complete(String id, ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.success(jid);
                }
            });
        }

        @Override
        public void error(final ElvavoIQ iq) {
            ElvavoServiceExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.error(jid, PacketErrorMapper.getErrorFromIq(iq),
                                   PacketErrorMapper.getErrorMessageFromIq(iq));
                }
            });
        }
    }

    /**
     * Matches the whole string: one or more ASCII letters or digits. Ab12 matches, while ab-12, a
     * string with a space, and the empty string do not.
     */
    private static final Pattern PIN_PATTERN = Pattern.compile("^[a-zA-Z0-9]+$");
}
