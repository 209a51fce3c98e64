/*
 * Draws one navigation slot as either an icon (hamburger, back or close) with an optional word
 * over it, or an action text, plus a small notify badge. The main and notify states live in two
 * enum fields. Every public show or clear method first sets one of them and then calls
 * invalidateMainIcon, which is the single place that turns both states into image, text and
 * visibility changes. The badge can show only next to the hamburger: the show methods set its
 * visibility, and invalidateMainIcon hides it whenever the notify state is NONE.
 */
package com.galtaza.demo2.views.customs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtaza.demo2.R;

/**
 * Switches the navigation icon between hamburger, back and close, or shows an action text instead.
 */

public class SwitchableView extends RelativeLayout {
    ImageView mainIconView, notifyIconView;
    TextView actionTextView, mainWordView;
    MainIconType mainState;
    NotifyIconType notifyState;
    private int width;
    private int height;

    public SwitchableView(Context context) {
        this(context, null);
    }

    public SwitchableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getResources();
        // Inflating with this view as the attached parent is what lets the findViewById calls
        // below find the layout's ids, so they must run after the inflate.
        LayoutInflater.from(context).inflate(R.layout.navigate_image_view_layout, this, true);
        mainIconView = findViewById(R.id.imgMain);
        notifyIconView = findViewById(R.id.imgNotify);
        actionTextView = findViewById(R.id.text_action);
        mainWordView = findViewById(R.id.text_main_word);
        mainState = MainIconType.HAMBURGER;
        notifyState = NotifyIconType.NONE;
        // Both calls end in invalidateMainIcon, so the child views match the initial states before
        // the first draw, and the badge ends hidden because the notify state is NONE.
        showHamburgerIcon();
        clearWarningNotifyIcon();
    }

    public void clearWarningNotifyIcon() {
        notifyState = NotifyIconType.NONE;
        invalidateMainIcon();
    }

    public MainIconType getCurrentMainState() {
        return mainState;
    }

    /**
     * Reads mainState and notifyState and applies them, so callers must set the fields first;
     * nothing on screen changes from a field until this runs.
     */
    public void invalidateMainIcon() {
        if (mainState != MainIconType.NONE) {
            mainIconView.setImageResource(mainState.iconId);
            mainIconView.setContentDescription(getResources().getString(mainState.wordId));
            // a plain placeholder icon (menu, back, close) shows its word over it
            mainWordView.setText(mainState.placeholder ? mainIconView.getContentDescription() : null);
            mainIconView.setVisibility(VISIBLE);
            actionTextView.setVisibility(GONE);
        } else {
            mainIconView.setVisibility(GONE);
            mainWordView.setText(null);
            actionTextView.setVisibility(VISIBLE);
        }
        // A non-NONE notify state only swaps the drawable. Whether it is seen depends on the last
        // setVisibleNotifyIcon call, which passes true only while the hamburger is shown.
        if (notifyState != NotifyIconType.NONE) {
            notifyIconView.setImageResource(notifyState.iconId);
        } else {
            setVisibleNotifyIcon(false);
        }

        invalidate();
    }

    public boolean isDisplayWarningEvent() {
        return notifyState != null && notifyState == NotifyIconType.WARNING;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    public void setVisibleNotifyIcon(boolean isVisible) {
        notifyIconView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showActionText() {
        mainState = MainIconType.NONE;
        setVisibleNotifyIcon(false);
        invalidateMainIcon();
    }

    /**
     * A pending warning survives this: its drawable is still set, only hidden, and
     * showHamburgerIcon makes it visible again. For example, showWarningNotifyIcon, then
     * showBackIcon, then showHamburgerIcon ends with the warning badge shown.
     */
    public void showBackIcon() {
        mainState = MainIconType.BACK;
        setVisibleNotifyIcon(false);
        invalidateMainIcon();
    }

    public void showCloseIcon() {
        mainState = MainIconType.CLOSE;
        setVisibleNotifyIcon(false);
        invalidateMainIcon();
    }

    public void showHamburgerIcon() {
        mainState = MainIconType.HAMBURGER;
        setVisibleNotifyIcon(true);
        invalidateMainIcon();
    }

    /**
     * The state is set before invalidating so that the warning drawable gets applied. Under back,
     * close or action text the badge stays hidden until the hamburger returns.
     */
    public void showWarningNotifyIcon() {
        notifyState = NotifyIconType.WARNING;
        setVisibleNotifyIcon(mainState == MainIconType.HAMBURGER);
        invalidateMainIcon();
    }


    /**
     * NONE carries 0s, which never reach setImageResource or getString because invalidateMainIcon
     * branches on NONE first.
     */
    public enum MainIconType {
        HAMBURGER(R.drawable.ic_menu, R.string.navigate_menu_label, true),
        BACK(R.drawable.ic_back, R.string.back_label, true),
        CLOSE(R.drawable.ic_clear, R.string.cancel_label, true),
        NONE(0, 0, false),
        ;

        int iconId;
        /** what a tap does, read for the icon; shown over it when the icon is a plain placeholder */
        int wordId;
        boolean placeholder;

        MainIconType(int iconId, int wordId, boolean placeholder) {
            this.iconId = iconId;
            this.wordId = wordId;
            this.placeholder = placeholder;
        }
    }

    /**
     * The NONE drawable is never applied by invalidateMainIcon, which hides the badge for NONE
     * instead of setting an image.
     */
    public enum NotifyIconType {
        NONE(R.drawable.transparent_bg),
        WARNING(R.drawable.ic_warning);
        int iconId;

        NotifyIconType(int iconId) {
            this.iconId = iconId;
        }
    }
}
