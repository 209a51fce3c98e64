/*
 * Clickable span that passes its constructor content, stored as Object, to the listener's onClick
 * when the span is tapped.
 */
package com.m800.uikit.chatroom.views;

import android.text.style.ClickableSpan;
import android.view.View;

public class TextClickableSpan<Param> extends ClickableSpan {

    private Object data;
    private M800OnLinkClickListener listener;


    public TextClickableSpan(Param content, M800OnLinkClickListener listener) {
        this.listener = listener;
        data = content;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(data);
    }
}
