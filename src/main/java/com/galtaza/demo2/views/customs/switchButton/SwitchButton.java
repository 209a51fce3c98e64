package com.galtaza.demo2.views.customs.switchButton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch (used for the schedule mode). It is the served kyleduo SwitchButton,
 * under the app's own name so layouts can refer to it.
 */
public class SwitchButton extends com.kyleduo.switchbutton.SwitchButton {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
