package com.galtaza.demo2.activities.tutor.tutor1;

import android.graphics.Rect;

/**
 * Implementations treat each rect as screen-global coordinates and subtract the status bar height
 * themselves.
 */
public interface TutorialSettingView {
    /**
     * Draw the hint at the primary camera settings icon and an overlaying view of the settings
     */
    void onDrawPrimarySettingsHint(Rect settingsRect);

    /**
     * Draw the side menu hint
     */
    void onDrawMenuHint();

    /**
     * Draw the add-device menu hint
     */
    void onDrawMenuAddHint(Rect rectMenuAdd);
}
