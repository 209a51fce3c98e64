/*
 * Callback for a back-button tap, receiving the toolbar that was tapped.
 */
package com.m800.uikit.widget.toptoolbar;

import androidx.annotation.NonNull;

public interface M800TopToolbarListener {
    public void onTopToolbarBackButtonClick(@NonNull M800TopToolbar topToolbar);
}
