/*
 * Maps each table in the service database to an enum constant whose name is also its table name,
 * URI path and content-type stem. Each constant turns into an integer code (ordinal times two),
 * and fromCode maps the code back. Each constant keeps its own set of listeners, shared by every
 * caller of that table, and notifyAllManagedObjectListener calls them with a changed object. Row
 * objects are built by handing this constant to ManagedObjectFactory.
 */
package com.elvavo.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.elvavo.Log;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * An enum that represents all the data tables in the service database.
 */
public enum ElvavoTable implements M800Table {
    /**
     * Codes come from declaration order, so inserting or reordering constants changes the code of
     * every constant after that point.
     */
    Attribute,
    ChatMessage,
    ChatParticipant,
    ChatRoom,
    Country,
    ElvavoUser,
    NativeContact,
    Relationship,
    Setting,
    SocialContact,
    SocialContactView,
    SocialNetwork,
    SocialAlert,
    UserProfile,

    ElvavoUserView,

    /**Rate information*/
    ElvavoRateTable,

    MediaItem,

    BlockedUser,

    YouTubeHistory,

    YouKuHistory,

    iTunesHistory,

    SuggestedProfile,

    StoreTransaction,
    StoreTransactionCategory,
    StoreTransactionView,

    StoreItemPackage,
    StoreItemAsset,
    StorePackageAssetRelationship,
    StorePackageAssetView,

    SmsMessage,

    Call,
    CallHistory,
    CallView,

    ElvavoCallHistoryColumn,

    /** User's additional identities (e.g. phone number, email address). */
    AdditionalIdentity,

    ShatelRateTable,
    ShatelChargingRate,

    ShatelChargingRateInfo,

    ShatelExchangeRate,

    ShatelExchangeRateInfo,

    ProcessingPurchaseTask,

    ChatParticipantView,
    ChatMessageView,
    ChatRoomView,

    /** new friend adding messages */
    AddFriendRequest,

    UserIdentity,
    
    CallItem;

    private static final String logTag = ElvavoTable.class.getSimpleName();

    /**
     * A HashSet, so adding the same listener twice keeps one entry and the second add returns
     * false.
     */
    private final Set<ManagedObjectContext.ManagedObjectListener> mListeners = new HashSet<ManagedObjectContext.ManagedObjectListener>();

    /**
     * To retrieve the ElvavoDatabaseTable by purpose specific integer code.
     * @param code key to retrieve the table.
     * @return the {@link M800Table}.
     * @throws IllegalArgumentException if the code is not supported.
     */
    public static ElvavoTable fromCode(int code) {
        // Integer division makes an odd code resolve like the even code below it: codes 4 and 5
        // both give index 2, ChatParticipant.
        int index = code/2;

        if (index < 0 || index >= values().length) {
            Log.d(logTag, "THIS CODE IS NOT SUPPORT:" + code);
            throw new IllegalArgumentException("Unkown code:" + code);
        } else {
            return values()[index];
        }
    }

    @Override
    public boolean addManagedObjectListener(@NonNull ManagedObjectContext.ManagedObjectListener listener) {
        return mListeners.add(listener);
    }

    /**
     * Doubling the ordinal gives ChatRoom, ordinal 3, the code 6, which fromCode halves back to 3.
     */
    public int getCode() {
        return this.ordinal() * 2;
    }

    @Override
    public String getContentType() {
        // For ChatRoom this yields "vnd.android.cursor.dir/ChatRooms".
        return ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + getPath() + "s";
    }

    @Override
    public Uri getContentUri() {
        return Uri.parse("content://com.elvavo.database/" + getTableName());
    }

    @Override
    public Uri getContentUriForID(long id) {
        return ContentUris.withAppendedId(getContentUri(), id);
    }

    @Override
    public String getPath() {
        return getTableName();
    }

    @Override
    public String getTableName() {
        return name();
    }

    @Override
    public boolean hasManagedObjectListenerRegistered() {
        return !mListeners.isEmpty();
    }

    @Override
    public ManagedObject newObject(@Nullable Cursor cursor, @Nullable Object params) {
        return ManagedObjectFactory.newObject(this, cursor, params);
    }

    @Override
    public void notifyAllManagedObjectListener(@NonNull ManagedObject object) {
        // Listeners are called one after another on the calling thread, in HashSet order, which is
        // not the order they were added.
        for (ManagedObjectContext.ManagedObjectListener listener : mListeners) {
            listener.onManagedObjectChanged(object);
        }
    }

    @Override
    public boolean removeManagedObjectListener(@NonNull ManagedObjectContext.ManagedObjectListener listener) {
        return mListeners.remove(listener);
    }

}
