/*
 * Interface: parseLinks turns a String into a CharSequence, and setLinkClickListener registers an
 * M800OnLinkClickListener.
 */
package com.m800.uikit.util;

import com.m800.uikit.chatroom.views.M800OnLinkClickListener;

public interface TextLinkParser
{
    CharSequence parseLinks(String text);
    void setLinkClickListener(M800OnLinkClickListener listener);
}
