/*
 * Drives the chat screens end to end against the servers of the ChatServers rule. Users and roster
 * items are seeded on the XMPP side first, then the user signs up, and each later step reads back
 * either a screen's text or the XMPP server's state. Screens are reached only through what the
 * previous screen starts, so the steps must run in this order. The friend list stays open
 * throughout as the screen the last step starts from.
 */
package com.m800.contact;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import com.galtaza.demo2.R;
import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.ChatServers;
import com.galtaza.demo2.host.ChatSignUp;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;
import com.m800.service.AppM800Service;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts from the friend list: the roster (two contacts on the chat server) in the new chat's
 * contact list, a contact request sent to a user found by number ("add Friend"), and a request
 * from another user accepted from its notification.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class ContactsJobTest {

    /**
     * A JUnit Rule on an instance field, so each test method gets its own servers and seeded users
     * and requests do not carry over.
     */
    @Rule public ChatServers servers = new ChatServers();

    @Test
    public void rosterRequestSentAndRequestAccepted() throws Exception {
        // Each row is username, display name and phone number; the search below finds the third
        // row by its local part, 60000003 from +85260000003.
        String[][] users = {{"bob", "Bob", "+85260000001"}, {"carol", "Carol", "+85260000002"},
                {"dave", "Dave", "+85260000003"}, {"erin", "Erin", "+85260000004"}};
        for (String[] user : users) {
            servers.xmpp.addUser(user[0], "pw-" + user[0]);
            servers.xmpp.setPhoneNumber(user[0], user[2]);
            servers.xmpp.setProfileAttribute(user[0], "com.elvavo.user.profile.name", user[1]);
        }
        // The roster owner 85261230002 is the account the sign-up below makes from 61230002 with
        // 852 in front; it is seeded before that sign-up so the roster check right after it sees
        // both names.
        servers.xmpp.addRosterItem("85261230002", "bob@localhost", "Bob", "both");
        servers.xmpp.addRosterItem("85261230002", "carol@localhost", "Carol", "both");
        Activity friendList = ChatSignUp.signUp(servers, "61230002", "Alice");
        assertTrue(ChatSignUp.rosterNamed("Bob", "Carol"));

        ViewCalls.tap(ChatSignUp.find(friendList, "New chat"));
        Activity newChat = ChatScreens.show(ChatScreens.next(friendList, 5));
        assertTrue(ChatSignUp.shows(newChat, "Bob", 10));
        assertTrue(ChatSignUp.shows(newChat, "Carol", 10));
        ViewCalls.tap(ChatSignUp.find(newChat, "Back"));
        assertTrue("Back did not close New chat", newChat.isFinishing());

        ViewCalls.tapMenu(friendList, ChatSignUp.find(friendList, "More"), "add Friend");
        Activity search = ChatScreens.show(ChatScreens.next(friendList, 5));
        ((EditText) search.findViewById(R.id.et_phone_number)).setText("60000003");
        ViewCalls.tap(ChatSignUp.find(search, "Search"));
        Activity dave = ChatScreens.show(ChatScreens.next(search, 10));
        assertTrue(ChatSignUp.shows(dave, "Dave", 5));
        ViewCalls.tap(dave.findViewById(R.id.btn_add_friend));
        // The add-friend tap opens a dialog for the request's message, whose text is set and
        // confirmed before the server is checked.
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.input_editText)).setText("Hi Dave, it's Alice");
        ChatSignUp.confirm(reason);
        assertTrue(ChatSignUp.await(() -> servers.xmpp.contactRequested("85261230002", "dave"), 10));

        servers.xmpp.requestContact("erin", "85261230002", "Hi Alice");
        NotificationManager notifications = (NotificationManager) friendList.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element holder, because the lambda below may only capture effectively final locals
        // but must hand the notification out.
        Notification[] request = new Notification[1];
        assertTrue(ChatSignUp.await(() -> (request[0] = shadowOf(notifications)
                .getNotification(AppM800Service.NEW_ADD_CONTACT_REQUEST_NOTIFICATION_ID)) != null, 10));
        // The notification's saved content intent opens the requests screen the way tapping the
        // notification would.
        Activity requests = ChatScreens.show(shadowOf(request[0].contentIntent).getSavedIntent());
        assertTrue(ChatSignUp.shows(requests, "Erin", 10));
        ViewCalls.tap(requests.findViewById(R.id.btn_accept_add_friend));
        // Accepting clears the pending request from erin on the server.
        assertTrue(ChatSignUp.await(() -> !servers.xmpp.contactRequested("erin", "85261230002"), 10));

        ViewCalls.tap(ChatSignUp.find(friendList, "New chat"));
        assertTrue(ChatSignUp.shows(ChatScreens.show(ChatScreens.next(friendList, 5)), "Erin", 10));
    }
}
