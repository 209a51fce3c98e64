package com.m800.sdk.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.M800Error;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.M800AddContactRequest;
import com.m800.sdk.user.contact.NativeAddressBookLoader;

import java.util.Date;
import java.util.List;

import javax.annotation.Nonnegative;

/**
 * Interface for a M800User manager that controls the contacts and local user profile cache.
 */
public interface IM800UserManager {

    /**
     * Presence status for a M800 User
     */
    enum UserPresence {
        /**
         * Presence states reported through UserPresenceListener and QueryLastSeenCallback.
         */
        Online,
        Offline,
        Hidden
    }

    /**
     * Methods to retrieve M800Contacts
     */

    @NonNull
    List<IM800Contact> getM800Contacts();

    /**
     * Retrieve a local user profile
     * @param M800JID unique M800 JID assigned by the server
     * @return instance of IM800UserProfile or null if not found
     */
    IM800UserProfile findM800UserByJIDFromLocal(String M800JID);

    /**
     * Looks up a contact in the local store by its JID.
     */
    IM800Contact findM800ContactByJID(String M800JID);


    /**
     * Looks up a contact in the local store by phone number, even though the parameter is named
     * M800JID.
     */
    IM800Contact findM800ContactByPhoneNumber(String M800JID);
    /**
     * Retrieve a local native contact
     * @param contactID Contact ID
     * @return instance of IM800NativeContact or null if not found
     */
    IM800NativeContact findM800NativeContactByID(String contactID);

    /**
     * Looks up a native address book contact by the M800 JID linked to it.
     */
    IM800NativeContact findM800NativeContactsByJID(String M800JID);

    /**
     * Remove a local contact
     * @param m800JID unique M800 JID assigned by the server
     */
    M800PacketError removeM800Contact(@NonNull String m800JID);

    /**
     * Remove a user profile from the recommendation list in the local table
     * @param m800JID unique M800 JID assigned by the server
     * @param callback callback for the result
     */
    void removeM800UserFromRecommendation(String m800JID, RemoveRecommendationCallback callback);

    /**
     * Both methods pass back the JID the request was made for, so one callback can serve several
     * removals.
     */
    interface RemoveRecommendationCallback {
        void success(String m800JID);

        void error(String m800JID, M800PacketError errorCode, String errorMessage);
    }

    /**
     * Start a asynchronous task to retrieve a user profile from the server to the local cache.
     * There Server might inform registered UserProfileListener for any M800UserProfile is retrieved from the Server.
     * @param m800JID unique M800 JID assigned by the server
     * @param findM800UserByJIDCallback callback method to get search result
     */
    void findM800UserByJIDFromServer(String m800JID, FindM800UserByJIDCallback findM800UserByJIDCallback);

    /**
     * Start a asynchronous task to search and retrieve a user by phone number
     * @param countryNumber country code of the phone number
     * @param phoneNumber phone number to search for
     * @param callback callback method to get search result
     */
    void findM800UserByPhoneNumberFromServer(String countryNumber, String phoneNumber, FindM800UserByPhoneNumberCallback callback);

    /**
     * Find a M800 user by pin code
     *
     * @param pin - pin code
     * @param callback - {@link FindM800UserByPinCallback}
     */
    void findM800UserByPin(String pin, FindM800UserByPinCallback callback);

    /**
     * Retrieve users who are near the current location
     *
     * @param latitude current location's latitude
     * @param longitude current location's longitude
     * @param callback callback method
     */
    void findM800UsersByLocation(double latitude, double longitude, FindM800UsersCallback callback);

    /**
     * Retrieve M800 user recommendation
     *
     * @param callback - {@link FindM800UsersCallback}
     * @param refresh - refresh recommendation data or not
     */
    void findM800UsersByRecommendation(FindM800UsersCallback callback, boolean refresh);

    /**
     * Query for a user's roster and update local contacts with information received from the server.
     * Server will inform registered Contact listeners when contact information changes
     */
    void queryM800ContactRoster();

    /**
     * Add a contact listener to listen for contact changes.  Client is responsible to call {@link #removeContactChangeListener(Listener)}
     * in order to release the listener.
     * @param listener listener to be added
     */
    void addContactChangeListener(@NonNull Listener listener);

    /**
     * Remove a contact listener
     * @param listener listener to be removed
     */
    void removeContactChangeListener(@NonNull Listener listener);

    /**
     * Remove all registered contact information listeners
     */
    void clearContactChangeListeners();

    /**
     * Updates the M800AddContactRequest state to Accepted and sends it to M800JID.
     * @param m800JID unique M800 JID assigned by the server
     */
    M800PacketError acceptM800AddContactRequest(String m800JID);

    /**
     * Cancels the M800AddContactRequest sent to M800JID.
     * @param m800JID unique M800 JID assigned by the server
     */
    M800PacketError cancelM800AddContactRequest(String m800JID);

    /**
     * Declines the M800AddContactRequest received from M800JID.
     * @param m800JID unique M800 JID assigned by the server
     */
    M800PacketError declineM800AddContactRequest(String m800JID);

    /**
     * Sends a M800AddContactRequest to m800AddContactRequest.getJID()
     * The server will push a NewContactRequest notification to the receiver
     * @param m800AddContactRequest add contact request object to be sent to server
     */
    M800PacketError requestAddM800Contact(@NonNull M800AddContactRequest m800AddContactRequest);

    /**
     * Get M800 add contact requests
     * @param direction direction of the request. Can be incoming (from the server) or outgoing (local requests)
     * @return List of M800AddContactRequest objects associated with the Jid field
     */
    @NonNull
    List<M800AddContactRequest> getM800AddContactRequests(M800AddContactRequest.Direction direction);

    /**
     * Get the number of stored contact requests
     * @param direction direction of the request. Can be incoming (from the server) or outgoing (local requests)
     * @return number of contact requests
     */
    int getAddContactRequestsCount(M800AddContactRequest.Direction direction);

    /**
     * Checks if an add contact request to Jid exists
     * @param Jid JID of the other party
     * @param direction direction of the request
     * @return M800AddContactRequest object if one is found, otherwise null
     */
    M800AddContactRequest getAddContactRequest(String Jid, M800AddContactRequest.Direction direction);

    /**
     * Check if a user JID is online
     * @param M800JID unique M800 JID assigned by the server
     * @return boolean value of the online status of the user
     */
    boolean isUserOnline(String M800JID);

    /**
     * Add a user presence listener to listen for presence changes.  Client is responsible to call {@link #removeUserPresenceListener(UserPresenceListener)}
     * in order to release the listener.
     * @param listener listener to be added
     */
    void addUserPresenceListener(UserPresenceListener listener);

    /**
     * Remove a user presence listener
     * @param listener listener to be removed
     */
    void removeUserPresenceListener(UserPresenceListener listener);

    /**
     * Remove all registered user presence listeners
     */
    void clearUserPresenceListener();

    /**
     * Async lookup of a user's presence and last seen time. The result or an M800Error arrives
     * through the callback.
     */
    void queryLastSeen(String jid, QueryLastSeenCallback callback);

    /**
     * Add a user profile listener to listen for user profile changes.  Client is responsible to call {@link #removeUserProfileListener(UserProfileListener)}
     * in order to release the listener.
     * @param listener listener to be added
     */
    void addUserProfileListener(UserProfileListener listener);

    /**
     * Remove a user profile listener
     * @param listener listener to be removed
     */
    void removeUserProfileListener(UserProfileListener listener);

    /**
     * Remove all registered user profile listener
     */
    void clearUserProfileListeners();

    /**
     * Block M800 User
     * @param jid unique M800 JID assigned by the server
     * @param callback BlockM800UserCallback callback
     *
     */
    void blockM800User(String jid, BlockM800UserCallback callback);

    /**
     * Unblock M800 User
     * @param jid unique M800 JID assigned by the server
     * @param callback BlockM800UserCallback callback
     */
    void unblockM800User(String jid, BlockM800UserCallback callback);


    /**
     * Check if user blocked
     * @param jid unique M800 JID assigned by the server
     * @return true if the user is blocked
     */
    boolean isM800UserBlocked(String jid);

    /**
     * Reports a user without giving a reason.
     */
    void reportM800User(String jid, ReportM800UserCallback callback);

    /**
     * Reports a user. The reason may be null.
     */
    void reportM800User(String jid, @Nullable String reason, ReportM800UserCallback callback);

    /**
     * This feature will import a list of selected native address book entries to M800 platform
     * as the roster. This method will return immediately.
     * @param isForce import all native address book contacts to roster if true.
     */
    void startSyncNativeAddressBook(boolean isForce);

    /**
     * Configure time interval in ms in which the SDK will wait before allowing another
     * sync of contacts.
     *
     * @param milliseconds Time interval in ms in which the SDK will wait before allowing another contact sync
     */
    void setMinimumContactSyncTimeInterval(@Nonnegative long milliseconds);

    /**
     * Check if the native address book sync is in progress or not.
     * @return {@code true} if there sync is running, false otherwise.
     */
    boolean isNativeAddressBookSyncInProgress();

    /**
     * Get a list of contacts in the native address book
     * @return a list of contact digest from native address book.
     */
    @NonNull
    List<IM800NativeContact> getM800NativeContacts();

    /**
     * Set a loader to retrieve native contacts from the platform. Use this if default method
     * has failed or not available.
     */
    void setNativeAddressBookLoader(@NonNull NativeAddressBookLoader loader);

    /**
     * The block flag in success tells blocking and unblocking apart, so one callback can serve
     * both blockM800User and unblockM800User.
     */
    interface BlockM800UserCallback {
        void success(String jid, boolean block);

        void error(String jid, M800PacketError errorCode, String errorMessage);
    }

    interface ReportM800UserCallback {
        void success(String m800JID);

        void error(String m800JID, M800PacketError errorCode, String errorMessage);
    }


    /**
     * Multi-result lookups get the whole profile list at once, and errors carry no JID.
     */
    interface FindM800UsersCallback {
        void complete(List<IM800UserProfile> M800UserProfiles);

        void error(M800PacketError errorCode, String errorMessage);
    }

    /**
     * Shared shape for single-user lookups. The found flag tells a miss apart from a profile, and
     * the JID identifies which request finished.
     */
    interface FindSingleM800UserCallback {
        void complete(String m800JID, IM800UserProfile m800UserProfile, boolean found);

        void error(String m800JID, M800PacketError errorCode, String errorMessage);
    }

    /**
     * This has the same methods as FindSingleM800UserCallback but does not extend it, so a
     * FindSingleM800UserCallback instance can't be passed where this type is expected.
     */
    interface FindM800UserByJIDCallback {
        void complete(String m800JID, IM800UserProfile m800UserProfile, boolean found);

        void error(String m800JID, M800PacketError errorCode, String errorMessage);
    }

    /**
     * Extends FindSingleM800UserCallback, so one implementation can serve both phone and pin
     * lookups.
     */
    interface FindM800UserByPhoneNumberCallback extends FindSingleM800UserCallback {
        @Override
        void complete(String m800JID, IM800UserProfile m800UserProfile, boolean found);

        @Override
        void error(String m800JID, M800PacketError errorCode, String errorMessage);
    }

    /**
     * Extends FindSingleM800UserCallback, like the phone number callback.
     */
    interface FindM800UserByPinCallback extends FindSingleM800UserCallback {
        @Override
        void complete(String m800JID, IM800UserProfile m800UserProfile, boolean found);

        @Override
        void error(String m800JID, M800PacketError errorCode, String errorMessage);
    }

    /**
     * Reasons passed to Listener.onContactSyncError.
     */
    enum Error {
        RequestTooFrequent,
        OtherTaskRunning,
        NoConnection,
        NoResponse,
        QueryRosterFailed,
        InvalidRequest,
        Unknown
    }

    /**
     * Contact listener registered through addContactChangeListener. It covers roster queries,
     * contact sync and add-contact requests.
     */
    interface Listener {
        void onQueryRosterStart();
        void onContactSyncCompleted(boolean success);
        void onNewAddContactRequest(M800AddContactRequest request);
        void onContactSyncError(Error error);
        void onAddContactRequestComplete(String jid, M800AddContactRequest.Direction direction, boolean success);
    }

    /**
     * The JID names the user whose presence changed.
     */
    interface UserPresenceListener {
        void onPresenceChanged(String M800JID, UserPresence presence);
    }

    interface UserProfileListener {
        void onUserProfileChanged(@NonNull IM800UserProfile profile);
    }

    /**
     * Registered through addOnUserBlockStatusChangedListener. The flag gives the new block state.
     */
    interface OnUserBlockStatusChangedListener {
        void onUserBlockStatusChanged(String m800JID, boolean blocked);
    }

    /**
     * The presence and last seen time for a JID, answering queryLastSeen.
     */
    interface QueryLastSeenCallback {
        void onComplete(String M800JID, UserPresence presence, Date lastSeen);

        void onError(String M800JID, M800Error error);
    }

    /**
     * The listener must stay registered until removeUserBlockStatusChangedListener is called with
     * the same instance.
     */
    void addOnUserBlockStatusChangedListener(@NonNull OnUserBlockStatusChangedListener listener);

    void removeUserBlockStatusChangedListener(OnUserBlockStatusChangedListener listener);
}
