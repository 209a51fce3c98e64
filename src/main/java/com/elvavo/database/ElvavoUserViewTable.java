/*
 * Creates and drops the ElvavoUserView and reads its columns through typed getters. createView
 * first collapses ElvavoUser rows by jid. It then left-joins blocked users, user profiles and
 * native contacts, so every jid in ElvavoUser appears even without profile or contact data. The
 * getters read by column alias, so they must match the aliases in the query.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.elvavo.Log;
import com.elvavo.roster.ElvavoRosterItem;

/**
 * Read-only view with one row per ElvavoUser jid, adding block state, profile data and the native
 * contact name.
 */
public class ElvavoUserViewTable extends ManagedObject
{
	public final static ElvavoTable table = ElvavoTable.ElvavoUserView;
	public final static String viewName = table.getTableName();

	public ElvavoUserViewTable()
	{
		super(true);
	}
	
	protected static void createView(SQLiteDatabase db)
	{
		// GROUP BY jid with a single MIN aggregate makes SQLite take the bare columns from the row
		// with the smallest contactId. For example, a jid stored under contactIds 7 and 3 yields
		// _id, phone and subscriptionStatus from the contactId 3 row.
		String subquery =
				"SELECT _id, MIN (" + ElvavoUserTable.COLUMN_ELVAVO_USER_CONTACT_ID + "), " + ElvavoUserTable.COLUMN_ELVAVO_USER_CONTACT_ID + ", " +
							  ElvavoUserTable.COLUMN_ELVAVO_USER_JID + ", " +
							  ElvavoUserTable.COLUMN_ELVAVO_USER_PHONE + ", " +
							  ElvavoUserTable.COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS +
					" FROM " + ElvavoUserTable.tableName +
					" GROUP BY " + ElvavoUserTable.COLUMN_ELVAVO_USER_JID;

	    // displayName prefers the native contact name, then the profile name, then ''. pinYinName
	    // is lowercased and falls back to '~', which sorts after every ASCII letter, so rows
	    // without it sort last.
	    String query = "CREATE VIEW IF NOT EXISTS " + viewName + " AS " +
		     "SELECT A._id _id, " +
		     "A.contactId contactId, " +
		     "A.jid jid, " +
		     "A.phone phone, " +
		     "A.subscriptionStatus subscriptionStatus, " +
		     "(B._id IS NOT NULL) blocked, " +
			 "C.gender gender, " +
			 "C.appPlatform appPlatform, " +
			 "C.appVersion appVersion, " +
			 "C.coverImage coverImage, " +
			 "C.video video, " +
			 "C.videoThumb videoThumb, " +
			 "C.birthday birthday, " +
			 "C.image image, " +
			 "C.email email, " +
			 "C.lastUpdateDate lastUpdateDate, " +
			 "C.status status, " +
			 "C.name elvavoName, " +
			 "C.pinYinName elvavoPinYinName, " +
			 "COALESCE (D.displayName, C.name, '') displayName, " +
			 "LOWER (COALESCE (D.pinYinName, C.pinYinName, '~')) pinYinName" +
			 " FROM (" + subquery + ") " + "A" + 
			 " LEFT JOIN " + DBBlockedUser.tableName  + " B USING (jid)" + 
			 " LEFT JOIN " + UserProfileRecord.tableName      + " C USING (jid)" +
			 " LEFT JOIN " + NativeContact2.tableName  + " D USING (contactId)";

	    try {
	    	// The statement is closed in finally, so it is released even when execute throws.
	    	SQLiteStatement stmt = db.compileStatement(query);
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
	    }
	    catch(Exception e) {
	    	Log.e("Error on create DBElvavoUserView", e);
	    }
	}
	
	protected static void dropView(SQLiteDatabase db)
	{
	    String query = "DROP VIEW IF EXISTS " + viewName;
	    
	    try {
			SQLiteStatement stmt = db.compileStatement(query);
			try {
				stmt.execute();
			} finally {
				stmt.close();
			}
	    }
    	catch(Exception e) {
    		Log.e("Small problem on recreate DBElvavoUserView", e);
    	}
	}
	
	public static void recreateView(SQLiteDatabase db)
	{
		dropView(db);
		createView(db);
	}

	public ElvavoTable getElvavoTable()
	{
		return table;
	}

	public String getPhone()
	{
		return read("phone");
	}

	public String getStatus()
	{
		return read("status");
	}

	public Integer getGender()
	{
		// This uses readInteger, so a row with no profile gender can give null.
		return readInteger("gender");
	}

	public String getImage()
	{
		return read("image");
	}

	@Override
	public M800Table getTable()
	{
		return getElvavoTable();
	}

	public String getCoverImage() {
		return read("coverImage");
	}

	public String getVideo() {
		return read("video");
	}

	public String getVideoThumb() {
		return read("videoThumb");
	}

	public String getBirthday()
	{
		return read("birthday");
	}

	public String getEmail()
	{
		return read("email");
	}

	public String getElvavoName()
	{
		return read("elvavoName");
	}

	public String getDisplayName()
	{
		return read("displayName");
	}

	public ElvavoRosterItem.Subscription getSubscriptionStatus() {
		// A NULL column makes valueOf throw NullPointerException, and an unknown name throws
		// IllegalArgumentException. Both cases return both.
		String status = read(ElvavoUserTable.COLUMN_ELVAVO_USER_SUBSCRIPTION_STATUS);

		try {
			return ElvavoRosterItem.Subscription.valueOf(status);
		} catch ( IllegalArgumentException e ) {
			return ElvavoRosterItem.Subscription.both;
		} catch ( NullPointerException e ) {
			return ElvavoRosterItem.Subscription.both;
		}
	}

	public String getJid() {
		return read(ElvavoUserTable.COLUMN_ELVAVO_USER_JID);
	}

	public long getContactId() {
		String result = read(ElvavoUserTable.COLUMN_ELVAVO_USER_CONTACT_ID);

		// A NULL contactId gives 0. A non-numeric value would make parseLong throw
		// NumberFormatException.
		return result == null ? 0 : Long.parseLong(result);
	}
}
