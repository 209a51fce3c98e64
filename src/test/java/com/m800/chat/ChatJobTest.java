package com.m800.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvavo.channel.LocalXmppServer;
import com.galtaza.demo2.R;
import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.ChatServers;
import com.galtaza.demo2.host.ChatSignUp;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.host.HostTestRunner;
import com.m800.media.MediaGalleryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

/**
 * Chat from the friend list (the room list): a one-to-one chat sends a text and shows the reply,
 * the room then heads the list; the contact's page, opened by the chat's title, blocks the contact
 * (what he sends does not reach the user), unblocks him and reports him; a group the user is in
 * on the server shows once signed up; a group chat of two contacts gets a message to both, and its
 * page adds a third contact to it and removes a member; a picture the contact uploaded to the server's file service and sent, in the chat opened from the contact's
 * page, shows as the chat downloads it and opens the media gallery; a picture picked in the phone's
 * gallery from the one-to-one chat is uploaded and sent, and a video the camera app returns without a result intent
 * leaves the chat open; a new chat, the phone turned while it is being made, opens all the same; a voice message held on
 * Record's microphone, on a phone without Bluetooth, is sent. The chat stays connected while the user stays in the app
 * past the keep-alive time; sent to the background it drops after that time, and brought back it connects again
 * and shows what came meanwhile.
 */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class ChatJobTest {

    @Rule public ChatServers servers = new ChatServers();
    /** A picture of one pixel. */
    private static final String PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /** ConnectionConfig's keepAliveSec, which the chat SDK's setup leaves at 60 s. */
    private static final int KEEP_ALIVE_SECONDS = 60;

    @Test
    public void oneToOneGroupAndImageMessages() throws Exception {
        for (String[] user : new String[][]{{"bob", "Bob", "+85260000011"}, {"carol", "Carol", "+85260000012"},
                {"dave", "Dave", "+85260000013"}}) {
            servers.xmpp.addUser(user[0], "pw-" + user[0]);
            servers.xmpp.setPhoneNumber(user[0], user[2]);
            servers.xmpp.setProfileAttribute(user[0], "com.elvavo.user.profile.name", user[1]);
            servers.xmpp.addRosterItem("85261230003", user[0] + "@localhost", user[1], "both");
        }
        // a group Bob made with the user, of which no message tells (as one joined on another phone)
        servers.xmpp.newGroup("bob", "Old team", Collections.singletonList("85261230003"));
        Activity friendList = ChatSignUp.signUp(servers, "61230003", "Alice");
        assertTrue(ChatSignUp.rosterNamed("Bob", "Carol"));
        assertTrue("the user's group on the server does not show", ChatSignUp.shows(friendList, "Old team", 10));

        Activity room = newChat(friendList, "Bob");
        send(room, "hello bob");
        LocalXmppServer.Element sent = servers.xmpp.takeFor("bob", 10);
        assertEquals("hello bob", sent.find("body").text);
        assertEquals("85261230003@localhost", sent.attr("from"));
        servers.xmpp.sendTo("85261230003", "<message type='chat' from='bob@localhost/phone' to='85261230003@localhost'"
                + " id='reply-1'><body>hi alice</body></message>");
        assertTrue(ChatSignUp.shows(room, "hi alice", 10));
        assertTrue(ChatSignUp.shows(friendList, "hi alice", 10));
        // the reply's notification, on a channel the phone has (Android 8 and later drop one without)
        NotificationManager notifications = (NotificationManager) room.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] reply = new Notification[1];
        assertTrue("no notification of the reply", ChatSignUp.await(() -> (reply[0] = shadowOf(notifications)
                .getAllNotifications().stream().filter(n -> "hi alice".equals(String.valueOf(
                        n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null)) != null, 10));
        String channel = reply[0].getChannelId();
        assertNotNull("no channel " + channel, channel == null ? null : notifications.getNotificationChannel(channel));

        // The chat's title opens Bob's page, where Alice stays past the keep-alive time, still connected:
        // blocked, what Bob sends does not reach her; unblocked, it does
        ChatSignUp.clickText(room, "Bob");
        Activity page = ChatScreens.show(ChatScreens.next(room, 5));
        stay(KEEP_ALIVE_SECONDS + 5);
        ChatSignUp.clickText(page, "Block contact");
        ChatSignUp.confirm(ShadowDialog.getLatestDialog());
        assertTrue(ChatSignUp.shows(page, "Unblock contact", 10));
        assertEquals(Collections.singleton("bob@localhost"), servers.xmpp.blockList("85261230003"));
        servers.xmpp.message("bob", "85261230003", "while blocked");
        ChatSignUp.clickText(page, "Unblock contact");
        assertTrue(ChatSignUp.shows(page, "Block contact", 10));
        assertTrue(servers.xmpp.blockList("85261230003").isEmpty());
        servers.xmpp.message("bob", "85261230003", "unblocked");
        assertTrue("the contact's message did not show", ChatSignUp.shows(room, "unblocked", 10));
        assertNull(ChatSignUp.find(room, "while blocked"));
        ChatSignUp.clickText(page, "Report contact");
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(com.m800.uikit.R.id.dialog_text_et)).setText("Spam links");
        ViewCalls.tap(ChatSignUp.find(report, "Report"));
        assertTrue(ChatSignUp.await(() -> ChatSignUp.find(ShadowDialog.getLatestDialog(), "Your report has been submitted") != null, 10));
        assertEquals(Arrays.asList("85261230003", "bob", "Spam links"), Arrays.asList(servers.xmpp.reports().get(0)));

        Activity group = newChat(friendList, "Bob", "Carol");
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(com.m800.uikit.R.id.dialog_text_et)).setText("Team");
        ChatSignUp.confirm(name);
        group = ChatScreens.show(ChatScreens.next(group, 10));
        assertTrue(ChatSignUp.shows(group, "Team", 5));
        send(group, "hello team");
        for (String member : Arrays.asList("bob", "carol")) {
            LocalXmppServer.Element got = servers.xmpp.takeFor(member, 10);
            assertEquals("hello team", got.find("body").text);
            assertEquals("g2@groups.localhost", got.find("thread").text);
        }
        assertEquals(new HashSet<>(Arrays.asList("85261230003", "bob", "carol")),
                new HashSet<>(servers.xmpp.groupMembers("g2@groups.localhost")));
        // Taken out of the group, the user can no longer write in it; added back, he can again
        EditText input = group.findViewById(com.m800.uikit.R.id.edittext_input_text_field);
        servers.xmpp.sendTo("85261230003", "<message type='groupchat' from='g2@groups.localhost' to='85261230003@localhost'"
                + " id='left-2'><thread>g2@groups.localhost</thread><left xmlns='urn:elvavo:group'><member"
                + " jid='85261230003@localhost' role='0'/></left><group id='g2@groups.localhost' version='2'/></message>");
        assertTrue(ChatSignUp.await(() -> !input.isShown(), 10));
        servers.xmpp.sendTo("85261230003", "<message type='groupchat' from='g2@groups.localhost' to='85261230003@localhost'"
                + " id='joined-3'><thread>g2@groups.localhost</thread><joined xmlns='urn:elvavo:group'><member"
                + " jid='85261230003@localhost' role='1'/><group id='g2@groups.localhost' version='3'><owner"
                + " jid='85261230003@localhost'/><member jid='85261230003@localhost' role='1'/><member jid='bob@localhost'"
                + " role='0'/><member jid='carol@localhost' role='0'/></group></joined></message>");
        assertTrue("the chat stays closed to the user added back", ChatSignUp.await(input::isShown, 10));
        // the group's page, opened by its title: Dave, picked in the contacts, added to the group; Carol removed from it
        ChatSignUp.clickText(group, "Team");
        Activity profile = ChatScreens.show(ChatScreens.next(group, 5));
        ChatSignUp.clickText(profile, "Add participant");
        Activity adding = ChatScreens.show(ChatScreens.next(profile, 5));
        ChatSignUp.clickText(adding, "Dave");
        ViewCalls.tap(ChatSignUp.find(adding, "Done"));
        assertTrue("Dave was not added", ChatSignUp.await(() -> servers.xmpp.groupMembers("g2@groups.localhost").contains("dave"), 10));
        ChatSignUp.clickText(profile, "Carol");
        ViewCalls.tap(ChatSignUp.find(ShadowDialog.getLatestDialog(), "Remove from group"));
        assertTrue("Carol was not removed", ChatSignUp.await(() -> !servers.xmpp.groupMembers("g2@groups.localhost").contains("carol"), 10));

        ViewCalls.tapMenu(friendList, ChatSignUp.find(friendList, "More"), "add Friend");
        Activity search = ChatScreens.show(ChatScreens.next(friendList, 5));
        ((EditText) search.findViewById(R.id.et_phone_number)).setText("60000011");
        ViewCalls.tap(ChatSignUp.find(search, "Search"));
        Activity contact = ChatScreens.show(ChatScreens.next(ChatScreens.show(ChatScreens.next(search, 10)), 10));
        ViewCalls.tap(contact.findViewById(R.id.btn_im));
        Activity chat = ChatScreens.show(ChatScreens.next(contact, 10));
        String url = servers.xmpp.upload("image/png", Base64.decode(PNG, 0));
        servers.xmpp.sendTo("85261230003", "<message type='chat' from='bob@localhost/phone' to='85261230003@localhost'"
                + " id='image-1'><file xmlns='urn:elvavo:filesharing' name='photo.png' mime-type='image/png' size='68'>"
                + "<x xmlns='jabber:x:oob'><url>" + url + "</url></x></file></message>");
        RecyclerView messages = chat.findViewById(R.id.chat_message_list);
        View[] image = new View[1];
        assertTrue(ChatSignUp.await(() -> (image[0] = messages.getChildAt(messages.getChildCount() - 1)
                .findViewById(R.id.iv_content)) instanceof ImageView, 10));
        assertTrue("the picture does not show", ChatSignUp.await(() -> image[0].isShown()
                && ((ImageView) image[0]).getDrawable() instanceof BitmapDrawable, 10));
        // a message above the picture, deleted: the picture, tapped, still opens the gallery
        ViewCalls.longPress(ChatSignUp.find(chat, "unblocked"));
        ViewCalls.tap(ChatSignUp.find(ShadowDialog.getLatestDialog(), "Delete"));
        assertTrue(ChatSignUp.await(() -> ChatSignUp.find(chat, "unblocked") == null, 10));
        ViewCalls.tap(image[0]);
        Intent gallery = ChatScreens.next(chat, 5);
        assertNotNull("the image did not open the gallery", gallery);
        assertEquals(MediaGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Collections.singletonList(url), gallery.getStringArrayListExtra(MediaGalleryActivity.EXTRA_URLS));
        assertTrue(ChatSignUp.shows(ChatScreens.show(gallery), "1/1", 5));
        // the one-to-one chat's Chat info, in the drawer that slides as the screen is drawn: the contact it is with
        ViewCalls.tap(ChatSignUp.find(chat, "Chat info"));
        View screen = chat.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(ChatSignUp.await(() -> {
            screen.draw(frame);
            return ChatScreens.texts(chat.findViewById(R.id.info_container)).contains("MaterialTextView: Bob");
        }, 10));

        // A picture picked in the gallery that the chat's attach action opens.
        File picture = new File(room.getCacheDir(), "beach.png");
        Files.write(picture.toPath(), Base64.decode(PNG, 0));
        ViewCalls.tap(ChatSignUp.find(room, "Attach"));
        ViewCalls.tap(ChatSignUp.find(ShadowDialog.getLatestDialog(), "Photo or video"));
        shadowOf(room).receiveResult(shadowOf(room).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        RecyclerView roomMessages = room.findViewById(com.m800.uikit.R.id.messages_list);
        assertTrue("the picture's bubble does not show it sent", ChatSignUp.await(() -> {
            ImageView status = roomMessages.getChildAt(roomMessages.getChildCount() - 1)
                    .findViewById(com.m800.uikit.R.id.chat_bubble_location_status_iv);
            return status != null && status.isShown() && shadowOf(status.getDrawable()).getCreatedFromResId()
                    == com.m800.uikit.R.drawable.icon_message_status_sent;
        }, 20));
        String uploaded = servers.xmpp.takeUpload(1);
        assertNotNull("the picture was not uploaded", uploaded);
        LocalXmppServer.Element shared = servers.xmpp.takeFor("bob", 1);
        assertEquals(uploaded, shared.find("url").text);
        // A video recorded from the chat's camera action, the camera app answering OK without a result intent (as
        // many do): the chat stays open.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(room.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        ViewCalls.tap(ChatSignUp.find(room, "Take a photo"));
        ViewCalls.tap(ChatSignUp.find(ShadowDialog.getLatestDialog(), "Record a video"));
        Intent capture = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        shadowOf(room).receiveResult(capture, Activity.RESULT_OK, null);
        assertFalse(room.isFinishing());
        // A voice message, Record's microphone held for two seconds on a phone without Bluetooth: sent to Bob
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ViewCalls.tap(ChatSignUp.find(room, "Record"));
        View microphone = room.findViewById(com.m800.uikit.R.id.imageview_recorder);
        assertTrue("the microphone does not show", ChatSignUp.await(microphone::isShown, 10));
        touch(microphone, MotionEvent.ACTION_DOWN);
        assertTrue("the recording's time does not show",
                ChatSignUp.await(room.findViewById(com.m800.uikit.R.id.record_time_stamp)::isShown, 10));
        stay(2);
        touch(microphone, MotionEvent.ACTION_UP);
        String voice = null;
        for (int i = 0; i < 20 && voice == null; i++) {
            stay(1);
            voice = servers.xmpp.takeUpload(0);
        }
        assertNotNull("the voice message was not uploaded", voice);
        assertEquals(voice, servers.xmpp.takeFor("bob", 10).find("url").text);

        // Search: New chat's finds a contact by name, the friend list's a chat
        ViewCalls.tap(friendList.findViewById(com.m800.uikit.R.id.tempFabCreateChat));
        assertTrue(searchShows(ChatScreens.show(ChatScreens.next(friendList, 5)), "Car", "Carol", "Bob"));
        assertTrue(searchShows(friendList, "Tea", "Team", "Bob"));
        // A new chat with Dave, the phone turned while it is being made: the chat opens all the same
        ViewCalls.tap(friendList.findViewById(com.m800.uikit.R.id.tempFabCreateChat));
        Activity picker = ChatScreens.show(ChatScreens.next(friendList, 5));
        ChatSignUp.clickText(picker, "Dave");
        ViewCalls.tap(ChatSignUp.find(picker, "Done"));
        Activity daveChat = ChatScreens.show(ChatScreens.next(ChatScreens.turn(picker), 10));
        assertTrue("the chat made while the phone turned did not open", ChatSignUp.shows(daveChat, "Dave", 10));

        // Home: the chat drops after the keep-alive time; back in the app it connects again, and what Bob
        // sent meanwhile shows
        ChatScreens.toBackground();
        stay(KEEP_ALIVE_SECONDS + 5);
        assertFalse("the chat stayed connected in the background", servers.xmpp.signedIn("85261230003"));
        servers.xmpp.message("bob", "85261230003", "back yet?");
        ChatScreens.toForeground();
        assertTrue("the chat did not connect again", ChatSignUp.await(() -> servers.xmpp.signedIn("85261230003"), 20));
        assertTrue(ChatSignUp.shows(room, "back yet?", 20));
    }

    /** The user stays where he is for that long: the main looper's clock lets the seconds pass. */
    private static void stay(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    /** A finger's down or up at the view's centre, dispatched to its window. */
    private static void touch(View view, int action) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }

    /** The friend list's new-chat button, the contacts picked and confirmed: the screen that opens. */
    private static Activity newChat(Activity friendList, String... contacts) throws Exception {
        ViewCalls.tap(ChatSignUp.find(friendList, "New chat"));
        Activity picker = ChatScreens.show(ChatScreens.next(friendList, 5));
        for (String contact : contacts) {
            ChatSignUp.clickText(picker, contact);
        }
        ViewCalls.tap(ChatSignUp.find(picker, "Done"));
        return contacts.length > 1 ? picker : ChatScreens.show(ChatScreens.next(picker, 10));
    }

    private static void send(Activity room, String text) {
        ((EditText) room.findViewById(com.m800.uikit.R.id.edittext_input_text_field)).setText(text);
        ViewCalls.tap(ChatSignUp.find(room, "Send"));
    }

    /** Taps the screen's Search and types the query in the field it opens: whether it then shows one text, not the other. */
    private static boolean searchShows(Activity screen, String query, String shown, String hidden) {
        ViewCalls.tap(ChatSignUp.find(screen, "Search"));
        ((EditText) screen.findViewById(androidx.appcompat.R.id.search_src_text)).setText(query);
        return ChatSignUp.await(() -> ChatSignUp.find(screen, shown) != null && ChatSignUp.find(screen, hidden) == null, 5);
    }
}
