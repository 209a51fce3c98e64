package com.elvavo.connect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.m800.sdk.user.contact.NativeAddressBookLoader;
import com.elvavo.account.ContactSyncTask;
import com.elvavo.connect.carriersettings.M800CarrierSettings;
import com.elvavo.connect.carriersettings.RetrieveCarrierSettingsException;
import com.elvavo.connect.impl.ConnectionConfig;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.management.messages.MUSSFindSingleUserRequest;
import com.elvavo.management.messages.dto.MUMSPreferenceAttribute;
import com.elvavo.management.messages.enums.ValidationType;
import com.elvavo.management.messages.v2.MUMSUserIdentity;
import com.elvavo.management.messages.v2.MUMSUserSignupResponseV2;

import java.util.Collection;

import javax.annotation.Nonnegative;

/**
 * Adds account-level operations to the connection: contact sync, user lookup, verification,
 * signup, device registration, preferences and carrier settings.
 */
public interface ElvavoUserConnection extends ElvavoConnection {

    String getUserId();

    int syncContacts(final ElvavoIQCallback callback);

    boolean isSyncing();

    /**
     * The msisdn and domain are required; the callback may be null.
     */
    int getUserStatus(@NonNull final String msisdn, @NonNull final String domain, @Nullable final ElvavoIQCallback callback);

    int getUserInfo(@NonNull final MUMSUserIdentity userIdentity, @Nullable final ElvavoIQCallback callback);

    /**
     * The search type and search string are required; the callback may be null.
     */
    int searchUser(@NonNull final MUSSFindSingleUserRequest.SearchAttributeType searchType, @NonNull final String searchString, @Nullable final ElvavoIQCallback callback);

    /**
     * The timeout must not be negative.
     */
    void setTimeout(@Nonnegative long timeout);

    int checkAvailability(@NonNull String account, ElvavoIQCallback callback);

    int sendAddContactRequest(final String recipient, final String note);

    int declineAddContactRequest(String jid);

    int cancelAddContactRequest(String jid);

    int acceptAddContactRequest(String jid);

    int removeContact(String jid);

    int changeNickname(String contact, String nickname, ElvavoIQCallback callback);


    void setContactManager(NativeAddressBookLoader loader);

    int updateStatus(@NonNull String statusMessage, ElvavoIQCallback callback);

    int fetchProfile(@NonNull ElvavoIQCallback callback);

    /**
     * Only the user identity is required. The device id, token, validation type and callback may
     * all be null.
     */
    int requestVerification(@NonNull final MUMSUserIdentity userIdentity, @Nullable final String deviceId,
                            @Nullable final String verifyToken, @Nullable final ValidationType validationType,
                            boolean reVerify, @Nullable ElvavoIQCallback callback);

    int registerDevice(final String deviceToken, String deviceId, final String pushNotifyService, final ElvavoIQCallback callback);

    int updateLocation(final double latitude, final double longitude, final float maxDistanceInMiles, final ElvavoIQCallback callback);

    int updatePreferences(final Collection<MUMSPreferenceAttribute> preferenceAttributes, final ElvavoIQCallback callback);

    int setContactSync(boolean autoGroups, final ElvavoIQCallback callback);

    NativeAddressBookLoader getContactManager();

    void setAutoSync(boolean autoSync);

    void setServers(final String[] servers);

    void onResponse(ConnectionConfig connectionManager);

    /**
     * The reply comes through an HttpRequestManager.ResponseListener, not a ElvavoIQCallback. Every
     * object argument, including the listener, may be null.
     */
    void signupUser(@Nullable MUMSUserIdentity userIdentity, @Nullable String deviceId, @Nullable String token,
                    @Nullable ValidationType validationType, boolean reVerify, @Nullable String source,
                    @Nullable HttpRequestManager.ResponseListener<MUMSUserSignupResponseV2> responseCallback, boolean newFlow);

    /**
     * The result comes through the interactor callback type: success gives M800CarrierSettings,
     * failure a RetrieveCarrierSettingsException.
     */
    void retrieveCarrierSettings(String mccMnc, boolean retrieveOnly, ElvavoConnectInteractor.InteractorCallback2<M800CarrierSettings, RetrieveCarrierSettingsException> callback);

    ContactSyncTask.ContactSyncResult getContactSyncResult(boolean clear);

}
