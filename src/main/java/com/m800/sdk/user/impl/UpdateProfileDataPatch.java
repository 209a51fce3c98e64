/*
 * Applies a bundle of profile edits to the locally stored user profile and, when at least one
 * field actually changed, sends the updated profile to the server and blocks until the reply
 * arrives. execute walks the UserProfileField values in declaration order, and each per-field
 * updater decides whether the bundle value is new, unchanged or invalid. The first invalid value
 * stops the walk. The volatile error field doubles as the completion signal. It is set at once by
 * validation or sending, or later by UpdateIqCallback, and execute polls it before posting the
 * outcome to the main thread.
 */
package com.m800.sdk.user.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.common.PacketErrorMapper;
import com.m800.sdk.user.IM800AccountManager;
import com.elvavo.channel.packet.ElvavoIQ;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.connect.ElvavoUserConnection;
import com.elvavo.connect.object.ElvavoIQCallback;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.type.ElvavoError;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.ElvavoNetworkUtil;
import com.elvavo.utils.ElvavoServiceExecutor;

class UpdateProfileDataPatch extends ProfilePatch {
    private static final String patchName = "UpdateProfileDataPatch";

    /**
     * Null means still pending, and any non-null value ends the wait loop in execute. Volatile so
     * a write from the callback thread is seen by the polling thread.
     */
    private volatile M800PacketError error;
    /**
     * Filled by the email check or an IQ error, and otherwise replaced by the error's own
     * description at delivery.
     */
    private String errorMessage;
    private IM800AccountManager.UpdateUserProfileCallback callback;
    private Context context;

    /**
     * Constant names double as the Bundle keys the updaters read, e.g. key "Email" for Email.
     */
    enum UserProfileField {
        Name,
        Gender,
        Birthday,
        Email
    }

    /**
     * NewChange counts toward sending, NothingChange is skipped and InvalidChange aborts the whole
     * update.
     */
    private enum UpdateStatus {
        NewChange,
        NothingChange,
        InvalidChange
    }

    UpdateProfileDataPatch(Context context, ElvavoUserConnection connection, IM800AccountManager.UpdateUserProfileCallback callback) {
        super(connection);
        this.callback = callback;
        this.context = context;
    }

    @Override
    public String getPatchName() {
        return patchName;
    }

    @Override
    public M800PacketError execute(ElvavoConnection connection) {
        // The updaters modify this profile in place, and the same object is then passed whole to
        // sendProfileUpdate.
        final UserProfile userProfile = ElvavoDatabase.UserProfileSettings.getUserProfile();
        final Bundle data = getData();
        int changeCount = 0;

        if (data != null) {
            try {
                // Bundle keys matching no field are ignored. For example, a bundle holding only
                // Name and Email examines those two, and changeCount reaches 2 only if both differ
                // from the stored values.
                UserProfileField[] profileFields = UserProfileField.values();
                for (final UserProfileField profileField : profileFields) {
                    if (data.containsKey(profileField.name())) {
                        final UpdateStatus status = updateField(userProfile, data, profileField);
                        if (status == UpdateStatus.NewChange) {
                            changeCount++;
                        } else if (status == UpdateStatus.InvalidChange){
                            error = M800PacketError.INVALID_PARAMETER;
                            // Fields earlier in the order may already have been written into
                            // userProfile, but with error set nothing is sent.
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
                error = M800PacketError.INVALID_PARAMETER;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }

        if (error == null) {
            if (changeCount > 0) {
                // Null means the request was sent; UpdateIqCallback may already have set error.
                M800PacketError sendError = sendProfileUpdate(userProfile, connection);
                if (sendError != null) {
                    error = sendError;
                }
            } else {
                // Every requested value already matched the stored profile, so this succeeds
                // without a network request.
                error = M800PacketError.NO_ERROR;
            }
        }

        // Wait until the IQ callback delivers a result
        while (error == null) {
            try {
                Thread.sleep(100);
            } catch (Exception ex) {
                if (error == null) {
                    error = M800PacketError.UNDEFINED;
                }
            }
        }

        if (callback != null) {
            // The listener hears the outcome on the main thread, while the caller of execute gets
            // the same error as the return value.
            ElvavoServiceExecutor.postToMain(new Runnable() {

                @Override
                public void run() {
                    if (error == M800PacketError.NO_ERROR) {
                        callback.complete();
                    } else {
                        if (errorMessage == null) {
                            errorMessage = error.getDescription();
                        }
                        callback.error(error, errorMessage);
                    }
                }
            });
        }

        return error;
    }

    /**
     * Returns null when the request was handed to the connection. Otherwise it returns
     * INVALID_PARAMETER for a null profile, NETWORK_NOT_AVAILABLE for no network or connection, or
     * the mapped connection error code.
     */
    private M800PacketError sendProfileUpdate(UserProfile userProfile, ElvavoConnection connection) {
        M800PacketError error = null;
        if (userProfile != null) {
            if (ElvavoNetworkUtil.isNetworkAvailable(context)) {
                if (connection != null) {
                    final int errorCode = connection.updateProfile(userProfile, new UpdateIqCallback());
                    if (errorCode != ElvavoError.NO_ERROR.code()) {
                        error = PacketErrorMapper.fromErrorCode(errorCode);
                    }
                } else {
                    error = M800PacketError.NETWORK_NOT_AVAILABLE;
                }
            } else {
                error = M800PacketError.NETWORK_NOT_AVAILABLE;
            }
        } else {
            error = M800PacketError.INVALID_PARAMETER;
        }
        return error;
    }

    private class UpdateIqCallback implements ElvavoIQCallback {

        @Override
        public void complete(String s, ElvavoIQ elvavoIQ) {
            // Ends the wait in execute with success.
            error = M800PacketError.NO_ERROR;
        }

        @Override
        public void error(ElvavoIQ elvavoIQ) {
            // The message is assigned before the volatile error, so the waiting thread sees it
            // once error is non-null.
            errorMessage = PacketErrorMapper.getErrorMessageFromIq(elvavoIQ);
            error = PacketErrorMapper.getErrorFromIq(elvavoIQ);
        }
    }

    /**
     * With a null stored profile every field reports NothingChange, so execute finishes with
     * NO_ERROR and sends nothing.
     */
    private UpdateStatus updateField(UserProfile userProfile, Bundle data, UserProfileField profileField) {
        UpdateStatus status = UpdateStatus.NothingChange;

        if (userProfile == null || data == null || profileField == null) {
            return status;
        }

        switch (profileField) {
            case Name:
                status = updateName(userProfile, data);
                break;
            case Gender:
                status = updateGender(userProfile, data);
                break;
            case Birthday:
                status = updateBirthday(userProfile, data);
                break;
            case Email:
                status = updateEmail(userProfile, data);
                break;
        }

        return status;
    }

    private UpdateStatus updateName(UserProfile userProfile, Bundle data) {
        UpdateStatus status = UpdateStatus.NothingChange;

        if (userProfile == null || data == null) {
            return status;
        }

        final String fieldName = UserProfileField.Name.name();
        // A key holding null reads as "" and is rejected as InvalidChange, so a name cannot be
        // cleared. Comparison is case-sensitive, so "ann" against stored "Ann" counts as a change.
        final String name = data.getString(fieldName, "");

        if (!TextUtils.isEmpty(name)) {
            if (!name.equals(userProfile.getName())) {
                userProfile.setName(name);
                status = UpdateStatus.NewChange;
            }
        } else {
            status = UpdateStatus.InvalidChange;
        }

        return status;
    }

    private UpdateStatus updateGender(UserProfile userProfile, Bundle data) {
        UpdateStatus status = UpdateStatus.NothingChange;

        if (userProfile == null || data == null) {
            return status;
        }

        final String fieldName = UserProfileField.Gender.name();
        final String gender = data.getString(fieldName, "");

        // Same rule as the name: empty or null is invalid, and equal text is no change.
        if (!TextUtils.isEmpty(gender)) {
            if (!gender.equals(userProfile.getSex())) {
                userProfile.setSex(gender);
                status = UpdateStatus.NewChange;
            }
        } else {
            status = UpdateStatus.InvalidChange;
        }

        return status;
    }

    private UpdateStatus updateBirthday(UserProfile userProfile, Bundle data) {
        UpdateStatus status = UpdateStatus.NothingChange;

        if (userProfile == null || data == null) {
            return status;
        }

        final String fieldName = UserProfileField.Birthday.name();
        final String birthday = data.getString(fieldName, "");

        // Same rule again, and the text is compared as given with no date parsing.
        if (!TextUtils.isEmpty(birthday)) {
            if (!birthday.equals(userProfile.getBirthday())) {
                userProfile.setBirthday(birthday);
                status = UpdateStatus.NewChange;
            }
        } else {
            status = UpdateStatus.InvalidChange;
        }

        return status;
    }

    private UpdateStatus updateEmail(UserProfile userProfile, Bundle data) {
        UpdateStatus status = UpdateStatus.NothingChange;

        if (userProfile == null || data == null) {
            return status;
        }

        final String fieldName = UserProfileField.Email.name();
        final String email = data.getString(fieldName, "");

        if (!TextUtils.isEmpty(email)) {
            // Patterns.EMAIL_ADDRESS must match the whole string, and a mismatch also sets
            // errorMessage for the listener.
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                if (!email.equals(userProfile.getEmail())) {
                    userProfile.setEmail(email);
                    status = UpdateStatus.NewChange;
                }
            } else {
                errorMessage = "The provided email's format is invalid.";
                status = UpdateStatus.InvalidChange;
            }
        } else {
            if (!TextUtils.isEmpty(userProfile.getEmail())) {
                userProfile.setEmail(email);
                status = UpdateStatus.NewChange;
            }
        }

        return status;
    }
}
