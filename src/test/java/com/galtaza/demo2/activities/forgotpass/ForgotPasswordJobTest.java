/*
 * Drives the forgot-password screen against a local mock server: each test queues canned replies,
 * taps the reset button, then checks the request the screen sent and what the screen shows or
 * starts next. The setup builds the screen and fills the email field before every test, so each
 * request body is expected to carry that same address. The second test chains two screens, feeding
 * the verification screen's result back into the reset screen so it repeats the reset request.
 */
package com.galtaza.demo2.activities.forgotpass;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.auth.EnterVerificationCodeActivity;
import com.galtaza.demo2.host.AccountRequests;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.MainThreadCallbacks;
import com.galtaza.demo2.host.ViewCalls;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password: the reset mail asked for by email, with the two-factor step when asked. */
@RunWith(HostTestRunner.class)
public class ForgotPasswordJobTest {

    /**
     * JUnit makes a new test object for each test, so every test gets its own server and its own
     * reply queue.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer();

    private ForgotPasswordActivity screen;

    @Before
    public void open() throws Exception {
        MainThreadCallbacks.install();
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be filled and tapped.
        screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_email)).setText("anna@example.com");
    }

    @Test
    public void resetSendsTheEmailAndShowsTheServersInstruction() throws Exception {
        // MockWebServer serves queued replies in order, so this single reply answers the one PUT
        // the tap sends.
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"msg\":\"Check your inbox\"}"));

        ViewCalls.tap(screen.findViewById(R.id.button_reset_pass));
        RecordedRequest reset = AccountRequests.next(api.server);

        assertEquals("PUT", reset.getMethod());
        assertEquals("/v1/users/reset_password", reset.getPath());
        // The body holds only the address typed in open(), serialised as JSON.
        assertEquals("{\"email\":\"anna@example.com\"}", reset.getBody().readUtf8());
        // The instruction is read only once the login layout shows, since the reply is handled
        // after the request is recorded.
        AccountRequests.until(() -> screen.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        assertEquals("Check your inbox", ((TextView) screen.findViewById(R.id.text_forgot_pass_instruction)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_reset_pass).getVisibility());
    }

    @Test
    public void aRequiredCodeIsAskedForAndSentWithTheRepeatedRequest() throws Exception {
        // Queue order matters: the first request gets 423 and the repeated one gets 200.
        api.server.enqueue(new MockResponse().setResponseCode(423).setBody("{\"status\":\"423\",\"msg\":\"Code required\"}"));
        api.server.enqueue(new MockResponse().setBody("{\"status\":\"200\",\"msg\":\"Check your inbox\"}"));

        ViewCalls.tap(screen.findViewById(R.id.button_reset_pass));
        AccountRequests.next(api.server);
        // The code screen is started for a result, so the test waits until the reset screen has
        // asked for it.
        AccountRequests.until(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(EnterVerificationCodeActivity.class.getName(), asked.intent.getComponent().getClassName());

        ActivityController<EnterVerificationCodeActivity> codeScreen =
                Robolectric.buildActivity(EnterVerificationCodeActivity.class, asked.intent).setup();
        ((EditText) codeScreen.get().findViewById(R.id.text_verification_code)).setText("123456");
        ViewCalls.tap(codeScreen.get().findViewById(R.id.btn_continue));
        Intent result = shadowOf(codeScreen.get()).getResultIntent();
        // Hands the code screen's result intent back as RESULT_OK; this is what makes the reset
        // screen send the request again.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, result);

        RecordedRequest again = AccountRequests.next(api.server);
        // The typed code travels as the stoken query parameter, while the body stays the same
        // email JSON.
        assertEquals("/v1/users/reset_password?stoken=123456", again.getPath());
        assertEquals("{\"email\":\"anna@example.com\"}", again.getBody().readUtf8());
    }
}
