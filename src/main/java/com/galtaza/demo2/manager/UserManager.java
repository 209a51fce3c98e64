/*
 * Exposes the account endpoints of UserEndpoint (registration, login, token refresh, profile,
 * password, email and settings) as methods that report through listeners. Each method first checks
 * getService or getServiceWithoutSuffix from BaseManager. When that accessor returns null, the
 * method sends nothing and never calls its listener. Most calls read the current access token from
 * ServiceGenerator. authenticate and refreshToken are the ones that write it back, and they do so
 * on success before the caller's listener runs, so later calls carry the new token. Results come
 * back through one of three handlers, which one depending on the listener's payload type.
 */
package com.galtaza.demo2.manager;

import com.galtaza.demo2.ServiceGenerator;
import com.galtaza.demo2.endpoints.UserEndpoint;
import com.galtaza.demo2.handlers.InvalidTokenHandler;
import com.galtaza.demo2.handlers.NetworkResponseWrapperCallBackHandler;
import com.galtaza.demo2.handlers.ResponseCallBackHandler;
import com.galtaza.demo2.handlers.ResponseWrapperCallBackHandler;
import com.galtaza.demo2.manager.base.BaseManager;
import com.galtaza.demo2.manager.base.BaseNetworkResponseReceivedListener;
import com.galtaza.demo2.manager.base.BaseResponseReceivedListener;
import com.galtaza.demo2.models.AcceptTncDTO;
import com.galtaza.demo2.models.AuthenticationDTO;
import com.galtaza.demo2.models.ChangeEmailDTO;
import com.galtaza.demo2.models.FeedbackDTO;
import com.galtaza.demo2.models.RegisterDTO;
import com.galtaza.demo2.models.ResetPasswordDTO;
import com.galtaza.demo2.models.UpdateMarketingConsentDTO;
import com.galtaza.demo2.models.UpdatePasswordDTO;
import com.galtaza.demo2.models.UpdateUserInfoDTO;
import com.galtaza.demo2.models.responses.AuthenticationToken;
import com.galtaza.demo2.models.responses.ChangeEmailResponse;
import com.galtaza.demo2.models.responses.LoginAccessInfo;
import com.galtaza.demo2.models.responses.RegisterResponse;
import com.galtaza.demo2.models.responses.ResendVerificationResponse;
import com.galtaza.demo2.models.responses.ResetPasswordResponse;
import com.galtaza.demo2.models.responses.RouterInfo;
import com.galtaza.demo2.models.responses.TncInfo;
import com.galtaza.demo2.models.responses.TyAccountInfo;
import com.galtaza.demo2.models.responses.TyEmailData;
import com.galtaza.demo2.models.responses.UpdateMarketingConsentResponse;
import com.galtaza.demo2.models.responses.UpdatePasswordResponse;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.models.responses.WrapperResponse;

import java.util.List;

public class UserManager extends BaseManager<UserEndpoint> {

    /**
     * UserEndpoint.class and the InvalidTokenHandler are handed to BaseManager, which provides the
     * service accessors used below.
     */
    public UserManager(InvalidTokenHandler invalidTokenHandler) {
        super(UserEndpoint.class, invalidTokenHandler);
    }

    /**
     * No access token is sent. marketingConsent and isCreateTuya are boxed and forwarded as
     * given, including null.
     */
    public void register(String userName, String firstName, String lastName
            , String email, String password, String confirmPassword, String tandcId
            , String clientId, Boolean marketingConsent
            , Boolean isCreateTuya
            , final BaseNetworkResponseReceivedListener<RegisterResponse> listener) {
        if (getService() != null) {
            // The seventh DTO argument is always an empty string, placed between confirmPassword
            // and tandcId. Unlike most methods here, the result goes through
            // NetworkResponseWrapperCallBackHandler.
            getService().register(new RegisterDTO(userName, firstName, lastName,
                    email, password, confirmPassword, "", tandcId, clientId, marketingConsent
                    , isCreateTuya))
                    .enqueue(new NetworkResponseWrapperCallBackHandler<RegisterResponse>(listener));
        }
    }

    /**
     * No access token is sent. Both ServiceGenerator.getOs() and the caller's model go into the DTO,
     * alongside oauthType and oauthToken.
     */
    public void authenticate(String userName, String password, int oauthType
            , String oauthToken, String model, final OnAuthenticateListener listener) {
        if (getService() != null) {
            // The DTO also gets a fixed true flag right after oauthType. userName, password and
            // oauthToken are all forwarded as given.
            getService().authenticate(new AuthenticationDTO(ServiceGenerator.getOs(), model,
                    oauthType, true, userName, password, oauthToken))
                    .enqueue(new ResponseWrapperCallBackHandler<AuthenticationToken>(new OnAuthenticateListener() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            // Failures are forwarded unchanged and leave the stored tokens as they
                            // were.
                            listener.onFailure(throwable);
                        }

                        @Override
                        public void onSuccess(AuthenticationToken authenticationToken) {
                            // Both tokens are stored before listener.onSuccess, so any request the
                            // listener starts from its callback reads the new access token. A null
                            // authenticationToken would throw here before the listener hears of
                            // it.
                            ServiceGenerator.setAccessToken(authenticationToken.getAccessToken());
                            ServiceGenerator.setRefreshToken(authenticationToken.getRefreshToken());
                            listener.onSuccess(authenticationToken);
                        }
                    }));
        }
    }

    public void refreshToken(String refreshToken
            , final OnRefreshTokenListener listener) {
        if (getService() != null) {
            // The refresh token comes from the argument, not from ServiceGenerator, and no access
            // token is sent with this request.
            getService().refreshToken(refreshToken)
                    .enqueue(new ResponseWrapperCallBackHandler<AuthenticationToken>(new OnAuthenticateListener() {
                        @Override
                        public void onFailure(Throwable throwable) {
                            listener.onFailure(throwable);
                        }

                        @Override
                        public void onSuccess(AuthenticationToken authenticationToken) {
                            // Only the access token is replaced. The stored refresh token stays as
                            // authenticate set it, even though AuthenticationToken also has
                            // getRefreshToken.
                            ServiceGenerator.setAccessToken(authenticationToken.getAccessToken());
                            listener.onSuccess(authenticationToken);
                        }
                    }));
        }
    }

    public void resendVerificationEmail(String userName, final OnResendVerificationListener listener) {
        if (getService() != null) {
            // No token is sent, and userName alone goes with the request.
            getService().resendVerification(userName)
                    .enqueue(new ResponseWrapperCallBackHandler<ResendVerificationResponse>(listener));
        }
    }

    /**
     * Only accessToken is sent. The result is reported through
     * NetworkResponseWrapperCallBackHandler.
     */
    public void getUserInfo(String accessToken, final BaseNetworkResponseReceivedListener<UserInfo> listener) {
        if (getService() != null) {
            // Unlike the other authenticated calls in this class, this one does not read the token
            // stored in ServiceGenerator.
            getService().getUserInfo(accessToken)
                    .enqueue(new NetworkResponseWrapperCallBackHandler<UserInfo>(listener));
        }
    }

    public void changeEmail(String stoken, String oldEmail, String newEmail
            , final OnChangeEmailListener listener) {
        if (getService() != null) {
            // stoken is passed as its own argument, apart from the DTO that holds oldEmail and
            // newEmail.
            getService().changeEmail(ServiceGenerator.getAccessToken(), stoken
                    , new ChangeEmailDTO(oldEmail, newEmail))
                    .enqueue(new ResponseCallBackHandler<WrapperResponse<ChangeEmailResponse>>(listener));
        }
    }

    public void deleteAccount(String confirmCode
            , final OnDeleteAccountListener listener) {
        if (getService() != null) {
            // confirmCode is forwarded as given, and on success the listener receives a String.
            getService().deleteAccount(ServiceGenerator.getAccessToken(), confirmCode)
                    .enqueue(new ResponseWrapperCallBackHandler<String>(listener));
        }
    }

    public void getLoginAccessHistory(final OnGetLoginAccessHistoryListener listener) {
        if (getService() != null) {
            getService().getLoginAccessHistory(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<List<LoginAccessInfo>>(listener));
        }
    }

    public void acceptTncInfo(int tncId, final OnAcceptTncListener listener) {
        if (getService() != null) {
            // tncId is wrapped in AcceptTncDTO, and the reply comes back as TncInfo.
            getService().acceptTnc(ServiceGenerator.getAccessToken()
                    , new AcceptTncDTO(tncId))
                    .enqueue(new ResponseWrapperCallBackHandler<TncInfo>(listener));
        }
    }

    public void updateUserInfo(UpdateUserInfoDTO updateUserInfoDTO
            , final OnUpdateUserInfoListener listener) {
        if (getService() != null) {
            // The caller's DTO is sent unchanged, and the listener gets the UserInfo from the
            // response.
            getService().updateUserInfo(ServiceGenerator.getAccessToken()
                    , updateUserInfoDTO)
                    .enqueue(new ResponseWrapperCallBackHandler<UserInfo>(listener));
        }
    }

    public void updatePassword(String stoken, String oldPassword, String newPassword
            , String confirmPassword, final OnUpdatePasswordListener listener) {
        if (getService() != null) {
            // Both the stored access token and stoken are sent, with the three password strings in
            // one DTO. No check here that newPassword matches confirmPassword.
            getService().updatePassword(ServiceGenerator.getAccessToken()
                    , stoken, new UpdatePasswordDTO(oldPassword, newPassword, confirmPassword))
                    .enqueue(new ResponseWrapperCallBackHandler<UpdatePasswordResponse>(listener));
        }
    }

    public void resetPassword(String stoken, String email
            , final OnResetPasswordListener listener) {
        if (getService() != null) {
            // Only stoken goes with the request, not the stored access token. As in changeEmail,
            // the listener receives the whole WrapperResponse.
            getService().resetPassword(stoken, new ResetPasswordDTO(email))
                    .enqueue(new ResponseCallBackHandler<WrapperResponse<ResetPasswordResponse>>(listener));
        }
    }

    public void getRouterList(final OnGetRouterListListener listener) {
        if (getService() != null) {
            // Needs only the stored token and returns a List of RouterInfo.
            getService().getRouterList(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<List<RouterInfo>>(listener));
        }
    }

    public void sendUserFeedback(FeedbackDTO feedbackDTO, final OnSendFeedbackListener listener) {
        if (getService() != null) {
            // The caller's FeedbackDTO is sent unchanged. The Void listener learns only success or
            // failure.
            getService().sendUserFeedback(ServiceGenerator.getAccessToken()
                    , feedbackDTO)
                    .enqueue(new ResponseWrapperCallBackHandler<Void>(listener));
        }
    }

    public void getTyEmail(Integer page, String key, final OnGetTyEmailListener listener) {
        if (getService() != null) {
            // page is a boxed Integer and key is a String, and both are forwarded as given, null
            // included.
            getService().getTyEmails(ServiceGenerator.getAccessToken(), page, key)
                    .enqueue(new ResponseWrapperCallBackHandler<List<TyEmailData>>(listener));
        }
    }

    public void createTyAccount(final OnCreateTyAccountListener listener) {
        // Like updateUserSettings below, this uses getServiceWithoutSuffix rather than getService.
        if (getServiceWithoutSuffix() != null) {
            getServiceWithoutSuffix().createTyAccount(ServiceGenerator.getAccessToken())
                    .enqueue(new ResponseWrapperCallBackHandler<TyAccountInfo>(listener));
        }
    }

    public void updateMarketingConsent(boolean isConsent
            , final OnUpdateMarketingConsentListener listener) {
        if (getService() != null) {
            // The boolean goes inside UpdateMarketingConsentDTO rather than being sent as a
            // separate argument.
            getService().updateMarketingConsent(ServiceGenerator.getAccessToken()
                    , new UpdateMarketingConsentDTO(isConsent))
                    .enqueue(new ResponseWrapperCallBackHandler<UpdateMarketingConsentResponse>(listener));
        }
    }

    public void updateUserSettings(boolean activate, final OnUpdateUserSettingsListener listener) {
        if (getServiceWithoutSuffix() != null) {
            // activate goes to the endpoint as a plain boolean, not inside a DTO.
            getServiceWithoutSuffix().updateUserSettings(ServiceGenerator.getAccessToken()
                    , activate)
                    .enqueue(new ResponseWrapperCallBackHandler<Void>(listener));
        }
    }

    /**
     * authenticate and refreshToken also use this as the type of the listener that wraps the
     * caller's.
     */
    public interface OnAuthenticateListener extends BaseResponseReceivedListener<AuthenticationToken> {

    }

    /**
     * This and the listener interfaces below add no methods; each one only fixes a payload type.
     */
    public interface OnRegisterListener extends BaseNetworkResponseReceivedListener<RegisterResponse> {

    }

    public interface OnRefreshTokenListener extends BaseResponseReceivedListener<AuthenticationToken> {

    }

    public interface OnResendVerificationListener extends BaseResponseReceivedListener<ResendVerificationResponse> {

    }

    public interface OnCheckVerifyStatusListener extends BaseNetworkResponseReceivedListener<RegisterResponse> {

    }

    public interface OnChangeEmailListener extends BaseResponseReceivedListener<WrapperResponse<ChangeEmailResponse>> {

    }

    public interface OnDeleteAccountListener extends BaseResponseReceivedListener<String> {

    }

    public interface OnGetLoginAccessHistoryListener extends BaseResponseReceivedListener<List<LoginAccessInfo>> {

    }

    public interface OnAcceptTncListener extends BaseResponseReceivedListener<TncInfo> {

    }

    public interface OnUpdateUserInfoListener extends BaseResponseReceivedListener<UserInfo> {

    }

    public interface OnUpdatePasswordListener extends BaseResponseReceivedListener<UpdatePasswordResponse> {

    }

    public interface OnResetPasswordListener extends BaseResponseReceivedListener<WrapperResponse<ResetPasswordResponse>> {

    }

    public interface OnGetRouterListListener extends BaseResponseReceivedListener<List<RouterInfo>> {

    }

    public interface OnSendFeedbackListener extends BaseResponseReceivedListener<Void> {

    }

    public interface OnGetTyEmailListener extends BaseResponseReceivedListener<List<TyEmailData>> {

    }

    public interface OnCreateTyAccountListener extends BaseResponseReceivedListener<TyAccountInfo> {

    }

    public interface OnUpdateMarketingConsentListener extends BaseResponseReceivedListener<UpdateMarketingConsentResponse> {

    }

    public interface OnUpdateUserSettingsListener extends BaseResponseReceivedListener<Void> {

    }
}
