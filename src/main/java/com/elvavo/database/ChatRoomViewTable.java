/*
 * Creates and drops a SQLite view with one row per chat room, holding every DBChatRoom column plus
 * attribute_ columns. The theme id and group icon token come from room_property attribute rows.
 * Single-chat contact details come from the chat participant view, so that view must exist for
 * this one to be queried. recreateView drops and then creates the view, and creation errors are
 * logged and swallowed.
 */
package com.elvavo.database;

import android.database.sqlite.SQLiteDatabase;

import com.elvavo.Log;
import com.elvavo.chat.room.ElvavoChatRoomProperty;
import com.elvavo.chat.room.ElvavoChatType;

public class ChatRoomViewTable extends ManagedObject {
	public final static ElvavoTable table = ElvavoTable.ChatRoomView;
	
	private final static String viewName = table.getTableName();
	
	protected static void createView(SQLiteDatabase db)
	{
		String dbName = DBChatRoom.TABLE.name();
		String dbChatMessage = ChatMessageRecord.CHAT_MESSAGE_TABLE.name();
		String dbAttribute = DBAttribute.TABLE.name();
		String dbChatParticipantView = ChatParticipantViewTable.table.name();
		
		StringBuilder query = new StringBuilder();
		query.append("CREATE VIEW IF NOT EXISTS ")
			.append(viewName)
			.append(" AS SELECT ");
		
		// Each DBChatRoom column keeps its own name and ends with a comma, so the attribute
		// columns appended next follow directly.
		for (String column : DBChatRoom.COLUMNS) {
			query
				.append(dbName)
				.append('.')
				.append(column)
				.append(',');
		}
		
		// Each alias names a column of a derived table joined below. The final alias has no
		// trailing comma, because FROM comes right after it.
		query
			.append("MultiChatThemeId")
			.append('.')
			.append("themeId")
			.append(" AS ")
			.append("attribute_multiChatThemeId")
			.append(',')
			
			.append("MultiChatIconToken")
			.append('.')
			.append("iconToken")
			.append(" AS ")
			.append("attribute_multiChatIconToken")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("block")
			.append(" AS ")
			.append("attribute_singleChatBlock")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("participantId")
			.append(" AS ")
			.append("attribute_singleChatParticipantId")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("participantType")
			.append(" AS ")
			.append("attribute_singleChatParticipantType")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("socialId")
			.append(" AS ")
			.append("attribute_singleChatSocialId")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("socialUrl")
			.append(" AS ")
			.append("attribute_singleChatSocialUrl")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("nativeId")
			.append(" AS ")
			.append("attribute_singleChatNativeContactId")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("elvavoUrl")
			.append(" AS ")
			.append("attribute_singleChatElvavoUrl")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("elvavoGender")
			.append(" AS ")
			.append("attribute_singleChatElvavoGender")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("socialName")
			.append(" AS ")
			.append("attribute_singleChatSocialName")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("nativeName")
			.append(" AS ")
			.append("attribute_singleChatNativeName")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("elvavoName")
			.append(" AS ")
			.append("attribute_singleChatElvavoName")
			.append(',')
			
			.append("SingleChatAttribute")
			.append('.')
			.append("nickName")
			.append(" AS ")
			.append("attribute_singleChatNickName")
			.append(" FROM ")
			.append(dbName);
				
		// Yields a (themeId, roomId) pair from every room_property attribute row whose name is the
		// theme property. extra1 holds the room id. If a room has two such rows, the LEFT JOIN
		// emits that room twice.
		String multiChatThemeId = 
			"SELECT " 
				+ dbAttribute + ".value AS " 
				+ "themeId," 
				+ dbAttribute + ".extra1 AS " 
				+ "roomId"
			+ " FROM " + dbAttribute
			+ " WHERE " + dbAttribute + ".type = 'room_property'" 
				+ " AND " + dbAttribute + ".name = '" + ElvavoChatRoomProperty.theme.getPropertyName() + "'";
		
		// This works like the theme subquery but selects the group image token property. It has
		// the same duplication rule: one room row per matching attribute row.
		String multiChatIconToken = 
			"SELECT " 
				+ dbAttribute + ".value AS " 
				+ "iconToken," 
				+ dbAttribute + ".extra1 AS " 
				+ "roomId"
			+ " FROM " + dbAttribute
			+ " WHERE " + dbAttribute + ".type = 'room_property'" 
				+ " AND " + dbAttribute + ".name = '" + ElvavoChatRoomProperty.groupImageToken.getPropertyName() + "'";
		
		// Every participant of every room is projected here under short names. The owner and type
		// conditions in the join below pick the single row that applies.
		String singleChatAttribute = 
			"SELECT "
				+ dbChatParticipantView + ".block AS block,"
				+ dbChatParticipantView + ".chatParticipantRoomId AS roomId,"	
				+ dbChatParticipantView + ".chatParticipantId AS participantId,"
				+ dbChatParticipantView + ".chatParticipantType AS participantType,"
				+ dbChatParticipantView + ".socialContactId AS socialId,"
				+ dbChatParticipantView + ".socialProfileUrl AS socialUrl,"
				+ dbChatParticipantView + ".nativeContactId AS nativeId,"
				+ dbChatParticipantView + ".elvavoProfileUrl AS elvavoUrl,"
				+ dbChatParticipantView + ".elvavoGender AS elvavoGender,"
				+ dbChatParticipantView + ".socialName AS socialName,"
				+ dbChatParticipantView + ".nativeContactName AS nativeName,"
				+ dbChatParticipantView + ".elvavoName AS elvavoName,"
				+ dbChatParticipantView + ".nickName AS nickName"
			+ " FROM " + dbChatParticipantView;
				
		// Rooms with no theme, icon or participant match are kept, with NULL in those columns. The
		// single-chat join matches only the participant whose jid equals the room owner, and only
		// when type is not the GROUP ordinal. Group rooms therefore get NULL in every
		// attribute_singleChat column. Reordering ElvavoChatType changes which rooms count as
		// groups.
		query
			.append(" LEFT JOIN (").append(multiChatThemeId).append(") AS ").append("MultiChatThemeId")
				.append(" ON ").append(dbName).append('.').append("roomId").append(" = ").append("MultiChatThemeId").append(".").append("roomId")
			.append(" LEFT JOIN (").append(multiChatIconToken).append(") AS ").append("MultiChatIconToken")
				.append(" ON ").append(dbName).append('.').append("roomId").append(" = ").append("MultiChatIconToken").append(".").append("roomId")
			.append(" LEFT JOIN (").append(singleChatAttribute).append(") AS ").append("SingleChatAttribute")
				.append(" ON ").append(dbName).append('.').append("roomId").append(" = ").append("SingleChatAttribute").append(".").append("roomId")
				.append(" AND ").append(dbName).append('.').append("owner").append(" = ").append("SingleChatAttribute").append(".").append("participantId")
				.append(" AND ").append(dbName).append('.').append("type").append(" != " + ElvavoChatType.GROUP.ordinal());

	    // If execSQL throws, the error is logged and the view is not created. Queries against it
	    // will then fail later.
	    try {
	    	db.execSQL(query.toString());
	    }
	    catch(Exception e) {
	    	Log.e("Error on creating DBChatMessageView", e);
	    }
	}
	
	/**
	 * IF EXISTS makes this harmless when the view is absent.
	 */
	protected static void dropView(SQLiteDatabase db)
	{
	    String query = "DROP VIEW IF EXISTS " + viewName;
	    
	    try {
	    	db.execSQL(query);
	    }
    	catch(Exception e) {
    		Log.e("Error on drop DBChatMessageView", e);
    	}
	}

	/**
	 * The drop is required because CREATE VIEW IF NOT EXISTS would keep an older definition.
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
}
