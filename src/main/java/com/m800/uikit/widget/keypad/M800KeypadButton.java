/*
 * Displays a keypad key as a frame whose child text views show a number and a letter string. The
 * strings come from the keyNumber and keyLetters attributes or from setData. They are pushed into
 * the children whenever a child is added or the data changes, so the texts appear whether the
 * children arrive before or after the data.
 */
package com.m800.uikit.widget.keypad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.m800.uikit.R;

public class M800KeypadButton extends FrameLayout {

    private String numberText;

    private String lettersText;

    private TextView numberView;

    private TextView lettersView;

    public M800KeypadButton(Context context) {
        super(context);
        applyAttributes(null);
    }

    public M800KeypadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public M800KeypadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * With null attrs, as from the one-argument constructor, both strings stay null until setData
     * is called. The TypedArray is recycled in finally, so it is released even if a read throws.
     */
    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.M800KeypadButton);
            try {
                numberText = array.getString(R.styleable.M800KeypadButton_keyNumber);
                lettersText = array.getString(R.styleable.M800KeypadButton_keyLetters);
            } finally {
                array.recycle();
            }
        }
    }

    /**
     * This also runs after every single child addition, so either view may not be found yet; a
     * missing view is skipped and filled on a later call.
     */
    private void updateViews() {
        if (numberView != null) {
            numberView.setText(numberText);
        }

        if (lettersView != null) {
            lettersView.setText(lettersText);
        }
    }

    public String getLetters() {
        return lettersText;
    }

    public String getNumber() {
        return numberText;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

        numberView = findViewById(R.id.textview_key_number);
        lettersView = findViewById(R.id.textview_key_letters);

        updateViews();
    }

    public void setData(String number, String letters) {
        numberText = number;
        lettersText = letters;
        updateViews();
    }
}
