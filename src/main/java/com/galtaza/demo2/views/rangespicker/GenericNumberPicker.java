/*
 * Integer stepper bounded by a minimum and a maximum, whose text comes from one of three sources:
 * a caller-supplied string array, a plurals resource, or the bare number. Down and up clicks
 * change the value by one and redraw at once. The listener is called only once a second passes
 * with no further click, because each click cancels and reposts one shared delayed Runnable. The
 * value is kept across recreation by wrapping the parent's state in a Bundle.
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

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

/**
 * This is generic picker, contains minValue and maxValue
 */
public class GenericNumberPicker extends LinearLayout implements View.OnClickListener {
    private int maxValue = 0;
    private int minValue = 0;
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
    private boolean processing = false;

    private Context context;
    /**
     * Plurals resource used for the text when no displayedValues are set; 0 means the plain number
     * is shown.
     */
    private int textPatternResId;

    /**
     * When set, this takes priority over the pattern; entry i is shown for value minValue + i.
     */
    private String[] displayedValues;

    /**
     * Called directly from XML
     */
    public GenericNumberPicker(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Uses the same attribute set as CustomNumberPicker: indexes 0, 1 and 3 give max, min and
        // starting value, and index 2 gives the text pattern resource, each defaulting to 0.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomNumberPicker, 0, 0);

        try {
            //get values from xml
            maxValue = a.getInteger(0, 0);
            minValue = a.getInteger(1, 0);
            value = a.getInteger(3, 0);
            textPatternResId = a.getResourceId(2, 0);
        } finally {
            a.recycle();
        }
        // initViews must come before refresh so that updateText has a TextView to write to.
        initViews();
        refresh();
        setSaveEnabled(true);
    }

    public GenericNumberPicker(Context context) {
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
            String displayValue;

            if (displayedValues == null) {
                if (textPatternResId != 0) {
                    // value serves both as the quantity that picks the plural form and as the
                    // format argument, so for example value 1 selects the singular entry and fills
                    // it with 1.
                    displayValue = AppApplication.getAppContext().getResources().getQuantityString(textPatternResId, value, value);
                } else {
                    displayValue = String.valueOf(value);
                }
            } else {
                //display from the displayValues
                displayValue = displayedValues[value - minValue];
            }

            valueView.setText(displayValue);
        }
    }

    /**
     * Not clamped and not reported to the listener; with displayedValues set, a value outside the
     * range makes updateText index past the array.
     */
    public void setValue(int value) {
        this.value = value;
        updateText();
    }

    public int getValue() {
        return value;
    }

    /**
     * Only the bound changes; the value and its text stay as they are.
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
                // At a bound the click returns before any Runnable is posted.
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

        // Created lazily on the looper of the clicking thread.
        if (handler == null) {
            handler = new Handler();
        }

        // One instance is kept so that removeCallbacks cancels exactly the pending notification.
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // processing is cleared only when a listener exists.
                    if (valueChangeListener != null) {
                        //notify the caller
                        processing = false;
                        valueChangeListener.onValueChanged(value);
                    }
                }
            };
        }

        // Example with the 1000 ms window: clicks at 0, 400 and 900 ms produce one callback at
        // 1900 ms, carrying the value after the third click.
        long currentClickTime = System.currentTimeMillis();

        //remove active runnable and create a new one
        if (currentClickTime - lastClickTime < 1000) {
            handler.removeCallbacks(hideRunnable);
        }

        //support detect back and forth clicks
        handler.postDelayed(hideRunnable, 1000); //make this as much as possible; not too short nor too long
        // Recorded after posting, so the next click measures its gap from this one.
        lastClickTime = currentClickTime;
        lastClickDirection = clickDirection;
    }

    public boolean isProcessing() {
        return processing;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending notification on detach; handler is still null if no effective click ever
        // occurred.
        if (handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle;
        if (state instanceof Bundle) {
            bundle = (Bundle) state;
            this.value = bundle.getInt("value");
            // The text is refreshed before the parent restores its state, using the restored value
            // with the current displayedValues and pattern.
            updateText();
            state = bundle.getParcelable("superState");
        }
        // Receives the unwrapped parent state, or the original object when it was not a Bundle.
        super.onRestoreInstanceState(state);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        // These key names must match the ones read in onRestoreInstanceState.
        state.putParcelable("superState", superState);
        state.putInt("value", value);
        return state;
    }

    /**
     * Takes effect on the next redraw, which happens on setValue, a click or a restore.
     */
    public void setDisplayedValues(String[] newStrings) {
        this.displayedValues = newStrings;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    /**
     * Like setDisplayedValues, this is applied only on the next redraw and is ignored while
     * displayedValues is set.
     */
    public void setTextPatternResId(int resId) {
        this.textPatternResId = resId;
    }

    public interface OnValueChangeListener {
        void onValueChanged(int newValue);
    }
}
