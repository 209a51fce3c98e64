/*
 * Drives Tuya sign-in for the login screen: doTyLogin logs in with country code, email and
 * password, and doRegisterTyPush registers the FCM token for Tuya push. Both run asynchronously
 * and report through the view callbacks, which are skipped if the view is gone. A successful login
 * stores the credentials in SettingPreferences before the view is told, so anything that reads
 * those settings in onTyLoginDone sees the new values.
 */
package com.tuya.smart.android.demo.login;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;
import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;

import org.greenrobot.eventbus.Subscribe;

public class TyLoginPresenter extends EventListeningPresenter<TyLoginView> {
    private static final String TAG = "Vera";

    public void doRegisterTyPush() {
        // The FCM registration id is fetched with the app context and passed as is; "fcm" tells
        // the push service which channel the token belongs to.
        String token = RegisterPushUtils.getFcmRegId(AppApplication.getAppContext());
        Log.d(TAG, "Do register TY push, fcm token: " + token);

        TuyaHomeSdk.getPushInstance().registerDevice(token, "fcm", new IResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Register TY push success");

                if (view != null) {
                    view.onTyRegisterPushDone();
                }
            }

            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "Register TY push failed, code: " + code + ", error: " + error);

                if (view != null) {
                    view.onTyRegisterPushFailure(error);
                }
            }
        });
    }

    /**
     * Login to cloud
     *
     * @param tyAccountCountryCode
     * @param tyAccountMail
     * @param tyAccountPass
     */
    public void doTyLogin(final String tyAccountCountryCode, final String tyAccountMail, final String tyAccountPass) {
        // Only the country code and email are logged, not the password.
        Log.d(TAG, "Do ty login, countryCode: " + tyAccountCountryCode + ", email: " + tyAccountMail);

        TuyaHomeSdk.getUserInstance().loginWithEmail(tyAccountCountryCode, tyAccountMail, tyAccountPass, new ILoginCallback() {
            @Override
            public void onSuccess(User user) {
                Log.d(TAG, "Do ty login success");

                // Each field is written separately, and the view is notified only after all three
                // are stored.
                SettingPreferences settingPreferences = new SettingPreferences();
                settingPreferences.putTyAccount(tyAccountMail);
                settingPreferences.putTyPass(tyAccountPass);
                settingPreferences.putTyAccountCountryCode(tyAccountCountryCode);

                if (view != null) {
                    view.onTyLoginDone();
                }
            }

            @Override
            public void onError(final String code, final String error) {
                Log.d(TAG, "Do ty login failed, code: " + code + ", error: " + error);

                // Only the error text is forwarded; the code stays in the log.
                if (view != null) {
                    view.onTyLoginFailure(error);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(Object event) {

    }
}
