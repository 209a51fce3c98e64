/*
 * Supplies DiffUtil with the old and new chat room lists. Two rows count as the same item when
 * their chat room IDs are equal, and they count as unchanged only when ChatRoomListItem.equals
 * holds.
 */
package com.m800.uikit.util.core;

import androidx.recyclerview.widget.DiffUtil;

import com.m800.uikit.model.ChatRoomListItem;

import java.util.List;

public class ChatRoomListItemDiffCallback extends DiffUtil.Callback
{
    private List<ChatRoomListItem> oldList;
    private List<ChatRoomListItem> newList;

    public ChatRoomListItemDiffCallback(List<ChatRoomListItem> oldList, List<ChatRoomListItem> newList)
    {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        // DiffUtil asks this only for pairs that already match by ID, so equals decides whether
        // the row is rebound.
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        return oldList.get(oldItemPosition).getChatRoomID().equals(newList.get(newItemPosition).getChatRoomID());
    }

    @Override
    public int getNewListSize()
    {
        return newList.size();
    }

    @Override
    public int getOldListSize()
    {
        return oldList.size();
    }
}
