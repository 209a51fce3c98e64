/*
 * Persists a cached copy of address-book contacts, one row per contactId. Each row holds the
 * display name, a sort key, a user flag, version values and serialized phone and email sets.
 * Static methods create and upgrade the table and its indexes; instances read and write columns
 * through the inherited read and write calls. It supports the fast insert path by exposing its
 * column list and a prepared insert statement cached in a static field that all instances share.
 * Phone and email sets are flattened into one string around a fixed separator and split apart
 * again on read.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.account.ContactSyncHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

public class NativeContact2 extends ManagedObject {
    public static final ElvavoTable table = ElvavoTable.NativeContact;
    protected static final String tableName = NativeContact2.table.getTableName();
    /**
     * Column order handed to createInsertStatement for the shared insert statement; _id is left
     * out so SQLite assigns it.
     */
    public static final String[] columns = { "version", "isElvavoUser", "contactId",
            "pinYinName", "displayName", "phoneSetVersion", "emailSetVersion", "phoneNumberSet", "emailSet"};
    /**
     * Shared by every instance; it stays null until getInsertStatement first builds it.
     */
    protected static SQLiteStatement insertStatement = null;

    protected NativeContact2() {

    }

    @Override
    public M800Table getTable() {
        return getElvavoTable();
    }

    /**
     * version defaults to -1, the same value getVersion returns when the column is empty.
     */
    protected static void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(tableName);
        sql.append(" (");
        // Constraints
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // Column Definition
        sql.append("version INTEGER DEFAULT -1,");
        sql.append("isElvavoUser INTEGER,");
        // A row must carry a contactId, and inserting a second row for the same contact violates
        // the UNIQUE constraint.
        sql.append("contactId INTEGER UNIQUE NOT NULL,");

        sql.append("pinYinName VARCHAR,");
        sql.append("displayName VARCHAR,");

        sql.append("phoneSetVersion VARCHAR,");
        sql.append("emailSetVersion VARCHAR,");

        sql.append("phoneNumberSet VARCHAR,");
        sql.append("emailSet VARCHAR");
        sql.append(");");
        Log.i(tableName, "sql:" + sql);

        // Errors are logged and not rethrown. Indexes are built only if the CREATE TABLE statement
        // succeeded, because both sit in the same try.
        try {
            db.execSQL(sql.toString());
            createIndexes(db);
        } catch (Exception e) {
            Log.e("Error on create DBNativeContact"
                    , e);
        }
    }

    /**
     * Each ALTER runs in its own try, so if one column already exists the other is still added.
     */
    public static void addVersionColumns(SQLiteDatabase db) {
        try {
            String alterTable = NativeContact2.tableName;
            String addColumn = "ALTER TABLE " + alterTable + " ADD COLUMN phoneSetVersion VARCHAR";
            db.execSQL(addColumn);
        } catch (Exception e) {
            Log.e("Exception -- updateTable111 - ", e);
        }

        try {
            String alterTable = NativeContact2.tableName;
            String addColumn = "ALTER TABLE " + alterTable + " ADD COLUMN emailSetVersion VARCHAR";
            db.execSQL(addColumn);
        } catch (Exception e) {
            Log.e("Exception -- updateTable111 - ", e);
        }
    }

    /**
     * Both ALTERs share one try: if adding phoneNumberSet fails, emailSet is not attempted.
     */
    public static void addSetColumns(SQLiteDatabase db) {
        try {
            String alterTable = NativeContact2.tableName;
            String addColumn = "ALTER TABLE " + alterTable + " ADD COLUMN phoneNumberSet VARCHAR";
            db.execSQL(addColumn);

            addColumn = "ALTER TABLE " + alterTable + " ADD COLUMN emailSet VARCHAR";
            db.execSQL(addColumn);
        } catch (Exception e) {
            Log.e("Exception -- updateTable127 - ", e);
        }
    }

    /**
     * Removes the single-column version index and creates the same composite index that
     * createIndexes builds.
     */
    public static void dropVersionIndex(SQLiteDatabase db) {
        String table = NativeContact2.tableName;
        // We no longer need version index
        db.execSQL(ElvavoDB.sqlForDropIndex(table, "version"));
        db.execSQL(ElvavoDB.createIndexStatement(table, "displayName"
                , "phoneSetVersion"
                , "emailSetVersion"));
    }

    /**
     * Builds an index on contactId and one composite index over displayName, phoneSetVersion and
     * emailSetVersion.
     */
    private static void createIndexes(SQLiteDatabase db) {
        String table = NativeContact2.tableName;
        db.execSQL(ElvavoDB.sqlForCreatingIndex(table, "contactId"));
        db.execSQL(ElvavoDB.createIndexStatement(table, "displayName"
                , "phoneSetVersion"
                , "emailSetVersion"));
    }

    public ElvavoTable getElvavoTable() {
        return table;
    }

    public int countByContactId() {
        String whereClause = "contactId=?";
        String[] whereArgs = new String[]{String.valueOf(getContactId())};
        return ManagedObjectContext.deleteRows(table, whereClause, whereArgs);
    }

    public boolean isElvavoUser() {
        String isElvavoUser = read("isElvavoUser");
        if (isElvavoUser == null)
            return false;

        // The value is read as text and parsed. NULL means false, and any nonzero integer means
        // true; text that is not an integer throws NumberFormatException.
        return Integer.parseInt(isElvavoUser) != 0;
    }

    public String getPinYinName() {
        return read("pinYinName");
    }

    private void setPinYinName(String pinYinName) {
        write("pinYinName", pinYinName);
    }

    public String getDisplayName() {
        return read("displayName");
    }

    public String getPhoneSetVersion() {
        return read("phoneSetVersion");
    }

    public String getEmailSetVersion() {
        return read("emailSetVersion");
    }

    /**
     * One phone number with its primary flag. toString gives the stored form: the number and flag
     * joined by the same separator that also sits between entries.
     */
    public static class PhoneEntry {
        final public String number;
        public boolean primary;

        public PhoneEntry(String number, boolean primary) {
            this.number = number;
            this.primary = primary;
        }

        @Override
        public String toString() {
            StringBuilder s = new StringBuilder();
            s.append(number).append("__,,,,__").append(primary ? "true" : "false");

            return s.toString();
        }
    }

    @Nonnull
    public Set<PhoneEntry> getPhoneNumberSet() {
        // PhoneEntry does not override equals or hashCode, so the set keeps every parsed pair,
        // including two with the same number.
        Set<PhoneEntry> phoenNumberSet = new HashSet<>();
        String phoneNumberSetString = read("phoneNumberSet");
        if (!TextUtils.isEmpty(phoneNumberSetString)) {
            // The separator appears both inside and between entries, so the split alternates
            // number and flag. For example, 555__,,,,__true__,,,,__777__,,,,__false yields 555 as
            // primary and 777 as not primary.
            List<String> phoneNumberArray = Arrays.asList(phoneNumberSetString.split("__,,,,__"));
            for (int i = 0; i < phoneNumberArray.size(); i = i + 2) {
                try {
                    // Only the exact text true marks a number as primary. With an odd item count
                    // the last get(i+1) throws; the exception is logged and that final number is
                    // skipped.
                    phoenNumberSet.add(new PhoneEntry(phoneNumberArray.get(i), TextUtils.equals("true", phoneNumberArray.get(i+1))));
                } catch (Exception e) {
                    Log.e(tableName, "Failed to get phone set", e);
                }
            }
        }
        return phoenNumberSet;
    }

    public void setPhoneNumberSet(Set<PhoneEntry> numberSet) {
        if (numberSet != null && !numberSet.isEmpty()) {
            // TextUtils.join calls toString on each PhoneEntry, producing the alternating number
            // and flag layout that getPhoneNumberSet reads back; the set's iteration order decides
            // the order of entries.
            write("phoneNumberSet", TextUtils.join("__,,,,__", numberSet));
        } else {
            // A null or empty set is stored as an empty string, which the getter turns back into
            // an empty set.
            write("phoneNumberSet", "");
        }
    }

    @Nonnull
    public Set<String> getEmailSet() {
        Set<String> emailSet = new HashSet<>();
        String emailSetString = read("emailSet");
        if (!TextUtils.isEmpty(emailSetString))
            emailSet.addAll(Arrays.asList(emailSetString.split("__,,,,__")));
        return emailSet;
    }

    public void setEmailSet(Set<String> emailSet) {
        if (emailSet != null && !emailSet.isEmpty()) {
            write("emailSet", TextUtils.join("__,,,,__", emailSet));
        } else {
            write("emailSet", "");
        }
    }

    @Override
    public String[] getColumns() {
        return columns;
    }

    @Override
    public SQLiteStatement getInsertStatement() {
        // Prepared once against ElvavoDB.getDB() and reused until resetInsertStatement clears it.
        if (null == insertStatement) {
            insertStatement = createInsertStatement(ElvavoDB.getDB(), tableName, columns);
        }
        return insertStatement;
    }

    @Override
    public void resetInsertStatement() {
        insertStatement = null;
    }

    @Override
    public boolean canFastInsert() {
        return true;
    }

    public long getContactId() {
        String contactId = read("contactId");
        // A NULL contactId reads as -1; non-numeric text throws NumberFormatException.
        return contactId != null ? Long.parseLong(contactId) : -1L;
    }

    public void setElvavoUser(boolean isElvavoUser) {
        write("isElvavoUser", isElvavoUser);
    }

    public void setEmailSetVersion(String emailSetVersion) {
        write("emailSetVersion", emailSetVersion);
    }

    public void setDisplayName(String displayName) {
        write("displayName", displayName);
        // Recomputes the sort key from the new name so that pinYinName stays in step with
        // displayName. setPinYinName is private, so this is its only caller.
        setPinYinName(ContactSyncHelper.getSortKey(displayName));
    }

    public void setContactId(long contactId) {
        write("contactId", contactId);
    }

    public void setPhoneSetVersion(String phoneSetVersion) {
        write("phoneSetVersion", phoneSetVersion);
    }

    public int getVersion() {
        String versionString = read("version");
        // Returns -1 both for NULL and for text that does not parse as an int, and logs the second
        // case.
        int version = -1;
        if (versionString != null) {
            try {
                version = Integer.parseInt(versionString);
            } catch (NumberFormatException e) {
                Log.e("Failed parsing contact version with value " + versionString);
                return -1;
            }
        }
        return version;
    }

    public void setVersion(int version) {
        write("version", version);
    }
}
