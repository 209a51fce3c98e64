package com.m800.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.ChatServers;
import com.galtaza.demo2.host.ChatSignUp;
import com.galtaza.demo2.host.HostTestRunner;
import com.m800.chat.ChatRoomAddFriendListActivity;
import com.m800.sdk.M800SDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Sign-up by phone from the chat start: country picker, number, SMS verification (a wrong code
 * first), the sign-up request, the display name, then the friend list; at the next start the
 * signed-up user goes to the friend list, connected, without signing up again.
 */
@RunWith(HostTestRunner.class)
public class SignUpJobTest {

    @Rule public ChatServers servers = new ChatServers();

    @Test
    public void signUpByPhoneThenTheNextStartSignsIn() throws Exception {
        Activity signUp = ChatSignUp.openSignUp();
        ChatSignUp.pickCountry(signUp, "HK");
        assertTrue(((TextView) signUp.findViewById(R.id.et_country_code)).getText().toString().endsWith(" +852"));

        Activity codeScreen = ChatSignUp.requestCode(signUp, "61230001", "Alice");
        String sms = servers.signup.smsCode("+85261230001");
        assertNotNull("no SMS code sent", sms);
        ChatSignUp.enterCode(codeScreen, sms.equals("1000") ? "1001" : "1000");
        assertFalse("a wrong code was taken", codeScreen.isFinishing());
        assertNotNull(((EditText) codeScreen.findViewById(R.id.et_verification_code)).getError());
        ChatSignUp.enterCode(codeScreen, sms);
        Activity friendList = ChatSignUp.finish(signUp, codeScreen);

        assertTrue(friendList instanceof ChatRoomAddFriendListActivity);
        assertEquals(1, servers.signup.signups());
        assertEquals("Alice", servers.xmpp.profileAttribute("85261230001", "com.elvavo.user.profile.name"));
        assertEquals("85261230001@localhost", M800SDK.getInstance().getUserJID());

        // The next start: on the host the process (and the SDK in it) stays, so the chat screens
        // are opened again as openFriendList opens them.
        Intent next = ChatScreens.next(ChatScreens.show(ChatScreens.friendList(RuntimeEnvironment.getApplication())), 10);
        assertEquals(ChatRoomAddFriendListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(M800SDK.getInstance().getManagement().isConnected());
        assertEquals(1, servers.signup.signups());
    }
}
