/*
 * Shows an integer between a minimum and a maximum with down and up buttons, and renders it as a
 * temperature, a humidity or a plain count depending on a display mode. Each button press changes
 * the value by one within the bounds and redraws the text at once. The listener is told only after
 * three seconds pass with no further press, because every press cancels and reposts the same
 * delayed callback on a shared Handler. The value survives view recreation through a Bundle that
 * wraps the parent's saved state.
 */
package com.galtaza.demo2.views.rangespicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.utils.AppUtils;

public class CustomNumberPicker extends LinearLayout implements View.OnClickListener {
    private int maxValue = 0;
    private int minValue = 0;
    /**
     * Only modes 0, 1 and 2 produce text in updateText; any other mode leaves the previous text
     * showing. The mode is not part of the saved state, so after a restore the current mode is
     * reused.
     */
    private volatile int displayMode = 0; //alternate between ( 0 : temperature), (1 : humidity), (2 : second)
    private volatile int value = 0;
    private TextView valueView;
    private ImageView upButton;
    private ImageView downButton;
    private int clickDirection = 0;     //1-down, 2-up
    private int lastClickDirection = 0; //1-down, 2-up
    private long lastClickTime; //detect whether is the next click or not
    private Handler handler;
    private Runnable hideRunnable;
    private OnValueChangeListener valueChangeListener; //notify the caller to set data
    /**
     * Set on every click and cleared only when the delayed callback runs with a listener attached,
     * so callers can tell that a burst of presses has not yet been reported.
     */
    private boolean processing = false;

    private Context context;

    /**
     * Called directly from XML
     */
    public CustomNumberPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Indexes 0, 1 and 3 of the styleable are read as max, min and starting value; a missing
        // attribute yields 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomNumberPicker, 0, 0);

        try {
            //get values from xml
            maxValue = a.getInteger(0, 0);
            minValue = a.getInteger(1, 0);
            value = a.getInteger(3, 0);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle();
        }
        // The views must exist before refresh, otherwise updateText finds no valueView and draws
        // nothing.
        initViews();
        refresh();
        // Enables the onSaveInstanceState/onRestoreInstanceState pair below; the framework saves a
        // view's state only when the view also has an id.
        setSaveEnabled(true);
    }

    public CustomNumberPicker(Context context) {
        super(context);
        this.context = context;
        initViews();
        refresh();
        setSaveEnabled(true);
    }

    /**
     * Sync UI with value
     */
    private void refresh() {
        updateText();
    }

    /**
     * Inflate the layout and bind the sub-views
     */
    private void initViews() {
        //create parent view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this adds the inflated layout as a child of the picker itself.
        inflater.inflate(R.layout.number_picker_layout, this, true);

        //create sub-views
        downButton = findViewById(R.id.number_picker_down);
        downButton.setOnClickListener(this);

        upButton = findViewById(R.id.number_picker_up);
        upButton.setOnClickListener(this);

        valueView = findViewById(R.id.number_picker_value);
    }

    /**
     * Update text values
     */
    private void updateText() {
        if (valueView != null) {
            if (displayMode == 0) {
                //temperature
                if (AppSettingPreferences.instance().useTemperatureCelcius()) {
                    valueView.setText(String.valueOf(value) + "℃");
                } else {
                    // Converts the stored Celsius integer for display only and formats it to one
                    // decimal in the default locale; value itself stays in Celsius.
                    valueView.setText(String.format("%.1f", AppUtils.convertCelciusToFahrentheit(value)) + "℉");
                }
            } else if (displayMode == 1) {
                //humidity
                valueView.setText(AppUtils.getHumidityFormatted(value));
            } else if (displayMode == 2) {
                //second
                valueView.setText(String.valueOf(value));
            }
        }
    }

    /**
     * Neither the value nor the bounds are clamped here, so a caller can set a value outside
     * min..max; the buttons then only move it back toward the range. The listener is not notified.
     */
    public void setValue(int value, int displayMode) {
        this.value = value;
        this.displayMode = displayMode;
        updateText();
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes only the bound; the current value and its text are not adjusted.
     */
    public void setValueMax(int valueMax) {
        this.maxValue = valueMax;
    }

    public void setValueMin(int valueMin) {
        this.minValue = valueMin;
    }

    @Override
    public void onClick(View clickedView) {
        processing = true;

        //up or down button click
        switch (clickedView.getId()) {
            case R.id.number_picker_down:
                clickDirection = 1;
                // At the minimum the method returns before scheduling, so a press that changes
                // nothing posts no notification.
                if (value > minValue) {
                    value = value -1;
                    updateText();
                } else {
                    return;
                }
                break;
            case R.id.number_picker_up:
                clickDirection = 2;
                if (value < maxValue) {
                    value = value + 1;
                    updateText();
                } else {
                    return;
                }
                break;
        }

        // Created lazily on the first effective click and bound to the looper of the thread that
        // handles clicks.
        if (handler == null) {
            handler = new Handler();
        }

        // A single Runnable instance is reused so that removeCallbacks can find and cancel the
        // pending post.
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Reads value when it fires, so the listener gets the latest value after a
                    // burst rather than one call per press. Without a listener, processing stays
                    // true.
                    if (valueChangeListener != null) {
                        //notify the caller
                        processing = false;
                        valueChangeListener.onValueChanged(value);
                    }
                }
            };
        }

        // Example: presses at 0 ms, 1000 ms and 2500 ms each cancel the previous post, so
        // onValueChanged fires once, at 5500 ms. A press more than 3000 ms after the last finds
        // nothing left to cancel.
        long currentClickTime = System.currentTimeMillis();

        //remove active runnable and create a new one
        if (currentClickTime - lastClickTime < 3000) {
            handler.removeCallbacks(hideRunnable);
        }

        // Always reposted, so the delay restarts from the latest press.
        handler.postDelayed(hideRunnable, 3000); //make this as much as possible; not too short nor too long

        //support detect back and forth clicks
        lastClickTime = currentClickTime;
        lastClickDirection = clickDirection;
    }

    public boolean isProcessing() {
        return processing;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels a pending notification so the listener is not called after the view leaves the
        // window; handler is still null if no effective click ever happened.
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle;
        // Only the Bundle built in onSaveInstanceState is unwrapped; any other Parcelable goes to
        // the parent as it is.
        if (state instanceof Bundle) {
            bundle = (Bundle) state;
            this.value = bundle.getInt("value");
            state = bundle.getParcelable("superState");
        }
        // The parent must receive its own saved state, not the wrapping Bundle.
        super.onRestoreInstanceState(state);
        updateText();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        // These keys must match the ones read in onRestoreInstanceState.
        state.putParcelable("superState", superState);
        state.putInt("value", value);
        return state;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public interface OnValueChangeListener {
        void onValueChanged(int newValue);
    }
}
