/*
 * Bridges user-account request events to UserManager calls and turns each callback into a return
 * event posted back to subscribers. The @Subscribe handlers each take one request event, pull its
 * fields, and hand UserManager a listener, either a shared field or a new anonymous one per call.
 * Login, token refresh, registration and password change also write tokens and user data into
 * SettingPreferences before reporting. Other outcomes are posted as success or error variants of
 * the same return event. The failure branch is chosen by HTTP status from RequestException, and an
 * auto-login flag decides which event type answers.
 */
package com.galtaza.demo2.plugincontroller;

import android.text.TextUtils;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.events.CheckVerifyStatusEvent;
import com.galtaza.demo2.events.DeleteAccountEvent;
import com.galtaza.demo2.events.DeleteAccountReturnEvent;
import com.galtaza.demo2.events.GetLoginAccessHistoryEvent;
import com.galtaza.demo2.events.GetLoginAccessHistoryReturnEvent;
import com.galtaza.demo2.events.GetRouterListEvent;
import com.galtaza.demo2.events.GetRouterListReturnEvent;
import com.galtaza.demo2.events.SendUserFeedbackEvent;
import com.galtaza.demo2.events.UserAcceptTncEvent;
import com.galtaza.demo2.events.UserAcceptTncFailedEvent;
import com.galtaza.demo2.events.UserAcceptTncReturnEvent;
import com.galtaza.demo2.events.UserAutoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoAutoLoginEvent;
import com.galtaza.demo2.events.UserDoChangeEmailEvent;
import com.galtaza.demo2.events.UserDoChangeEmailFailedEvent;
import com.galtaza.demo2.events.UserDoChangeEmailReturnEvent;
import com.galtaza.demo2.events.UserDoChangePasswordEvent;
import com.galtaza.demo2.events.UserDoChangePasswordReturnEvent;
import com.galtaza.demo2.events.UserDoLoadInfoEvent;
import com.galtaza.demo2.events.UserDoLoginEvent;
import com.galtaza.demo2.events.UserDoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoRefreshTokenEvent;
import com.galtaza.demo2.events.UserDoRefreshTokenReturnEvent;
import com.galtaza.demo2.events.UserDoRegisterEvent;
import com.galtaza.demo2.events.UserDoResetPasswordEvent;
import com.galtaza.demo2.events.UserDoUpdateInfoEvent;
import com.galtaza.demo2.events.UserDoUpdateInfoReturnEvent;
import com.galtaza.demo2.events.UserDoUpdateSettingsEvent;
import com.galtaza.demo2.events.UserDoUpdateSettingsReturnEvent;
import com.galtaza.demo2.events.UserLoginReturnFailEvent;
import com.galtaza.demo2.events.UserResendVerificationEvent;
import com.galtaza.demo2.events.UserResendVerificationReturnEvent;
import com.galtaza.demo2.events.UserResetPasswordFail;
import com.galtaza.demo2.events.UserResetPasswordSuccess;
import com.galtaza.demo2.events.UserUpdateMarketingConsentEvent;
import com.galtaza.demo2.events.UserUpdateMarketingConsentReturnEvent;
import com.galtaza.demo2.events.show.ShowFeedbackMessageEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.fragments.feedback.FeedbackInfo;
import com.galtaza.demo2.manager.UserManager;
import com.galtaza.demo2.models.FeedbackDTO;
import com.galtaza.demo2.models.UpdateUserInfoDTO;
import com.galtaza.demo2.models.responses.AuthenticationToken;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.OauthErrorResponse;
import com.galtaza.demo2.models.responses.ResendVerificationResponse;
import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.models.responses.UpdateMarketingConsentResponse;
import com.galtaza.demo2.models.responses.UpdatePasswordResponse;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.models.responses.WrapperResponse;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.persistances.SetupCameraPreferences;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.CameraUtils;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("unused")
public class UserPluginController extends BaseNetworkPluginController {
    /**
     * A single UserManager serves every handler. It is built with the base controller's
     * invalid-token handler, so all requests share that handling.
     */
    private UserManager userManager = new UserManager(getInvalidTokenHandler());
    /**
     * One RegisterListener instance is reused for every registration; it holds only the owner
     * reference.
     */
    BaseNetworkListener registerListener = new RegisterListener(this);

    // Fire event to mark that an error occurs do not need to return anything.
    final void showError(Throwable throwable) {
        // Only the message is forwarded. A throwable with no message yields an event built from
        // null.
        post(new ShowFeedbackMessageEvent(throwable.getMessage()));
    }


    /**
     * Stores the access-token expiry as epoch milliseconds. It does so only when the token carries
     * a non-empty expiry string that CalendarUtils can parse.
     */
    private void saveTokenExpiry(AuthenticationToken authenticationToken, SettingPreferences settingPreferences){
        String expiry = authenticationToken.getTokenExpiryDate();
        // A null or empty expiry string skips the update, leaving any earlier stored expiry in
        // place.
        if(!TextUtils.isEmpty(expiry)) {
            Calendar cal = CalendarUtils.safeParseTime(expiry);
            // A parse result of null likewise leaves the stored expiry unchanged.
            if (cal!= null){
                settingPreferences.putExpiryAccessTokenTime(cal.getTimeInMillis());
            }
        }
    }

    /**
     * Authenticates with user name, password or OAuth type/token, plus the app's login model. The
     * isAutoLogin flag selects the reply event: UserAutoLoginReturnEvent for auto-login, or
     * UserDoLoginReturnEvent / UserLoginReturnFailEvent for a user-started login.
     */
    void login(final UserDoLoginEvent userDoLoginEvent, final boolean isAutoLogin) {

        userManager.authenticate(userDoLoginEvent.getUserName(),
                userDoLoginEvent.getPassword(),
                userDoLoginEvent.getOauthType(),
                userDoLoginEvent.getOauthToken(),
                AppApplication.getLoginModel(),
                new UserManager.OnAuthenticateListener() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Every failure is reported back
                        RequestException requestException = t instanceof RequestException
                                ? (RequestException)t : new RequestException(t.getMessage(), t);
                        int status = requestException.getStatus();

                        if(isAutoLogin){
                            // A 401 on auto-login removes the saved password, so the next
                            // auto-login attempt does not reuse it.
                            if(status == 401){
                                new SettingPreferences().clearLastLoginPassword();
                            }

                            // Auto-login failures are reported as an OauthErrorResponse carrying
                            // the status and message, rather than as the exception itself.
                            OauthErrorResponse errorResponse = new OauthErrorResponse();
                            errorResponse.setStatus(status);
                            errorResponse.setErrorDescription(requestException.getMessage());
                            post(new UserAutoLoginReturnEvent(errorResponse));
                        }else{
                            // A user-started login gets the whole RequestException, including its
                            // status.
                            post(new UserLoginReturnFailEvent(requestException));
                        }
                    }

                    @Override
                    public void onSuccess(AuthenticationToken authenticationToken) {
                        SettingPreferences settingPreferences = new SettingPreferences();
                        // Access token, refresh token and user name are saved first, then the
                        // expiry via saveTokenExpiry.
                        settingPreferences.putAccessToken(authenticationToken.getAccessToken());
                        settingPreferences.putRefreshToken(authenticationToken.getRefreshToken());
                        settingPreferences.putLastLoginUserName(authenticationToken.getUser_name());

                        saveTokenExpiry(authenticationToken, settingPreferences);

                        // A null password, as in a login without one, leaves any stored password
                        // untouched rather than clearing it.
                        if(userDoLoginEvent.getPassword() != null){
                            settingPreferences.putLastLoginPassword(userDoLoginEvent.getPassword());
                        }
                        if(isAutoLogin){
                            // A null error response marks a successful auto-login; failures pass a
                            // filled OauthErrorResponse.
                            post(new UserAutoLoginReturnEvent(null));
                        }else{
                            post(new UserDoLoginReturnEvent());
                        }
                    }
                });
    }

    @Subscribe
    public void onEvent(final UserDoLoginEvent e) {
        // Events from this subscriber always take the user-started login path.
        login(e, false);
    }

    @Subscribe
    public void onEvent(final UserDoAutoLoginEvent e) {
        // Auto-login runs through the refresh-token call, not a password login; the reply is a
        // UserAutoLoginReturnEvent either way.
        String refreshToken = e.getRefreshToken();
        refreshToken(refreshToken, true);
    }

    @Subscribe
    public void onEvent(UserDoRefreshTokenEvent event){
        String  refreshToken = event.getRefreshToken();
        refreshToken(refreshToken, false);
    }

    /**
     * Exchanges a refresh token for a new access token. The isAutoLogin flag decides whether
     * results are reported as auto-login events or as refresh events.
     */
    void refreshToken(String refreshToken, final boolean isAutoLogin){
        userManager.refreshToken(refreshToken, new UserManager.OnRefreshTokenListener() {
            @Override
            public void onFailure(Throwable t) {
                // Only a RequestException with status 401 is handled specially; every other
                // failure, including a non-RequestException, falls through to showError.
                if(t instanceof RequestException){
                    RequestException requestException = (RequestException)t;
                    int status = requestException.getStatus();

                    if(status == 401){
                        // Remove the stored refresh token
                        new SettingPreferences().clearRefreshToken();
                        // When isAutoLogin is false, a 401 posts nothing and skips showError,
                        // because of the return below.
                        if(isAutoLogin){
                            OauthErrorResponse errorResponse = new OauthErrorResponse();
                            errorResponse.setStatus(status);
                            errorResponse.setErrorDescription(requestException.getMessage());
                            post(new UserAutoLoginReturnEvent(errorResponse));
                        }
                        return;
                    }
                }
                showError(t);
            }

            @Override
            public void onSuccess(AuthenticationToken authenticationToken) {
                SettingPreferences settingPreferences = new SettingPreferences();
                // Only the access token and its expiry are replaced; the stored refresh token is
                // left as it was.
                settingPreferences.putAccessToken(authenticationToken.getAccessToken());

                saveTokenExpiry(authenticationToken, settingPreferences);

                if(isAutoLogin){
                    // As with login, a null error response signals auto-login success.
                    post(new UserAutoLoginReturnEvent(null));
                }else{
                    post(new UserDoRefreshTokenReturnEvent());
                }
            }
        });
    }

    @Subscribe
    public void onEvent(UserDoRegisterEvent event) {
        // Forwards every registration field unchanged. The shared registerListener stores the
        // result and posts the outcome.
        userManager.register(
                event.getUsername(),
                event.getFirstname(),
                event.getLastname(),
                event.getEmail(),
                event.getPassword(),
                event.getConfirmPassword(),
                event.getTandcId(),
                event.getClientId(),
                event.getMarketingConsent(),
                event.getIsCreateTuya(),
                registerListener);
    }

    /**
     * Shared by all reset requests. Success forwards only the server's message text, and failure
     * forwards the throwable.
     */
    UserManager.OnResetPasswordListener resetPasswordListener = new UserManager.OnResetPasswordListener() {
        @Override
        public void onSuccess(WrapperResponse resetPasswordResponse) {
            post(new UserResetPasswordSuccess(resetPasswordResponse.getMessage()));
        }

        @Override
        public void onFailure(Throwable t) {
            post(new UserResetPasswordFail(t));
        }
    };

    @Subscribe
    public void onEvent(UserDoResetPasswordEvent event) {
        String stoken = event.getStoken();
        String email = event.getEmail();
        // The stoken and email are passed through as read from the event.
        userManager.resetPassword(stoken, email, resetPasswordListener);
    }

    @Subscribe
    public void onEvent(UserDoChangePasswordEvent changePasswordEvent) {

        String stoken = changePasswordEvent.getStoken();
        String oldPass = changePasswordEvent.getOldPass();
        String newPass = changePasswordEvent.getNewPass();
        String confirmPass = changePasswordEvent.getConfirmPass();

        // New and confirm passwords are sent together; no comparison is made here before the call.
        userManager.updatePassword(stoken, oldPass, newPass, confirmPass, updatePasswordListener);
    }

    UserManager.OnUpdatePasswordListener updatePasswordListener = new UserManager.OnUpdatePasswordListener() {
        @Override
        public void onSuccess(UpdatePasswordResponse response) {
            SettingPreferences settingPreferences = new SettingPreferences();

            // The new access token is written to both SettingPreferences and ServiceGenerator, so
            // the two hold the same value.
            settingPreferences.putAccessToken(response.getAccessToken());
            ServiceGenerator.setAccessToken(response.getAccessToken());

            //avoid to reset refresh token = null after changing password.
            if(!TextUtils.isEmpty(response.getRefreshToken())) {
                settingPreferences.putRefreshToken(response.getRefreshToken());
                ServiceGenerator.setRefreshToken(response.getRefreshToken());
            }

            // Expiry here comes from the response's expiresIn through AppUtils, unlike
            // saveTokenExpiry, which parses a date string.
            AppUtils.parseExpiryTokenTime(response.getExpiresIn(), settingPreferences);

            // The return event carries either the response or the throwable, with the other slot
            // null.
            post(new UserDoChangePasswordReturnEvent(response, null));
        }

        @Override
        public void onFailure(Throwable t) {
            post(new UserDoChangePasswordReturnEvent(null, t));
        }
    };

    UserManager.OnChangeEmailListener changeEmailListener = new UserManager.OnChangeEmailListener() {
        @Override
        public void onSuccess(WrapperResponse wrapperResponse) {
            // Only the message text of the wrapper reaches subscribers; failures use a separate
            // event type.
            post(new UserDoChangeEmailReturnEvent(wrapperResponse.getMessage()));
        }

        @Override
        public void onFailure(Throwable t) {
            post(new UserDoChangeEmailFailedEvent(t));
        }
    };

    @Subscribe
    public void onEvent(UserDoChangeEmailEvent event) {
        String stoken = event.getStoken();
        String oldEmail = event.getOldEmail();
        String newEmail = event.getNewEmail();

        // The old and new emails are passed to UserManager without checks here.
        userManager.changeEmail(stoken, oldEmail, newEmail, changeEmailListener);
    }

    UserManager.OnResendVerificationListener resendVerificationListener = new UserManager.OnResendVerificationListener() {
        @Override
        public void onSuccess(ResendVerificationResponse resendVerificationResponse) {
            post(new UserResendVerificationReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable t) {

            // The new RequestException keeps t's message but takes t's cause, not t, as its cause.
            // A null error in the event signals success.
            UserResendVerificationReturnEvent userResendVerificationReturnEvent = new UserResendVerificationReturnEvent(new RequestException(t.getMessage(), t.getCause()));
            post(userResendVerificationReturnEvent);
        }
    };

    @Subscribe
    public void onEvent(UserResendVerificationEvent event) {
        String username = event.getUsername();
        userManager.resendVerificationEmail(username, resendVerificationListener);
    }

    UserManager.OnUpdateMarketingConsentListener marketingConsentListener = new UserManager.OnUpdateMarketingConsentListener() {
        @Override
        public void onSuccess(UpdateMarketingConsentResponse updateMarketingConsentResponse) {
            post(new UserUpdateMarketingConsentReturnEvent(null));
        }

        @Override
        public void onFailure(Throwable t) {
            // Built the same way as the resend-verification failure: t's message, with t's cause
            // as cause.
            UserUpdateMarketingConsentReturnEvent event = new UserUpdateMarketingConsentReturnEvent(new RequestException(t.getMessage(), t.getCause()));
            post(event);
        }
    };

    @Subscribe
    public void onEvent(UserUpdateMarketingConsentEvent event) {
        // Only the accepted flag is sent; the response body is not passed on.
        userManager.updateMarketingConsent(event.isMarketingAccepted(), marketingConsentListener);
    }

    UserManager.OnUpdateUserInfoListener updateUserInfoListener = new UserManager.OnUpdateUserInfoListener() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            // The updated info is saved to preferences before the event is posted. The event's
            // constructor overloads separate a UserInfo result from a Throwable error.
            new SettingPreferences().putUserInfo(userInfo);
            post(new UserDoUpdateInfoReturnEvent(userInfo));
        }

        @Override
        public void onFailure(Throwable t) {
            post(new UserDoUpdateInfoReturnEvent(t));
        }
    };

    @Subscribe
    public void onEvent(UserDoUpdateInfoEvent event) {
        // Only phone number, first and last name, and the upload-limit notification flag are
        // copied into the update request.
        UpdateUserInfoDTO userDTO = new UpdateUserInfoDTO();
        userDTO.setPhoneNumber(event.getPhoneNumber());
        userDTO.setFirstName(event.getFirstName());
        userDTO.setLastName(event.getLastName());
        userDTO.setEnableNotifyUploadLimit(event.getEnableNotifyUploadLimit());

        userManager.updateUserInfo(userDTO, updateUserInfoListener);
    }

    UserManager.OnAcceptTncListener acceptTncListener = new UserManager.OnAcceptTncListener() {
        @Override
        public void onSuccess(TncInfo tncInfo) {
            post(new UserAcceptTncReturnEvent(tncInfo));
        }

        @Override
        public void onFailure(Throwable t) {
            // Only the failure's message string is forwarded, not the throwable.
            post(new UserAcceptTncFailedEvent(t.getMessage()));
        }
    };

    @Subscribe
    public void onEvent(UserAcceptTncEvent event) {
        userManager.acceptTncInfo(event.getTncId(), acceptTncListener);
    }

    UserManager.OnGetLoginAccessHistoryListener loginAccessHistoryListener = new UserManager.OnGetLoginAccessHistoryListener() {
        @Override
        public void onSuccess(List accessHistoryInfoList) {
            // The argument order is error first, list second; each path fills one and leaves the
            // other null.
            post(new GetLoginAccessHistoryReturnEvent(null, accessHistoryInfoList));
        }

        @Override
        public void onFailure(Throwable t) {
            post(new GetLoginAccessHistoryReturnEvent(t, null));
        }
    };

    @Subscribe
    public void onEvent(GetLoginAccessHistoryEvent event) {
        userManager.getLoginAccessHistory(loginAccessHistoryListener);
    }

    @Subscribe
    public void onEvent(UserDoLoadInfoEvent event) {
        // Loads the signed-in user's info with the access token currently held by
        // ServiceGenerator. A new LoadInfoListener is made for each request.
        userManager.getUserInfo(ServiceGenerator.getAccessToken(), new LoadInfoListener(this));
    }

    @Subscribe
    public void onEvent(CheckVerifyStatusEvent event) {
        // Unlike the load above, the token comes from the event itself. The CheckVerifyListener
        // reduces the user info to a verified flag.
        userManager.getUserInfo(event.getMAccessToken(), new CheckVerifyListener(this));
    }

    @Subscribe
    public void onEvent(final SendUserFeedbackEvent event) {
        // Builds a FeedbackDTO from the app's device and version data plus the user's
        // FeedbackInfo, then sends it.
        FeedbackInfo feedbackInfo = event.getFeedbackInfo();
        FeedbackDTO feedbackDTO = new FeedbackDTO();

        String deviceName = AppApplication.getDeviceName();
        String androidVersion = AppApplication.getDeviceAndroidVersion();
        String appVersion = AppApplication.getBuildVersion();

        /*
         * Add some app's information
         */
        feedbackDTO.setDeviceType(deviceName);
        feedbackDTO.setOsVersion(androidVersion);
        feedbackDTO.setAppVersion(appVersion);

        //Issue type and happen type are sent as one-based indexes.
        feedbackDTO.setIssueType(feedbackInfo.getWhatIndex() + 1);
        // For example, a when-index of 0 is sent as happen type 1.
        feedbackDTO.setHappenType(feedbackInfo.getWhenIndex() + 1);

        //App description
        feedbackDTO.setAppLogFileName(feedbackInfo.getAppLogFileName());
        feedbackDTO.setDescription(feedbackInfo.getDescription());

        /*
         * Setup issue: report the camera being set up.
         * Otherwise: report the first selected device, if any.
         */
        if (feedbackInfo.getFeedbackType() == 3) {
            // For example, a setup error code of 12 gives the text "Setup Error 12".
            feedbackDTO.setSetupIssue("Setup Error " + feedbackInfo.getSetupErrorCode());

            FeedbackDTO.FeedbackDeviceDTO feedbackDevice = new FeedbackDTO.FeedbackDeviceDTO();

            SetupCameraPreferences setupCameraPreferences = new SetupCameraPreferences();

            /*
             * Add the device log file
             */
            if (feedbackInfo.getDeviceLogFilePaths() != null && feedbackInfo.getDeviceLogFilePaths().size() > 0) {
                // Only the first log path is used, and the raw list requires the String cast.
                String deviceLogFolderPath = (String) feedbackInfo.getDeviceLogFilePaths().get(0);
                int startIndex = deviceLogFolderPath.lastIndexOf("/");
                // The text after the last slash is kept only when that slash is past position 0.
                // "logs/cam/a.txt" becomes "a.txt", while "/a.txt" or "a.txt" is kept whole.
                if (startIndex > 0) {
                    String deviceLogFileName = deviceLogFolderPath.substring(startIndex + 1);
                    feedbackDevice.setDeviceLogFile(deviceLogFileName);
                } else {
                    feedbackDevice.setDeviceLogFile(deviceLogFolderPath);
                }
            }

            // In setup mode the model and firmware come from SetupCameraPreferences, since the
            // camera being set up is identified by its stored UUID.
            String deviceModel = DeviceCap.getModelName(AppApplication.getAppContext(), setupCameraPreferences.getCameraUUID(), null);
            String firmwareVersion = setupCameraPreferences.getFirmwareVersion();

            feedbackDevice.setDeviceModel(deviceModel);
            feedbackDevice.setDeviceFWVersion(firmwareVersion);

            feedbackDevice.setWifiSignal(feedbackInfo.getRouterWifiSignal());
            feedbackDevice.setSsid(feedbackInfo.getWifiSsid());
            feedbackDevice.setBssid(feedbackInfo.getWifiVendor());

            feedbackDevice.setCameraWifiSignal(feedbackInfo.getCameraWifiSignal());
            feedbackDevice.setRouterBrand(feedbackInfo.getRouterBrand());
            feedbackDevice.setRouterModel(feedbackInfo.getRouterModel());

            // A setup report always carries exactly one device entry.
            feedbackDTO.setDevices(Arrays.asList(feedbackDevice));
        } else {
            // Only the first selected device is reported. With a null or empty list, no devices
            // are set on the DTO.
            if (feedbackInfo.getDevices() != null && feedbackInfo.getDevices().size() > 0) {
                // The device list is raw, so the element is cast to Device.
                Device device = (Device) feedbackInfo.getDevices().get(0);

                FeedbackDTO.FeedbackDeviceDTO feedbackDevice = new FeedbackDTO.FeedbackDeviceDTO();

                feedbackDevice.setDeviceId(device.getDeviceId());

                if (feedbackInfo.getDeviceLogFilePaths() != null && feedbackInfo.getDeviceLogFilePaths().size() > 0) {
                    String deviceLogFolderPath = (String) feedbackInfo.getDeviceLogFilePaths().get(0);
                    int startIndex = deviceLogFolderPath.lastIndexOf("/");
                    if (startIndex > 0) {
                        String deviceLogFileName = deviceLogFolderPath.substring(startIndex + 1);
                        feedbackDevice.setDeviceLogFile(deviceLogFileName);
                    } else {
                        feedbackDevice.setDeviceLogFile(deviceLogFolderPath);
                    }
                }

                //Getting device
                String deviceModel = CameraUtils.getCameraModelName(device);
                // Camera and PU model and firmware are all read from the same Device through
                // CameraUtils.
                String firmwareVersion = CameraUtils.getCameraFwVersion(device);
                String puModel = CameraUtils.getPuModel(device);
                String puFwVersion = CameraUtils.getPuFwVersion(device);

                feedbackDevice.setDeviceModel(deviceModel);
                feedbackDevice.setDeviceFWVersion(firmwareVersion);

                feedbackDevice.setPuModel(puModel);
                feedbackDevice.setPuFWVersion(puFwVersion);

                // Unlike the setup branch, only router signal and SSID are added here; camera
                // signal, BSSID and router brand and model are not.
                feedbackDevice.setWifiSignal(feedbackInfo.getRouterWifiSignal());
                feedbackDevice.setSsid(feedbackInfo.getWifiSsid());

                feedbackDTO.setDevices(Arrays.asList(feedbackDevice));
            }
        }

        /*
         * Phone's data network.
         */
        feedbackDTO.setAppNetwork(feedbackInfo.getPhoneNetwork());
        UserManager.OnSendFeedbackListener onSendFeedbackListener = new UserManager.OnSendFeedbackListener() {
            @Override
            public void onSuccess(final Void wrapperResponse) {

            }

            @Override
            public void onFailure(final Throwable t) {

            }
        };

        userManager.sendUserFeedback(feedbackDTO, onSendFeedbackListener);
    }

    @Subscribe
    public void onEvent(GetRouterListEvent event) {
        // A fresh listener is made per request. It posts GetRouterListReturnEvent with either the
        // router list or the throwable, chosen by constructor overload.
        userManager.getRouterList(new UserManager.OnGetRouterListListener() {
            @Override
            public void onSuccess(List routers) {
                post(new GetRouterListReturnEvent(routers));
            }

            @Override
            public void onFailure(Throwable t) {
                post(new GetRouterListReturnEvent(t));
            }
        });
    }

    @Subscribe
    public void onEvent(DeleteAccountEvent event) {
        String stoken = event.getStoken();
        // Deletes the account named by the event's stoken. Success forwards the server message and
        // failure the throwable, through the two constructors of DeleteAccountReturnEvent.
        userManager.deleteAccount(stoken, new UserManager.OnDeleteAccountListener() {
            @Override
            public void onSuccess(final String message) {
                post(new DeleteAccountReturnEvent(message));
            }

            @Override
            public void onFailure(final Throwable t) {
                post(new DeleteAccountReturnEvent(t));
            }
        });
    }

    @Subscribe
    public void onEvent(UserDoUpdateSettingsEvent event) {
        // Sends only the availability-change notification flag. A null error in the return event
        // signals success.
        userManager.updateUserSettings(event.isNotifyAvailabilityChanged(), new UserManager.OnUpdateUserSettingsListener() {

            @Override
            public void onSuccess(final Void result) {
                post(new UserDoUpdateSettingsReturnEvent(null));
            }

            @Override
            public void onFailure(final Throwable t) {
                post(new UserDoUpdateSettingsReturnEvent(t));
            }
        });
    }

}
