/*
 * Defines the table of history entries behind this record and binds instances to it through
 * getTable. Each entry is keyed by a unique youtubeId and carries a title, view count, duration,
 * thumbnail URL and last view time. createTable builds the table first and then its indexes.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class YouTubeHistoryRecord extends ManagedObject {
	public static final ElvavoTable table = ElvavoTable.YouTubeHistory;
	private static final String tableName = table.getTableName();

	protected YouTubeHistoryRecord() {
	}

    protected static void createTable(SQLiteDatabase db){
    	StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ");
        sql.append(tableName);
        sql.append(" (");
        sql.append("_id");
        sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sql.append("youtubeId");
        sql.append(" VARCHAR UNIQUE,");
        sql.append("title");
        sql.append(" VARCHAR,");
        sql.append("numOfViews");
        sql.append(" INTEGER,");
        sql.append("duration");
        sql.append(" INTEGER,");
        sql.append("thumbnailUrl");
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
        	Log.e("Error on drop DBYouTubeHistory", e);
        }
    }

    /**
     * Each field gets one index from ElvavoDB.sqlForCreatingIndex; an exception ends the loop and
     * falls to the catch in createTable.
     */
    private static void createIndexes(SQLiteDatabase db) {
        String[] fields = {"youtubeId", "lastViewTime"};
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
