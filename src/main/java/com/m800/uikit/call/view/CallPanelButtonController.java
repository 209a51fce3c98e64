/*
 * Wraps one call-panel button view by finding its btn_title text and btn_icon image, and keeps two
 * text/icon pairs, one for the activated state and one for the inactive state. Every setter stores
 * its values and then redraws through updateButton, so the setters may be called in any order and
 * the last state wins. The activated pair also gets the panel_button_bg background unless the
 * background is disabled; the inactive pair is drawn with no background.
 */
package com.m800.uikit.call.view;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.m800.uikit.R;

public class CallPanelButtonController {
    private TextView titleView;
    private ImageView iconView;

    private int activeIconRes;
    private String activeText;
    private int inactiveIconRes;
    private String inactiveText;

    private boolean activated = false;
    private boolean backgroundEnabled = true;

    private View view;

    public CallPanelButtonController(View view) {
        this.view = view;
        bindViews();
    }

    private void bindViews() {
        titleView = view.findViewById(R.id.btn_title);
        iconView = view.findViewById(R.id.btn_icon);
    }

    /**
     * Clears the background first, so switching from activated to inactive, or disabling the
     * background, does not leave the old drawable showing. Until setIconRes and setText have run,
     * the icon fields hold 0 and the text fields hold null.
     */
    private void updateButton() {
        iconView.setBackgroundResource(0);
        if (activated) {
            titleView.setText(activeText);
            iconView.setImageResource(activeIconRes);
            if (backgroundEnabled)
                iconView.setBackgroundResource(R.drawable.panel_button_bg);
        } else {
            titleView.setText(inactiveText);
            iconView.setImageResource(inactiveIconRes);
            iconView.setBackgroundResource(0);
        }
    }

    public View getView() {
        return view;
    }

    public boolean isActivated() {
        return activated;
    }

    /**
     * Set if this button is considered to be activated
     *
     * @param activated
     */
    public void setActivated(boolean activated) {
        this.activated = activated;
        updateButton();
    }

    /**
     * Set whether this button should have a background when activated
     *
     * @param backgroundEnabled
     */
    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
        updateButton();
    }

    /**
     * Set icon resource for activated and inactivated state
     *
     * @param activeIconRes
     * @param inactiveIconRes
     */
    public void setIconRes(int activeIconRes, int inactiveIconRes) {
        this.activeIconRes = activeIconRes;
        this.inactiveIconRes = inactiveIconRes;
        updateButton();
    }

    /**
     * Same function as {@link #setIconRes(int, int)} with same resource as both activated and inactivated states
     *
     * @param iconRes
     */
    public void setIconRes(int iconRes)
    {
        setIconRes(iconRes, iconRes);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /**
     * Both strings are resolved from the button view's resources at this moment and stored, so
     * they are not re-read on later state changes.
     */
    public void setText(@StringRes int activeTextRes, @StringRes int inactiveTextRes) {
        Resources res = view.getResources();
        this.activeText = res.getString(activeTextRes);
        this.inactiveText = res.getString(inactiveTextRes);
        updateButton();
    }

    public void setText(@StringRes int textRes) {
        setText(textRes, textRes);
    }
}
