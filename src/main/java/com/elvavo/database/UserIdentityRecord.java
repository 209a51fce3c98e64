/*
 * Keeps the user's identities in a table, each an identifier with a type, an optional country code
 * and primary and verified flags. It also migrates the current user into that table from key/value
 * rows in the DBSetting table. migrateCurrentUser creates the table and then inserts one primary
 * row. addIsVerifiedColumn upgrades an older table and fills the flag from the same verified
 * setting that isUserVerified reads. Instances read and write columns through the inherited read
 * and write calls.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.management.messages.enums.IdentityType;

public class UserIdentityRecord extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.UserIdentity;
    private static final String tableName = table.getTableName();

    /**
     * Needs a database that has no identity table yet, since createTable issues a plain CREATE
     * TABLE and lets its exception escape.
     */
    static void migrateCurrentUser(SQLiteDatabase db) {
        UserIdentityRecord.createTable(db);

        String identifier = null;
        String type = IdentityType.SDK.name();
        String countryCode = null;

        String[] projection = new String[]{
                "value"
        };

        Cursor cursor = db.query(
                DBSetting.TABLE.getTableName(),
                projection,
                "key=?",
                new String[]{"com.elvavo.user.current.user"},
                null, null, null);

        if (cursor.moveToFirst()) {
            // The stored value is a JID; Smack's parseName keeps only the part before '@', so
            // "user1@host/res" gives "user1".
            identifier = org.jivesoftware.smack.util.StringUtils.parseName(cursor.getString(0));
        }

        cursor.close();

        // No current user stored
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        cursor = db.query(
                DBSetting.TABLE.getTableName(),
                projection,
                "key=?",
                new String[]{"com.elvavo.user.current.user.phoneNumber"},
                null, null, null);
        String phoneNumber = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();

        // A stored phone number marks the identity as PHONE_NUMBER and pulls in the ISO country
        // code; otherwise the type stays SDK and countryCode stays null.
        if (!TextUtils.isEmpty(phoneNumber)) {
            type = IdentityType.PHONE_NUMBER.name();

            cursor = db.query(DBSetting.TABLE.getTableName(),
                    projection, "key=?",
                    new String[]{"com.elvavo.user.iso.country.code"},
                    null, null, null);
            countryCode = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
        }

        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("type", type);
        values.put("countryCode", countryCode);
        // The migrated identity is marked primary, which is the row addIsVerifiedColumn later
        // targets with isPrimary=1.
        values.put("isPrimary", 1);
        values.put("isVerified", isUserVerified(db));

        // The table's UNIQUE(identifier, type, countryCode) ON CONFLICT IGNORE clause turns a
        // repeat of the same identity into a no-op instead of an error.
        db.insert(tableName, null, values);
    }

    /**
     * If ALTER TABLE fails with SQLiteException, the whole block is skipped without a log,
     * including the update of primary rows.
     */
    static void addIsVerifiedColumn(SQLiteDatabase db) {
        try {
            String query = "ALTER TABLE " + tableName + " ADD COLUMN " + "isVerified" + " INTEGER";
            db.execSQL(query);

            int isVerified = isUserVerified(db) ? 1 : 0;

            ContentValues values = new ContentValues();
            values.put("isVerified", isVerified);
            // Only primary rows receive the flag; other rows keep NULL in the new column.
            db.update(tableName, values, "isPrimary" + "=?", new String[]{"1"});
        } catch (SQLiteException ignored) {
            // The column may already exist
        }
    }

    /**
     * Reads the verified setting. A stored value of 1 gives true, while a missing row or any other
     * value gives false; getInt converts a text "1" to 1.
     */
    private static boolean isUserVerified(SQLiteDatabase db) {
        boolean isVerified = false;

        Cursor cursor = db.query(
                DBSetting.TABLE.getTableName(),
                new String[]{"value"},
                "key=?",
                new String[]{"com.elvavo.user.verified"},
                null, null, null);

        if (cursor.moveToFirst()) {
            isVerified = (cursor.getInt(0) == 1);
        }

        cursor.close();

        return isVerified;
    }
    
    
	public ElvavoTable getElvavoTable() {
		return table;
	}

	public String getCountryCode() {
        return read("countryCode");
    }

	@Override
	public M800Table getTable() {
		return getElvavoTable();
	}

	/**
	 * No exception is caught here, so a failed CREATE, such as one on an existing table, reaches
	 * the caller.
	 */
	protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append(tableName);
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("identifier");
        sql.append(" VARCHAR,");
        sql.append("type");
        sql.append(" VARCHAR,");
        sql.append("countryCode");
        sql.append(" VARCHAR,");
        sql.append("isPrimary");
        sql.append(" INTEGER,");
        sql.append("isVerified");
        sql.append(" INTEGER, UNIQUE (");
        sql.append("identifier");
        sql.append(",");
        sql.append("type");
        sql.append(",");
        sql.append("countryCode");
        sql.append(") ON CONFLICT IGNORE");
        sql.append(")");
        
        db.execSQL(sql.toString());
    }

	public void setIdentifier(String identifier) {
        write("identifier", identifier);
    }

	public void setPrimary(boolean isPrimary) {
        write("isPrimary", (isPrimary ? 1 : 0));
    }

	/**
	 * Returns null when the column is unset or holds a name that IdentityType does not define; the
	 * unknown case is also logged as a warning.
	 */
	public IdentityType getType() {
        String value = read("type");
        
        IdentityType type = null;
        
        if(value != null) {
            try {
            	type = IdentityType.valueOf(value);
            } catch(IllegalArgumentException e) {
            	Log.w("Unknown type: " + value);
            }
        }
        
        return type;
    }

    public void setCountryCode(String isoCountryCode) {
        write("countryCode", isoCountryCode);
    }

    public String getIdentifier() {
        return read("identifier");
    }

    public void setType(String type) {
        write("type", type);
    }

    public void setVerified(boolean isVerified) {
        write("isVerified", (isVerified ? 1 : 0));
    }
}
