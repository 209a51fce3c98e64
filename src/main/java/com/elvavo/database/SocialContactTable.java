/*
 * Defines the SQLite schema and row setters for social contacts. Static helpers create, drop,
 * recreate and migrate the table and its seven single-column indexes, while the instance setters
 * write named columns through ManagedObject.write. createTable runs the CREATE statement and then
 * createIndexes, and dropTable removes the indexes before the table. The addNameColumn migration
 * fills the new name column from older name columns, then rebuilds the social contact view, which
 * selects that column. countMatching counts rows that match one jid, user type, social id and
 * network id.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvavo.Log;
import com.elvavo.management.messages.enums.SocialNetworkType;
import com.elvavo.management.messages.enums.SocialUserType;

public class SocialContactTable extends ManagedObject {

	protected SocialContactTable() {
	}
	
	/**
	 * Passes the pseudo flag on to ManagedObject; SocialContactViewTable calls this with true.
	 */
	protected SocialContactTable(boolean isPseudo) {
		super(isPseudo);
	}
	
	public static final ElvavoTable table = ElvavoTable.SocialContact;
	public static final String tableName = table.getTableName();

	protected static void createTable(SQLiteDatabase pDb) {
		// Each contact is unique per (socialId, socialNetworkId, jid). Under SQLite's rules, NULLs
		// never compare equal in a UNIQUE constraint, so rows with a NULL jid do not collide with
		// each other. The type and socialId columns must be set before any insert.
		String createStatement = "CREATE TABLE "
				+ tableName
				+ " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "version VARCHAR,"
				+ "isElvavoUser INTEGER,"
				+ "jid VARCHAR,"
				// SocialUserType
				+ "type VARCHAR NOT NULL,"
				+ "email VARCHAR,"
				+ "name VARCHAR,"
				+ "pictureUrl VARCHAR,"
				+ "profileUrl VARCHAR,"
				+ "coverUrl VARCHAR,"
				+ "sex VARCHAR,"
				+ "socialId VARCHAR NOT NULL,"
				// SocialNetworkType
				+ "socialType VARCHAR,"
				+ "socialName VARCHAR,"
				
				// SocialNetwork Foreign Key
				+ "socialNetworkId INTEGER REFERENCES "
				+ SocialNetworkTable.tableName + "(_id),"
				+ "UNIQUE(socialId,"
				+ "socialNetworkId,"
				+ "jid));";

		try {
			pDb.execSQL(createStatement);
			// Indexes are built only after the table exists. If any step throws, the error is
			// logged and the remaining steps are skipped, so a failed index leaves the table
			// without the later indexes.
			createIndexes(pDb);
		} catch (Exception exp) {
			Log.e("Error on create DBSocialContact!", exp);
		}

	}

	protected static void dropTable(SQLiteDatabase pDb) {
		try {
			// All the index drops share one try, so an exception on one index skips the later
			// index drops; the separate try below still attempts the table drop.
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "socialId"));
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "jid"));
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "type"));
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "socialNetworkId"));
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "isElvavoUser"));
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "version"));
			pDb.execSQL(ElvavoDB.sqlForDropIndex(tableName, "socialType"));
		} catch (Exception exp) {
			Log.e("Failed to drop DB table index SocialContact.", exp);
		}

		try {
			pDb.execSQL(ElvavoDB.sqlForDropTable(tableName));
		} catch (Exception exp) {
			Log.e("Failed to drop DB table SocialContact.", exp);
		}
	}

	protected static void recreateTable(SQLiteDatabase pDb) {
		// Dropping first is required because the CREATE TABLE statement has no IF NOT EXISTS and
		// would fail on an existing table; every row is lost.
		dropTable(pDb);
		createTable(pDb);
	}

	protected static void addCoverUrlColumn(SQLiteDatabase pDb) {
		
		// ALTER fails when the column already exists, as on a table built by createTable, which
		// already has coverUrl; the error is only logged.
		try {
			String statement = "ALTER TABLE "
					+ tableName
					+ " ADD COLUMN "
					+ "coverUrl"
					+ " VARCHAR DEFAULT NULL";
			pDb.execSQL(statement);
					
		} catch (Exception exp) {
			Log.e("DBSocialContact", "cannot alter table for coverUrl");		
		}
		

	}
	
	/** Adds the name column and fills it from the former first, middle and last name columns */
	protected static void addNameColumn(SQLiteDatabase pDb) {
		
		try {
			String statement = "ALTER TABLE "
					+ tableName
					+ " ADD COLUMN "
					+ "name"
					+ " VARCHAR";
			pDb.execSQL(statement);
					
			// update the existing name data using previous first, middle and last names
			Cursor cursor = pDb.query(tableName, new String[]{"_id", "firstNameOrFullName", "middleName", "lastName"},
					null, null, null, null, null, null);
			// Copies each row's old name parts into name with one update per _id. An empty table
			// skips the loop but still closes the cursor.
			if (cursor != null && !cursor.isClosed()) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						String fName = cursor.getString(cursor.getColumnIndex("firstNameOrFullName"));
						String mName = cursor.getString(cursor.getColumnIndex("middleName"));
						String lName = cursor.getString(cursor.getColumnIndex("lastName"));
						String nameStr = joinNames(fName, mName, lName);
						
						int id = cursor.getInt(cursor.getColumnIndex("_id"));
						ContentValues values = new ContentValues();
						values.put("name", nameStr);
						pDb.update(tableName, values, "_id=?",
								new String[]{String.valueOf(id)});
						
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			// recreate the view
			SocialContactViewTable.dropView(pDb);
			// The view selects A1.name, so it is rebuilt here, after the column and its data
			// exist.
			SocialContactViewTable.createView(pDb);
		} catch (Exception exp) {
			// Any failure lands here and is only logged, including older name columns missing from
			// the query; when an earlier step throws, the view rebuild is skipped.
			Log.e("DBSocialContact", "cannot alter table for name");		
		}
		

	}
	
	private static void createIndexes(SQLiteDatabase pDb) {
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "socialId"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "jid"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "type"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "socialNetworkId"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "isElvavoUser"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "version"));
		pDb.execSQL(ElvavoDB.sqlForCreatingIndex(tableName, "socialType"));
	}
	
	/** join the non-empty names in the form of "firstName middleName lastName" */
	private static String joinNames(String first, String middle, String last) {
		// Null or empty parts are skipped, and a space is added only after text already written.
		// For example ("Ann", null, "Lee") gives "Ann Lee", and three empty parts give an empty
		// string.
		StringBuilder builder = new StringBuilder();
		
		if (!TextUtils.isEmpty(first)) {
			builder.append(first);
		}
		if (!TextUtils.isEmpty(middle)) {
			if (builder.length() > 0)
				builder.append(" ");
			builder.append(middle);
		}
		if (!TextUtils.isEmpty(last)) {
			if (builder.length() > 0)
				builder.append(" ");
			builder.append(last);
		}
		
		return builder.toString();
	}
	
	public static int countMatching(String pJID, String pUserType, String pSocialID, int pSocialNetworkID) {
		int c = 0;

		String whereColumns = "jid=? AND type=? AND "
				+ "socialId=? AND "
				+ "socialNetworkId=?";

		// The network id is bound as its decimal string, so 7 becomes "7", because the selection
		// arguments are strings; all four conditions must match.
		String mStringSN = String.valueOf(pSocialNetworkID);

		String[] colValues = { pJID, pUserType, pSocialID, mStringSN };

		c = ManagedObjectContext.countRows(table, whereColumns, colValues);

		return c;
	}
	
	public ElvavoTable getElvavoTable() {
		return table;
	}
	
	public void setElvavoUser(boolean pValue) {
		this.write("isElvavoUser", pValue);
	}
	
	public void setVersion(String pVersion) {
		this.write("version", pVersion);
	}
	
	public void setJid(String pJID) {
		this.write("jid", pJID);
	}

	public void setType(SocialUserType pUserType) {
		// Stores the enum constant's name text; a null argument throws NullPointerException before
		// anything is written.
		this.write("type", pUserType.name());
	}

	public void setEmail(String pEmail) {
		this.write("email", pEmail);
	}

	public void setName(String pName) {
		this.write("name", pName);
	}
	
	public void setPictureUrl(String pPicUrl) {
		this.write("pictureUrl", pPicUrl);
	}
	
	public void setProfileUrl(String pPicUrl) {
		this.write("profileUrl", pPicUrl);
	}
	
	public void setCoverUrl(String pPicUrl) {
		this.write("coverUrl", pPicUrl);
	}
	
	public void setSex(String pSex) {
		this.write("sex", pSex);
	}

	public void setSocialId(String pSocialID) {
		this.write("socialId", pSocialID);
	}

	public void setSocialType(SocialNetworkType pSocialType) {
		this.write("socialType", pSocialType.name());
	}

	public void setSocialNetworkId(long pSocialNetworkID) {
		this.write("socialNetworkId", pSocialNetworkID);
	}

	@Override
	public M800Table getTable() {
		// Because getTable delegates here, SocialContactViewTable's override of getElvavoTable
		// also redirects getTable to the view.
		return this.getElvavoTable();
	}
}
