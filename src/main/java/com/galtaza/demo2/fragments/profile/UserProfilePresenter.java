/*
 * Drives the user profile screen by turning UI requests into events posted on the EventBus and
 * turning the matching return events into calls on UserProfileView. Requests such as changeEmail
 * or updateFirstName show a loading indicator and post a request event; the @Subscribe handlers
 * hide it and route success or failure to the view, mostly after checking that a view is attached.
 * Several fields carry state from a request to its reply: the last loaded UserInfo, the new
 * password awaiting relogin, whether a user-info load is pending, the requested
 * availability-notification flag and a relogin retry counter. A password change can lead to an
 * automatic relogin and, after repeated failures, a forced logout.
 */
package com.galtaza.demo2.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.events.DeleteAccountEvent;
import com.galtaza.demo2.events.DeleteAccountReturnEvent;
import com.galtaza.demo2.events.HideWarningUserEvent;
import com.galtaza.demo2.events.LoginFailAfterChangePassEvent;
import com.galtaza.demo2.events.NetworkErrorEvent;
import com.galtaza.demo2.events.ServerErrorEvent;
import com.galtaza.demo2.events.ShowNoNetworkEvent;
import com.galtaza.demo2.events.ShowServerErrorEvent;
import com.galtaza.demo2.events.UserDoChangeEmailEvent;
import com.galtaza.demo2.events.UserDoChangeEmailFailedEvent;
import com.galtaza.demo2.events.UserDoChangeEmailReturnEvent;
import com.galtaza.demo2.events.UserDoChangePasswordEvent;
import com.galtaza.demo2.events.UserDoChangePasswordReturnEvent;
import com.galtaza.demo2.events.UserDoLoadInfoEvent;
import com.galtaza.demo2.events.UserDoLoadInfoReturnEvent;
import com.galtaza.demo2.events.UserDoLoginEvent;
import com.galtaza.demo2.events.UserDoLoginReturnEvent;
import com.galtaza.demo2.events.UserDoOauthLoginEvent;
import com.galtaza.demo2.events.UserDoOauthLoginReturnEvent;
import com.galtaza.demo2.events.UserDoUpdateInfoEvent;
import com.galtaza.demo2.events.UserDoUpdateInfoReturnEvent;
import com.galtaza.demo2.events.UserDoUpdateSettingsEvent;
import com.galtaza.demo2.events.UserDoUpdateSettingsReturnEvent;
import com.galtaza.demo2.events.UserLoginReturnFailEvent;
import com.galtaza.demo2.events.UserResendVerificationEvent;
import com.galtaza.demo2.events.UserResendVerificationReturnEvent;
import com.galtaza.demo2.events.UserUpdateMarketingConsentEvent;
import com.galtaza.demo2.events.UserUpdateMarketingConsentReturnEvent;
import com.galtaza.demo2.events.WarningUserEvent;
import com.galtaza.demo2.events.show.ShowDrawerEvent;
import com.galtaza.demo2.events.show.ShowSettingEvent;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthEvent;
import com.galtaza.demo2.exception.RequestException;
import com.galtaza.demo2.fragments.setting.MainSettingPresenter;
import com.galtaza.demo2.models.responses.UserInfo;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import org.greenrobot.eventbus.Subscribe;

public class UserProfilePresenter extends EventListeningPresenter<UserProfileView> {
	String logTag = "Mira";
	/**
	 * Last user info delivered by a load-info reply; update replies change this object in place
	 * and send it to the view again.
	 */
	UserInfo userInfo;
	/**
	 * New password from changePassword, kept so it can be saved on success or used to sign in
	 * again when the server returns no access token.
	 */
	String lastPassword;
	/**
	 * Set only by reloadUserInfo and cleared by the load reply or by the first network or server
	 * error while it is set, so those errors reach the screen only while a load is pending.
	 */
	private boolean waitingForUserInfo;
	/**
	 * The value last requested in updateNotifyAvailableChanged; its negation is restored on
	 * failure.
	 */
	private boolean notifyAvailable;
	/**
	 * Counts relogins after a failure; reset to 0 on each successful password change.
	 */
	int retryCount;

	private void retryLogin() {
		// The first relogin comes from the password-change handler and is not counted; its failure
		// moves the count 0→1, then 1→2, then 2→3, with a new attempt each time, and the next
		// failure finds 3 and logs out, so at most four logins are tried.
		if (retryCount < 3) {
			retryCount += 1;
			String userName = new SettingPreferences().getLastLoginUserName();
			doLogin(userName, lastPassword);
		}
		else {
			//clear old user last password
			new SettingPreferences().clearLastLoginPassword();
			//log out user
			MainSettingPresenter presenter = new MainSettingPresenter();
			presenter.doLogout();
			new SettingPreferences().clearRefreshToken();
			//inform to open login screen.
			LoginFailAfterChangePassEvent loginFailAfterChangePassEvent = new LoginFailAfterChangePassEvent();
			// Posted sticky so that subscribers registering after this post still receive it.
			postSticky(loginFailAfterChangePassEvent);
			// Callers reach retryLogin only after checking that view is non-null.
			view.openLoginActivity();
		}
	}

	public void changeEmail(String token, String oldEmail, String newEmail) {
		if (view != null) {
			view.showLoading(true);
		}
		UserDoChangeEmailEvent userDoChangeEmailEvent = new UserDoChangeEmailEvent(token, oldEmail, newEmail);
		post(userDoChangeEmailEvent);
	}

	public void changePassword(String token, String oldPassword, String newPassword, String newPassConfirmation) {
		if (view != null) {
			view.showLoadingDialog(true);
		}
		// Stored before posting so the reply handler can save it or use it to sign in again.
		lastPassword = newPassword;
		UserDoChangePasswordEvent userDoChangePasswordEvent = new UserDoChangePasswordEvent(token, oldPassword, newPassword, newPassConfirmation);
		post(userDoChangePasswordEvent);
	}

	public void doLogin(String username, String password) {
		// Marks the following login as app-initiated in a global flag before the request is
		// posted.
		AppApplication.isReloginByApp = true;
		// The AppUtils variant check selects the plain login event; otherwise an OAuth login event
		// carries the login model plus the push app code and device id, and replies are handled by
		// the login return handlers below.
		if (AppUtils.isOwlybellApp()){
			post(new UserDoLoginEvent(username, password, 0, null));
		}else {
			post(new UserDoOauthLoginEvent(AppApplication.getLoginModel(), null, null, username, password,
					null, RegisterPushUtils.getAppCode(), RegisterPushUtils.getDeviceId(),
					null));
		}

	}

	public void gotoTwoFactorAuthManagement() {
		// Passes the cached userInfo, which is null until a load-info reply has arrived.
		ShowTwoFactorAuthEvent event = new ShowTwoFactorAuthEvent(userInfo);
		post(event);
	}

	public void hideWarningIcon() {
		post(new HideWarningUserEvent());
	}

	/**
	 * Logs out and clears the refresh token and cached devices; if an activity is given it also
	 * opens the login screen and finishes that activity, while a null activity means only the
	 * clearing happens.
	 */
	public void logoutUser(Activity activity) {
		MainSettingPresenter presenter = new MainSettingPresenter();
		presenter.doLogout();

		new SettingPreferences().clearRefreshToken();

		AppApplication.clearDevicesCached();

		if (activity != null) {
			Intent intent = new Intent(activity, LoginActivity.class);

			//Not prefilled password
			intent.putExtra("extra_prefill_password", false);

			// CLEAR_TOP removes the activities above an existing LoginActivity in the task instead
			// of stacking a new one on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	@Subscribe
	public void onEvent(final Object event) {

	}

	public void reloadUserInfo() {
		// Must be set before posting so that an error arriving during the load is shown.
		waitingForUserInfo = true;
		UserDoLoadInfoEvent userDoLoadInfoEvent = new UserDoLoadInfoEvent();
		post(userDoLoadInfoEvent);
	}

	public void resendVerificationEmail(String email) {
		if (view != null) {
			view.showLoadingDialog(true);
		}
		UserResendVerificationEvent userResendVerificationEvent = new UserResendVerificationEvent(email);
		post(userResendVerificationEvent);
	}

	public void showDeviceSetting() {
		ShowSettingEvent event = new ShowSettingEvent();
		post(event);
		// Opens device settings, then closes the drawer.
		post(new ShowDrawerEvent(false));
	}

	public void updateFirstName(String firstName) {
		view.showLoading(true);
		// Only the first name is set here; the reply handler copies first name, last name and
		// upload-limit flag from the result into userInfo.
		UserDoUpdateInfoEvent userDoUpdateInfoEvent = new UserDoUpdateInfoEvent();
		userDoUpdateInfoEvent.setFirstName(firstName);
		post(userDoUpdateInfoEvent);
	}

	public void updateLastName( String lastName) {
		view.showLoading(true);
		UserDoUpdateInfoEvent userDoUpdateInfoEvent = new UserDoUpdateInfoEvent();
		userDoUpdateInfoEvent.setLastName(lastName);
		post(userDoUpdateInfoEvent);
	}

	public void updateMarketingConsent(boolean consented) {
		if (view != null) {
			view.showLoading(true);
		}
		UserUpdateMarketingConsentEvent userUpdateMarketingConsentEvent = new UserUpdateMarketingConsentEvent(consented);
		post(userUpdateMarketingConsentEvent);
	}

	public void updateNotifyAvailableChanged(boolean isChecked) {
		if (view != null) {
			view.showLoading(true);
		}
		// Example: checking the switch stores true; if the settings reply fails, the handler
		// writes false (!true) back into userInfo's settings and refreshes the view.
		this.notifyAvailable = isChecked;
		UserDoUpdateSettingsEvent userDoUpdateSettingsEvent = new UserDoUpdateSettingsEvent();
		userDoUpdateSettingsEvent.setNotifyAvailabilityChanged(isChecked);
		post(userDoUpdateSettingsEvent);
	}

	public void updateNotifyLimitSetting(boolean enableNotify) {
		view.showLoading(true);
		UserDoUpdateInfoEvent userDoUpdateInfoEvent = new UserDoUpdateInfoEvent();
		// Uses the same UserDoUpdateInfoEvent as the name updates, so its reply goes through the
		// same handler.
		userDoUpdateInfoEvent.setEnableNotifyUploadLimit(enableNotify);
		post(userDoUpdateInfoEvent);
	}

	public void warningUserVerifyEmail() {
		WarningUserEvent warningUserEvent = new WarningUserEvent();
		post(warningUserEvent);
	}

	@Subscribe
	public void onEvent(NetworkErrorEvent networkErrorEvent) {
		// Ignored unless a user-info load is pending; clearing the flag means only one error
		// screen is posted per load.
		if (view != null && waitingForUserInfo) {
			waitingForUserInfo = false;
			post(new ShowNoNetworkEvent());
		}
	}

	@Subscribe
	public void onEvent(ServerErrorEvent serverErrorEvent) {
		// Gated the same way as the network case.
		if (view != null && waitingForUserInfo) {
			waitingForUserInfo = false;
			ShowServerErrorEvent errorEvent = new ShowServerErrorEvent(false);
			post(errorEvent);
		}
	}

	/**
	 * Sticky, so on registration it also receives the last sticky-posted reply, not only later
	 * ones.
	 */
	@Subscribe(sticky = true)
	public void onEvent(UserDoLoadInfoReturnEvent userDoLoadInfoReturnEvent) {
		// Cleared first, so a later network error no longer counts as a load failure even when
		// this reply is empty.
		waitingForUserInfo = false;
		if (userDoLoadInfoReturnEvent.getUserInfo() != null) {
			this.userInfo = userDoLoadInfoReturnEvent.getUserInfo();
			if (view != null) {
				view.updateUserInfo(userDoLoadInfoReturnEvent.getUserInfo());
			}
		}
		else if (userDoLoadInfoReturnEvent.getError() != null) {
			// Reached only when the reply has no user info but has an error; with neither, nothing
			// is shown.
			if (view != null) {
				view.onLoadUserInfoFailed(userDoLoadInfoReturnEvent.getError().getMessage());
			}
		}
	}

	@Subscribe
	public void onEvent(UserResendVerificationReturnEvent userResendVerificationReturnEvent) {
		if (view != null) {
			view.showLoadingDialog(false);
			Throwable error = userResendVerificationReturnEvent.getError();
			if (error != null) {
				view.showResendVerificationFailed(error.getMessage());
			}
			else {
				view.showResendVerificationSuccess();
			}
		}
	}

	@Subscribe
	public void onEvent(UserDoChangePasswordReturnEvent event) {
		// The loading dialog is hidden on failure and on success with a token, but stays up when a
		// relogin starts, until a login reply hides it.
		if (view != null) {
			if (event.getError() != null) {
				view.showLoadingDialog(false);
				if (event.getError() instanceof RequestException) {
					RequestException requestException = (RequestException) event.getError();
					int status = requestException.getStatus();
					// Status 423 with two-factor support means a verification code is needed; 1
					// marks a password change, while the email and delete handlers pass 2 and 3.
					if (DeviceCap.supportTwoFactorAuth() && status == 423) {
						Log.d(logTag, "On user change pass failed, need verification code");
						if (view != null) {
							view.onRequireVerificationCode(1);
						}
					}
					else {
						if (view != null) {
							view.showChangePasswordFailedDialog(requestException.getMessage());
						}
					}
				}
				else {
					if (view != null) {
						view.showChangePasswordFailedDialog(event.getError().getMessage());
					}
				}
			}
			else {
				//change password success, relogin if no new token was returned
				//reset retry count
				retryCount = 0;
				SettingPreferences settingPreferences = new SettingPreferences();
				// A non-empty access token means no relogin is needed, so the new password is only
				// saved; otherwise the app signs in again with the saved user name and
				// lastPassword.
				if (event.getResponse() != null && !TextUtils.isEmpty(event.getResponse().getAccessToken())) {
					//save new password
					if (lastPassword != null) {
						settingPreferences.putLastLoginPassword(lastPassword);
					}

					view.showLoadingDialog(false);
					String message = AndroidApplication.getStringResource(R.string.change_pass_success);
					view.showToast(message);
				}
				else {
					doLogin(settingPreferences.getLastLoginUserName(), lastPassword);
				}
			}
		}
	}

	@Subscribe
	public void onEvent(UserDoLoginReturnEvent event) {
		if (view != null) {
			view.showLoadingDialog(false);
			view.showToast(AndroidApplication.getStringResource(R.string.change_pass_success));
		}
	}

	@Subscribe
	public void onEvent(UserLoginReturnFailEvent event) {
		if (view != null) {
			view.showLoadingDialog(false);
			retryLogin();
		}
	}

	@Subscribe
	public void onEvent(UserDoOauthLoginReturnEvent event) {
		if (view != null) {
			view.showLoadingDialog(false);
			// An error counts as a failed relogin and is retried like the plain login path.
			if (event.getError() != null) {
				retryLogin();
			}
			else {
				view.showToast(AndroidApplication.getStringResource(R.string.change_pass_success));
			}
		}
	}

	@Subscribe
	public void onEvent(UserDoChangeEmailReturnEvent event) {
		if (view != null) {
			view.showLoading(false);
			// Shows the reply's message as it is; failures arrive as a separate
			// UserDoChangeEmailFailedEvent.
			view.showChangeEmailDoneDialog(event.getMessage());
		}
	}

	@Subscribe
	public void onEvent(UserDoChangeEmailFailedEvent event) {
		boolean isReuqestEx = event.getError() instanceof RequestException;
		if(view != null){
			// Loading is hidden before the error is classified, whatever the outcome.
			view.showLoading(false);
		}
		if (isReuqestEx) {
			RequestException requestException = (RequestException) event.getError();
			int status = requestException.getStatus();
			if (DeviceCap.supportTwoFactorAuth() && status == 423) {
				Log.d(logTag, "On user change email failed, need verification code");
				if(view != null){
					view.onRequireVerificationCode(2);
				}
			}
			else {
				if(view != null){
					view.showChangeEmailFailedDialog(requestException.getMessage());
				}
			}
		}
		else {
			if(view != null){
				view.showChangeEmailFailedDialog(event.getError().getMessage());
			}
		}
	}

	@Subscribe
	public void onEvent(UserUpdateMarketingConsentReturnEvent event) {
		// Without a view nothing happens, not even hiding the loading indicator.
		if (view == null) {
			return;
		}
		view.showLoading(false);
		if (event.getError() != null) {
			view.onUpdateMarketingConsentFailed();
		}
		else {
			view.onUpdateMarketingConsentSuccess();
		}
	}

	@Subscribe
	public void onEvent(UserDoUpdateInfoReturnEvent event) {
		if (view != null) {
			view.showLoading(false);
			if (event.getError() != null) {
				// Prefers the error's own message and falls back to a generic resource string when
				// it is null or empty.
				if(!TextUtils.isEmpty(event.getError().getMessage())){
					view.showToast(event.getError().getMessage());
				}else{
					view.showToast(AndroidApplication.getStringResource(R.string.update_user_info_failed));
				}
			}else if (userInfo != null){
				//update userInfo return
				userInfo.setFirstName(event.getResult().getFirstName());
				userInfo.setLastName(event.getResult().getLastName());
				userInfo.setNotifyUploadLimit(event.getResult().isNotifyUploadLimit());
				view.updateUserInfo(userInfo);
			}
		}
	}

	@Subscribe
	public void onEvent(UserDoUpdateSettingsReturnEvent event) {
		if (view != null) {
			view.showLoading(false);
			if (event.getError() != null) {
				if(!TextUtils.isEmpty(event.getError().getMessage())){
					view.showToast(event.getError().getMessage());
				}else{
					view.showToast(AndroidApplication.getStringResource(R.string.update_user_info_failed));
				}

				// Success replies only hide loading, so the view keeps the switch state the user
				// chose.
				if (userInfo == null) {
					return;
				}
				//restore old values
				if(userInfo.getUserSettings() != null){
					// Restores the setting from before the request by negating the requested
					// value.
					userInfo.getUserSettings().setAvailableChangedNotification(!this.notifyAvailable);
				}
				view.updateUserInfo(userInfo);
			}
		}
	}

	@Subscribe
	public void onEvent(DeleteAccountReturnEvent event) {
		if (view != null) {
			view.showLoading(false);
			if (event.getError() != null) {
				if (event.getError() instanceof RequestException) {
					RequestException requestException = (RequestException) event.getError();
					int status = requestException.getStatus();
					if (DeviceCap.supportTwoFactorAuth() && status == 423) {
						view.onRequireVerificationCode(3);
					}
					else {
						// A non-empty message goes to a dialog and an empty one falls back to a
						// generic toast; non-request errors below follow the same rule.
						if (!TextUtils.isEmpty(requestException.getMessage())) {
							view.showDeleteAccountFailedDialog(requestException.getMessage());
						}
						else {
							view.showToast(AndroidApplication.getStringResource(R.string.delete_account_fail_message));
						}
					}
				}
				else {
					if (!TextUtils.isEmpty(event.getError().getMessage())) {
						view.showDeleteAccountFailedDialog(event.getError().getMessage());
					}
					else {
						view.showToast(AndroidApplication.getStringResource(R.string.delete_account_fail_message));
					}
				}
			}
			else {
				if (view != null) {
					// Success only confirms that the request was sent, showing the server's
					// response message.
					view.showDeleteAccountRequestSentDialog(event.getResponseMessage());
				}
			}
		}
	}

	/**
	 * The result arrives in the DeleteAccountReturnEvent handler, where a 423 asks the view for a
	 * verification code.
	 */
	public void sendDeleteAccountRequest(String token) {
		view.showLoading(true);
		post(new DeleteAccountEvent(token));
	}
}
