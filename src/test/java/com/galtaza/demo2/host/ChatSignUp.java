package com.galtaza.demo2.host;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.setting.DrawerDeviceJobsTest;
import com.m800.sdk.M800SDK;
import com.m800.sdk.user.IM800UserManager;
import com.m800.verification.M800CountryCode;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's sign-up through the chat screens, from the chat start to the friend list, in the
 * steps the user takes, and the little a test does on those screens (waiting for the background
 * work, tapping a text, confirming a dialog).
 */
public final class ChatSignUp {

    private ChatSignUp() {
    }

    /**
     * The chat start on a phone: its ANDROID_ID (the SDK's device id) and the permissions granted
     * at install or at the chat splash; then the splash, the introduction and its sign-up button.
     * Returns the sign-up screen.
     */
    public static Activity openSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Activity introduction = ChatScreens.show(ChatScreens.next(ChatScreens.show(ChatScreens.friendList(app)), 30));
        ViewCalls.tap(introduction.findViewById(R.id.btn_sign_up));
        return ChatScreens.show(ChatScreens.next(introduction, 5));
    }

    /** Taps the country field and, scrolled to, the row of the country of that ISO code in the picker. */
    public static void pickCountry(Activity signUp, String isoCode) throws Exception {
        ViewCalls.tap(signUp.findViewById(R.id.et_country_code));
        Activity picker = ChatScreens.show(ChatScreens.next(signUp, 5));
        ListView countries = picker.findViewById(R.id.listView);
        for (int i = 0; i < countries.getCount(); i++) {
            if (((M800CountryCode) countries.getItemAtPosition(i)).getCountryCode().equals(isoCode)) {
                countries.setSelection(i);
                ShadowLooper.idleMainLooper();
                ViewCalls.tap(countries.getChildAt(i - countries.getFirstVisiblePosition()));
                break;
            }
        }
        // The list takes the tap once its row has shown pressed.
        await(picker::isFinishing, 5);
        shadowOf(signUp).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /**
     * Enters number and display name (the field that reads Your name), taps Register and confirms the number:
     * returns the code screen.
     */
    public static Activity requestCode(Activity signUp, String number, String name) throws Exception {
        ((EditText) signUp.findViewById(R.id.et_phone_number)).setText(number);
        findHint(signUp.getWindow().getDecorView(), "Your name").setText(name);
        ViewCalls.tap(find(signUp, "Register"));
        confirm(ShadowDialog.getLatestDialog());
        return ChatScreens.show(ChatScreens.next(signUp, 20));
    }

    /**
     * Types the code and taps verify; returns once the server answered (refused or accepted) and
     * the user has read the answer (a second).
     */
    public static void enterCode(Activity codeScreen, String code) {
        EditText input = codeScreen.findViewById(R.id.et_verification_code);
        input.setText(code);
        ViewCalls.tap(codeScreen.findViewById(R.id.btn_verify));
        await(() -> codeScreen.isFinishing() || input.getError() != null, 20);
        long read = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        await(() -> System.nanoTime() > read, 2);
    }

    /** Back on sign-up with the code screen's result, through the welcome screen: returns the friend list. */
    public static Activity finish(Activity signUp, Activity codeScreen) throws Exception {
        shadowOf(signUp).receiveResult(codeScreen.getIntent(), shadowOf(codeScreen).getResultCode(),
                shadowOf(codeScreen).getResultIntent());
        Activity welcome = ChatScreens.show(ChatScreens.next(signUp, 30));
        ViewCalls.tap(welcome.findViewById(R.id.btn_continue));
        return ChatScreens.show(ChatScreens.next(ChatScreens.show(ChatScreens.next(welcome, 5)), 5));
    }

    /** A Hong Kong number's sign-up with the code the server sent: returns the friend list. */
    public static Activity signUp(ChatServers servers, String number, String name) throws Exception {
        Activity signUp = openSignUp();
        pickCountry(signUp, "HK");
        Activity codeScreen = requestCode(signUp, number, name);
        enterCode(codeScreen, servers.signup.smsCode("+852" + number));
        return finish(signUp, codeScreen);
    }

    /** Waits (up to 10 s) until the roster's contacts carry these names, their profiles come from the server. */
    public static boolean rosterNamed(String... names) {
        IM800UserManager userManager = M800SDK.getInstance().getUserManager();
        return await(() -> userManager.getM800Contacts().stream().map(contact -> contact.getUserProfile().getName())
                .collect(Collectors.toList()).containsAll(Arrays.asList(names)), 10);
    }

    /** Taps the first shown view with that text, waiting for it to show. */
    public static void clickText(Activity activity, String text) {
        View[] found = new View[1];
        await(() -> (found[0] = find(activity, text)) != null, 10);
        ViewCalls.tap(found[0]);
    }

    /** Whether the screen shows that text, waiting for it up to the timeout. */
    public static boolean shows(Activity activity, String text, long timeoutSeconds) {
        return await(() -> find(activity, text) != null, timeoutSeconds);
    }

    /** The first shown view of the screen with that text, or null. */
    public static View find(Activity activity, String text) {
        return DrawerDeviceJobsTest.find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text field under view with that hint, or null. */
    public static EditText findHint(View view, String hint) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown view of the dialog with that text, or null. */
    public static View find(Dialog dialog, String text) {
        return DrawerDeviceJobsTest.find(dialog.getWindow().getDecorView(), text);
    }

    /** Taps a dialog's positive button. */
    public static void confirm(Dialog dialog) {
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ViewCalls.tap(((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            ViewCalls.tap(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
    }

    /** Runs the main looper (its clock going on) until the condition holds or the timeout; whether it holds. */
    public static boolean await(BooleanSupplier condition, long timeoutSeconds) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(timeoutSeconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }
}
