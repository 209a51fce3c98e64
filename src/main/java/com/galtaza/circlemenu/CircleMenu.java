package com.galtaza.circlemenu;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A round menu: the {@link CircleMenuButton} children are placed on a circle around a center
 * button, fan out when the menu opens and gather in the middle when it closes. The center button
 * reports its clicks to the {@link EventListener}; opening and closing are up to the owner.
 */
public class CircleMenu extends FrameLayout implements MenuControllerListener {

    public interface OnItemClickListener {
        void onItemClick(CircleMenuButton menuButton);
    }

    public interface EventListener {
        /** The center button was clicked while the menu was open. */
        void onButtonClickOff();

        /** The center button was clicked while the menu was closed. */
        void onButtonClickOn();

        /**
         * @param open whether the menu was open when the center button was clicked
         */
        void onButtonClick(boolean open);

        void onButtonClickAnimationStart(CircleMenuButton targetButton);

        void onButtonClickAnimationEnd(CircleMenuButton targetButton);

        void onMenuOpenAnimationStart();

        void onMenuOpenAnimationEnd();

        void onMenuCloseAnimationStart();

        void onMenuCloseAnimationEnd();
    }

    private static final float START_ANGLE = -90;   // first button on top
    private static final float SWEEP_ANGLE = 360;
    private static final int CENTER_BUTTON_SIZE_DP = 56;

    private final ImageButton centerButton;
    private MenuController controller;
    private OnItemClickListener onItemClickListener;
    private EventListener eventListener;
    private boolean opened;

    public CircleMenu(Context context) {
        this(context, null);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        int size = Math.round(CENTER_BUTTON_SIZE_DP * getResources().getDisplayMetrics().density);
        centerButton = new ImageButton(context);
        // its mark and white word on a circle, green while the menu is open (activated), grey while closed
        centerButton.setBackgroundResource(R.drawable.circle_menu_power_background);
        centerButton.setImageResource(R.drawable.circle_menu_power_mark);
        centerButton.setContentDescription(getResources().getString(R.string.circle_menu_power_word));
        centerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCenterButtonClick();
            }
        });
        // the button and its word over it in one cell, so a tap on the word reaches the button
        FrameLayout cell = new FrameLayout(context);
        cell.addView(centerButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView word = new TextView(context, null, 0, R.style.LiveButtonWord);
        word.setText(R.string.circle_menu_power_word);
        cell.addView(word, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(cell, new LayoutParams(size, size, Gravity.CENTER));
    }

    private void onCenterButtonClick() {
        boolean isOpened = isOpened();
        if (eventListener != null) {
            if (isOpened) {
                eventListener.onButtonClickOff();
            } else {
                eventListener.onButtonClickOn();
            }
            eventListener.onButtonClick(isOpened);
        }
    }

    private List<CircleMenuButton> getMenuButtons() {
        List<CircleMenuButton> buttons = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CircleMenuButton) {
                buttons.add((CircleMenuButton) child);
            }
        }
        return buttons;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (controller == null || changed) {
            buildController();
        }
    }

    /**
     * The buttons circle the middle of this view, at the largest radius that keeps them inside.
     */
    private void buildController() {
        List<CircleMenuButton> buttons = getMenuButtons();
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int buttonSize = 0;
        for (CircleMenuButton button : buttons) {
            buttonSize = Math.max(buttonSize, Math.max(button.getWidth(), button.getHeight()));
        }
        // MenuController places the buttons' top-left corners on the circle.
        float centerX = getWidth() / 2f - buttonSize / 2f;
        float centerY = getHeight() / 2f - buttonSize / 2f;
        int radius = Math.max(0, (Math.min(getWidth(), getHeight()) - buttonSize) / 2);
        // opened is the state open and close asked for; the controller of a running animation
        // reports it only at the animation's end
        controller = new MenuController(getContext(), buttons, this, centerX, centerY,
                START_ANGLE, SWEEP_ANGLE, radius, opened, true);
        controller.setButtonsVisible(opened);
        controller.setButtonsEnabled(opened);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (controller != null) {
            controller.draw(canvas);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animated) {
        opened = true;
        centerButton.setActivated(true);
        if (controller != null) {
            controller.open(animated);
        }
    }

    public void close(boolean animated) {
        opened = false;
        centerButton.setActivated(false);
        if (controller != null) {
            controller.close(animated);
        }
    }

    public void toggle() {
        if (isOpened()) {
            close(true);
        } else {
            open(true);
        }
    }

    /**
     * Shows or hides the buttons around the center; the center button, the power control, stays.
     */
    public void show(boolean show) {
        if (controller != null) {
            controller.setButtonsVisible(show);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    //====================== MenuControllerListener ======================//

    @Override
    public void onCloseAnimationStart() {
        if (eventListener != null) {
            eventListener.onMenuCloseAnimationStart();
        }
    }

    @Override
    public void onCloseAnimationEnd() {
        if (eventListener != null) {
            eventListener.onMenuCloseAnimationEnd();
        }
    }

    @Override
    public void onOpenAnimationStart() {
        if (eventListener != null) {
            eventListener.onMenuOpenAnimationStart();
        }
    }

    @Override
    public void onOpenAnimationEnd() {
        if (eventListener != null) {
            eventListener.onMenuOpenAnimationEnd();
        }
    }

    @Override
    public void onClick(CircleMenuButton menuButton) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(menuButton);
        }
    }

    @Override
    public void onSelectAnimationStart(CircleMenuButton self) {
        if (eventListener != null) {
            eventListener.onButtonClickAnimationStart(self);
        }
    }

    @Override
    public void onSelectAnimationEnd(CircleMenuButton self) {
        if (eventListener != null) {
            eventListener.onButtonClickAnimationEnd(self);
        }
    }

    @Override
    public void redrawView() {
        invalidate();
    }
}
