/*
 * Turns a plain string into styled text with clickable date and time links, using whatever
 * listener was last passed to setLinkClickListener, or null if none was set.
 */
package com.m800.uikit.util;

import android.content.Context;
import android.text.SpannableString;

import com.m800.uikit.chatroom.views.LinkUtils;
import com.m800.uikit.chatroom.views.M800OnLinkClickListener;

public class AndroidTextLinkParser implements TextLinkParser {
    private Context context;
    private M800OnLinkClickListener linkClickListener;

    public AndroidTextLinkParser(Context context) {
        this.context = context;
    }

    @Override
    public void setLinkClickListener(M800OnLinkClickListener listener) {
        this.linkClickListener = listener;
    }

    @Override
    public CharSequence parseLinks(String input) {
        // Date links go onto a fresh SpannableString first and time links onto that result; both
        // passes scan the original input string.
        return LinkUtils.addTimeLinks(LinkUtils.addDateLinks(new SpannableString(input), input, linkClickListener),
                input, linkClickListener);
    }
}
