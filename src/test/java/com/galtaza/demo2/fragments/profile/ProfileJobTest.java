package com.galtaza.demo2.fragments.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galtaza.demo2.R;
import com.galtaza.demo2.activities.login.LoginActivity;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.dialogs.termofservice.TermsAndConditionsFragment;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthDisabledFragment;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthEnabledFragment;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthFragment;
import com.galtaza.demo2.fragments.auth.TwoFactorAuthVerificationCodeFragment;
import com.galtaza.demo2.fragments.homedevice.HomeDevicesFragment;
import com.galtaza.demo2.host.AccountRequests;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.LocalApiServer;
import com.galtaza.demo2.host.LocalMediaStore;
import com.galtaza.demo2.host.SignedInMainScreen;
import com.galtaza.demo2.host.ViewCalls;
import com.galtaza.demo2.persistances.MqttPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.push.RegisterPushUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs of a signed-in user, from the account menu in the main screen's drawer: the
 * profile, password change, account deletion and sign-out; and the newer terms shown at the start.
 */
@RunWith(HostTestRunner.class)
// A tall screen: the main screen's placeholder bars leave the fragment container room to lay out.
@Config(qualifiers = "w412dp-h915dp")
public class ProfileJobTest {

    @Rule
    public LocalApiServer api = new LocalApiServer();

    /** Replies per "METHOD /path"; other requests get an empty success. */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final SignedInMainScreen launcher = new SignedInMainScreen(api);
    private MainActivity main;

    @Before
    public void signedIn() {
        replies.put("GET /v1/users/me", "{\"status\":\"200\",\"data\":{\"user_name\":\"annabel\","
                + "\"email\":\"anna@example.com\",\"first_name\":\"Anna\",\"last_name\":\"Bell\"}}");
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String reply = replies.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                return new MockResponse().setBody(reply != null ? reply : "{\"status\":\"200\",\"data\":{}}");
            }
        });
    }

    private void startMain() {
        main = launcher.start();
    }

    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row showing this text (its nearest parent with a click listener). */
    private static boolean clickText(View root, String text) {
        for (View v = root == null ? null : viewWithText(root, text); v != null;
             v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                ViewCalls.tap(v);
                return true;
            }
        }
        return false;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    private Dialog dialog(String tag) {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private void openMenu() throws Exception {
        startMain();
        // The start selects the dashboard tab 100 ms later (BottomTabFragment); the host answers the
        // REST calls at once, so the looper's clock is moved past it before the user acts.
        AccountRequests.until(() -> true);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        AccountRequests.until(() -> viewWithText(main.getWindow().getDecorView(), "Profile") != null);
    }

    private UserProfileFragment openProfile() throws Exception {
        openMenu();
        clickText(main.getWindow().getDecorView(), "Profile");
        AccountRequests.until(() -> {
            UserProfileFragment profile = find(main.getSupportFragmentManager(), UserProfileFragment.class);
            return profile != null && profile.getView() != null && viewWithText(profile.getView(), "Bell") != null;
        });
        // the profile closes the drawer; its slide does not run on the host, so it ends as the slide would
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        return find(main.getSupportFragmentManager(), UserProfileFragment.class);
    }

    @Test
    public void profileShowsTheUsersNamesAndEmail() throws Exception {
        View profile = openProfile().getView();
        assertTrue(viewWithText(profile, "Anna") != null);
        assertTrue(viewWithText(profile, "anna@example.com") != null);
        // the toolbar shows its Back button's word and the profile's title once, and neither Clear nor Cancel
        assertEquals(java.util.Arrays.asList("Back", main.getString(R.string.profile_label)),
                DrawerDeviceJobsTest.shownWords(main.findViewById(R.id.toolbar_main)));
    }

    @Test
    public void changePasswordSendsOldAndNewPasswordAndKeepsTheNewToken() throws Exception {
        replies.put("PUT /v1/users/me/password",
                "{\"status\":\"200\",\"data\":{\"access_token\":\"at-2\",\"refresh_token\":\"rt-2\",\"expires_in\":3600}}");
        View profile = openProfile().getView();

        clickText(profile, "Change password");
        AccountRequests.until(() -> dialog("change_password_dialog") != null && dialog("change_password_dialog").isShowing());
        Dialog dialog = dialog("change_password_dialog");
        ((EditText) dialog.findViewById(R.id.edittext_old_password)).setText("Secret123");
        ((EditText) dialog.findViewById(R.id.edittext_new_password)).setText("Better456");
        ((EditText) dialog.findViewById(R.id.edittext_confirm_password)).setText("Better456");
        ViewCalls.tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));

        RecordedRequest change = AccountRequests.take(api.server, "PUT /v1/users/me/password");
        JSONObject body = new JSONObject(change.getBody().readUtf8());
        assertEquals("Secret123", body.getString("old_password"));
        assertEquals("Better456", body.getString("new_password"));
        assertEquals("Better456", body.getString("confirm_password"));
        AccountRequests.until(() -> "at-2".equals(new SettingPreferences().getAccessToken()));
        assertEquals("rt-2", new SettingPreferences().getRefreshToken());
        assertEquals("Better456", new SettingPreferences().getLastLoginPassword());
    }

    @Test
    public void deleteAccountIsConfirmedThenRequestedAndTheServersAnswerShown() throws Exception {
        replies.put("DELETE /v1/users/me", "{\"status\":\"200\",\"data\":\"Confirm by the mail we sent\"}");
        View profile = openProfile().getView();

        clickText(profile, "Delete account");
        AccountRequests.until(() -> dialog("delete_account_dialog") != null && dialog("delete_account_dialog").isShowing());
        ViewCalls.tap(dialog("delete_account_dialog").findViewById(R.id.btn_confirm));

        AccountRequests.take(api.server, "DELETE /v1/users/me");
        AccountRequests.until(() -> dialog("show_email_account_dialog") != null && dialog("show_email_account_dialog").isShowing());
        assertTrue(viewWithText(dialog("show_email_account_dialog").getWindow().getDecorView(),
                "Confirm by the mail we sent") != null);
    }

    @Test
    public void twoFactorSwitchOnSendsTheAuthenticatorsCodeAsThePinCode() throws Exception {
        LocalMediaStore media = switchTwoFactorOn();
        ViewCalls.tap(viewWithText(main.getWindow().getDecorView(), "Snapshot"));
        assertEquals("Snapshot saved to your device gallery.", ShadowToast.getTextOfLatestToast());
        // the media store keeps it, published, in the app's album: the recovery code's JPEG
        File saved = media.pictureFiles().get(0);
        assertTrue(saved.getName(), saved.getName().matches("recovery_code_.*\\.jpg"));
        assertEquals(main.getString(R.string.brand_name), saved.getParentFile().getName());
        assertTrue(ImageIO.read(saved).getWidth() > 0);
    }

    /** Two-factor on, Continue before Snapshot asks whether the recovery code is saved; its Save, tapped on its word, saves it. */
    @Test
    public void continueBeforeTheSnapshotAsksAndTheDialogsSaveSavesTheRecoveryCode() throws Exception {
        switchTwoFactorOn();
        ViewCalls.tap(find(main.getSupportFragmentManager(), TwoFactorAuthEnabledFragment.class).getView().findViewById(R.id.btn_continue));
        AccountRequests.until(() -> dialog("save_recovery_code_confirm_dialog") != null && dialog("save_recovery_code_confirm_dialog").isShowing());
        ViewCalls.tap(viewWithText(dialog("save_recovery_code_confirm_dialog").getWindow().getDecorView(), "Save"));
        assertEquals("Snapshot saved to your device gallery.", ShadowToast.getTextOfLatestToast());
    }

    /** A secret ending in padding reaches the authenticator whole when its launch dialog's Yes opens it. */
    @Test
    public void theAuthenticatorOpenedFromTwoFactorGetsTheWholePaddedSecret() throws Exception {
        openTheAuthenticatorsLaunchDialog("JBSWY3DPEE======");
        ViewCalls.tap(dialog("launch_authenticator_app_dialog").findViewById(R.id.btn_confirm));

        Intent chooser = shadowOf(main).getNextStartedActivity();
        Uri link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData();
        assertEquals("JBSWY3DPEE======", link.getQueryParameter("secret"));
    }

    /** Opens two-factor from the profile with a key of the given secret, until the authenticator's launch dialog shows. */
    private void openTheAuthenticatorsLaunchDialog(String secret) throws Exception {
        String keyUri = "otpauth://totp/Demo:annabel?secret=" + secret + "&issuer=Demo";
        replies.put("GET /v2/users/two_factor/key_uri", "{\"status\":\"200\",\"data\":{\"issuer\":\"Demo\","
                + "\"secret\":\"" + secret + "\",\"backup_code\":\"11112222\",\"keyuri\":\"" + keyUri + "\"}}");
        // an authenticator app on the phone takes the key's otpauth link
        ResolveInfo authenticator = new ResolveInfo();
        authenticator.activityInfo = new ActivityInfo();
        authenticator.activityInfo.packageName = "com.example.authenticator";
        authenticator.activityInfo.name = "com.example.authenticator.AddKeyActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(keyUri)), authenticator);
        View profile = openProfile().getView();

        clickText(profile, "Two-factor authentication");
        AccountRequests.until(() -> {
            TwoFactorAuthFragment screen = find(main.getSupportFragmentManager(), TwoFactorAuthFragment.class);
            return screen != null && screen.getView() != null && screen.getView().findViewById(R.id.switch_2fa_status).isEnabled();
        });
        ViewCalls.tap(find(main.getSupportFragmentManager(), TwoFactorAuthFragment.class).getView().findViewById(R.id.switch_2fa_status));
        AccountRequests.until(() -> dialog("launch_authenticator_app_dialog") != null && dialog("launch_authenticator_app_dialog").isShowing());
    }

    /** Turns two-factor on from the profile with the authenticator's code, until the recovery code shows. */
    private LocalMediaStore switchTwoFactorOn() throws Exception {
        openTheAuthenticatorsLaunchDialog("JBSWY3DPEHPK3PXP");
        // the user copies the code from the app instead of opening it from here
        ViewCalls.tap(dialog("launch_authenticator_app_dialog").findViewById(R.id.btn_cancel));
        EditText code = find(main.getSupportFragmentManager(), TwoFactorAuthVerificationCodeFragment.class).getView()
                .findViewById(R.id.text_verification_code);
        code.setText("492039");
        // the typed code shows as dots until Show code is ticked
        assertTrue(code.getTransformationMethod() instanceof PasswordTransformationMethod);
        ViewCalls.tap(viewWithText(main.getWindow().getDecorView(), "Show code"));
        assertTrue(!(code.getTransformationMethod() instanceof PasswordTransformationMethod));

        RecordedRequest verify = AccountRequests.take(api.server, "POST /v2/users/two_factor/verify");
        assertEquals("492039", verify.getRequestUrl().queryParameter("pin_code"));
        assertEquals(RegisterPushUtils.getDeviceId(), verify.getRequestUrl().queryParameter("client_id"));
        // two-factor is on: Snapshot (or the dialog's Save) saves a picture of the screen with the recovery code in the phone's gallery
        LocalMediaStore media = LocalMediaStore.install();
        AccountRequests.until(() -> find(main.getSupportFragmentManager(), TwoFactorAuthEnabledFragment.class) != null
                && viewWithText(main.getWindow().getDecorView(), "11112222") != null);
        return media;
    }

    /** The two-factor tips the dashboard shows to a user without two-factor close with their close mark. */
    @Test
    public void twoFactorTipsCloseWithTheirCloseMark() throws Exception {
        startMain();
        AccountRequests.until(() -> main.findViewById(R.id.layout_two_factor_auth_tips).isShown());

        ViewCalls.tap(viewWithText(main.findViewById(R.id.layout_two_factor_auth_tips), "Close"));
        assertTrue(!main.findViewById(R.id.layout_two_factor_auth_tips).isShown());
    }

    /** With two-factor on, the two-factor screen lists the trusted devices: one is removed, then all are cleared. */
    @Test
    public void aTrustedDeviceIsRemovedThenAllAreCleared() throws Exception {
        replies.put("GET /v1/users/me", "{\"status\":\"200\",\"data\":{\"user_name\":\"annabel\","
                + "\"email\":\"anna@example.com\",\"first_name\":\"Anna\",\"last_name\":\"Bell\",\"tfa_status\":true}}");
        replies.put("GET /v2/users/two_factor/devices", "{\"status\":\"200\",\"data\":[{\"id\":5,\"deviceModel\":\"Pixel 7\"},"
                + "{\"id\":6,\"deviceModel\":\"Galaxy S9\"}]}");
        replies.put("DELETE /v2/users/two_factor/devices/5", "{\"status\":\"200\",\"data\":\"removed\"}");
        replies.put("DELETE /v2/users/two_factor/devices", "{\"status\":\"200\",\"data\":\"removed\"}");
        View profile = openProfile().getView();
        clickText(profile, "Two-factor authentication");
        AccountRequests.until(() -> screen2fa() != null && viewWithText(screen2fa(), "Galaxy S9") != null);

        replies.put("GET /v2/users/two_factor/devices", "{\"status\":\"200\",\"data\":[{\"id\":6,\"deviceModel\":\"Galaxy S9\"}]}");
        ViewCalls.tap(viewWithText((View) viewWithText(screen2fa(), "Pixel 7").getParent(), "Remove"));
        AccountRequests.until(() -> dialog("remove_2fa_device_confirm_dialog") != null && dialog("remove_2fa_device_confirm_dialog").isShowing());
        ViewCalls.tap(dialog("remove_2fa_device_confirm_dialog").findViewById(R.id.btn_confirm));
        AccountRequests.take(api.server, "DELETE /v2/users/two_factor/devices/5");
        AccountRequests.until(() -> viewWithText(screen2fa(), "Pixel 7") == null && viewWithText(screen2fa(), "Galaxy S9") != null);

        replies.put("GET /v2/users/two_factor/devices", "{\"status\":\"200\",\"data\":[]}");
        ViewCalls.tap(screen2fa().findViewById(R.id.btn_2fa_clear_all));
        AccountRequests.until(() -> dialog("clear_all_devices_confirm_dialog") != null && dialog("clear_all_devices_confirm_dialog").isShowing());
        ViewCalls.tap(dialog("clear_all_devices_confirm_dialog").findViewById(R.id.btn_confirm));
        AccountRequests.take(api.server, "DELETE /v2/users/two_factor/devices");
        AccountRequests.until(() -> viewWithText(screen2fa(), "Galaxy S9") == null && !screen2fa().findViewById(R.id.btn_2fa_clear_all).isShown());
    }

    /** Clear all answered by a server error: after the error's OK, the device is still listed and Clear all asks again. */
    @Test
    public void clearAllAnsweredByAServerErrorCanBeTappedAgain() throws Exception {
        replies.put("GET /v1/users/me", "{\"status\":\"200\",\"data\":{\"user_name\":\"annabel\","
                + "\"email\":\"anna@example.com\",\"first_name\":\"Anna\",\"last_name\":\"Bell\",\"tfa_status\":true}}");
        replies.put("GET /v2/users/two_factor/devices", "{\"status\":\"200\",\"data\":[{\"id\":6,\"deviceModel\":\"Galaxy S9\"}]}");
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String key = request.getMethod() + " " + request.getRequestUrl().encodedPath();
                if (key.equals("DELETE /v2/users/two_factor/devices")) {
                    return new MockResponse().setResponseCode(500).setBody("{\"status\":\"500\"}");
                }
                String reply = replies.get(key);
                return new MockResponse().setBody(reply != null ? reply : "{\"status\":\"200\",\"data\":{}}");
            }
        });
        View profile = openProfile().getView();
        clickText(profile, "Two-factor authentication");
        AccountRequests.until(() -> screen2fa() != null && viewWithText(screen2fa(), "Galaxy S9") != null);

        ViewCalls.tap(screen2fa().findViewById(R.id.btn_2fa_clear_all));
        AccountRequests.until(() -> dialog("clear_all_devices_confirm_dialog") != null && dialog("clear_all_devices_confirm_dialog").isShowing());
        ViewCalls.tap(dialog("clear_all_devices_confirm_dialog").findViewById(R.id.btn_confirm));
        AccountRequests.take(api.server, "DELETE /v2/users/two_factor/devices");
        // the connection error shows for the screen's request and, once the main screen's check of the data centre
        // is answered (well within a second here), for that too; OK closes each one shown
        AccountRequests.take(api.server, "GET /dcs/0/status");
        long answered = System.currentTimeMillis() + 1000;
        AccountRequests.until(() -> System.currentTimeMillis() > answered);
        while (connectionErrorsShown() > 0) {
            int left = connectionErrorsShown() - 1;
            clickText(dialog("connection_error_dialog").getWindow().getDecorView(), "OK");
            AccountRequests.until(() -> connectionErrorsShown() == left);
        }

        assertTrue(viewWithText(screen2fa(), "Galaxy S9") != null);
        ViewCalls.tap(screen2fa().findViewById(R.id.btn_2fa_clear_all));
        AccountRequests.until(() -> dialog("clear_all_devices_confirm_dialog") != null && dialog("clear_all_devices_confirm_dialog").isShowing());
    }

    /** Two-factor switched off with the authenticator's code: its off screen's Continue shows its word and goes back to two-factor. */
    @Test
    public void twoFactorSwitchOffShowsTheOffScreenWhoseContinueGoesOn() throws Exception {
        replies.put("GET /v1/users/me", "{\"status\":\"200\",\"data\":{\"user_name\":\"annabel\","
                + "\"email\":\"anna@example.com\",\"first_name\":\"Anna\",\"last_name\":\"Bell\",\"tfa_status\":true}}");
        replies.put("PUT /v2/users/two_factor/disable", "{\"status\":\"200\",\"data\":\"disabled\"}");
        View profile = openProfile().getView();
        clickText(profile, "Two-factor authentication");
        AccountRequests.until(() -> screen2fa() != null && screen2fa().findViewById(R.id.switch_2fa_status).isEnabled());

        ViewCalls.tap(screen2fa().findViewById(R.id.switch_2fa_status));
        AccountRequests.until(() -> find(main.getSupportFragmentManager(), TwoFactorAuthVerificationCodeFragment.class) != null);
        View codeScreen = find(main.getSupportFragmentManager(), TwoFactorAuthVerificationCodeFragment.class).getView();
        EditText code = codeScreen.findViewById(R.id.text_verification_code);
        // the code screen reads top to bottom: its title Verification code, the field, then Continue
        View title = viewWithText(codeScreen, "Verification code");
        assertTrue(title != null && top(title) + title.getHeight() <= top(code));
        assertTrue(top(code) + code.getHeight() <= top(codeScreen.findViewById(R.id.btn_continue)));
        code.setText("731204");
        AccountRequests.take(api.server, "PUT /v2/users/two_factor/disable");

        AccountRequests.until(() -> {
            TwoFactorAuthDisabledFragment off = find(main.getSupportFragmentManager(), TwoFactorAuthDisabledFragment.class);
            return off != null && off.isVisible();
        });
        View off = find(main.getSupportFragmentManager(), TwoFactorAuthDisabledFragment.class).getView();
        assertTrue(viewWithText(off, main.getString(R.string.two_factor_auth_status, main.getString(R.string.two_factor_auth_label), "Off")) != null);
        TextView next = off.findViewById(R.id.btn_continue);
        assertEquals("Continue", next.getText().toString());
        ViewCalls.tap(next);
        AccountRequests.until(() -> find(main.getSupportFragmentManager(), TwoFactorAuthFragment.class).isVisible());
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return at[1];
    }

    private View screen2fa() {
        TwoFactorAuthFragment screen = find(main.getSupportFragmentManager(), TwoFactorAuthFragment.class);
        return screen == null ? null : screen.getView();
    }

    private int connectionErrorsShown() {
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if ("connection_error_dialog".equals(f.getTag()) && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                shown++;
            }
        }
        return shown;
    }

    /**
     * A user who accepted older terms than the current ones gets the terms at the start; they stay
     * over the start's dashboard tab selection (100 ms later) until accepted, then the dashboard shows.
     */
    @Test
    public void newerTermsStayUntilAcceptedThenTheDashboardShows() throws Exception {
        replies.put("GET /v1/users/me", "{\"status\":\"200\",\"data\":{\"user_name\":\"annabel\","
                + "\"tandc_id\":3,\"current_tandc_id\":4}}");
        replies.put("GET /v1/tandc", "{\"status\":\"200\",\"data\":{\"tandc_id\":4,\"link\":\"http://localhost/terms\"}}");
        replies.put("POST /v1/users/me/tandc", "{\"status\":\"200\",\"data\":{\"tandc_id\":4,\"link\":\"http://localhost/terms\"}}");
        startMain();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        // the start's dashboard tab selection has run; the terms stay over it
        assertTrue(find(main.getSupportFragmentManager(), HomeDevicesFragment.class) != null);
        TermsAndConditionsFragment terms = find(main.getSupportFragmentManager(), TermsAndConditionsFragment.class);
        assertTrue("the terms are shown", terms != null && terms.isVisible() && terms.getDialog().isShowing());
        View termsView = terms.getView();
        ViewCalls.tap(termsView.findViewById(R.id.checkbox_tandc_agree));
        TextView accept = termsView.findViewById(R.id.text_action);
        assertEquals("Done", accept.getText().toString());
        ViewCalls.tap(accept);

        RecordedRequest accepted = AccountRequests.take(api.server, "POST /v1/users/me/tandc");
        assertEquals(4, new JSONObject(accepted.getBody().readUtf8()).getInt("tandc_id"));
        // the terms close and the dashboard is what shows
        AccountRequests.until(() -> find(main.getSupportFragmentManager(), TermsAndConditionsFragment.class) == null);
        assertTrue(!termsView.isShown() && find(main.getSupportFragmentManager(), HomeDevicesFragment.class).isVisible());
    }

    /**
     * Login access history, from the drawer's Help, lists the server's sign-ins: each row, as high as its views,
     * shows its phone model, IP address and country beside their titles; the list has most of its screen.
     */
    @Test
    public void loginAccessHistoryListsTheServersSignIns() throws Exception {
        replies.put("GET /v1/users/me/login_history", "{\"status\":\"200\",\"data\":["
                + "{\"login_date\":\"2026-12-01T10:15:00Z\",\"device\":\"Pixel 8\",\"ip\":\"203.0.113.7\",\"country\":\"Norway\"},"
                + "{\"login_date\":\"2026-12-02T08:00:00Z\",\"device\":\"Galaxy S24\",\"ip\":\"198.51.100.4\",\"country\":\"Chile\"}]}");
        openMenu();
        clickText(main.getWindow().getDecorView(), "Help");
        clickText(main.getWindow().getDecorView(), "Login history");
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        View list = main.findViewById(R.id.recyclerview_login_access_history);
        AccountRequests.until(() -> viewWithText(list, "Galaxy S24") != null);

        String[][] rows = {{"Pixel 8", "203.0.113.7", "Norway"}, {"Galaxy S24", "198.51.100.4", "Chile"}};
        for (String[] signIn : rows) {
            View row = (View) viewWithText(list, signIn[0]).getParent().getParent();
            // as high as its views, not the list: the second row starts inside the list too
            assertTrue(row.getTop() < list.getHeight() && row.getHeight() < list.getHeight());
            assertTrue(viewWithText(row, "Phone model") != null && viewWithText(row, signIn[1]) != null);
            assertTrue(viewWithText(row, "IP address") != null && viewWithText(row, signIn[2]) != null);
            assertTrue(viewWithText(row, "Country") != null && viewWithText(row, "Date and time") != null);
        }
        // the list takes what its screen leaves under the message (it had half, beside an empty refresh layout)
        assertTrue(list.getHeight() > main.findViewById(R.id.framelayout_main_container).getHeight() / 2);
    }

    @Test
    public void signOutUnregistersThisPhoneClearsTheSessionAndOpensLogin() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("DEMO_APP_SETTINGS", 0).edit().putLong("user_app_id", 7).commit();
        openMenu();
        // the menu's words stand on the drawer's own opaque background, the drawer's full height
        View drawer = main.getSupportFragmentManager().findFragmentByTag("account_setting").getView();
        assertTrue(drawer.getBackground().getOpacity() == PixelFormat.OPAQUE && drawer.getHeight() == main.getWindow().getDecorView().getHeight());

        clickText(drawer, "Log out");

        RecordedRequest unregister = AccountRequests.take(api.server, "DELETE /v1/users/7/apps/");
        assertEquals("access-token", unregister.getRequestUrl().queryParameter("access_token"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(TextUtils.isEmpty(new SettingPreferences().getAccessToken()));
        assertTrue(TextUtils.isEmpty(new MqttPreferences().getMqttClientId()));
    }
}
