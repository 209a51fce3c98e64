/*
 * Handles the setup-done screen's continue action. It clears the back stack and, on the first
 * successful setup only, shows the subscription upgrade dialog and records in app settings that it
 * was shown.
 */
package com.galtaza.demo2.fragments.setup.finish;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.events.show.ShowSubscriptionUpgradeDialogEvent;

import org.greenrobot.eventbus.Subscribe;

public class SetupDonePresenter extends EventListeningPresenter<SetupDoneView> {
    @Subscribe
    public void onEvent(Object o){
    }

    void directToHome() {
        post(new FragmentDoClearBackStackEvent());

        SharedPreferences prefs = AppApplication.getAppContext().getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);

        // A missing key reads as true, so only an explicit false suppresses the dialog.
        if (prefs.getBoolean("first_time_setup_success", true)) {
            post(new ShowSubscriptionUpgradeDialogEvent());
            prefs.edit().putBoolean("first_time_setup_success", false).apply();
        }
    }
}
