/*
 * Builds the remote party's profile for the call screen from a call session. On-net calls look up
 * the SDK user profile by remote user ID. Other calls treat the remote user ID as a phone number:
 * they look up a matching M800 contact, fall back to the formatted number as the name, and load
 * that number's call rate. Both nested interactors are called through executeImmediate inside
 * onExecute. The display-name fallback and the cover icon are then chosen by call type.
 */
package com.m800.uikit.call.interactor;

import android.text.TextUtils;

import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.uikit.R;
import com.m800.uikit.call.presentation.RemoteUserProfile;
import com.m800.uikit.interactor.LoadPhoneNumberRatesInteractor;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.interactor.QuerySdkUserProfileInteractor;
import com.m800.uikit.model.MobileRates;
import com.m800.uikit.model.NativeContact;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Load user profile data from either Elvavo user or phonebook data.
 */
public class LoadRemoteUserProfileInteractor extends M800UIKitInteractor<Void, IM800CallSession, Void, RemoteUserProfile> {
    private QuerySdkUserProfileInteractor sdkUserProfileInteractor;
    private LoadPhoneNumberRatesInteractor phoneNumberRatesInteractor;
    private IM800UserManager userManager;

    private M800SDK m800Sdk;

    public LoadRemoteUserProfileInteractor(ModuleManager moduleManager) {
        // The time-consuming task executor is passed to super because onExecute makes nested SDK
        // and rate lookups inline.
        super(moduleManager, moduleManager.getExecutorModule().getTimeConsumingTaskExecutor());

        sdkUserProfileInteractor = new QuerySdkUserProfileInteractor(moduleManager);
        phoneNumberRatesInteractor = new LoadPhoneNumberRatesInteractor(moduleManager);
        this.userManager = moduleManager.getM800SdkModule().getUserManager();
        this.m800Sdk = moduleManager.getM800SdkModule().getM800SDK();
    }

    private String getRemoteUserId(IM800CallSession callSession) {
        return callSession.getRemoteUserID();
    }

    @Override
    protected RemoteUserProfileData onExecute(IM800CallSession params) throws Exception {
        RemoteUserProfileData remoteUserProfileData = new RemoteUserProfileData();
        String remoteUserDisplayName = "";

        IM800CallSession callSession = params;
        if (callSession.getCallType() == IM800CallSession.CallType.Onnet) {
            // Query on-net M800 user
            String remoteUserId = callSession.getRemoteUserID();
            // If no profile comes back, the name stays "" and every image, video and jid field
            // stays null; the fallback below then leaves displayName null for on-net calls.
            IM800UserProfile userProfile = sdkUserProfileInteractor.executeImmediate(remoteUserId);

            if (userProfile != null) {
                remoteUserDisplayName = userProfile.getName();
                remoteUserProfileData.profileCoverImage = userProfile.getCoverImageURL();
                // The profile image URL stands in as the cover when the cover URL is null or
                // empty.
                if (TextUtils.isEmpty(remoteUserProfileData.profileCoverImage)) {
                    remoteUserProfileData.profileCoverImage = userProfile.getProfileImageURL();
                }
                remoteUserProfileData.profileImageUrl = userProfile.getProfileImageURL();
                remoteUserProfileData.elvavoMeVideoUrl = userProfile.getVideoURL();
                remoteUserProfileData.jid = remoteUserId;
            }
        } else {
            // Query phone book info
            String countryCode = m800Sdk.getUserPhoneNumberCountryCode();

            // For every non-on-net call, the remote user ID is used as the raw phone number.
            String phoneNumber = getRemoteUserId(callSession);
            IM800Contact m800Contact = userManager.findM800ContactByPhoneNumber(phoneNumber);

            // A matched contact supplies jid and a formatted phoneNumber; the presentation model
            // treats a non-null jid as meaning the remote party is an M800 user.
            if (m800Contact != null) {
                IM800UserProfile userProfile = m800Contact.getUserProfile();
                remoteUserDisplayName = userProfile.getName();
                remoteUserProfileData.jid = userProfile.getJID();
                remoteUserProfileData.phoneNumber = StringUtils.formatPhoneNumber(phoneNumber, countryCode);
            } else {
                // Case off-net contact
                remoteUserDisplayName = StringUtils.formatPhoneNumber(phoneNumber, countryCode);
            }

            // The rates interactor takes a list of numbers; its result is read back with the raw,
            // unformatted number, so a rate keyed under any other form is not found.
            List<NativeContact.PhoneNumber> phoneNumberList = new ArrayList<>();
            phoneNumberList.add(new NativeContact.PhoneNumber(phoneNumber));
            MobileRates phoneNumberRate = phoneNumberRatesInteractor.executeImmediate(phoneNumberList).get(phoneNumber);

            // When no rate is found, callRate stays null.
            if (phoneNumberRate != null) {
                remoteUserProfileData.callRate = phoneNumberRate.getCallRate();
            }
        }

        // Trace: an empty name on an Offnet call shows the raw remote ID; an empty name on any
        // other call type leaves displayName null.
        String displayName = null;
        if (TextUtils.isEmpty(remoteUserDisplayName)) {
            if (callSession.getCallType() == IM800CallSession.CallType.Offnet) {
                displayName = getRemoteUserId(callSession);
            }
        } else {
            displayName = remoteUserDisplayName;
        }

        remoteUserProfileData.displayName = displayName;
        // Offnet calls get the phonebook cover and all other call types get the elvavo cover.
        if (callSession.getCallType() == IM800CallSession.CallType.Offnet) {
            remoteUserProfileData.iconResId = R.drawable.cover_phonebook;
        } else {
            remoteUserProfileData.iconResId = R.drawable.cover_elvavo;
        }
        return remoteUserProfileData;
    }

    /**
     * onExecute fills the fields directly, and any field not set for a given call type stays null.
     */
    private static class RemoteUserProfileData implements RemoteUserProfile {
        private String displayName;
        private String profileCoverImage;
        private String profileImageUrl;
        private String elvavoMeVideoUrl;
        private String jid;
        private String callRate;
        private String phoneNumber;
        private int iconResId;

        @Override
        public String getCallRate() {
            return callRate;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String getJid() {
            return jid;
        }

        @Override
        public String getElvavoMeVideoUrl() {
            return elvavoMeVideoUrl;
        }

        @Override
        public String getPhoneNumber() {
            return phoneNumber;
        }

        @Override
        public String getProfileCoverImage() {
            return profileCoverImage;
        }

        @Override
        public String getProfileImageUrl() {
            return profileImageUrl;
        }
    }
}
