/*
 * Turns taps on a set of key views into a dial string and reports each change to an Adapter, which
 * both supplies the key views and displays the number. setAdapter must come first, because it
 * looks up one view per key from the keypad_number string array and attaches the listeners. The
 * remove view and the click listener can be set afterwards. The controller owns dialNumber: key
 * clicks append to it, the remove view shortens or clears it, and every change goes out through
 * onDisplayDialNumber.
 */
package com.m800.uikit.widget.keypad;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.m800.uikit.R;
import com.m800.uikit.util.StringUtils;

public class M800KeypadController {

    public interface Adapter {

        String getOriginalNumber();

        void onDisplayDialNumber(String dialNumber);

        View getButtonForKey(String key);

    }

    public interface OnKeyButtonClickListener {

        void onKeyButtonClick(View button, String key);

    }

    private Adapter adapter;

    private OnKeyButtonClickListener keyButtonClickListener;

    private View removeDigitView;

    private String[] keys;

    private String dialNumber = "";

    private Context context;

    public M800KeypadController(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Maps a null original number to "" so the adapter is never asked to display null.
     */
    private String getOriginalNumberOrEmpty() {
        String originalNumber = adapter.getOriginalNumber();
        if (null == originalNumber) {
            originalNumber = "";
        }
        return originalNumber;
    }

    /**
     * Each key gets its own listener that carries that key string, so a tap on the "2" view
     * appends "2".
     */
    private void bindKeyButtons() {
        keys = context.getResources().getStringArray(R.array.keypad_number);
        KeyClickListener clickListener;

        for(String key: keys) {

            View button = adapter.getButtonForKey(key);

            clickListener = new KeyClickListener(key);
            button.setOnClickListener(clickListener);

            // Long press on "0" enters "+"
            if (key.equals("0")) {
                button.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        appendDigit(v, "+");
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Shared by key clicks and the long press on "0". After "1", "2" and a long press on "0",
     * dialNumber is "12+", and the optional listener receives only the appended "+".
     */
    private void appendDigit(View v, String digit) {
        dialNumber += digit;
        adapter.onDisplayDialNumber(dialNumber);

        if (keyButtonClickListener != null) {
            keyButtonClickListener.onKeyButtonClick(v, digit);
        }
    }

    /**
     * Only the display changes; dialNumber keeps its value, so the next key press appends to it
     * and not to the original number.
     */
    public void restorePhoneNumber() {
        adapter.onDisplayDialNumber(getOriginalNumberOrEmpty());
    }

    public void setAdapter(@NonNull Adapter adapter) {
        this.adapter = adapter;
        bindKeyButtons();
    }

    public void setOnKeyButtonClickListener(OnKeyButtonClickListener listener) {
        keyButtonClickListener = listener;
    }

    /**
     * A tap replaces dialNumber with StringUtils.chop of it, and a long press empties it;
     * returning true marks the long press as handled.
     */
    public void setRemoveDigitView(View view) {
        removeDigitView = view;

        removeDigitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialNumber = StringUtils.chop(dialNumber);
                adapter.onDisplayDialNumber(dialNumber);

            }
        });

        removeDigitView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                dialNumber = "";
                adapter.onDisplayDialNumber(dialNumber);

                return true;
            }
        });

    }

    private class KeyClickListener implements View.OnClickListener {

        private String key;

        public KeyClickListener(String key) {
            this.key = key;
        }

        @Override
        public void onClick(View v) {
            appendDigit(v, key);
        }

    }

}
