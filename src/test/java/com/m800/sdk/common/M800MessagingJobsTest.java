/*
 * Runs the SDK directly, without screens, against a MockWebServer for HTTP sign-up and a
 * LocalXmppServer for chat. signedIn is the shared entry: its first call creates the service that
 * initialises the SDK, points the SDK's hosts at the two servers, signs up and brings the app to
 * the foreground, and every call then waits for the XMPP connection. The sign-up request and
 * result are kept in static fields, so whichever test runs first records them and
 * signUpThenSignInToTheChatServer can check them later. Every wait goes through await, which pumps
 * the main looper so the SDK's posted callbacks run.
 */
package com.m800.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvavo.channel.LocalXmppServer;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.m800.sdk.IM800Management;
import com.m800.sdk.M800Error;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800SDKConfiguration;
import com.m800.sdk.M800UserIdentity;
import com.m800.sdk.chat.IM800ChatMessage;
import com.m800.sdk.chat.IM800ChatMessageManager;
import com.m800.sdk.chat.IM800TextChatMessage;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.service.AppM800Service;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The chat SDK's jobs as the chat screens call them: sign-up over HTTP then sign-in to the XMPP
 * server, contact roster, sending and receiving a chat message. The SDK is one per process (it
 * cannot be initialised again), so the first test signs up and the others reuse that session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class M800MessagingJobsTest {

    /**
     * Class rules, so both servers outlive single tests and the one SDK session stays connected to
     * them across the class.
     */
    @ClassRule public static final MockWebServer signupServer = new MockWebServer();
    @ClassRule public static final LocalXmppServer xmpp = new LocalXmppServer("example.com");

    private static RecordedRequest signupRequest;
    /**
     * Null until the sign-up callback runs, then its success flag.
     */
    private static Boolean signupResult;

    /** Robolectric's main looper is idled while waiting, as a device's would run. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds plus looper work; on timeout it returns
        // without failing, leaving the caller's assertions to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last idle after the loop runs whatever was posted after the final check, also on the
        // pass where done became true.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The chat screens bind AppM800Service, whose start initialises the SDK from the app's
     * settings; the signup and IM hosts are then pointed at this machine through the SDK's
     * configuration, as before any sign-up.
     */
    private static synchronized IM800Management signedIn() throws Exception {
        // The SDK's one-time init guards the setup, and synchronized keeps two callers from
        // running it together, so it runs once per process whichever test calls first.
        if (!M800SDK.isInitialized()) {
            Application app = RuntimeEnvironment.getApplication();
            // A device has an ANDROID_ID, the SDK's device id and XMPP resource.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
            // The user and its single roster item exist before sign-up; the password sso-1 matches
            // the ssoToken in the queued response.
            xmpp.addUser("alice", "sso-1");
            xmpp.addRosterItem("alice", "bob@example.com", "Bob", "both");
            // One queued response answers the single HTTP sign-up this class makes, giving user
            // alice on carrier example.com, the domain the XMPP server was made with.
            signupServer.enqueue(new MockResponse().setBody("{\"@type\":\"UserSignupResponseV2\","
                    + "\"username\":\"alice\",\"carrierName\":\"example.com\",\"password\":\"pw-1\","
                    + "\"ssoToken\":\"sso-1\",\"deviceSecret\":\"secret-1\"}"));
            // Set by the receiver below when the service broadcasts ACTION_M800_SDK_INITIALIZED;
            // the receiver is registered before the service is created so that broadcast cannot be
            // missed.
            AtomicReference<Boolean> initialised = new AtomicReference<>(false);
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) { initialised.set(true); }
            }, new IntentFilter(AppM800Service.ACTION_M800_SDK_INITIALIZED));
            // The SDK is up at this broadcast; the init goes on to the call setup and the UI kit.
            Robolectric.buildService(AppM800Service.class).create();
            await(initialised::get);
            M800SDK.setConfiguration(new M800SDKConfiguration.Builder(M800SDK.getConfiguration())
                    .setHTTPSignupHosts(new String[]{signupServer.url("/").toString().replaceAll("/$", "")})
                    .setDefaultIMHosts(new String[]{xmpp.hostAndPort()})
                    .build());

            M800SDK.getInstance().getManagement().signup(
                    new M800UserIdentity("85261234567", "HK", M800UserIdentity.Type.PhoneNumber), null,
                    IM800Management.M800Language.M800LanguageEnglish,
                    (success, error, info) -> signupResult = success);
            // takeRequest returns null if no request came within 10 seconds, which the first
            // test's assertNotNull catches.
            signupRequest = signupServer.takeRequest(10, TimeUnit.SECONDS);
            await(() -> signupResult != null);
            // The app's activities coming to the front connect the signed-up user.
            M800SDK.getInstance().getLifeCycleManager().applicationWillEnterForeground();
        }
        IM800Management management = M800SDK.getInstance().getManagement();
        // Every call waits here, not only the first, so a test starts only once the connection is
        // up or the wait has run out.
        await(management::isConnected);
        return management;
    }

    @Test
    public void signUpThenSignInToTheChatServer() throws Exception {
        IM800Management management = signedIn();

        assertNotNull(signupRequest);
        assertEquals("/v2/users", signupRequest.getPath());
        String body = signupRequest.getBody().readUtf8();
        // The body is checked as text: the identifier is the phone number given to signup, and the
        // application key is one this test never set.
        assertTrue(body, body.contains("\"identifier\":\"85261234567\"") && body.contains("\"applicationKey\":\"local-phone-app-key\""));
        assertEquals(Boolean.TRUE, signupResult);
        assertTrue(M800SDK.getInstance().hasUserSignedUp());
        assertTrue(management.isConnected());
        // The JID is the username from the sign-up response on the carrier domain.
        assertEquals("alice@example.com", M800SDK.getInstance().getUserJID());
    }

    @Test
    public void signUpAgainIsRefusedAtOnceWhileSignedIn() throws Exception {
        IM800Management management = signedIn();
        AtomicReference<M800Error> refused = new AtomicReference<>();

        // The callback stores the error only on failure, so a success would leave null.
        management.signup(new M800UserIdentity("85261234567", "HK", M800UserIdentity.Type.PhoneNumber), null,
                null, (success, error, info) -> refused.set(success ? null : error));

        // Read without waiting, so the callback must have run before signup returned; the code is
        // compared with the ordinal of Redundant.
        assertEquals(M800Error.M800ErrorCode.Redundant.ordinal(), refused.get().getCode());
        // Still one request in all: the refused sign-up never reached the HTTP server.
        assertEquals(1, signupServer.getRequestCount());
    }

    @Test
    public void contactRosterLoadsFromTheServer() throws Exception {
        signedIn();

        M800SDK.getInstance().getUserManager().queryM800ContactRoster();
        await(() -> !M800SDK.getInstance().getUserManager().getM800Contacts().isEmpty());

        List<IM800Contact> contacts = M800SDK.getInstance().getUserManager().getM800Contacts();
        // Exactly the one roster item seeded in signedIn.
        assertEquals(1, contacts.size());
        assertEquals("bob@example.com", contacts.get(0).getUserProfile().getJID());
    }

    @Test
    public void chatMessageIsSentToTheContact() throws Exception {
        signedIn();
        AtomicReference<String> room = new AtomicReference<>();
        // The room id arrives only in complete; error does nothing, so a failed creation leaves
        // room null and the wait runs out.
        M800SDK.getInstance().getSingleUserChatRoomManager().createChatRoom("bob@example.com",
                new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
                    @Override public void complete(String roomId, String jid) { room.set(roomId); }
                    @Override public void error(String roomId, M800ChatRoomError error, String message) { }
                });
        await(() -> room.get() != null);

        assertEquals(M800ChatRoomError.NO_ERROR,
                M800SDK.getInstance().getChatMessageManager().sendTextMessage(room.get(), "hello bob", null));

        // The stanza the client sent must be a chat message to the bare JID, with the text as its
        // body element.
        LocalXmppServer.Element message = xmpp.take("message", 10);
        assertNotNull(message);
        assertEquals("bob@example.com", message.attr("to"));
        assertEquals("chat", message.attr("type"));
        assertEquals("hello bob", message.find("body").text);
    }

    @Test
    public void chatMessageFromAContactIsReceived() throws Exception {
        signedIn();
        AtomicReference<IM800ChatMessage> received = new AtomicReference<>();
        M800SDK.getInstance().getChatMessageManager().addChatMessageListener(new IM800ChatMessageManager.Listener() {
            @Override public void onNewOutgoingChatMessage(IM800ChatMessage chatMessage) { }
            @Override public void onNewIncomingChatMessage(IM800ChatMessage chatMessage, boolean quietly) { received.set(chatMessage); }
            @Override public void onMessagesRemoved(String[] messageIDs) { }
            @Override public void onAllMessagesRemoved(String roomID) { }
            @Override public void onChatMessageDataChanged(String messageID, Bundle data) { }
        });

        xmpp.sendTo("alice", "<message type='chat' from='bob@example.com/phone' to='alice@example.com' id='m-1'>"
                + "<body>hi alice</body></message>");
        await(() -> received.get() != null);

        IM800ChatMessage message = received.get();
        assertNotNull(message);
        assertEquals("hi alice", ((IM800TextChatMessage) message).getText());
        assertEquals("bob@example.com", message.getSenderJID());
        assertNotNull(M800SDK.getInstance().getChatMessageManager().getChatMessage("m-1"));
    }

    @Test
    public void messageIntoTheRoomOnScreenIsItsLastReadMessage() throws Exception {
        signedIn();
        AtomicReference<String> room = new AtomicReference<>();
        M800SDK.getInstance().getSingleUserChatRoomManager().createChatRoom("bob@example.com",
                new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
                    @Override public void complete(String roomId, String jid) { room.set(roomId); }
                    @Override public void error(String roomId, M800ChatRoomError error, String message) { }
                });
        await(() -> room.get() != null);
        // the chat's screen holds the room as current while it is shown
        IM800ChatMessageManager messages = M800SDK.getInstance().getChatMessageManager();
        // While this room is current, an incoming message into it counts as read on arrival.
        messages.setCurrentChatRoomID(room.get());
        xmpp.sendTo("alice", "<message type='chat' from='bob@example.com/phone' to='alice@example.com' id='m-2'>"
                + "<body>are you there?</body></message>");
        // Waits on the stored message, and only then takes the displayed marker the client sent
        // back.
        await(() -> messages.getChatMessage("m-2") != null);
        // read on the screen: bob is told so, and the room keeps it as its last read message
        assertEquals("m-2", xmpp.take("message", 10).find("displayed").attr("id"));
        // Cleared before the last check, since the SDK and its current room are shared with every
        // other test in the class.
        messages.setCurrentChatRoomID(null);

        // A fresh ManagedObjectContext reads the room back from the SDK's store to get its last
        // read id.
        assertEquals("m-2", ManagedObjectFactory.ChatRoomQuery.findOrCreateChatRoom(room.get(), false,
                new ManagedObjectContext()).getLastReadMessageIdLocal());
    }
}
