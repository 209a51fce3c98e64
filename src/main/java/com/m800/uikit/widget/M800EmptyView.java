/*
 * Builds a white, vertically stacked, horizontally centered placeholder for an empty chat-room
 * list or an empty search result. The constructor takes a type code, sets up the container, then
 * adds either a message plus an action button or a message alone. Any other code throws
 * IllegalArgumentException. The setters store each string and also push it into the matching child
 * view, so they depend on the views the constructor created.
 */
package com.m800.uikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.m800.uikit.R;

public class M800EmptyView extends LinearLayout {

    /**
     * Type codes accepted by the constructor: 1 builds the message with a button, 2 builds the
     * message alone.
     */
    public static final int EMPTY_VIEW_CHAT_ROOM_LIST = 1;
    public static final int EMPTY_VIEW_CHAT_ROOM_SEARCH = 2;

    private TextView textView;
    private Button button;
    /**
     * Cached only so the getter can return what was last set; null until a setter runs.
     */
    private String buttonText;
    private String emptyViewText;

    public M800EmptyView(Context context, int emptyViewType) {
        super(context);
        setupContainer(emptyViewType);
    }

    /**
     * Layout for the chat-room-list type: the message above a bold button; paddings and text size
     * are plain numbers passed to the platform setters.
     */
    private void buildFullLayout() {
        textView = new TextView(getContext());
        textView.setPadding(0, 40, 0, 40);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.parseColor("#BCBCBD"));

        button = new Button(getContext());
        button.setPadding(50, 0, 50, 0);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setTextSize(13);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        button.setBackgroundColor(Color.parseColor("#107EFF"));

        addView(textView);
        addView(button);
    }

    /**
     * Layout for the search type: the message alone, so the button field stays null for this type.
     */
    private void buildTextLayout() {
        textView = new TextView(getContext());
        textView.setPadding(0, 40, 0, 40);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(Color.parseColor("#BCBCBD"));

        addView(textView);
    }

    private void buildForType(int emptyViewType) {
        switch (emptyViewType) {
            case EMPTY_VIEW_CHAT_ROOM_LIST:
                buildFullLayout();
                break;
            case EMPTY_VIEW_CHAT_ROOM_SEARCH:
                buildTextLayout();
                break;
            default:
                throw new IllegalArgumentException("Empty view type is not valid!!!");
        }
    }

    /**
     * Fills the parent and centers the children horizontally before buildForType adds them, so
     * they appear inside an already configured container.
     */
    private void setupContainer(int emptyViewType) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        setGravity(Gravity.CENTER_HORIZONTAL);

        buildForType(emptyViewType);
    }

    public String getButtonText() {
        return buttonText;
    }

    /**
     * Works only for the chat-room-list type, because buildFullLayout is the only place the button
     * is created.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        button.setText(buttonText);
    }

    public String getEmptyViewText() {
        return emptyViewText;
    }

    public void setEmptyViewText(String emptyViewText) {
        this.emptyViewText = emptyViewText;
        textView.setText(emptyViewText);
    }
}
