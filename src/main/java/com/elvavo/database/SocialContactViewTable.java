package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

/**
 * Read-only view of social contacts with each jid's user status and block state. It is a pseudo
 * object with no table of its own.
 */
public class SocialContactViewTable extends SocialContactTable {

	protected SocialContactViewTable() {
		super(true);
	}
	
	public static final ElvavoTable viewTable = ElvavoTable.SocialContactView;
	public static final String viewName = viewTable.getTableName();

	protected static void createView(SQLiteDatabase pDb) {
		// A2 unions users, marked blocked when a blocked-user row shares the jid, with blocked
		// jids that have no user row (status '', blocked 1). A contact with no match gets NULL
		// status and blocked 0 through COALESCE. GROUP BY A1._id keeps one row per contact, so
		// contacts sharing a jid, or with a NULL jid, each keep their own row.
		String createStatement = "CREATE VIEW IF NOT EXISTS "
				+ viewName
				+ " AS SELECT "
				+ "A1._id _id,"
				+ "A1.version version,"
				+ "A1.isElvavoUser isElvavoUser,"
				+ "A1.jid jid,"
				+ "A1.type type,"
				+ "A1.email email,"
				+ "A1.name name,"
				+ "A1.pictureUrl pictureUrl,"
				+ "A1.profileUrl profileUrl,"
				+ "A1.coverUrl coverUrl,"
				+ "A1.sex sex,"
				+ "A1.socialId socialId,"
				+ "A1.socialType socialType,"
				+ "A1.socialName socialName,"
				
				// SocialNetwork Foreign Key
				+ "A1.socialNetworkId socialNetworkId,"
				+ "A2.status status,"
				+ "COALESCE( A2.blocked , 0 ) blocked"
				+ " FROM "
				+ tableName +" A1 "
				+ "LEFT JOIN "
				+ "( SELECT "
				+ ElvavoUserTable.tableName +".jid,"
				+ ElvavoUserTable.tableName +".status,"
				+ "(" + DBBlockedUser.tableName +"._id IS NOT NULL) blocked"
				+ " FROM "
				+ ElvavoUserTable.tableName
				+ " LEFT JOIN "
				+ DBBlockedUser.tableName
				+ " USING (jid)"
				+ " UNION ALL"
				+ " SELECT "
				+ DBBlockedUser.tableName +".jid jid,"
				+ " '' status,"
				+ " 1 blocked"
				+ " FROM "
				+ DBBlockedUser.tableName
				+ " LEFT JOIN "
				+ ElvavoUserTable.tableName
				+ " USING (jid)"
				+ " WHERE " + ElvavoUserTable.tableName + ".jid IS NULL )"
				+ " A2"
				+ " USING ( jid )"
				+ "  GROUP BY A1._id";

		try {
			pDb.execSQL(createStatement);
		} catch (Exception exp) {
			Log.e("Error on create DBSocialContactView", exp);
		}
	}

	protected static void dropView(SQLiteDatabase pDb) {
		
		try {
			pDb.execSQL("DROP VIEW IF EXISTS "+viewName);
		} catch (Exception exp) {
			Log.e("Small problem on drop DBSocialContactView", exp);
		}
	}

	/**
	 * Use this after the source tables change, because CREATE VIEW IF NOT EXISTS leaves an
	 * existing view as it is.
	 */
	public static void recreateView(SQLiteDatabase pDb) {
		dropView(pDb);
		createView(pDb);
	}

	@Override
	public ElvavoTable getElvavoTable() {
		return viewTable;
	}
	
	@Override
	public M800Table getTable() {
		return this.getElvavoTable();
	}
}
