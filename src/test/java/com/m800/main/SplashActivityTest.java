package com.m800.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;
import com.m800.sdk.M800SDK;
import com.m800.service.AppM800Service;
import com.m800.signup.SignUpActivity;
import com.m800.uikit.M800UIKitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat screens' start on a fresh install, as the app opens them: the app's start binds the
 * chat service, whose SDK init (call setup and UI kit included) lets the splash move on to the
 * introduction, and its sign-up button to the sign-up screen.
 */
@RunWith(HostTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallGoesFromTheSplashThroughTheIntroductionToSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);

        Activity splash = ChatScreens.show(ChatScreens.friendList(app));
        Intent next = ChatScreens.next(splash, 30);
        assertNotNull("the splash did not move on", next);
        assertEquals(M800IntroductionActivity.class.getName(), next.getComponent().getClassName());

        Activity introduction = ChatScreens.show(next);
        ViewCalls.tap(introduction.findViewById(R.id.btn_sign_up));
        next = ChatScreens.next(introduction, 5);
        assertNotNull("sign-up did not open", next);
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ChatScreens.show(next) instanceof SignUpActivity);

        assertTrue(M800SDK.isInitialized());
        assertTrue(M800UIKitManager.isInitialized());
        AppM800Service service = ChatScreens.chatService(app, 30);
        assertNotNull("the chat service's init did not complete", service);
        assertTrue(service.getChatRoomList().isEmpty());
    }
}
