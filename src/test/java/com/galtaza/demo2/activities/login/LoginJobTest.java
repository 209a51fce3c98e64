package com.galtaza.demo2.activities.login;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.host.AccountRequests;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.MainThreadCallbacks;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in by email from the login screen, against the local REST server. */
@RunWith(HostTestRunner.class)
public class LoginJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    private LoginActivity login;

    @Before
    public void openLogin() throws Exception {
        MainThreadCallbacks.install();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private RecordedRequest signIn(String email, String password) throws InterruptedException {
        ((EditText) login.findViewById(R.id.username_login)).setText(email);
        ((EditText) login.findViewById(R.id.password_login)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return AccountRequests.next(api.server);
    }

    private String dialogText(String tag) {
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : String.valueOf(dialog.getArguments());
    }

    @Test
    public void signInByEmailRegistersTheAppAndOpensMain() throws Exception {
        api.server.enqueue(new MockResponse().setBody(
                "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":3600}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"app_id\":7,\"mqtt\":"
                + "{\"client_id\":\"c-1\",\"access_key\":\"ak\",\"secret_key\":\"sk\",\"subscribe_topic\":\"t/1\"}}}"));

        RecordedRequest token = signIn("anna@example.com", "Secret123");
        assertEquals("/v1/oauth/token", token.getPath());
        String form = token.getBody().readUtf8();
        assertTrue(form, form.startsWith("grant_type=password&"));
        assertTrue(form, form.contains("&username=anna%40example.com&password=Secret123&"));

        RecordedRequest register = AccountRequests.next(api.server);
        assertEquals("/v1/users/apps?access_token=at-1", register.getPath());
        AccountRequests.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SettingPreferences settings = new SettingPreferences();
        assertEquals("at-1", settings.getAccessToken());
        assertEquals("rt-1", settings.getRefreshToken());
        assertEquals("anna@example.com", settings.getLastLoginUserName());
        assertEquals("c-1", new MqttPreferences().getMqttClientId());
    }

    @Test
    public void wrongPasswordShowsTheServersReason() throws Exception {
        api.server.enqueue(new MockResponse().setResponseCode(400).setBody(
                "{\"error\":\"invalid_grant\",\"error_description\":\"Bad credentials\"}"));

        signIn("anna@example.com", "Wrong1234");
        AccountRequests.until(() -> dialogText("sign_in_failed_dialog") != null);

        assertTrue(dialogText("sign_in_failed_dialog").contains("Bad credentials"));
        assertTrue(login.findViewById(R.id.button_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(android.text.TextUtils.isEmpty(new SettingPreferences().getAccessToken()));
    }

    @Test
    public void lockedAccountAsksForTheTwoFactorCode() throws Exception {
        api.server.enqueue(new MockResponse().setResponseCode(423).setBody(
                "{\"error\":\"two_factor_required\",\"error_description\":\"Enter code\"}"));

        signIn("anna@example.com", "Secret123");
        AccountRequests.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(EnterVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
