package com.galtaza.circlemenu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A button of a {@link CircleMenu}. A long press shows its hint, which is its content
 * description.
 */
public class CircleMenuButton extends AppCompatImageButton {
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

    public String getHintText() {
        CharSequence hint = getContentDescription();
        return hint != null ? hint.toString() : "";
    }
}
