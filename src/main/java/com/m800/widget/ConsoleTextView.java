/*
 * Text view that works as an append-only console: each constructor turns on scrolling so lines
 * beyond the view's height can be reached by dragging.
 */
package com.m800.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Scrolling text log of the API demo screens: println adds a line, clear empties it.
 */
public class ConsoleTextView extends AppCompatTextView {

    public ConsoleTextView(Context context) {
        super(context);
        setMovementMethod(new ScrollingMovementMethod());
    }

    public ConsoleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(new ScrollingMovementMethod());
    }

    public ConsoleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Appends the text and then a newline, so successive calls each start on a new line.
     */
    public void println(String line) {
        append(line);
        append("\n");
    }

    public void clear() {
        setText("");
    }
}
