/*
 * Answers UserGetMinSupportVersionEvent from the event bus by asking AppManager for the minimum
 * supported app version. A non-null answer is posted back as UserGetMinSupportVersionReturnEvent.
 * A null answer or a failure is only logged, so in those cases the requester gets no return event.
 */
package com.galtaza.demo2.plugincontroller;

import android.util.Log;

import com.galtaza.demo2.events.UserGetMinSupportVersionEvent;
import com.galtaza.demo2.events.UserGetMinSupportVersionReturnEvent;
import com.galtaza.demo2.manager.AppManager;
import com.galtaza.demo2.models.responses.forceUpgrade.AndroidMinVersionInfo;

import org.greenrobot.eventbus.Subscribe;

public class AppPluginController extends BaseTokenPluginController {

    private static final String logTag = AppPluginController.class.getName();
    private AppManager appManager;

    public AppPluginController() {
        // The invalid-token handler from the base class lets AppManager post
        // RefreshTokenExpiredEvent and store refreshed access tokens.
        appManager = new AppManager(getInvalidTokenHandler());
    }

    @Subscribe
    public void onEvent(final UserGetMinSupportVersionEvent event) {
        appManager.getMinSupportAppVersion(minVersionListener);
    }

    /**
     * One listener field serves every request; it holds no per-request state.
     */
    AppManager.OnGetMinSupportAppVersion minVersionListener = new AppManager.OnGetMinSupportAppVersion() {
        @Override
        public void onFailure(Throwable error) {
            Log.d(logTag, error.toString());
        }

        @Override
        public void onSuccess(AndroidMinVersionInfo versionInfo) {
            if (versionInfo != null) {
                post(new UserGetMinSupportVersionReturnEvent(versionInfo));
            } else {
                Log.e(logTag, "Check min app support version info NULL");
            }
        }
    };
}
