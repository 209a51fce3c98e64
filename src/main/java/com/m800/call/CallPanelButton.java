/*
 * Compound panel button that inflates an icon and a title and shows one of two title/icon pairs
 * depending on its activated flag. The pairs and the background option are read from XML styled
 * attributes. Every call to setActivated re-renders both views at once.
 */
package com.m800.call;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaza.demo2.R;

public class CallPanelButton extends FrameLayout {
    private ImageView iconView;
    private TextView titleView;

    private boolean activated = false;
    private String inactiveTitle;
    private String activeTitle;
    private int inactiveIcon;
    private int activeIcon;
    private boolean showBackground = true;

    public CallPanelButton(Context context) {
        super(context);
        init(null);
    }

    public CallPanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CallPanelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.call_button, this, true);

        titleView = findViewById(R.id.btn_title);
        iconView = findViewById(R.id.btn_icon);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CallPanelButton);
            // Attributes missing from XML leave the titles null and the icons 0, and a resource id
            // of 0 clears the image.
            inactiveTitle = a.getString(4);
            activeTitle = a.getString(5);
            inactiveIcon = a.getResourceId(2, 0);
            activeIcon = a.getResourceId(3, 0);
            activated = a.getBoolean(0, false);
            showBackground = a.getBoolean(1, true);
            a.recycle();
        }
        // Renders the initial state, also when no attributes were given.
        setActivated(activated);
    }

    private void updateViews() {
        // Cleared first so a background from an earlier active state does not linger after
        // switching, or when showBackground is false.
        iconView.setBackgroundResource(0);

        if (activated) {
            titleView.setText(activeTitle);
            iconView.setImageResource(activeIcon);

            if (showBackground) {
                iconView.setBackgroundResource(R.drawable.panel_button_bg);
            }
        } else {
            titleView.setText(inactiveTitle);
            iconView.setImageResource(inactiveIcon);
            iconView.setBackgroundResource(0);
        }
    }

    @Override
    public void setActivated(boolean activated) {
        this.activated = activated;
        updateViews();
    }
}
