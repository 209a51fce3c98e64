/*
 * Callbacks through which the registration presenter reports whether registering the app
 * succeeded.
 */
package com.galtaza.demo2.activities.login;

public interface RegisterAppView {
    void onRegisterAppFailed();

    void onRegisterAppDone();
}
