/*
 * Keeps a key/value settings table. The static get and set methods open a fresh
 * ManagedObjectContext, find or create the row for a key, and read or write its value column.
 * Typed setters store numbers and booleans as strings, with booleans as "1" or "0", and the typed
 * getters parse them back. migrateCountryCode works on the raw SQLiteDatabase: it reads the stored
 * phone number and writes a region code and a calling code derived from it.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.common.collect.Maps;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DBSetting extends ManagedObject {

    public static final String KEY = "key";
    public static final String KEY_USER_CURRENT_USER = "com.elvavo.user.current.user";

    public final static ElvavoTable TABLE = ElvavoTable.Setting;

    private final static String TABLE_NAME = TABLE.getTableName();

    /**
     * Concurrent map shared across threads. dropTable empties it so no entries outlive the table.
     */
    final static Map cache;

    static {
        cache = Maps.newConcurrentMap();
    }

    DBSetting() {
    }

    protected static void createTable(SQLiteDatabase db) {
        String SQL = "CREATE TABLE " + TABLE_NAME + "("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "key" + " VARCHAR UNIQUE,"
                + "value" + " VARCHAR" + ")";
        db.execSQL(SQL);

        createIndexes(db);
    }

    protected static void dropTable(SQLiteDatabase database) {
        // Drops the key index before the table, then clears the static cache.
        database.execSQL(ElvavoDB.sqlForDropIndex(TABLE_NAME, "key"));
        database.execSQL(ElvavoDB.sqlForDropTable(TABLE_NAME));

        cache.clear();
    }

    /**
     * Get DBSetting for an specific key
     */
    public static String get(@Nonnull String key) {
        // Takes the value from the row that findOrCreateSetting returns for the key. This method
        // never calls saveContext.
        DBSetting result = ManagedObjectFactory.SettingQuery.findOrCreateSetting(key, new ManagedObjectContext());

        return result.getValue();
    }

    /**
     * Synchronized on the class, so two threads cannot interleave find-or-create and save for the
     * same key. Returns the row id read after the save.
     */
    public static synchronized long set(@Nonnull String key, @Nullable String value) {
        final ManagedObjectContext context = new ManagedObjectContext();
        DBSetting setting = ManagedObjectFactory.SettingQuery.findOrCreateSetting(key, context);
        setting.setValue(value);
        context.saveContext(true);

        return setting.getID();
    }

    /**
     * Dispatches on the runtime type. A null or any other type, such as Float, writes nothing and
     * returns 0.
     */
    public static long setObject(String key, Object object) {
        if (object instanceof String) {
            return set(key, (String) object);
        } else if (object instanceof Boolean) {
            return set(key, (boolean) object);
        } else if (object instanceof Integer) {
            return set(key, (int) object);
        } else if (object instanceof Long) {
            return set(key, (long) object);
        } else if (object instanceof Double) {
            return set(key, (double) object);
        }

        return 0;
    }

    public static long set(String key, int value) {
        return set(key, String.valueOf(value));
    }

    public static long set(String key, long value) {
        return set(key, String.valueOf(value));
    }

    public static long set(String key, double value) {
        return set(key, String.valueOf(value));
    }

    /**
     * Maps true to 1 and false to 0, so the row holds "1" or "0".
     */
    public static long set(String key, boolean value) {
        return set(key, value ? 1 : 0);
    }

    /**
     * A missing value gives 0. A non-numeric string makes parseInt throw NumberFormatException to
     * the caller.
     */
    public static int getAsInt(String key) {
        String value = get(key);
        if (value == null) {
            return 0;
        } else {
            return Integer.parseInt(value);
        }
    }

    public static long getAsLong(String key) {
        String value = get(key);
        if (value == null) {
            return 0;
        } else {
            return Long.parseLong(value);
        }
    }

    /**
     * Accepts both numeric and textual forms: "1" or "7" gives true, "0" gives false, "true" fails
     * integer parsing and gives true, and "yes" gives false. A null value, or any non-number
     * exception from get, returns defaultValue.
     */
    static boolean getAsBoolean(String key, boolean defaultValue) {
        String value = null;
        try {
            value = get(key);

            if (value == null)
                return defaultValue;

            try {
                return Integer.parseInt(value) != 0;
            } catch (NumberFormatException e) {
                return Boolean.parseBoolean(value);
            }
        } catch (NumberFormatException e) {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static void createIndexes(SQLiteDatabase db) {
        db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "key"));
    }

    /**
     * Uses raw query and insert calls against the given database rather than the managed-object
     * layer.
     */
    static void migrateCountryCode(SQLiteDatabase database) {
        final String TABLE_NAME = DBSetting.TABLE_NAME;
        final String KEY_FIELD = "key";
        final String VALUE_FIELD = "value";

        final String KEY_COUNTRY_CODE = "com.elvavo.user.iso.country.code";
        final String KEY_CURRENT_USER_PHONE_NUMBER = KEY_USER_CURRENT_USER + ".phoneNumber";
        // The call code key is the phone number key with ".callCode" appended, which is the
        // current-user key plus ".phoneNumber.callCode".
        final String KEY_CURRENT_USER_CALL_CODE = KEY_CURRENT_USER_PHONE_NUMBER + ".callCode";

        String currentUserPhoneNumber = null;

        // Retrieve current user's phone number and set to country code

        final String[] columns = {VALUE_FIELD};
        final String selection = KEY_FIELD + '=' + '?';
        final String[] selectionArgs = {KEY_CURRENT_USER_PHONE_NUMBER};

        final Cursor queryResult = database.query(TABLE_NAME, columns, selection, selectionArgs, null, null, null);

        if (queryResult.moveToFirst()) {
            currentUserPhoneNumber = queryResult.getString(0);
        }
        queryResult.close();

        // Returns without writing anything when no phone number is stored or it is empty.
        if (TextUtils.isEmpty(currentUserPhoneNumber)) {
            return;
        }

        try {
            // With a null default region, parsing succeeds only for numbers in international form
            // with a leading "+". For example, a valid "+44…" number gives region "GB" and call
            // code "44". Any other form throws NumberParseException, and the migration is then
            // skipped.
            Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(currentUserPhoneNumber, null);
            String countryCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(phoneNumber);
            String callCode = String.valueOf(phoneNumber.getCountryCode());

            final ContentValues contentValuesCountryCode = new ContentValues();
            contentValuesCountryCode.put(KEY_FIELD, KEY_COUNTRY_CODE);
            contentValuesCountryCode.put(VALUE_FIELD, countryCode);
            // Because key is UNIQUE, CONFLICT_REPLACE deletes any existing row for this key and
            // inserts a new one.
            database.insertWithOnConflict(TABLE_NAME, null, contentValuesCountryCode, SQLiteDatabase.CONFLICT_REPLACE);

            final ContentValues contentValuesCallCode = new ContentValues();
            contentValuesCallCode.put(KEY_FIELD, KEY_CURRENT_USER_CALL_CODE);
            contentValuesCallCode.put(VALUE_FIELD, callCode);
            database.insertWithOnConflict(TABLE_NAME, null, contentValuesCallCode, SQLiteDatabase.CONFLICT_REPLACE);

        } catch (NumberParseException e) {
            // give up
        }
    }

    @Override
    public ElvavoTable getTable() {
        return TABLE;
    }

    /**
     * Reads and writes the key and value columns through ManagedObject's read and write.
     */
    public String getKey() {
        return read("key");
    }

    public String getValue() {
        return read("value");
    }

    public void setKey(String key) {
        write("key", key);
    }

    public void setValue(String value) {
        write("value", value);
    }
}
