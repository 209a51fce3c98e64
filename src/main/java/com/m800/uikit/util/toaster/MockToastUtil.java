/*
 * Toaster that writes each toast to standard output instead of the screen, so it needs no Context.
 */
package com.m800.uikit.util.toaster;

import androidx.annotation.StringRes;

public class MockToastUtil implements Toaster {

    private void printToastText(String message) {
        System.out.println("[Toast message]" + message);
    }

    /**
     * Prints the integer id itself, not the resolved string.
     */
    private void printToastResource(int resId) {
        System.out.println("[Toast message]" + resId);
    }

    @Override
    public void showToast(String message) {
        printToastText(message);
    }

    @Override
    public void showToast(@StringRes int resId) {
        printToastResource(resId);
    }
}
