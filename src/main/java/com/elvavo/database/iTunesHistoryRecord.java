/*
 * Defines the table of history entries behind this record and binds instances to it through
 * getTable. Each entry is keyed by a unique trackLink and carries a title, artist name, thumbnail
 * URL, preview URL and last view time. createTable builds the table first and then its indexes.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class iTunesHistoryRecord extends ManagedObject {
	public static final ElvavoTable table = ElvavoTable.iTunesHistory;
	private static final String tableName = table.getTableName();

	protected iTunesHistoryRecord() {
	}

    protected static void createTable(SQLiteDatabase db){
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append(tableName);
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("trackLink");
        sql.append(" VARCHAR UNIQUE,");
        sql.append("title");
        sql.append(" VARCHAR,");
        sql.append("artistName");
        sql.append(" VARCHAR,");
        sql.append("thumbnailUrl");
        sql.append(" VARCHAR,");
        sql.append("previewURL");
        sql.append(" VARCHAR,");
        sql.append("lastViewTime");
        sql.append(" INTEGER");
        sql.append(");");
        
        // Indexes are built only after the table is created; any failure in either step, such as
        // the table already existing, is logged and not thrown.
        try {
            db.execSQL(sql.toString());
            createIndexes(db);
        } catch (Exception e) {
        	Log.e("Error on create DBiTunesHistory", e);
        }
    }

    /**
     * Indexes artistName rather than the unique trackLink, using ElvavoDB.sqlForCreatingIndex; an
     * exception ends the loop and falls to the catch in createTable.
     */
    private static void createIndexes(SQLiteDatabase db) {
        String[] fields = {"artistName", "lastViewTime"};
        for (String field : fields) {
            db.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, field));
        }
    }

	@Override
	public M800Table getTable() {
		return getElvavoTable();
	}

	public ElvavoTable getElvavoTable() {
		return table;
	}
}
