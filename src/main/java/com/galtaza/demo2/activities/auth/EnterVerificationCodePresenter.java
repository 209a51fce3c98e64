/*
 * Presenter for the verification-code screen; it holds a settings store and accepts EventBus
 * events of any type without acting on them.
 */
package com.galtaza.demo2.activities.auth;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.greenrobot.eventbus.Subscribe;

public class EnterVerificationCodePresenter extends EventListeningPresenter<EnterVerificationCodeView> {
    private SettingPreferences settingPreferences = new SettingPreferences();

    @Subscribe
    public void onEvent(Object event) {
    }

}
