/*
 * Maps one additional identity of a user to a row holding its jid, identity id, creation timestamp
 * and graph id, and turns lists of transfer objects into such rows. createTable builds the table
 * with a unique jid/additionalId pair and an index on each of those columns. dropTable removes
 * indexes and then the table; the schema upgrader uses both in patch 109 to empty and rebuild the
 * table. Each SQL step catches and logs its own exception, so a failed step never throws out to
 * the caller.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;
import com.elvavo.management.messages.dto.AdditionalIdentity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Table that stores additional identities of a user.
 */
public class DBAdditionalIdentity extends ManagedObject {
    public final static ElvavoTable table = ElvavoTable.AdditionalIdentity;
    protected final static String tableName = table.getTableName();

    protected static void dropTable(final SQLiteDatabase database) {
        // Each index drop has its own try block, so an index that is absent or fails to drop only
        // logs, and the remaining drops and the table drop still run.
        try {
            database.execSQL(ElvavoDB.sqlForDropIndex(tableName, "additionalId"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }

        try {
            database.execSQL(ElvavoDB.sqlForDropIndex(tableName, "jid"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }
        try {
            database.execSQL(ElvavoDB.sqlForDropIndex(tableName, "name"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }
        try {
            database.execSQL(ElvavoDB.sqlForDropIndex(tableName, "createdTimestamp"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }
        try {
            database.execSQL(ElvavoDB.sqlForDropIndex(tableName, "graphId"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }
        try {
            // The table is dropped last, after every index drop has been attempted.
            database.execSQL(ElvavoDB.sqlForDropTable(tableName));
        } catch (Exception e) {
            Log.e("Error on drop DBUserProfile");
        }
    }


    private static void createIndexes(final SQLiteDatabase database) {
        try {
            database.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "additionalId"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }

        try {
            database.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "jid"));
        } catch (Exception e) {
            Log.e("Error on drop index DBAdditionalIdentity", e);
        }
    }

    public ElvavoTable getAdditionalIdentityTable() {
        return table;
    }

    @Override
    public M800Table getTable() {
        return getAdditionalIdentityTable();
    }

    @Override
    public String toString() {
        // Each field prints as a dash when unset; read is called twice per field, once for the
        // null check and once for the value.
        return "[DBAdditionalIdentity: " +
                "id: " + (read("additionalId") == null ? "-" : read("additionalId")) +
                ", jid: " + (read("jid") == null ? "-" : read("jid")) +
                " graphId: " + (read("graphId") != null ? read("graphId") : "-");
    }

    protected static void createTable(final SQLiteDatabase database) {
        // UNIQUE(jid,additionalId) has no conflict clause, so SQLite's default ABORT applies:
        // inserting a second row with the same pair fails instead of replacing the first.
        final String sqlCreateStatement = "CREATE TABLE " + tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "jid VARCHAR,"
                + "additionalId VARCHAR,"
                + "createdTimestamp VARCHAR,"
                + "graphId VARCHAR"
                + ", UNIQUE("
                + "jid"
                + ",additionalId) "
                + ");";

        try {
            database.execSQL(sqlCreateStatement);
            // The indexes are built only when the table creation did not throw.
            createIndexes(database);
        } catch (Exception e) {
            Log.e("Error creating DBAdditional Identity", e);
        }
    }

    public void setGraphId(String id) {
        write("graphId", id);
    }

    public void setAdditionalId(String name) {
        write("additionalId", name);
    }

    /**
     * The column is VARCHAR, so the long is stored as its decimal text; for example 1500 becomes
     * "1500".
     */
    public void setCreatedTimestamp(long timestamp) {
        write("createdTimestamp", String.valueOf(timestamp));
    }

    /**
     * Builds one new object per DTO in iteration order, copying the DTO's name into additionalId
     * and its graph id as text; this method itself writes nothing to the database. An empty
     * collection gives an empty list, and a null one throws NullPointerException from the
     * for-each.
     */
    public static Collection<DBAdditionalIdentity> fromDtoList(Collection<AdditionalIdentity> identities) {
        Collection<DBAdditionalIdentity> result = new ArrayList<>();

        for (AdditionalIdentity identity : identities) {
            DBAdditionalIdentity dbIdentity = new DBAdditionalIdentity();
            dbIdentity.setAdditionalId(identity.getName());
            dbIdentity.setCreatedTimestamp(identity.getCreationTimestamp());
            dbIdentity.setGraphId(String.valueOf(identity.getGraphId()));
            dbIdentity.setJid(identity.getJid());
            result.add(dbIdentity);
        }

        return result;
    }

    public void setJid(String jid) {
        write("jid", jid);
    }
}
