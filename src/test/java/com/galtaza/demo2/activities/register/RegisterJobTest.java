/*
 * Registration is driven through RegisterActivity against a local mock server that answers in
 * queue order: first the terms request, then the register request. Each test builds the screen,
 * consumes the terms request, and waits until the agree box is enabled. It then fills the form,
 * ticks the box, taps create, and dismisses the marketing dialog if one appears. The first test
 * checks the register body, the started VerifyAccountActivity and the stored access token. The
 * second queues a 409 refusal and checks the failure dialog and the re-enabled create button.
 */
package com.galtaza.demo2.activities.register;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.verifyacc.VerifyAccountActivity;
import com.galtaza.demo2.host.AccountRequests;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.MainThreadCallbacks;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.SettingPreferences;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration from its screen: terms fetched, the form sent, then the verify-account screen. */
@RunWith(HostTestRunner.class)
@Config(qualifiers = "w412dp-h915dp")
public class RegisterJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /**
     * Writes the text straight into the field with the given id; it throws ClassCastException if
     * that id is not an EditText.
     */
    private static void type(RegisterActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Answers the marketing question if this time zone asks it in a dialog. */
    private static void answerConsent(RegisterActivity screen) {
        // Runs pending main-thread work first, so a dialog that the create tap commits is attached
        // before the tag lookup.
        ShadowLooper.idleMainLooper();
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("marketing_consent_dialog");
        // No dialog means nothing to answer; otherwise the cancel button is tapped, and the test
        // does not check which answer that records.
        if (dialog != null) {
            ViewCalls.tap(dialog.getView().findViewById(R.id.btn_cancel));
        }
    }

    @Test
    public void registerSendsTheFormWithTheTermsAndOpensVerifyAccount() throws Exception {
        MainThreadCallbacks.install();
        // Responses are served in the order queued, so this one answers the terms fetch; its
        // tandc_id 9 comes back in the form, checked below.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"tandc_id\":9,\"link\":\"http://t\"}}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"access_token\":\"at-r\","
                + "\"refresh_token\":\"rt-r\",\"email\":\"anna@example.com\",\"user_name\":\"annabel\"}}"));

        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The terms request is sent during setup(), so it is already the first request taken.
        assertEquals("/v1/tandc", AccountRequests.next(api.server).getPath());
        // The test takes the enabled agree box as its sign that the terms reply has been handled
        // before the form is filled.
        AccountRequests.until(() -> screen.findViewById(R.id.textview_register_agree).isEnabled());

        type(screen, R.id.username_register, "annabel");
        type(screen, R.id._first_name_register, "Anna");
        type(screen, R.id.last_name_register, "Bell");
        type(screen, R.id.email_register, "anna@example.com");
        type(screen, R.id.email_confirm_register, "anna@example.com");
        type(screen, R.id.password_register, "Secret123");
        type(screen, R.id.confirm_password_register, "Secret123");
        ((CheckBox) screen.findViewById(R.id.textview_register_agree)).setChecked(true);
        ViewCalls.tap(screen.findViewById(R.id.textview_register_create));
        answerConsent(screen);

        // The terms request was taken above, so this returns the register request.
        RecordedRequest register = AccountRequests.next(api.server);
        assertEquals("/v1/users/register", register.getPath());
        JSONObject form = new JSONObject(register.getBody().readUtf8());
        assertEquals("annabel", form.getString("user_name"));
        assertEquals("Anna", form.getString("first_name"));
        assertEquals("Bell", form.getString("last_name"));
        assertEquals("anna@example.com", form.getString("email"));
        assertEquals("Secret123", form.getString("password"));
        // getString turns a numeric 9 into "9" too, so this passes whether the form sends tandc_id
        // as a number or a string.
        assertEquals("9", form.getString("tandc_id"));

        // The next screen starts only after the register reply arrives; peek waits without taking
        // the intent, and the get below takes it.
        AccountRequests.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VerifyAccountActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("anna@example.com", next.getStringExtra("VerifyAccountActivity_extra_register_email"));
        // "at-r" is the access_token from the second queued reply, so the reply's token must have
        // been stored.
        assertEquals("at-r", new SettingPreferences().getAccessToken());
    }

    @Test
    public void serverRefusalIsShownAndTheButtonComesBack() throws Exception {
        MainThreadCallbacks.install();
        // This terms reply has no link; only tandc_id is given.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"data\":{\"tandc_id\":9}}"));
        api.server.enqueue(new MockResponse().setResponseCode(409)
                .setBody("{\"status\":\"409\",\"msg\":\"User name already taken\"}"));

        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Takes the terms request off the server so that the later next() returns the register
        // request.
        AccountRequests.next(api.server);
        AccountRequests.until(() -> screen.findViewById(R.id.textview_register_agree).isEnabled());
        type(screen, R.id.username_register, "annabel");
        type(screen, R.id._first_name_register, "Anna");
        type(screen, R.id.last_name_register, "Bell");
        type(screen, R.id.email_register, "anna@example.com");
        type(screen, R.id.email_confirm_register, "anna@example.com");
        type(screen, R.id.password_register, "Secret123");
        type(screen, R.id.confirm_password_register, "Secret123");
        ((CheckBox) screen.findViewById(R.id.textview_register_agree)).setChecked(true);
        ViewCalls.tap(screen.findViewById(R.id.textview_register_create));
        answerConsent(screen);
        // Consumes the register request, which gets the 409 reply queued above.
        AccountRequests.next(api.server);

        // The failure dialog appears only after the refusal is handled, so the test waits for its
        // tag.
        AccountRequests.until(() -> screen.getSupportFragmentManager().findFragmentByTag("register_failed_dialog") != null);
        Fragment dialog = screen.getSupportFragmentManager().findFragmentByTag("register_failed_dialog");
        // The server's msg must appear somewhere in the dialog's arguments; they are printed as
        // the failure message if it does not.
        assertTrue(String.valueOf(dialog.getArguments()), String.valueOf(dialog.getArguments()).contains("User name already taken"));
        // After a refusal the create button must be enabled again, so the user can retry.
        assertTrue(screen.findViewById(R.id.textview_register_create).isEnabled());
    }
}
