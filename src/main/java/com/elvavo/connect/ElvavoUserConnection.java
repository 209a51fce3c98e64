/*
 * Adds account-level operations to ElvavoConnection: push token registration, identity add and
 * removal, user search and reports, contact requests and removal, recommendations, device listing
 * and deactivation, preferences, QR code validation, signup, carrier settings and contact sync.
 * Replies use three callback styles: ElvavoIQCallback for most requests,
 * HttpRequestManager.ResponseListener for signupUser and
 * ElvavoConnectInteractor.InteractorCallback2 for retrieveCarrierSettings. Contact sync works
 * through the NativeAddressBookLoader set by setContactManager.
 */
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

public interface ElvavoUserConnection extends ElvavoConnection {

    String getDeviceIdentifier();

    int getRecommendations(final ElvavoIQCallback callback);

    boolean isSyncing();

    /**
     * The push token and push type are required; the callback may be null.
     */
    int updatePushToken(@NonNull final String pushToken, @NonNull final String pushType, @Nullable final ElvavoIQCallback callback);

    /**
     * The identity is required; the callback may be null.
     */
    int removeIdentity(@NonNull final MUMSUserIdentity userIdentity, @Nullable final ElvavoIQCallback callback);

    /**
     * Both the search attribute type and the search text are required.
     */
    int searchUser(@NonNull final MUSSFindSingleUserRequest.SearchAttributeType searchType, @NonNull final String searchString, @Nullable final ElvavoIQCallback callback);

    /**
     * The interval must not be negative.
     */
    void setContactSyncInterval(@Nonnegative long intervalMillis);

    /**
     * The target device id is required; the callback carries no nullness annotation.
     */
    int deactivateDevice(@NonNull String targetDeviceId, ElvavoIQCallback callback);

    /**
     * Contact request methods take no callback here, unlike most other requests in this interface.
     */
    int sendAddContactRequest(final String recipient, final String note);

    int declineAddContactRequest(String jid);

    int cancelAddContactRequest(String jid);

    int acceptAddContactRequest(String jid);

    int removeContact(String jid);

    int removeRecommendation(String targetUsername, String targetCarrierName, ElvavoIQCallback callback);


    void setContactManager(NativeAddressBookLoader loader);

    /**
     * The validation code is required.
     */
    int validateQrCode(@NonNull String validationCode, ElvavoIQCallback callback);

    /**
     * The callback is required here, unlike most other requests.
     */
    int getActiveDeviceList(@NonNull ElvavoIQCallback callback);

    /**
     * Only the user identity is required. The validation request id, validation code, validation
     * type and callback may all be null.
     */
    int addIdentity(@NonNull final MUMSUserIdentity userIdentity, @Nullable final String validationRequestId,
                            @Nullable final String validationCode, @Nullable final ValidationType validationType,
                            boolean nonVerifiedMode, @Nullable ElvavoIQCallback callback);

    int reportUser(final String targetUsername, String targetCarrierName, final String reason, final ElvavoIQCallback callback);

    int findUsersByLocation(final double latitude, final double longitude, final float maxDistanceInMiles, final ElvavoIQCallback callback);

    int updatePreferences(final Collection<MUMSPreferenceAttribute> preferenceAttributes, final ElvavoIQCallback callback);

    /**
     * The flag chooses whether the device making the call is deactivated along with the others.
     */
    int deactivateAllDevices(boolean includeCurrentDevice, final ElvavoIQCallback callback);

    NativeAddressBookLoader getContactManager();

    void setHttpLoggingEnabled(boolean enabled);

    /**
     * Replaces the server list used by the connection with the given array.
     */
    void setServers(final String[] servers);

    void setConfig(ConnectionConfig config);

    /**
     * The reply comes through an HttpRequestManager.ResponseListener, not a ElvavoIQCallback. Every
     * object argument, including the listener, may be null.
     */
    void signupUser(@Nullable MUMSUserIdentity userIdentity, @Nullable String deviceId, @Nullable String token,
                    @Nullable ValidationType validationType, boolean reVerify, @Nullable String source,
                    @Nullable HttpRequestManager.ResponseListener<MUMSUserSignupResponseV2> responseCallback, boolean newFlow);

    /**
     * Reports through the same callback type ElvavoConnectInteractor uses, with failures typed as
     * RetrieveCarrierSettingsException.
     */
    void retrieveCarrierSettings(String mccMnc, boolean retrieveOnly, ElvavoConnectInteractor.InteractorCallback2<M800CarrierSettings, RetrieveCarrierSettingsException> callback);

    /**
     * The boolean decides whether the stored sync result is cleared when it is read.
     */
    ContactSyncTask.ContactSyncResult getContactSyncResult(boolean clear);

}
