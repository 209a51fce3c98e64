/*
 * Brings an existing database up to the current schema, or builds every table for a new one.
 * upgradeFromVersion enters a fall-through switch at the stored version and runs each later patch
 * in order, up to 136. Patches that change tables set flags. Only after every patch and the extra
 * owner update have run does applyPendingPatches recreate each flagged view once, so views are
 * rebuilt against the final tables. The flags live on the instance and are never cleared.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;
import com.elvavo.chat.message.IM800Message;

class DBSchemaUpgrader {
    // Flags telling which views must be recreated after the patches ran
    private boolean hasPatch102;
    private boolean hasPatch103;
    private boolean hasPatch104;
    private boolean hasPatch105;

    /**
     * In applyPendingPatches these three flags control the chat participant (134), chat room (135)
     * and chat message (136) views.
     */
    private boolean hasPatch134;
    private boolean hasPatch135;
    private boolean hasPatch136;

    private void applyPatch102(final SQLiteDatabase database) {
        StoreItemAsset.createTable(database);
        StoreItemPackage.createTable(database);
        StorePackageAssetRelationship.createTable(database);
        DBStoreTransaction.createTable(database);
        StoreTransactionCategory.createTable(database);
        StorePackageAssetView.createIndexes(database);
        DBStoreTransactionView.createIndexes(database);

        SocialAlert.createTable(database);

        // Also flags patch 103, so the user view is recreated along with the social contact view
        // that hasPatch102 controls.
        hasPatch102 = true;
        hasPatch103 = true;
    }

    private void applyPatch101(final SQLiteDatabase database) {
        MediaItem.createTable(database);
        DBBlockedUser.createTable(database);

        SuggestedProfileRecord.createTable(database);
        iTunesHistoryRecord.createTable(database);
        YouKuHistoryRecord.createTable(database);
        YouTubeHistoryRecord.createTable(database);
        UserProfileRecord.addProfileColumns(database);

        ChatMessageRecord.migrateToMediaItems(database);
        SocialContactTable.addCoverUrlColumn(database);
        // The view is rebuilt right away here. In a fall-through run, patch 102 comes next and
        // sets hasPatch102, so applyPendingPatches rebuilds it again at the end.
        SocialContactViewTable.recreateView(database);

        // hasPatch103 triggers the user view rebuild; patches 101, 102, 104, 106 and 133 all set
        // it.
        hasPatch103 = true;
    }

    private void applyPatch100(final SQLiteDatabase database) {
        SocialContactTable.recreateTable(database);
    }

    /**
     * Runs for every stored version from 100 to 125, because all those cases fall through to this
     * call with the original version value. Its own switch also falls through. 119 adds the
     * thumbnail column, updates owners and adds the participant version column; 120 runs the last
     * two steps; 121 runs only the last; 122 and 123 run nothing. Any other version, such as 100,
     * 118 or 124, adds the name column and runs all three. The three steps after the switch run in
     * every case.
     */
    private void applyLegacyPatches(final SQLiteDatabase database, final int version) {
        switch (version) {
            case 119: {
                MediaItem.addThumbnailColumn(database);
            }
            case 120: {
                DBChatRoom.updateOwnerToRowId(database);
            }
            case 121: {
                DBChatParticipant.addVersionColumn(database);
            }
            case 122:
            case 123: {
                // no-op
                break;
            }
            default: {
                SocialContactTable.addNameColumn(database);
                MediaItem.addThumbnailColumn(database);
                DBChatRoom.updateOwnerToRowId(database);
                DBChatParticipant.addVersionColumn(database);
                break;
            }
        }

        ChatMessageRecord.addVersionReadAndRemovedColumns(database);
        DBChatRoom.updateTable126(database);
        DBAttribute.updateTable126(database);
    }

    private void applyPatch103(final SQLiteDatabase database) {
        ElvavoUserTable.addAddressBookRawIdColumn(database);
    }

    private void applyPatch104(final SQLiteDatabase database) {
        Log.d("No DB patch 101");

        Log.d("Apply DB patch 102");
        UserProfileRecord.addProfileColumns(database);
        ChatMessageRecord.migrateToMediaItems(database);
        SocialContactTable.addCoverUrlColumn(database);

        Log.d("No DB patch 103");
        Log.d("Apply DB patch 104");
        ElvavoUserTable.addAddressBookRawIdColumn(database);
        // Sets all four flags from 102 to 105, so the social contact, user, store transaction and
        // store package asset views are all rebuilt at the end.
        hasPatch102 = true;
        hasPatch103 = true;
        hasPatch104 = true;
        hasPatch105 = true;

        Log.d("DB version 105 patches all applied!");
    }

    private void applyPatch105(final SQLiteDatabase database) {
        DBStoreTransaction.recreateTable(database);
        StoreTransactionCategory.recreateTable(database);

        // Clean-up GetMyApplyingSynced record.
        final ContentValues values = new ContentValues();
        values.put("key", ElvavoDatabase.Store.myApplyingSynced.key());
        values.put("value", 0);

        // Writes the setting back to 0 with CONFLICT_REPLACE, so a row that clashes on a unique
        // constraint is replaced instead of making the insert fail; the result is the new row id,
        // or -1 on error.
        final long result = database.insertWithOnConflict(
                DBSetting.TABLE.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE
        );
        Log.d("Updated GetMyApplyingSynced : " + result);
    }

    private void applyPatch106(final SQLiteDatabase database) {
        RateTable2.createTable(database);
        CountryTable.createTable(database);

        DBSmsMessage.createTable(database);
        MediaItem.createIndex(database);

        UserProfileRecord.addThumbColumns(database);
        SuggestedProfileRecord.addThumbColumns(database);

        hasPatch103 = true;
    }

    private void applyPatch107(final SQLiteDatabase database) {
        final ContentValues values = new ContentValues();

        // Every chat message whose status is OUTGOING_DELIVERY_FAILED or OUTGOING_DELIVERING is
        // set to INVALID; rows counts the messages changed.
        values.put("status", IM800Message.MessageStatus.INVALID.name());

        final String whereClause = "status=? OR status=?";
        final String[] whereArgs = {
                IM800Message.MessageStatus.OUTGOING_DELIVERY_FAILED.name(),
                IM800Message.MessageStatus.OUTGOING_DELIVERING.name()
        };

        final int rows = database.update(
                ElvavoTable.ChatMessage.getTableName(),
                values,
                whereClause,
                whereArgs
        );

        Log.d("Failed messages in <= Elvavo 2.4.0 canceled resend : " + rows);
    }

    private void applyPatch108(final SQLiteDatabase database) {
        DBAdditionalIdentity.createTable(database);
    }

    private void applyPatch109(final SQLiteDatabase database) {
        // Clean-up GetMyApplyingSynced record.
        final ContentValues values = new ContentValues();
        values.put("key", ElvavoDatabase.Store.myApplyingSynced.key());
        values.put("value", 0);

        final long result = database.insertWithOnConflict(
                DBSetting.TABLE.getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE
        );
        Log.d("Updated GetMyApplyingSynced : " + result);

        // Dropping and then recreating empties the table and rebuilds it with the current columns
        // and indexes.
        DBAdditionalIdentity.dropTable(database);
        DBAdditionalIdentity.createTable(database);
    }

    private void applyPatch110(final SQLiteDatabase database) {
        NativeContact2.addVersionColumns(database);
    }

    private void applyPatch111(final SQLiteDatabase database) {
        SocialAlert.createTable(database);
        ShatelRate.createTable(database);
        ShatelChargingRate.createTable(database);
        ShatelExchangeRate.createTable(database);
        ShatelChargingRateInfo.createTable(database);
        ShatelExchangeRateInfo.createTable(database);
    }

    private void applyPatch112(final SQLiteDatabase database) {
        // Reruns patch 111's table creation, so an upgrade that starts at 112 also gets those
        // tables; one that starts at 111 or earlier runs it twice.
        applyPatch111(database);
    }

    private void applyPatch113(final SQLiteDatabase database) {
        DBChatParticipant.addRoleColumnAndSettings(database);
    }

    private void applyPatch114(final SQLiteDatabase database) {
        DBChatRoom.addVersionAndSmartNotificationColumns(database);
    }

    private void applyPatch115(final SQLiteDatabase database) {
        ProcessingPurchaseTask.createTable(database);
    }

    private void applyPatch116(final SQLiteDatabase database) {
        DBChatRoom.addLocationColumn(database);
    }

    private void applyPatch126(final SQLiteDatabase database) {
        NativeContact2.addSetColumns(database);
    }

    private void applyPatch127(final SQLiteDatabase database) {
        DBSmsMessage.addRoomIdColumn(database);
    }

    private void applyPatch128(final SQLiteDatabase database) {
        DBAddFriendRequest.createTable(database);
    }

    private void applyPatch130(final SQLiteDatabase database) {
        NativeContact2.dropVersionIndex(database);
        SuggestedProfileRecord.addStatusColumn(database);
        UserProfileRecord.addStatusColumn(database);
    }

    private void applyPatch131(final SQLiteDatabase database) {
        ChatMessageRecord.addInquiryIdColumn(database);
    }

    private void applyPatch132(final SQLiteDatabase database) {
        ChatMessageRecord.markControlMessagesAsGroupChat(database);
    }

    private void applyPatch133(final SQLiteDatabase database) {
        UserIdentityRecord.migrateCurrentUser(database);

        ElvavoUserTable.addSubscriptionStatusColumn(database);

        hasPatch103 = true;
    }

    private void applyPatch134(final SQLiteDatabase database) {
        // Call Item Table
        DBCallItem.createTable(database);

        ChatMessageRecord.rebuildTable(database);

        MediaItem.migrateEmbeddedColumns(database);

        DBSmsMessage.migrateTable(database);

        DBChatRoom.updateUnreadCountAndLastMessage(database);

        DBChatParticipant.rebuildTable(database);

        UserIdentityRecord.addIsVerifiedColumn(database);

        DBSetting.migrateCountryCode(database);

        // Sets all three chat view flags, so the chat participant, message and room views are
        // rebuilt after the table rebuilds above.
        hasPatch134 = true;
        hasPatch136 = true;
        hasPatch135 = true;
    }

    private void applyPatch135(final SQLiteDatabase database) {
        DBChatRoom.updateTable136(database);
        DBAttribute.updateTable136(database);
    }

    private void applyPatch136(final SQLiteDatabase database) {
        MediaItem.addShouldProcessFileColumn(database);
        hasPatch136 = true;
    }

    /**
     * Runs after every successful upgrade, including one from version 137 where no patch runs, and
     * always flags the chat room view for rebuilding.
     */
    private void applyPatch126Extra(final SQLiteDatabase database) {
        DBChatRoom.updateOwnerFromJid(database);
        hasPatch135 = true;
    }

    private void applyPendingPatches(final SQLiteDatabase database) {
        // Each view is dropped and recreated at most once per call, however many patches set its
        // flag.
        if (hasPatch102) {
            SocialContactViewTable.recreateView(database);
        }

        if (hasPatch103) {
            ElvavoUserViewTable.recreateView(database);
        }

        if (hasPatch104) {
            DBStoreTransactionView.recreateView(database);
        }

        if (hasPatch105) {
            StorePackageAssetView.recreateView(database);
        }

        if (hasPatch134) {
            ChatParticipantViewTable.recreateView(database);
        }

        if (hasPatch136) {
            ChatMessageView.recreateView(database);
        }

        if (hasPatch135) {
            ChatRoomViewTable.recreateView(database);
        }
    }

    /**
     * Builds a new database directly at the current schema, without running any patch or reading
     * any view flag. Each group of views is created after the tables listed before it, and the
     * three chat views come last.
     */
    void createAllTables(final SQLiteDatabase database) {
        DBSetting.createTable(database);
        ElvavoUserTable.createTable(database);
        NativeContact2.createTable(database);
        SocialContactTable.createTable(database);
        SocialNetworkTable.createTable(database);
        DBChatRoom.createTable(database);
        ChatMessageRecord.createTable(database);
        DBChatParticipant.createTable(database);
        DBAttribute.createTable(database);
        DBRelationship.createTable(database);

        UserProfileRecord.createTable(database);
        MediaItem.createTable(database);
        DBBlockedUser.createTable(database);

        YouTubeHistoryRecord.createTable(database);
        iTunesHistoryRecord.createTable(database);
        YouKuHistoryRecord.createTable(database);
        SuggestedProfileRecord.createTable(database);

        StoreItemAsset.createTable(database);
        StoreItemPackage.createTable(database);
        StorePackageAssetRelationship.createTable(database);
        DBStoreTransaction.createTable(database);
        StoreTransactionCategory.createTable(database);

        //indexes and views
        ElvavoUserViewTable.createView(database);
        SocialContactViewTable.recreateView(database);
        StorePackageAssetView.createIndexes(database);
        DBStoreTransactionView.createIndexes(database);

        RateTable2.createTable(database);
        CountryTable.createTable(database);
        DBSmsMessage.createTable(database);

        DBAdditionalIdentity.createTable(database);

        SocialAlert.createTable(database);
        ShatelRate.createTable(database);
        ShatelChargingRate.createTable(database);
        ShatelExchangeRate.createTable(database);
        ShatelChargingRateInfo.createTable(database);
        ShatelExchangeRateInfo.createTable(database);

        ProcessingPurchaseTask.createTable(database);

        DBAddFriendRequest.createTable(database);

        UserIdentityRecord.createTable(database);

        //Call Item Table
        DBCallItem.createTable(database);

        ChatParticipantViewTable.createView(database);
        ChatMessageView.createView(database);
        ChatRoomViewTable.createView(database);
    }

    /**
     * Returns false and touches nothing for any version below 100 or above 137. No case has a
     * break until 136, so entering at a version runs every patch from that case through 136. For
     * example, from 133 it runs patches 133, 134, 135 and 136, then 126Extra, then recreates the
     * user, chat participant, chat message and chat room views. Version 137 runs no patch, but
     * 126Extra still runs, so the chat room view is recreated.
     */
    boolean upgradeFromVersion(final SQLiteDatabase database, final int version) {
        boolean upgraded = true;

        switch (version) {
            case 100:
                applyPatch100(database);
            case 101:
                applyPatch101(database);
            case 102:
                applyPatch102(database);
            case 103:
                applyPatch103(database);
            case 104:
                applyPatch104(database);
            case 105:
                applyPatch105(database);
            case 106:
                applyPatch106(database);
            case 107:
                applyPatch107(database);
            case 108:
                applyPatch108(database);
            case 109:
                applyPatch109(database);
            case 110:
                applyPatch110(database);
            case 111:
                applyPatch111(database);
            case 112:
                applyPatch112(database);
            case 113:
                applyPatch113(database);
            case 114:
                applyPatch114(database);
            case 115:
                applyPatch115(database);
            case 116:
            case 117:
                applyPatch116(database);
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
                // The stored version is passed on so the legacy patches can pick their own
                // starting step.
                applyLegacyPatches(database, version);
            case 126:
                applyPatch126(database);
            case 127:
                applyPatch127(database);
            case 128:
            case 129:
                applyPatch128(database);
            case 130:
                applyPatch130(database);
            case 131:
                applyPatch131(database);
            case 132:
                applyPatch132(database);
            case 133:
                applyPatch133(database);
            case 134:
                applyPatch134(database);
            case 135:
                applyPatch135(database);
            case 136:
                applyPatch136(database);
                break;
            case 137:
                break;
            default:
                upgraded = false;
        }

        // The extra owner update must run before applyPendingPatches, because it sets hasPatch135,
        // which that method reads.
        if (upgraded) {
            applyPatch126Extra(database);
            applyPendingPatches(database);
        }

        return upgraded;
    }
}
