/*
 * Callbacks that the login presenter invokes after push registration or email login completes.
 */
package com.tuya.smart.android.demo.login;

public interface TyLoginView {
    void onTyRegisterPushDone();
    void onTyRegisterPushFailure(String message);
    void onTyLoginDone();
    void onTyLoginFailure(String errorMessage);
}
