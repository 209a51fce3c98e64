/*
 * Creates and drops a SQLite view that gives one row per chat participant, joined with block
 * state, social contact, profile, nickname and native contact data. createView builds the SQL from
 * the table names of the other table classes and runs it. recreateView runs dropView and then
 * createView. columnNames holds the view's column aliases and is returned by getColumns. Failures
 * are logged and not rethrown.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;

public class ChatParticipantViewTable extends ManagedObject {
	public final static ElvavoTable table = ElvavoTable.ChatParticipantView;
	
	private final static String viewName = table.getTableName();
	/**
	 * Each name matches an alias in the SELECT of createView, though not in the same order.
	 * Renaming an alias there needs the same change here.
	 */
	public final static String[] columnNames = new String[]
	{ 
		"_id",
		"chatParticipantId", 
		"chatParticipantRoomId",
		"chatParticipantIsActive",
		"chatParticipantRole", 
		"chatParticipantType", 
		"block",
		"elvavoStatus", 
		"socialContactId", 
		"socialProfileUrl",
		"nativeContactId", 
		"elvavoProfileUrl",
		"elvavoGender",
		"socialName",
		"nativeContactName",
		"elvavoName",
		"nickName"
	};
	
	protected ChatParticipantViewTable() {	}
	
	protected static void createView(SQLiteDatabase db)
	{
		// Each name is taken from name() on the table's constant. It is used both as the FROM/JOIN
		// target and as the column qualifier, so it must match the real table name.
		String DBParticipant = DBChatParticipant.TABLE.name();
		String DBElvavoUser = ElvavoUserTable.table.name();
		String DBSocial = SocialContactTable.table.name();
		String DBNative = NativeContact2.table.name();
		String DBUserProfile = UserProfileRecord.table.name();
		String DBSuggestedProfile = SuggestedProfileRecord.table.name();
		String DBAttrbiute = DBAttribute.TABLE.name();
		String DBBlocked = DBBlockedUser.table.name();
	    // Every join is a LEFT JOIN, so a participant with no matching data still appears, with
	    // NULL in those columns. block is 1 when a blocked-user row has the same jid, otherwise 0.
	    // elvavoName and elvavoProfileUrl take the user profile value first and fall back to the
	    // suggested profile. A join that matches several rows repeats the participant row, and
	    // only B is grouped. The native contact is reached through B.contactId, so
	    // nativeContactName is set only when a ElvavoUser row matched.
	    String query = "CREATE VIEW IF NOT EXISTS " + viewName + " AS "
		 + "SELECT " 
		 + DBParticipant + "._id AS _id,"
    	 + DBParticipant + ".jid AS chatParticipantId,"
		 + DBParticipant + ".roomId AS chatParticipantRoomId,"
		 + DBParticipant + ".identity_type AS chatParticipantType," 
		 + DBParticipant + ".status AS chatParticipantIsActive,"
		 + DBParticipant + ".role AS chatParticipantRole,"
    	 + "(" + DBBlocked + "._id IS NOT NULL)" 
		 + " AS block," 
		 + "B.status AS elvavoStatus,"
		 + DBSocial + ".name AS socialName,"
		 + DBNative + ".displayName AS nativeContactName," 
		 + "COALESCE ("
		 + DBUserProfile + ".name,"
		 + DBSuggestedProfile + ".name"
		 + ") AS elvavoName,"
		 + DBAttrbiute + ".value AS nickName,"
		 + DBSocial + ".socialId AS socialContactId,"
		 + DBSocial + ".pictureUrl AS socialProfileUrl,"
		 + DBNative + ".contactId AS nativeContactId,"
		 + "COALESCE ("
		 + DBUserProfile + ".image,"
		 + DBSuggestedProfile + ".image"
		 + ") AS elvavoProfileUrl,"
		 + DBUserProfile + ".gender"
		 	+ " AS elvavoGender" 
		 + " FROM " + DBParticipant
		 + " LEFT JOIN " + DBBlocked
		 	+ " ON " + DBParticipant + ".jid = " + DBBlocked + ".jid"
		 + " LEFT JOIN " + DBSocial
		 	+ " ON " + DBParticipant + ".jid = " + DBSocial + ".jid"
		 + " LEFT JOIN " + DBUserProfile
		 	+ " ON " + DBParticipant + ".jid = " + DBUserProfile + ".jid"
		 + " LEFT JOIN " + DBSuggestedProfile
		 	+ " ON " + DBParticipant + ".jid = " + DBSuggestedProfile + ".jid"
		 + " LEFT JOIN " + DBAttrbiute
			+ " ON " + DBParticipant + ".jid = " + DBAttrbiute + ".name"
				+ " AND "  + DBAttrbiute + ".type='nickname'"
		 + " LEFT JOIN (SELECT "  + DBElvavoUser + ".contactId AS contactId,"
			+ DBElvavoUser + ".status AS status,"
		 	+ DBParticipant + ".jid AS jid" 
			+ " FROM " + DBElvavoUser + "," + DBParticipant
			+ " WHERE " + DBElvavoUser + ".jid = " + DBParticipant + ".jid OR "
			+ DBElvavoUser + ".phone = " + DBParticipant + ".jid"
			+ " GROUP BY " + DBParticipant + ".jid) AS B"
				+ " ON " + DBParticipant + ".jid = B.jid" 
		 + " LEFT JOIN " + DBNative
		 	+ " ON B.contactId = " + DBNative + ".contactId";
	    
	    // If execSQL throws, the error goes to both loggers and the method returns normally,
	    // leaving no view. Callers cannot tell that this happened.
	    try {
	    	db.execSQL(query);
	    }
	    catch(Exception e) {
	    	Log.e("Error on create DBChatParticipantView", e);
	    	android.util.Log.e("db", "", e);
	    }
	}
	
	/**
	 * IF EXISTS makes this a no-op when the view is absent, so it can run before a first create.
	 */
	protected static void dropView(SQLiteDatabase db)
	{
	    String query = "DROP VIEW IF EXISTS " + viewName;
	    
	    try {
	    	db.execSQL(query);
	    }
    	catch(Exception e) {
    		Log.e("Error on drop DBChatParticipantView", e);
    	}
	}

	/**
	 * Dropping first is needed because CREATE VIEW IF NOT EXISTS keeps any existing definition.
	 * Without the drop, a changed query would never take effect.
	 */
	public static void recreateView(SQLiteDatabase db)
	{
		dropView(db);
		createView(db);
	}

	@Override
	public M800Table getTable()
	{
		return getElvavoTable();
	}

	public ElvavoTable getElvavoTable()
	{
		return table;
	}
	
	@Override
	public String[] getColumns()
	{
		return columnNames;
	}
}
