/*
 * Presenter for the QR-code step; its only action posts an event that opens the verification-code
 * screen with the request code and key data.
 */
package com.galtaza.demo2.fragments.auth;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTwoFactorAuthVerificationCodeEvent;
import com.galtaza.demo2.models.responses.KeyUriData;

import org.greenrobot.eventbus.Subscribe;

public class TwoFactorAuthQrCodePresenter extends EventListeningPresenter<TwoFactorAuthQrCodeView> {
    @Subscribe
    public void onEvent(Object event) {
    }

    public void gotoVerificationCode(int requestCode, KeyUriData keyUriData) {
        // Passes false as the last argument, where the other presenters' verification-code
        // navigation passes true.
        post(new ShowTwoFactorAuthVerificationCodeEvent(requestCode, keyUriData, false));
    }
}
