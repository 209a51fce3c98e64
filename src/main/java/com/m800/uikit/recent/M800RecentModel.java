/*
 * Holds the recent chat room list, a filtered copy used while searching, and a search-mode flag,
 * and can be written to and restored from an Android Parcel. filter and initItemsForSearch both
 * rebuild the search list from the original list, either by a case-insensitive name match or as a
 * full copy. Both getters return the live lists, so callers that add, remove or sort through them
 * change the model directly.
 */
package com.m800.uikit.recent;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m800.uikit.model.ChatRoomListItem;

import java.util.ArrayList;
import java.util.List;

public class M800RecentModel implements Parcelable {

    /**
     * setOriginalItemListForRecent replaces this reference with the caller's list, so later edits
     * through either reference affect the same list.
     */
    private List<ChatRoomListItem> originalItems;
    private List<ChatRoomListItem> searchableItems;
    private boolean inSearchMode;

    public M800RecentModel() {
        originalItems = new ArrayList<>();
        searchableItems = new ArrayList<>();
    }

    /**
     * text must be non-null, because isEmpty is called on it. Empty text copies every original
     * item. Otherwise, both sides are lowercased and items whose name contains the text are kept:
     * "team" matches "My TEAM chat". Items with a null or empty name are never kept.
     */
    public void filter(String text) {
        searchableItems.clear();
        if (text.isEmpty()) {
            searchableItems.addAll(originalItems);
        } else {
            text = text.toLowerCase();
            for (int i = 0; i < originalItems.size(); i++) {
                final ChatRoomListItem item = originalItems.get(i);
                if (!TextUtils.isEmpty(item.getChatRoomName()) && item.getChatRoomName().toLowerCase().contains(text)) {
                    searchableItems.add(item);
                }
            }
        }
    }

    public List<ChatRoomListItem> getOriginalItemListForRecent() {
        return originalItems;
    }

    public List<ChatRoomListItem> getSearchableListForSearch() {
        return searchableItems;
    }

    public void initItemsForSearch() {
        searchableItems.clear();
        searchableItems.addAll(originalItems);
    }

    public boolean isInSearchMode() {
        return inSearchMode;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    public void setOriginalItemListForRecent(List<ChatRoomListItem> items) {
        originalItems = items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (original list, search list, flag byte) must match the read order
        // in the Parcel constructor below.
        dest.writeTypedList(originalItems);
        dest.writeTypedList(searchableItems);
        dest.writeByte((byte) (this.inSearchMode ? 1 : 0));
    }

    /**
     * Reads in the same order writeToParcel writes: both typed lists, then one byte where any
     * non-zero value means search mode.
     */
    protected M800RecentModel(Parcel in) {
        originalItems = in.createTypedArrayList(ChatRoomListItem.CREATOR);
        searchableItems = in.createTypedArrayList(ChatRoomListItem.CREATOR);
        inSearchMode = in.readByte() != 0;
    }

    public static final Parcelable.Creator<M800RecentModel> CREATOR = new Parcelable.Creator<M800RecentModel>() {
        @Override
        public M800RecentModel createFromParcel(Parcel source) {
            return new M800RecentModel(source);
        }

        @Override
        public M800RecentModel[] newArray(int size) {
            return new M800RecentModel[size];
        }
    };
}
