/*
 * Exercises the login screen against a local mock server and the shadowed Android runtime: most
 * tests queue canned REST replies, fill or tap the screen, then check the recorded requests, the
 * stored preferences and the activity the screen starts. Email sign-in is a sequence of two
 * requests, the OAuth token call and then an app registration that carries the returned access
 * token. The Facebook path reaches the same token call after the SDK's result is built and fed
 * back. The signIn and dialogText helpers use the login field built fresh before each test, while
 * other tests build their own screens to cover recreation, the two-factor screen and the Google
 * hand-off.
 */
package com.galtaza.demo2.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.host.AccountRequests;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.MainThreadCallbacks;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.utils.PublicConstant1;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the login screen (by email, or handed off to Facebook or Google), against the local REST server. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class LoginJobTest {

    /**
     * JUnit makes a new test object for each test, so every test gets its own server and its own
     * reply queue.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer();

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        MainThreadCallbacks.install();
        // setup() takes the activity through create, start and resume, so its views can be found
        // and tapped.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Types both credentials, taps the login button and returns the request the tap caused;
     * callers that queued further replies read those requests with their own next calls.
     */
    private RecordedRequest signIn(String email, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.username_login)).setText(email);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        ViewCalls.tap(login.findViewById(R.id.button_login));
        return AccountRequests.next(api.server);
    }

    /**
     * Returns the dialog's arguments bundle as text, or null when no fragment with that tag is
     * attached. This lets it serve both as a wait condition and as the message to search.
     */
    private String dialogText(String tag) {
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : String.valueOf(dialog.getArguments());
    }

    @Test
    public void signInByEmailRegistersTheAppAndOpensMain() throws Exception {
        // Two replies in order: the token grant, then the app registration, whose data carries the
        // MQTT credentials checked at the end.
        api.server.enqueue(new MockResponse().setBody(
                "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":3600}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"app_id\":7,\"mqtt\":"
                + "{\"client_id\":\"c-1\",\"access_key\":\"ak\",\"secret_key\":\"sk\",\"subscribe_topic\":\"t/1\"}}}"));

        RecordedRequest token = signIn("anna@example.com", "Secret123");
        assertEquals("/v1/oauth/token", token.getPath());
        String form = token.getBody().readUtf8();
        // The body is form-encoded, so the @ in the address shows as %40.
        assertTrue(form, form.startsWith("grant_type=password&"));
        // The & on both sides pins each value exactly, so a longer password such as Secret1234
        // would not pass.
        assertTrue(form, form.contains("&username=anna%40example.com&password=Secret123&"));

        RecordedRequest register = AccountRequests.next(api.server);
        // The access token from the first reply, at-1, is passed on to the registration call as a
        // query parameter.
        assertEquals("/v1/users/apps?access_token=at-1", register.getPath());
        AccountRequests.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A fresh SettingPreferences reads back what the screen stored, not values held inside the
        // screen.
        SettingPreferences settings = new SettingPreferences();
        assertEquals("at-1", settings.getAccessToken());
        assertEquals("rt-1", settings.getRefreshToken());
        assertEquals("anna@example.com", settings.getLastLoginUserName());
        assertEquals("c-1", new MqttPreferences().getMqttClientId());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        // A 400 reply with an OAuth error body; the test expects the error_description text to
        // appear in the failure dialog.
        api.server.enqueue(new MockResponse().setResponseCode(400).setBody(
                "{\"error\":\"invalid_grant\",\"error_description\":\"Bad credentials\"}"));

        signIn("anna@example.com", "Wrong1234");
        AccountRequests.until(() -> dialogText("sign_in_failed_dialog") != null);

        assertTrue(dialogText("sign_in_failed_dialog").contains("Bad credentials"));
        // After the failure the login button is enabled again, no screen is started and no token
        // is stored.
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(android.text.TextUtils.isEmpty(new SettingPreferences().getAccessToken()));
    }

    /** The server location picker, open while the screen turns, comes back with its locations. */
    @Test
    public void serverLocationPickerOpenWhileTheScreenTurnsComesBack() {
        ActivityController<LoginActivity> turning = Robolectric.buildActivity(LoginActivity.class).setup();
        ViewCalls.tap(turning.get().findViewById(R.id.layout_current_server));

        // recreate destroys and rebuilds the activity as a configuration change does; idling the
        // main looper then runs the pending work that restores the dialog fragment.
        turning.recreate();
        ShadowLooper.idleMainLooper();

        DialogFragment picker = (DialogFragment) turning.get().getSupportFragmentManager().findFragmentByTag("ChangeServerLocationDialog");
        NumberPicker locations = picker.getDialog().findViewById(R.id.picker_server_location);
        // The picker's values are zero-based, so with five locations the maximum is 4.
        assertEquals(PublicConstant1.SERVER_LOCATIONS.length - 1, locations.getMaxValue());
    }

    @Test
    public void lockedAccountAsksForTheTwoFactorCode() throws Exception {
        // A 423 reply to the token call sends the user to the code screen instead of the failure
        // dialog.
        api.server.enqueue(new MockResponse().setResponseCode(423).setBody(
                "{\"error\":\"two_factor_required\",\"error_description\":\"Enter code\"}"));

        signIn("anna@example.com", "Secret123");
        AccountRequests.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EnterVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        // its code, typed, shows as dots while Show code is unticked
        EnterVerificationCodeActivity codeScreen = Robolectric.buildActivity(EnterVerificationCodeActivity.class, next).setup().get();
        EditText code = codeScreen.findViewById(R.id.text_verification_code);
        code.setText("492039");
        // PasswordTransformationMethod is what renders the typed digits as dots.
        assertTrue(code.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // nothing loads, so no progress bar turns; "Use a recovery code" sets the title, above the field
        assertFalse(codeScreen.findViewById(R.id.progressbar_main).isShown());
        ViewCalls.tap(DrawerDeviceJobsTest.find(codeScreen.getWindow().getDecorView(), "Use a recovery code"));
        assertTrue(DrawerDeviceJobsTest.find(codeScreen.getWindow().getDecorView(), "Recovery code").getBottom() <= code.getTop());
        // Back, tapped on its word, leaves the code screen
        ViewCalls.tap(DrawerDeviceJobsTest.find(codeScreen.getWindow().getDecorView(), "Back"));
        // Tapping Back finishes the code screen.
        assertTrue(codeScreen.isFinishing());
    }

    @Test
    public void facebookSignInHandsOffToTheSdksScreenAndSignsInWithItsToken() throws Exception {
        api.server.enqueue(new MockResponse().setBody(
                "{\"access_token\":\"at-fb\",\"refresh_token\":\"rt-fb\",\"expires_in\":3600}"));
        // A registration reply with no MQTT block, which is enough for the screen to go on to the
        // main screen.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"app_id\":7}}"));

        // The Facebook profile lookup the screen makes after the hand-off reaches no server from here.
        FacebookSdk.setFacebookDomain("invalid");
        // The tap goes to the view showing the word Facebook inside the Facebook login view.
        ViewCalls.tap(DrawerDeviceJobsTest.find(login.findViewById(R.id.facebook_login_view), "Facebook")); // on its word

        ShadowActivity.IntentForResult handOff = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), handOff.intent.getComponent().getClassName());
        // What the SDK's screen hands back once the user has signed in to Facebook.
        LoginClient.Request request = handOff.intent.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token reuses the application id and permissions from the SDK's own request, so the
        // result matches what the SDK asked for.
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "fb-user",
                request.getPermissions(), null, null, null, null, null, null);
        // createTokenResult wraps the token as a successful login result under the key the SDK's
        // fragment reads back.
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        shadowOf(login).receiveResult(handOff.intent, Activity.RESULT_OK, result);

        RecordedRequest signIn = AccountRequests.next(api.server);
        assertEquals("/v1/oauth/token", signIn.getPath());
        String form = signIn.getBody().readUtf8();
        // Facebook sign-in uses the same token endpoint, marked by oauth_type=2 and carrying the
        // Facebook token.
        assertTrue(form, form.contains("&oauth_type=2&oauth_token=fb-token&"));
        AccountRequests.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("at-fb", new SettingPreferences().getAccessToken());
    }

    @Test
    public void googleSignInHandsOffToThePlayServicesScreen() {
        // As on a device, an activity the manifest does not declare cannot be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        ViewCalls.tap(DrawerDeviceJobsTest.find(login.findViewById(R.id.google_login_view), "Google")); // on its word
        // Runs the pending main-thread work, so the hand-off has been started before it is read.
        ShadowLooper.idleMainLooper();

        // With activity checking on, starting an activity the manifest does not declare throws, so
        // reaching this line shows the screen started SignInHubActivity as a declared activity.
        Intent handOff = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), handOff.getComponent().getClassName());
    }
}
