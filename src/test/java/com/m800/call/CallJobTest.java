package com.m800.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.ChatServers;
import com.galtaza.demo2.host.ChatSignUp;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ShadowMSMEJNI;
import com.galtaza.demo2.host.ViewCalls;
import com.m800.calllog.CallLogActivity;
import com.m800.conference.ConferenceCallActivity;
import com.m800.conference.IncomingConferenceCallActivity;
import com.m800.msme.call.BluetoothAudioController;
import com.m800.uikit.dialpad.M800DialpadActivity;
import com.m800.uikit.dialpad.countrylist.CountryListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Calls: a conference invitation to a group room, the first call since the start, opens its
 * screen, and when missed its notification opens the call log, which lists it; an audio call from a
 * one-to-one chat opens the call screen and reaches the call engine (its host stand-in,
 * ShadowMSMEJNI), then is ended; a call pushed by the server shows the answer screen and is
 * declined; the open call log adds both from the server's call records, in order; the missed
 * conference, called back from its row, joins at the SBC the chat server answers the join with,
 * and Leave ends it; the next conference invitation, accepted, joins the conference on the call
 * engine and Leave ends it. The dialpad's country row opens the country list.
 */
@RunWith(HostTestRunner.class)
public class CallJobTest {

    @Rule public ChatServers servers = new ChatServers();

    @Test
    public void outgoingIncomingCallLogAndConferenceInvitation() throws Exception {
        servers.xmpp.addUser("bob", "pw-bob");
        servers.xmpp.setProfileAttribute("bob", "com.elvavo.user.profile.name", "Bob");
        servers.xmpp.addRosterItem("85261230006", "bob@localhost", "Bob", "both");
        Activity friendList = ChatSignUp.signUp(servers, "61230006", "Alice");
        assertTrue(ChatSignUp.rosterNamed("Bob"));

        // A conference invitation to a group room, the first call since the start, then missed (the room named in
        // thread, as the record reader takes it): its notification opens the call log, which lists it.
        servers.xmpp.addUser("carol", "pw-carol");
        String group = servers.xmpp.createGroup("bob", "Team", "85261230006", "carol");
        servers.xmpp.notify("85261230006", "c.m.n.c.c.i", attributes("groupId", group, "session", "conference-1",
                "region", "localhost", "sbcAddr", "localhost", "sbcPort", "5060", "sbcProtocol", "UDP", "media", "audio"));
        Activity conference = ChatScreens.show(next(friendList, IncomingConferenceCallActivity.class));
        assertTrue(ChatSignUp.shows(conference, "Team", 5));
        assertTrue(ChatSignUp.shows(conference, "Incoming conference", 5));
        servers.xmpp.notify("85261230006", "c.m.n.c.c.m", attributes("groupId", group, "session", "conference-1", "thread", group));
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                friendList.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification[] missed = new Notification[1];
        assertTrue("no missed conference notification", ChatSignUp.await(() -> (missed[0] = notifications
                .getAllNotifications().stream().filter(n -> "Missed call from Team".equals(
                        String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().orElse(null)) != null, 10));
        missed[0].contentIntent.send();
        Activity callLog = ChatScreens.show(next(friendList, CallLogActivity.class));
        assertTrue(ChatSignUp.shows(callLog, "Call log", 5));
        RecyclerView entries = callLog.findViewById(R.id.list);
        assertTrue(ChatSignUp.await(() -> rows(entries).equals(Collections.singletonList("Team")), 10));

        ViewCalls.tap(friendList.findViewById(com.m800.uikit.R.id.tempFabCreateChat));
        Activity picker = ChatScreens.show(ChatScreens.next(friendList, 5));
        ChatSignUp.clickText(picker, "Bob");
        ViewCalls.tap(picker.findViewById(com.m800.uikit.R.id.btn_confirm));
        Activity chat = ChatScreens.show(ChatScreens.next(picker, 10));
        ChatSignUp.clickText(chat, "Call");
        Activity callScreen = ChatScreens.show(next(chat, CallScreenActivity.class));
        List<ShadowMSMEJNI.Call> calls = ShadowMSMEJNI.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0).outgoing);
        assertEquals("bob", calls.get(0).remote);
        ViewCalls.tap(ChatSignUp.find(callScreen, "End call"));
        assertTrue(calls.get(0).terminated);
        assertTrue(callScreen.isFinishing());

        servers.xmpp.notify("85261230006", "c.m.n.i.c", attributes("caller", "bob@localhost", "callId", "incoming-1"));
        Activity answer = ChatScreens.show(next(chat, CallAnswerScreenActivity.class));
        assertTrue(ChatSignUp.shows(answer, "Bob", 5));
        assertTrue(ChatSignUp.shows(answer, "Incoming call", 5));
        ViewCalls.tap(ChatSignUp.find(answer, "Decline"));
        assertEquals("incoming-1", ShadowMSMEJNI.calls().get(1).id);
        assertTrue(ShadowMSMEJNI.calls().get(1).terminated);

        // The two calls' records (time talked in ms) as the servers send them, each arriving while the log is open: a row
        // each above the missed conference's, the latest first.
        servers.xmpp.notify("85261230006", "c.m.n.t.c", attributes("caller", "85261230006@localhost",
                "callee", "bob@localhost", "callId", calls.get(0).id, "recordId", "record-1", "duration", "5000"));
        assertTrue(ChatSignUp.await(() -> rows(entries).equals(Arrays.asList("Bob 00:05", "Team")), 10));
        servers.xmpp.notify("85261230006", "c.m.n.m.c", attributes("caller", "bob@localhost",
                "callee", "85261230006@localhost", "callId", "incoming-1", "recordId", "record-2", "duration", "0"));
        assertTrue(ChatSignUp.await(() -> rows(entries).equals(Arrays.asList("Bob", "Bob 00:05", "Team")), 10));

        // The missed conference's row, tapped, calls the group back: nothing is kept of that conference's SBC, so the
        // join asks the chat server, and the engine dials the group at the SBC it answered (this machine); Leave ends it.
        ChatSignUp.clickText(callLog, "Team");
        Activity calledBack = ChatScreens.show(next(callLog, ConferenceCallActivity.class));
        ShadowMSMEJNI.Call[] back = new ShadowMSMEJNI.Call[1];
        assertTrue("the call back did not reach the call engine", ChatSignUp.await(() -> (back[0] = dialled(group)) != null, 10));
        Map<String, String> sbc = new HashMap<>();
        sbc.put("host", servers.xmpp.hostAndPort().split(":")[0]);
        sbc.put("port", "5060");
        sbc.put("protocol", "UDP");
        assertEquals(Collections.nCopies(4, sbc), ShadowMSMEJNI.resources());
        ViewCalls.tap(calledBack.findViewById(R.id.btn_end_call));
        assertTrue(ChatSignUp.await(() -> back[0].terminated, 10));

        // The next conference in the group, accepted: the join dials the group on the call engine at the SBC the
        // invitation named (on this machine); Leave ends that call.
        servers.xmpp.notify("85261230006", "c.m.n.c.c.i", attributes("groupId", group, "session", "conference-2",
                "region", "localhost", "sbcAddr", "localhost", "sbcPort", "5060", "sbcProtocol", "UDP", "media", "audio"));
        Activity invitation = ChatScreens.show(next(friendList, IncomingConferenceCallActivity.class));
        ViewCalls.tap(invitation.findViewById(R.id.btn_answer_audio));
        Activity joined = ChatScreens.show(next(invitation, ConferenceCallActivity.class));
        ShadowMSMEJNI.Call[] dialled = new ShadowMSMEJNI.Call[1];
        assertTrue("the join did not reach the call engine", ChatSignUp.await(() -> (dialled[0] = dialled(group)) != null, 10));
        assertTrue(ChatSignUp.shows(joined, "Team", 5));
        ViewCalls.tap(joined.findViewById(R.id.btn_end_call));
        assertTrue("Leave did not end the conference's call", ChatSignUp.await(() -> dialled[0].terminated, 10));

        // The dialpad (the make-call screen's off-net call, a screen no screen opens): its country row, tapped, opens
        // the country list.
        Activity dialpad = ChatScreens.show(new Intent(friendList, M800DialpadActivity.class));
        ViewCalls.tap(dialpad.findViewById(com.m800.uikit.R.id.dialpad_country_rate_ll));
        next(dialpad, CountryListActivity.class);
    }

    /** A call's audio on a connected Bluetooth headset, its SCO link up: turned off, the link is released. */
    @Test
    @Config(shadows = ScoAudioManager.class)
    public void bluetoothScoReleasedWhenTurnedOff() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setIsBluetoothScoAvailableOffCall(true);
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
        context.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        BluetoothAudioController controller = new BluetoothAudioController(context);
        controller.start();
        assertTrue(controller.setScoEnabled(true) && controller.isScoOn() && ScoAudioManager.linkRequested);
        controller.setScoEnabled(false);
        assertFalse("the SCO link was left up", ScoAudioManager.linkRequested);
    }

    /** AudioManager's shadow that keeps whether the SCO link is requested (started and not stopped). */
    @Implements(AudioManager.class)
    public static class ScoAudioManager extends ShadowAudioManager {
        static boolean linkRequested;

        @Implementation
        protected void startBluetoothSco() {
            linkRequested = true;
        }

        @Implementation
        protected void stopBluetoothSco() {
            linkRequested = false;
        }
    }

    /** The call the engine dialled to the group and that is not ended; null if none. */
    private static ShadowMSMEJNI.Call dialled(String group) {
        return ShadowMSMEJNI.calls().stream().filter(c -> c.outgoing && c.dialled && !c.terminated && group.equals(c.remote))
                .findFirst().orElse(null);
    }

    /** The call log's rows from the top, as they show: each one's name and, where shown, its time talked. */
    private static List<String> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        rows.sort(Comparator.comparingInt(View::getTop));
        List<String> shown = new ArrayList<>();
        for (View row : rows) {
            List<String> texts = ChatScreens.texts(row.findViewById(R.id.item_title));
            texts.addAll(ChatScreens.texts(row.findViewById(R.id.duration)));
            shown.add(texts.stream().map(t -> t.substring(t.indexOf(": ") + 2)).collect(Collectors.joining(" ")));
        }
        return shown;
    }

    /** A notification's attributes: names and values in turn. */
    private static Map<String, String> attributes(String... namesAndValues) {
        Map<String, String> attributes = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            attributes.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return attributes;
    }

    /** The next screen of that class the app starts, passing over others (the UI kit's own call screen). */
    private static Intent next(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        Intent next = ChatScreens.next(activity, 10);
        while (next != null && !next.getComponent().getClassName().equals(screen.getName())) {
            next = ChatScreens.next(activity, 10);
        }
        assertTrue(screen.getSimpleName() + " not started", next != null);
        return next;
    }
}
