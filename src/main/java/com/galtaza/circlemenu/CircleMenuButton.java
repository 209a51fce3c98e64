package com.galtaza.circlemenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button of a {@link CircleMenu}: its image over its word. A long press shows its hint, which is
 * its content description.
 */
public class CircleMenuButton extends AppCompatTextView {
    private boolean showClickAnim = true;

    public CircleMenuButton(Context context) {
        super(context);
    }

    public CircleMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TRUE if a click runs the selection animation around the menu.
     */
    public boolean isShowClickAnim() {
        return showClickAnim;
    }

    public void setShowClickAnim(boolean showClickAnim) {
        this.showClickAnim = showClickAnim;
    }

    /** Shows the image over the button's word. */
    public void setImageResource(int resId) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, resId, 0, 0);
    }

    public String getHintText() {
        CharSequence hint = getContentDescription();
        return hint != null ? hint.toString() : "";
    }
}
