/*
 * Defines the social network table, unique per social id and type pair, with indexes on both
 * columns created right after the table. Its setters write those two columns through
 * ManagedObject.write.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;
import com.elvavo.management.messages.enums.SocialNetworkType;

public class SocialNetworkTable extends ManagedObject {

	protected SocialNetworkTable() {
	}
	
	public static final ElvavoTable table = ElvavoTable.SocialNetwork;
	public static final String tableName = table.getTableName();

	protected static void createTable(SQLiteDatabase pDb) {
		String createStatement = "CREATE TABLE "
				+ tableName
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "socialId VARCHAR NOT NULL,"
				// SocialType
				+ "socialType INTEGER NOT NULL,"
				+ "UNIQUE(socialId,socialType));";

		try {
			pDb.execSQL(createStatement);
			// A CREATE failure skips index creation; either failure is only logged.
			createIndexes(pDb);
		} catch (Exception exp) {
			Log.e("Error on create DBSocialNetwork", exp);
		}

	}
	
	private static void createIndexes(SQLiteDatabase pDb) {

		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "socialType"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "socialId"));
	}

	@Override
	public M800Table getTable() {
		return this.getElvavoTable();
	}
	
	public ElvavoTable getElvavoTable() {
		return table;
	}
	
	public void setSocialId(String pId) {
		this.write("socialId", pId);
	}
	
	public void setSocialType(SocialNetworkType pType) {
		// Writes the enum constant's name; a null type throws NullPointerException.
		this.write("socialType", pType.name());
	}
	
}
