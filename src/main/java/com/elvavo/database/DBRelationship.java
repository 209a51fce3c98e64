/*
 * Defines the Relationship table, which links two row ids under a numeric relationship type, with
 * one row per type and id pair and an index on each column. RelationshipType turns a stored
 * integer back into a type.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class DBRelationship extends ManagedObject {
	public final static ElvavoTable TABLE = ElvavoTable.Relationship;
	
	private final static String TABLE_NAME = TABLE.getTableName();
		
	public enum RelationshipType {
		INVALID, // must be placed at first
		CHATROOM_CHATPARTICIPANT;
		
		/**
		 * Treats the integer as an ordinal: 0 gives INVALID, 1 gives CHATROOM_CHATPARTICIPANT, and
		 * any value out of range, such as 5 or -1, falls back to INVALID.
		 */
		public static RelationshipType valueOf(int value) {
			if (value >= 0 && value < values().length) {
				return values()[value];
			} else {
				return INVALID;
			}
		}
	}
	
	protected static void createTable(SQLiteDatabase db) {
		String SQL = "CREATE TABLE " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "relastionship INTEGER,"
				+ "rowId1 INTEGER,"
				+ "rowId2 INTEGER,"
				+ "UNIQUE(relastionship,rowId1,rowId2)"
				+ ");";

		// A failure is logged and swallowed. Indexes are built only if the CREATE succeeded.
		try {
			db.execSQL(SQL);
			
			createIndexes(db);
		} catch (Exception e) {
			Log.e("Error on create DBRelationship", e);
		}
	}

	private static void createIndexes(SQLiteDatabase db) {
		db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "relastionship"));
		db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "rowId1"));
		db.execSQL(ElvavoDB.sqlForCreatingIndex(TABLE_NAME, "rowId2"));
	}

	protected DBRelationship() { }

	@Override
	public M800Table getTable() {
		return getElvavoTable();
	}

	public ElvavoTable getElvavoTable() {
		return TABLE;
	}
}
