package com.galtaza.demo2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;
import com.m800.main.M800IntroductionActivity;
import com.m800.sdk.M800SDK;
import com.m800.service.AppM800Service;
import com.m800.uikit.M800UIKitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat and call screens' start on the Robolectric host: the Application named in the manifest
 * is created, then com.m800.main.SplashActivity is started as BottomTabFragment.openFriendList
 * starts it; each screen it moves on to is started in turn (on the introduction, the user taps
 * sign-up). Prints each screen and its visible texts, then the chat SDK's state. Not part of the
 * test run; start it with
 * {@code mvn -B -q test -Dtest=ChatStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(HostTestRunner.class)
public class ChatStart {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        System.out.println("application: " + application.getClass().getName());
        Intent intent = ChatScreens.friendList(application);
        // The splash, the introduction and the sign-up screen, which waits for the user's number.
        int screens = 3;
        for (int screen = 1; intent != null; screen++) {
            Activity activity = ChatScreens.show(intent);
            System.out.println("screen: " + activity.getClass().getName());
            for (String text : ChatScreens.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            if (activity instanceof M800IntroductionActivity) {
                ViewCalls.tap(activity.findViewById(R.id.btn_sign_up));
            }
            intent = screen < screens ? ChatScreens.next(activity, 30) : null;
        }
        AppM800Service service = ChatScreens.chatService(application, 30);
        System.out.println("chat SDK initialised: " + M800SDK.isInitialized()
                + ", UI kit: " + M800UIKitManager.isInitialized()
                + ", chat service init completed: " + (service != null));
    }
}
