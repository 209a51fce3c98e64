/*
 * Signs up through ChatSignUp on fresh ChatServers, then opens each screen straight from an Intent
 * and checks it both on screen and on the XMPP server. Rates are seeded before sign-up. The
 * preference and display name checks read the server's stored values under the account
 * 85261230005, which is 852 followed by the number given to signUp.
 */
package com.m800.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.host.ChatScreens;
import com.galtaza.demo2.host.ChatServers;
import com.galtaza.demo2.host.ChatSignUp;
import com.galtaza.demo2.host.HostTestRunner;
import com.galtaza.demo2.host.ViewCalls;
import com.m800.rate.RateInfoActivity;
import com.m800.user.AccountActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat part's rate info, user preferences and account screens, opened (no screen leads to
 * them) once the user signed up: the cost of a call and an SMS from the carrier's rate table, a
 * preference switch changed and kept, the display name changed.
 */
@RunWith(HostTestRunner.class)
public class AccountSettingsJobTest {

    @Rule public ChatServers servers = new ChatServers();

    @Test
    public void rateInfoPreferenceAndDisplayName() throws Exception {
        servers.xmpp.addRate("OFFNET_CALL", "HK", "852", "0.5", "0.1");
        servers.xmpp.addRate("SMS", "HK", "852", "0.2", "0");
        ChatSignUp.signUp(servers, "61230005", "Alice");
        Application app = RuntimeEnvironment.getApplication();

        Activity rateInfo = ChatScreens.show(new Intent(app, RateInfoActivity.class));
        // Update runs once, and the wait below taps Refresh on each check, so the results text is
        // rebuilt until it shows the call cost or the wait's limit of 10 runs out.
        ViewCalls.tap(rateInfo.findViewById(R.id.buttonUpdate));
        TextView results = rateInfo.findViewById(R.id.textViewResults);
        // A 15-second call to +85255501234 is one minute at 0.5 plus the 0.1 connection fee; the
        // 24-character SMS is one message at 0.2.
        assertTrue(ChatSignUp.await(() -> {
            ViewCalls.tap(rateInfo.findViewById(R.id.buttonRefresh));
            return results.getText().toString().contains("costForCallByCalleePhoneNumber: $0.6");
        }, 10));
        // Checked once the call cost is there, without a wait of its own.
        assertTrue(results.getText().toString().contains("costForSMSString: $0.2"));

        Activity preferences = ChatScreens.show(new Intent(app, UserPreferenceActivity.class));
        assertTrue(ChatSignUp.shows(preferences, "Find friends by location", 5));
        // The switch starts checked, so the click turns it off; the server then stores
        // excludeSearchByLocation as true, the inverse of the switch.
        assertTrue(((Checkable) ChatSignUp.find(preferences, "Find friends by location")).isChecked());
        ChatSignUp.clickText(preferences, "Find friends by location");
        assertTrue(ChatSignUp.await(() -> "true".equals(servers.xmpp.preference("85261230005", "excludeSearchByLocation")), 10));
        // Finished and opened again, which shows that the unchecked state comes back from stored
        // data and not from the old screen.
        preferences.finish();
        Activity reopened = ChatScreens.show(new Intent(app, UserPreferenceActivity.class));
        assertTrue(ChatSignUp.shows(reopened, "Find friends by location", 5));
        assertFalse(((Checkable) ChatSignUp.find(reopened, "Find friends by location")).isChecked());
        // Made again as a turn of the phone makes it, the screen lists each preference once.
        ActivityController<UserPreferenceActivity> turning = Robolectric.buildActivity(UserPreferenceActivity.class,
                new Intent(app, UserPreferenceActivity.class)).setup();
        turning.recreate();
        assertTrue(ChatSignUp.shows(turning.get(), "Find friends by location", 5));
        // Counts the collected texts ending with the label; a screen that added its list again on
        // recreate would give 2.
        assertEquals(1, ChatScreens.texts(turning.get().getWindow().getDecorView()).stream()
                .filter(text -> text.endsWith(": Find friends by location")).count());

        Activity account = ChatScreens.show(new Intent(app, AccountActivity.class));
        assertTrue(ChatSignUp.shows(account, "Alice", 5));
        ViewCalls.tap(account.findViewById(R.id.tv_account_name));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input_editText)).setText("Alicia");
        // The name typed into the dialog opened by tapping the name view is confirmed, then
        // checked on the screen, in the server's profile attribute and in that same view.
        ChatSignUp.confirm(name);
        assertTrue(ChatSignUp.shows(account, "Alicia", 10));
        assertTrue(ChatSignUp.await(() -> "Alicia".equals(
                servers.xmpp.profileAttribute("85261230005", "com.elvavo.user.profile.name")), 10));
        assertEquals("Alicia", ((TextView) account.findViewById(R.id.tv_account_name)).getText().toString());
    }
}
