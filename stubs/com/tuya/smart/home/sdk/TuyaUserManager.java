// Stand-in for the device vendor's cloud SDK, which is not served: sign-in to the cloud account; the account is made from what the caller passed.
package com.tuya.smart.home.sdk;

import com.tuya.smart.android.user.api.ILoginCallback;
import com.tuya.smart.android.user.bean.User;

public class TuyaUserManager {
    private User user;

    public void loginWithEmail(String countryCode, String email, String password, final ILoginCallback callback) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            CloudReplies.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError("LOGIN_INPUT_EMPTY", "Email and password are needed");
                }
            });
            return;
        }
        final User signedIn = new User();
        signedIn.setUid(email);
        signedIn.setEmail(email);
        signedIn.setPhoneCode(countryCode);
        user = signedIn;
        CloudReplies.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(signedIn);
            }
        });
    }

    public User getUser() {
        return user;
    }
}
