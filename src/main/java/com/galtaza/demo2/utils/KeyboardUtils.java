/*
 * Hides or shows the soft keyboard through InputMethodManager. Every method catches any exception
 * and prints its stack trace, so a missing focus, a null view or a null service ends without
 * throwing. The hiding overloads differ in whose window token they use: the focused view, the
 * decor view, a given view or a given token. All but the token overload get the manager from the
 * application context.
 */
package com.galtaza.demo2.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galtaza.demo2.AppApplication;

public class KeyboardUtils {
    public static void hideSoftInputMethod(Activity activity) {
        try {
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    // getCurrentFocus is null when no view has focus; the resulting exception is
                    // caught below, so nothing is hidden.
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftKeyboard(Activity activity){
        try {
            // The decor view's token covers the whole window, so unlike the single-argument
            // hideSoftInputMethod, this does not depend on a focused view. imm is not null-checked
            // here, so a null manager ends in the catch.
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // This hides the keyboard; if it is already hidden, nothing changes.
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSoftKeyBoardForView(Activity activity, View view) {
        try {
            InputMethodManager mgr = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT marks the request as not explicitly made by the user, which the system
            // may decline; the view needs to be the one holding input focus.
            mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInputMethod(Activity activity, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view throws when its token is read, and this is caught, so nothing is hidden.
     */
    public static void hideSoftInputMethod(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInputMethod(Activity activity, IBinder token) {
        try {
            // Unlike the other methods, the manager comes from the given activity, so a null
            // activity throws here and is caught.
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                //hides the keyboard
                imm.hideSoftInputFromWindow(token, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
