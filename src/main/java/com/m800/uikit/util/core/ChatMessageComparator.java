/*
 * Orders chat messages by date, oldest first; two references to the same object compare as equal
 * without reading their dates.
 */
package com.m800.uikit.util.core;

import com.m800.uikit.model.chatmessage.ChatMessage;

import java.util.Comparator;

public class ChatMessageComparator implements Comparator<ChatMessage>
{
    @Override
    public int compare(ChatMessage o1, ChatMessage o2)
    {

        if (o1 == o2) {
            return 0;
        }

        return o1.getDate().compareTo(o2.getDate());
    }
}
