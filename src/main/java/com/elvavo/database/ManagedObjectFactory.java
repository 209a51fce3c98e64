/*
 * Builds the database objects for each table and groups static query helpers in nested classes,
 * one per kind of record, that look up, create, update and delete rows. Row objects come from
 * newObject, which picks a concrete class by table and fills it from the cursor's current row;
 * settings are shared through a key cache. Helpers work in one of three ways: on a
 * ManagedObjectContext passed in, on a context they open and save themselves, or directly through
 * the static ManagedObjectContext delete and update calls. Deleting messages or marking them read
 * is followed by updating the affected room's unread count and last read ids.
 */
package com.elvavo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.channel.packet.store.dto.ServerApplying;
import com.elvavo.channel.packet.store.dto.ServerItem;
import com.elvavo.channel.packet.store.enums.SocialType;
import com.elvavo.chat.message.IM800Message;
import com.elvavo.chat.message.IM800Message.MessageContentType;
import com.elvavo.chat.message.IM800Message.MessageStatus;
import com.elvavo.chat.room.DBChatRoomListener;
import com.elvavo.chat.room.ElvavoChatMemberRole;
import com.elvavo.chat.room.ElvavoChatType;
import com.elvavo.connect.ElvavoRoster;
import com.elvavo.management.messages.dto.MUMSInstanceAllocation;
import com.elvavo.management.messages.enums.IdentityType;
import com.elvavo.management.messages.v2.MUMSUserIdentity;
import com.elvavo.type.UserProfile;
import com.elvavo.utils.AssetUtils;
import com.elvavo.utils.ElvavoStringUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagedObjectFactory
{
	private static final String LOG_TAG = ManagedObjectFactory.class.getSimpleName();
	
	public static DBBlockedUser newBlockedUser()
	{
		return new DBBlockedUser();
	}
	
	/**
	 * The private factories below are reached through newObject's switch, so the concrete class
	 * built for a table is chosen in that one place.
	 */
	private static CountryTable newCountry()
	{
		return new CountryTable();
	}
	
	private static DBAdditionalIdentity newAdditionalIdentity()
	{
		return new DBAdditionalIdentity();
	}
	
	private static DBAttribute newAttribute()
	{
		return new DBAttribute();
	}
	
	private static ChatParticipantViewTable newChatParticipantView()
	{
		return new ChatParticipantViewTable();
	}

	private static SocialNetworkTable newSocialNetwork()
	{
		return new SocialNetworkTable();
	}
	
	// Settings are cached by key, so a known key gives back the cached object.
	private static synchronized DBSetting findOrNewSetting(String key, Cursor cursor)
	{
		// Find the key where cursor currently set at.
		if(cursor != null && !cursor.isClosed()) {
			// When the cursor is open, its key column replaces the key argument, so the row
			// decides which cached object is returned; newObject then refills that same cached
			// object from the row.
			key = cursor.getString(cursor.getColumnIndex("key"));
			if (key != null) {
				DBSetting result = (DBSetting) DBSetting.cache.get(key);
				if (result != null)
					return result;
			}
		}
		// Reached when there is no open cursor, the row key is null, or the key is not cached yet.
		// Example: a row with key "k" that is not cached creates a new object stored under "k",
		// and a later row with "k" gets that same instance back.
		final DBSetting result = new DBSetting();
		// A null key, from the argument or from the row, gives an uncached object that no later
		// lookup can return.
		if (key == null) {
			Log.wtf("Asset DB object new with null key!!!");
		} else {
			DBSetting.cache.put(key, result);
		}
		return result;
	}
	
	private static StoreItemAsset newStoreItemAsset()
	{
		return new StoreItemAsset();
	}

	/**
	 * Leaves the key null so the table builds its object from the cursor alone.
	 */
	static ManagedObject newM800ObjectFromCursor(M800Table table, Cursor cursor)
	{
		return newM800Object(table, cursor, null);
	}

	/**
	 * Every M800Table object is made by the table itself; the two callers here pass either a
	 * cursor or a key, never both.
	 */
	private static ManagedObject newM800Object(M800Table table, Cursor cursor, Object v)
	{
		return table.newObject(cursor, v);
	}

	/**
	 * Passes a null cursor, so nothing is read from a row and the table decides how the key is
	 * used.
	 */
	static ManagedObject newM800ObjectWithKey(M800Table table, Object key)
	{
		return newM800Object(table, null, key);
	}

	public static SuggestedProfileRecord newSuggestedProfile()
	{
		return new SuggestedProfileRecord();
	}
	
	private static synchronized DBStoreTransaction newStoreTransaction()
	{
		return new DBStoreTransaction();
	}
	
	private static StoreTransactionCategory newStoreTransactionCategory()
	{
		return new StoreTransactionCategory();
	}
	
	private static StorePackageAssetRelationship newStorePackageAssetRelationship()
	{
		return new StorePackageAssetRelationship();
	}
	
	private static DBRelationship newRelationship()
	{
		return new DBRelationship();
	}
	
	private static UserProfileRecord newUserProfile()
	{
		return new UserProfileRecord();
	}
	
	private static UserIdentityRecord newUserIdentity()
	{
		return new UserIdentityRecord();
	}
	
	// Creates the object for the table; an open cursor fills it from its current row.
	static ManagedObject newObject(ElvavoTable table, Cursor cursor, Object v)
	{
		ManagedObject result;
		// Two view tables share a concrete class with their base table: StorePackageAssetView
		// builds a StoreItemAsset and StoreTransactionView a DBStoreTransaction, through the empty
		// case labels that fall through.
		switch (table)
		{
		case ElvavoUser:
			result = newElvavoUser(); break;
		case Attribute:
			result = newAttribute(); break;
		case ChatParticipant:
			result = newChatParticipant(); break;
		case ChatMessage:
			result = newChatMessage(); break;
		case ChatRoom:
			result = newChatRoom(); break;
		case SocialContact:
			result = newSocialContact(); break;
		case SocialNetwork:
			result = newSocialNetwork(); break;
		case Setting:
			// Only the Setting case uses the extra argument, as the key for the setting cache;
			// every other table ignores v.
			result = findOrNewSetting((String) v, cursor); break;
		case Relationship:
			result = newRelationship(); break;
		case UserProfile:
			result = newUserProfile(); break;
		case UserIdentity:
			result = newUserIdentity(); break;
		case BlockedUser:
			result = newBlockedUser(); break;
		case SuggestedProfile:
			result = newSuggestedProfile(); break;
		case ElvavoUserView:
			result = newElvavoUserView(); break;
		case MediaItem:
			result = newMediaItem(); break;
		case YouTubeHistory:
			result = newYouTubeHistory(); break;
		case YouKuHistory:
			result = newYouKuHistory(); break;
		case iTunesHistory:
			result = newiTunesHistory(); break;
		case SocialContactView:
			result = newSocialContactView(); break;
		case StorePackageAssetView:
		case StoreItemAsset:
			result = newStoreItemAsset(); break;
		case StoreItemPackage:
			result = newStoreItemPackage(); break;
		case StorePackageAssetRelationship:
			result = newStorePackageAssetRelationship(); break;
		case StoreTransactionCategory:
			result = newStoreTransactionCategory(); break;
		case StoreTransactionView:
		case StoreTransaction:
			result = newStoreTransaction(); break;
		case Country:
			result = newCountry(); break;
		case AdditionalIdentity:
			result = newAdditionalIdentity(); break;
		case NativeContact:
			result = newNativeContact(); break;
		case SocialAlert:
			result = newSocialAlert(); break;
		case ShatelRateTable:
			result = newShatelRateTable(); break;
		case ShatelChargingRate:
			result = newShatelChargingRate(); break;
		case ShatelChargingRateInfo:
			result = newShatelChargingRateInfo(); break;
		case ShatelExchangeRate:
			result = newShatelExchangeRate(); break;
		case ShatelExchangeRateInfo:
			result = newShatelExchangeRateInfo(); break;
		case SmsMessage:
			result = newSmsMessage(); break;
		case ProcessingPurchaseTask:
			result = newProcessingPurchaseTask(); break;
		case AddFriendRequest:
			result = newAddFriendRequest(); break;
		case CallItem:
			result = newCallItem(); break;
		case ChatParticipantView:
			result = newChatParticipantView(); break;
		// A table without a case is logged and yields null, and the cursor is then left unread, so
		// callers that cast the result get null.
		default:
			Log.e(LOG_TAG,"NO FOUND IN ElvavoTable:" + table.getTableName());
			result = null;
		}
		
		// The row is read here, after the switch, so a cached setting returned by the Setting case
		// is also refreshed from the current row each time.
		if ((cursor != null) && (!cursor.isClosed()) && (result != null))
		{
			result.fromCurrentCursor(cursor);
		}

		return result;
	}

	public static ElvavoUserTable newElvavoUser()
	{
		return new ElvavoUserTable();
	}

	public static ElvavoUserViewTable newElvavoUserView()
	{
		return new ElvavoUserViewTable();
	}
	
	public static SocialContactTable newSocialContact()
	{
		return new SocialContactTable();
	}

	public static SocialAlert newSocialAlert()
	{
		return new SocialAlert();
	}

	public static ChatMessageRecord newChatMessage()
	{
		return new ChatMessageRecord();
	}
	
	public static NativeContact2 newNativeContact()
	{
		return new NativeContact2();
	}

	public static YouTubeHistoryRecord newYouTubeHistory()
	{
		return new YouTubeHistoryRecord();
	}

	public static YouKuHistoryRecord newYouKuHistory()
	{
		return new YouKuHistoryRecord();
	}

	public static iTunesHistoryRecord newiTunesHistory()
	{
		return new iTunesHistoryRecord();
	}

	public static StoreItemPackage newStoreItemPackage()
	{
		return new StoreItemPackage();
	}

	public static SocialContactViewTable newSocialContactView() { return new SocialContactViewTable(); }

	public static ShatelRate newShatelRateTable()
	{
		return new ShatelRate();
	}

	public static ShatelChargingRate newShatelChargingRate()
	{
		return new ShatelChargingRate();
	}

	public static ShatelChargingRateInfo newShatelChargingRateInfo()
	{
		return new ShatelChargingRateInfo();
	}

	public static ShatelExchangeRate newShatelExchangeRate()
	{
		return new ShatelExchangeRate();
	}

	public static ShatelExchangeRateInfo newShatelExchangeRateInfo()
	{
		return new ShatelExchangeRateInfo();
	}

	public static ProcessingPurchaseTask newProcessingPurchaseTask()
	{
		return new ProcessingPurchaseTask();
	}

	public static MediaItem newMediaItem()
	{
		return new MediaItem();
	}
	
	public static DBSmsMessage newSmsMessage()
	{
		return new DBSmsMessage();
	}

	public static DBChatRoom newChatRoom()
	{
		return new DBChatRoom();
	}

	public static DBChatParticipant newChatParticipant()
	{
		return new DBChatParticipant();
	}
	
	public static DBAddFriendRequest newAddFriendRequest() {
		return new DBAddFriendRequest();
	}
	
	public static DBCallItem newCallItem() {
		return new DBCallItem();
	}

	/**
	 * This is help class for transaction record management.
	 * 
	 * It is based on multiple ways of transaction record query
	 */
	public static class StoreTransactionQuery
	{
		/**
		 * Uses the non-short-circuit | so the category links are deleted even when the transaction
		 * row was already removed; the result is true if either delete removed at least one row.
		 */
		public static boolean deleteStoreTransaction(@Nonnull String transactionId)
		{
			return
					0 < ManagedObjectContext.deleteRows(
							ElvavoTable.StoreTransaction,
							"transactionId=?",
							new String[]{transactionId}) |
					0 < ManagedObjectContext.deleteRows(
							ElvavoTable.StoreTransactionCategory,
							"transactionId=?",
							new String[]{transactionId});
		}

		/**
		 * Returns the first row with this transaction id, or inserts one with the id as key when
		 * none exists and creation is asked for. Any exception, from the query, the insert or the
		 * cast, is logged and becomes null, so a failure looks the same as an absent row to the
		 * caller.
		 */
		@Nullable
		public static DBStoreTransaction findOrCreateStoreTransaction(@Nonnull String transactionId, @Nonnull ManagedObjectContext context, boolean createIfNotExist)
		{
			final ElvavoTable table = ElvavoTable.StoreTransaction;
			String [] selectionArgs = new String[]{transactionId};
			try
			{
				List<DBStoreTransaction> list = context.objectsWithSelection(table, "transactionId=?", selectionArgs);
				if (list.isEmpty())
				{
					if (createIfNotExist)
					{
						DBStoreTransaction dbStoreTransaction = (DBStoreTransaction)context.insertObject(table, transactionId);
						dbStoreTransaction.setTransactionId(transactionId);
						return dbStoreTransaction;
					}
					//no transaction in database found, caller is not interested to insert new record
					return null;
				}
				return (DBStoreTransaction)list.get(0);
			}
			catch (Exception e)
			{
				Log.wtf(LOG_TAG,e);
				return null;
			}
		}

		/**
		 * Looks only for a non-consumable transaction with no beneficiary id and no beneficiary
		 * type; the argument is matched against the itemId column, not transactionId.
		 */
		@Nullable
		public static DBStoreTransaction findStoreTransaction(@Nonnull String transactionId, @Nonnull ManagedObjectContext context)
		{
			return findStoreTransactionForBeneficiaryId(transactionId, context, null);
		}

		/**
		 * The same search narrowed to a beneficiary id, with the beneficiary type still required
		 * to be null.
		 */
		@Nullable
		public static DBStoreTransaction findStoreTransactionForBeneficiaryId(@Nonnull String itemId, @Nonnull ManagedObjectContext context, @Nullable String beneficiaryId)
		{
			return findStoreTransactionForBeneficiary(itemId, context, null, beneficiaryId);
		}

		/**
		 * Builds the selection piece by piece because a null beneficiary must be matched with IS
		 * NULL, as = never matches NULL in SQL. Example: itemId "p", beneficiary id "u" and a null
		 * type give "isConsumable=0 AND itemId=? AND beneficiarId=? AND beneficiaryType IS NULL"
		 * with arguments [p, u]. Only the first matching row is returned.
		 */
		@Nullable
		public static DBStoreTransaction findStoreTransactionForBeneficiary(@Nonnull String itemId, @Nonnull ManagedObjectContext context, @Nullable SocialType beneficiaryType, @Nullable String beneficiaryId)
		{
			final ElvavoTable table = ElvavoTable.StoreTransaction;

			StringBuilder selection = new StringBuilder();
			List<String> selectionArgs = new ArrayList<String>();

			selection.append("isConsumable=0 AND itemId=? AND ");
			selectionArgs.add(itemId);

			selection.append("beneficiarId");
			if (beneficiaryId == null)
			{
				selection.append(" IS NULL AND ");
			}
			else
			{
				selection.append("=? AND ");
				selectionArgs.add(beneficiaryId);
			}

			selection.append("beneficiaryType");
			if (beneficiaryType == null)
			{
				selection.append(" IS NULL");
			}
			else
			{
				selection.append("=?");
				// The type is matched by enum name, so renaming a SocialType constant changes
				// which rows match.
				selectionArgs.add(beneficiaryType.name());
			}

			List<DBStoreTransaction> list = context.objectsWithSelection(table, selection.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
			if (list.isEmpty())
			{
				return null;
			}
			return list.get(0);
		}

		/**
		 * Replaces all category links of a transaction: the old links are deleted directly in the
		 * database first, while the new ones are only added to the given context.
		 */
		public static void saveStoreTransactionCategories(@Nonnull String transactionId, @Nonnull Set<String> categoryIds, @Nonnull ManagedObjectContext context)
		{
			// remove links between transaction and old categories
			ManagedObjectContext.deleteRows(ElvavoTable.StoreTransactionCategory, "transactionId=?", new String[]{transactionId});
			// create links between transaction and category
			for (String categoryId : categoryIds)
			{
				// Null or empty ids are skipped; the Set has already removed duplicates.
				if (TextUtils.isEmpty(categoryId))
					continue;
				StoreTransactionCategory category = ManagedObjectFactory.newStoreTransactionCategory();
				category.setCategoryId(categoryId);
				category.setTransactionId(transactionId);
				context.addManagedObject(category);
			}
		}

		/**
		 * Applies a server update to the transaction row found or created by id and returns it;
		 * nothing here saves the context, that is left to the caller.
		 */
		@Nullable
		public static DBStoreTransaction updateStoreTransaction(
				@Nonnull ServerApplying updateRequest,
				@Nullable DBStoreTransaction.TransactionState transactionState,
				@Nonnull ManagedObjectContext context,
				boolean createIfNotExist)
		{
			String transactionId = updateRequest.getTransactionId();
			String itemId = updateRequest.getItem();

			DBStoreTransaction dbStoreTransaction = findOrCreateStoreTransaction(transactionId, context, createIfNotExist);
			// Null means either no row with creation not wanted, or a failed lookup, since
			// findOrCreateStoreTransaction returns null for both.
			if (dbStoreTransaction == null)
			{
				//transaction record not found in db, and don't want to create one
				return null;
			}

			boolean consumable = updateRequest.isConsumable();
			ServerItem.Product product = updateRequest.getProduct();
			Map<String, String> names = updateRequest.getName();
			String icon = updateRequest.getIcon();

			// Item id, categories and the Claimed state are set only on a row just created here;
			// an existing row keeps its item id and category links. The Claimed state can still be
			// replaced by transactionState below.
			if (createIfNotExist && dbStoreTransaction.isNew())
			{
				//set item id
				dbStoreTransaction.setItemId(itemId);

				//set store categories
				Set<String> categoryIds = new HashSet<String>();
				// getCategories() must not return null here, or addAll throws.
				categoryIds.addAll(updateRequest.getCategories());
				saveStoreTransactionCategories(transactionId, categoryIds, context);
				dbStoreTransaction.setTransactionState(DBStoreTransaction.TransactionState.Claimed);
			}

			//update purchase time
			String purchasedTimeString = updateRequest.getPurchaseTimestamp();
			if (purchasedTimeString != null)
			{
				DateFormat df = ElvavoStringUtils.createIsoDateFormat(true);
				try
				{
					Date purchasedDate = df.parse(purchasedTimeString);
					dbStoreTransaction.setPurchasedTime(purchasedDate.getTime());
				}
				catch (ParseException e)
				{
					Log.e(LOG_TAG, "PurchaseTime from server response cannot be parsed!", e);
				}
			}

			if (transactionState != null)
			{
				//check if reasonable to update transaction state
				DBStoreTransaction.TransactionState prevState = dbStoreTransaction.getTransactionState();
				// A state with negative priority may move only to an equal or higher priority; a
				// lower one is refused and the previous state kept. Example: previous -1 and new
				// -3 keeps the previous state, new 0 is applied, and any change is allowed when
				// the previous priority is 0 or more.
				if (prevState.getPriority() < 0 && transactionState.getPriority() < prevState.getPriority())
				{
					Log.e(LOG_TAG, "Not reasonable to update transaction [" + dbStoreTransaction.getTransactionId() + "] from " + prevState + " to " + transactionState + ". Transaction state keep as original.");
					transactionState = prevState;
				}
				dbStoreTransaction.setTransactionState(transactionState);
			}

			// Consumable is always overwritten, while icon, product and names below change only
			// when the update carries them.
			dbStoreTransaction.setConsumable(consumable);

			if (icon != null)
			{
				dbStoreTransaction.setIconUrl(icon);
			}

			if (product != null)
			{
				dbStoreTransaction.setProductType(product);
			}

			if (names != null)
			{
				dbStoreTransaction.setNamesMap(names);
			}

			return dbStoreTransaction;
		}
	}

	public static class ShatelRateQuery
	{
		/**
		 * Returns the first row of the table with no filter, or null when it is empty.
		 */
		public static ShatelRate findShatelRate(@NonNull ManagedObjectContext ctx)
		{
			List<ShatelRate> list = ctx.objectsWithSelection(ElvavoTable.ShatelRateTable, null, -1, -1);
			if (list.size() > 0)
			{
				return list.get(0);
			}
			return null;
		}
	}
	
	public static class ElvavoUserQuery
	{	
		/**
		 * Writes the nickname through setStatus on the user row whose jid equals the number, using
		 * its own context; a null nickname is stored as an empty string and an unknown number
		 * changes nothing.
		 */
		public static void setUserNickname(String userNumber, String nickname)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();
			ElvavoUserTable elvavoUser = findElvavoUser(userNumber, ctx);
			if(elvavoUser != null)
			{
				if(nickname == null)
				{
					nickname = "";
				}
				elvavoUser.setStatus(nickname);
				ctx.saveContext();
			}
		}
		
		/**
		 * Synchronized on the ElvavoUserQuery class; returns the first row whose jid equals the
		 * number exactly, without reducing it to a bare address.
		 */
		public static synchronized ElvavoUserTable findElvavoUser(String userNumber, ManagedObjectContext ctx)
		{
			String selection = "jid=?";
			String[] selectionArgs = {userNumber};
			List<ElvavoUserTable> elvavoUserList = ctx.objectsWithSelection(ElvavoTable.ElvavoUser, selection, selectionArgs);
			if (elvavoUserList.isEmpty())
			{
				return null;
			}
			return elvavoUserList.get(0);
		}

		/**
		 * Reduces the jid with StringUtils.parseBareAddress before querying, reads only the first
		 * row into a new user object and closes the cursor; a null or closed cursor, or no row,
		 * gives null.
		 */
		@Nullable
		public static ElvavoUserTable findElvavoUserByJid(String jid)
		{
			Cursor c = ContactQueries.queryUserByJid(org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid));
			ElvavoUserTable user = null;
			if (c != null && !c.isClosed())
			{
				if (c.moveToFirst())
				{
					user = newElvavoUser();
					user.fromCurrentCursor(c);
				}
				c.close();
			}
			return user;
		}

		public static int deleteAllElvavoUsers()
		{
			return ManagedObjectContext.deleteRows(ElvavoTable.ElvavoUser, null, null);
		}
		
		/**
		 * Returns the numbers from the list that have no row in the user view. Example: [a, b, c]
		 * builds "jid=? OR jid=? OR jid=?" with the three numbers as arguments; if a and c are
		 * found the result is [b]. The result is a new list, and each matching row removes only
		 * one occurrence of its jid.
		 */
		public static List<String> excludeElvavoUsers(List<String> userNumberList)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();
			StringBuilder selection = new StringBuilder();
			int fieldCount = userNumberList.size();
			
			int i = 0;
			// Appends one "jid=? OR " for every number except the last, so the clause has exactly
			// as many placeholders as arguments.
			while(i < userNumberList.size() - 1)
			{
				selection.append("jid=? OR ");
				i++;
			}
			selection.append("jid=?");
			String[] selectionArgs = userNumberList.toArray(new String[fieldCount]);
			List<ElvavoUserViewTable> elvavoUserList = ctx.objectsWithSelection(ElvavoTable.ElvavoUserView, selection.toString(), selectionArgs);
			List<String> result = new ArrayList<String>(userNumberList);

			for(ElvavoUserViewTable user : elvavoUserList)
			{
				result.remove(user.getJid());
			}

			return result;
		}
	}

	public static class SocialContactQuery
	{
		public static int deleteAllSocialContacts()
		{
			return ManagedObjectContext.deleteRows(ElvavoTable.SocialContact, null, null);
		}
	}
	
	public static class ChatRoomQuery
	{	
		/**
		 * Returns the first room with this id, or a new room holding only the id when none exists
		 * and creation is asked for; here insertObject is given no key.
		 */
		public static DBChatRoom findOrCreateChatRoom(String roomId, boolean createIfNotExist,ManagedObjectContext ctx)
		{
			final ElvavoTable table = ElvavoTable.ChatRoom;
			String [] selectionArgs = new String[]{roomId};
			List<DBChatRoom> chatRoomList = ctx.objectsWithSelection(table, "roomId=?", selectionArgs);
			if (chatRoomList.isEmpty())
			{
				if (createIfNotExist)
				{
					DBChatRoom chatRoom = (DBChatRoom)ctx.insertObject(table);
					chatRoom.setRoomId(roomId);
					return chatRoom;
				}
				//not interested to create new record if not found
				return null;
			}
			return chatRoomList.get(0);
		}

		public static int deleteChatRoom(String roomId, ElvavoChatType type)
		{
			// The type column holds the enum ordinal, so reordering ElvavoChatType changes which
			// rows match. Listeners are told only when a row was actually removed.
			final int i = ManagedObjectContext.deleteRows(ElvavoTable.ChatRoom, "roomId=? AND type=?", new String[] { roomId, String.valueOf(type.ordinal()) });

			if (i > 0)
			{
				DBChatRoomListener.getInstance().chatRoomRemovedFromDB(roomId, type);
			}

			return i;
		}

		/**
		 * Lists group rooms, matched by type ordinal, whose properties are not yet synced and
		 * whose readonly value is not 1; a NULL readonly does not pass, since != never matches
		 * NULL in SQL.
		 */
		public static
		@NonNull
		List<DBChatRoom> listGroupRoomsNeedingSync(
				@NonNull ManagedObjectContext ctx)
		{
			String[] selectionArgs = new String[]{
					String.valueOf(ElvavoChatType.GROUP.ordinal()),
					String.valueOf(1),
					String.valueOf(0)};
			final String selection = "type=? AND readonly!=? AND propertiesSynced=?";
			return ctx.objectsWithSelection(ElvavoTable.ChatRoom, selection, selectionArgs);
		}
	}
	
	public static class ChatParticipantQuery
	{
		/**
		 * Deletes every participant row of the room directly in the database.
		 */
		public static int deleteParticipantsInRoom(String roomId)
		{
			return ManagedObjectContext.deleteRows(ElvavoTable.ChatParticipant, "roomId=?", new String[]{roomId});
		}

		/**
		 * Matches on both jid and room id, so the same jid has a separate row in each room; a new
		 * row gets both values set.
		 */
		public static DBChatParticipant findOrCreateParticipant(@Nonnull String jid, @Nonnull String roomId, boolean createIfNotExist, @Nonnull ManagedObjectContext context)
		{
			final ElvavoTable table = ElvavoTable.ChatParticipant;
			String [] selectionArgs = new String[]{jid,roomId};
			List<DBChatParticipant> chatParticipantList = context.objectsWithSelection(table, "jid=? AND roomId=?", selectionArgs);
			if (chatParticipantList.isEmpty())
			{
				if (createIfNotExist)
				{
					DBChatParticipant dbChatParticipant = (DBChatParticipant)context.insertObject(table);
					dbChatParticipant.setJid(jid);
					dbChatParticipant.setRoomId(roomId);
					return dbChatParticipant;
				}
				//not interested to create new record if not found
				return null;
			}
			return chatParticipantList.get(0);
		}

		/**
		 * Returns the room's participants; when there are none the result is
		 * Collections.emptyList(), which cannot be modified, so callers must copy it before
		 * adding.
		 */
		public static
		@NonNull
		List<DBChatParticipant> listParticipantsInRoom(
				@Nonnull String roomId,
				@Nonnull ManagedObjectContext ctx)
		{
			final String selection = "roomId=?";
			String[] selectionArgs = new String[]{roomId};
			List<DBChatParticipant> chatParticipantList = ctx.objectsWithSelection(ElvavoTable.ChatParticipant, selection, selectionArgs);
			if (chatParticipantList.isEmpty())
			{
				return Collections.emptyList();
			}
			return chatParticipantList;
		}

		/**
		 * Lists the room's participants whose jid is not in the given list. The jids are written
		 * into the SQL as literals, and only the room id is bound. Example: room r with jids [a,
		 * b] gives "roomId=? AND jid NOT IN ('a','b')" with arguments [r].
		 */
		public static
		@NonNull
		List<DBChatParticipant> listParticipantsExcept(
				@Nonnull String roomId,
				@NonNull List<String> exceptJids,
				@Nonnull ManagedObjectContext ctx)
		{
			final StringBuilder selection = new StringBuilder();
			selection.append("roomId").append("=? AND ");
			selection.append("jid").append(" NOT IN (");
			for (String jid : exceptJids)
			{
				// quotes are doubled so that a jid stays one SQL string literal
				selection.append("'").append(String.valueOf(jid).replace("'", "''")).append("',");
			}
			// Drops the comma after the last jid; an empty list has no comma, so the clause ends
			// as NOT IN ().
			if (!exceptJids.isEmpty())
				selection.deleteCharAt(selection.length() - 1);
			selection.append(')');

			String[] selectionArgs = new String[]{roomId};
			List<DBChatParticipant> chatParticipantList = ctx.objectsWithSelection(ElvavoTable.ChatParticipant, selection.toString(), selectionArgs);
			if (chatParticipantList.isEmpty())
			{
				return Collections.emptyList();
			}
			return chatParticipantList;
		}

		/**
		 * Reads the attributes of type participant_property whose extra1 is the participant id, as
		 * a name-to-value map.
		 */
		public static
		@NonNull
		Map<String,String> getParticipantProperties(long participantId)
		{
			return Attribute.getAttributes("participant_property", String.valueOf(participantId));
		}

		/**
		 * Synchronized on ChatParticipantQuery. True when a row exists for this jid and room with
		 * identity_type equal to the room type's enum name, status "1", and a role equal to the
		 * creator code, NULL or an empty string, so a missing role counts as creator.
		 */
		public static synchronized boolean isRoomCreator(String userJid, ElvavoChatType roomType, String roomId, ManagedObjectContext ctx)
		{
			boolean isCreator = false;
			final String selection = "jid=? AND identity_type=? AND roomId=? AND (role=? OR role IS NULL OR role=?) AND status=?";
			String[] selectionArgs = new String[]{ userJid, roomType.name(), roomId, String.valueOf(ElvavoChatMemberRole.Creator.getCode()), "", "1" };
			List<DBChatParticipant> list = ctx.objectsWithSelection(ElvavoTable.ChatParticipant, selection, selectionArgs);
			if (!list.isEmpty())
				isCreator = true;
			return isCreator;
		}
	}
		
	public static class ChatMessageQuery
	{
		static String[] CHAT_MESSAGE_COLUMNS = {
				"senderID",
				"roomId",
				"type",
				"content",
				"date"
		};

		public static int deleteMessage(@NonNull String messageId)
		{
			return deleteMessages(new String[] {messageId});
		}

		/**
		 * Handles each message in its own database call, then refreshes each touched room once. A
		 * message is deleted outright when the recipient has read it or its status is INVALID,
		 * OUTGOING_DELIVERY_FAILED or OUTGOING_PROCESSING; any other message is only marked
		 * removed. Unknown ids are logged and skipped, and the result adds up the rows deleted or
		 * marked.
		 */
		public static int deleteMessages(@NonNull String[] messageIds)
		{
			ManagedObjectContext managedObjectContext = new ManagedObjectContext();
			Set<String> roomIdSet = new HashSet<String>();
			int countDeleted = 0;
			for (String messageId: messageIds)
			{
				ChatMessageRecord chatMessageRecord = findOrCreateChatMessage(messageId, false, managedObjectContext);
				if (chatMessageRecord == null)
				{
					Log.d(LOG_TAG, "Cannot find message with id " + messageId);
				}
				else
				{
					// The room is recorded before the change, so its read state is recomputed even
					// if the delete or mark touched no row.
					roomIdSet.add(chatMessageRecord.getRoomId());
					if (chatMessageRecord.isRecipientRead() || chatMessageRecord.getStatus() == MessageStatus.INVALID || chatMessageRecord.getStatus() == MessageStatus.OUTGOING_DELIVERY_FAILED || chatMessageRecord.getStatus() == MessageStatus.OUTGOING_PROCESSING)
					{
						countDeleted += deleteMessageById(messageId);
					}
					else
					{
						countDeleted += markMessageRemoved(messageId);
					}
				}
			}
			// Runs after the loop, so a room with several deleted messages is recomputed once;
			// deleteAll is false, so unread count and last update are recounted, not cleared.
			for(String roomId: roomIdSet)
			{
				updateRoomReadState(roomId, false);
			}
			return countDeleted;
		}
	
		/**
		 * Deletes all messages in the room and, only if any row went, clears its last read ids and
		 * sets unread to zero, leaving its last update as it was.
		 */
		public static int deleteAllMessagesInRoom(String roomId)
		{
			final String selection = "roomId=?";
			String [] selectionArgs = new String[]{roomId};
			int rowsAffected = ManagedObjectContext.deleteRows(ElvavoTable.ChatMessage,selection,selectionArgs);
			if(rowsAffected > 0)
			{
				updateRoomReadState(roomId, true);
			}
			return rowsAffected;
		}

		/**
		 * Keeps the control messages, whose types come from getControlMessageSelectionString,
		 * deletes the room's other messages and then recounts the room.
		 */
		public static int deleteNonControlMessagesInRoom(@NonNull String roomId)
		{
			final String selection = "roomId=? AND type NOT IN " + IM800Message.MessageContentType.getControlMessageSelectionString();
			String[] selectionArgs = new String[] {roomId};
			int rowsAffected = ManagedObjectContext.deleteRows(ElvavoTable.ChatMessage, selection, selectionArgs);

			if (rowsAffected > 0)
			{
				updateRoomReadState(roomId, false);
			}
			return rowsAffected;
		}
		
		/**
		 * Recomputes a room's read state from the messages that remain, in its own context, which
		 * it saves; an unknown room is skipped. With deleteAll both last read ids are cleared and
		 * the unread count stays at its initial zero.
		 */
		private static void updateRoomReadState(String roomId, boolean deleteAll)
		{
			ManagedObjectContext context = new ManagedObjectContext();
			int unreadMessageCount = 0;
			DBChatRoom chatRoom = ChatRoomQuery.findOrCreateChatRoom(roomId, false, context);
			if(chatRoom == null)
				return;

			if (deleteAll)
			{
				//clear last read message id
				chatRoom.setLastReadMessageIdServer(null);
				chatRoom.setLastReadMessageIdLocal(null);
			}
			else
			{
				/**
				 * last update need to be changed according to the most-recent
				 * messages in this CR
				 */
				ChatMessageRecord latestMessage = findLatestMessage(roomId);
				// Example: if the newest remaining message has date 1700 in milliseconds, last
				// update becomes new Date(1700); when no such message remains, the room's create
				// date is used instead.
				Date lastUpdate = latestMessage != null ? new Date(latestMessage.getDate()) : chatRoom.getCreateDate();

				unreadMessageCount = countUnreadMessages(roomId);
				chatRoom.setLastUpdate(lastUpdate);
			}
			/**
			 * Unread count of CR must be consistent with messages information,
			 * since message deleted from view.
			 */
			chatRoom.setUnreadCount(unreadMessageCount);

			context.saveContext();
		}

		/**
		 * Removes only the message row; its SMS and media rows are not touched here.
		 */
		private static int deleteMessageById(String messageId)
		{
			return ManagedObjectContext.deleteRows(ElvavoTable.ChatMessage, "messageId=?", new String[] { messageId });
		}

		/**
		 * Deletes the message's SMS and media rows, then keeps the message row with removed set to
		 * 1; the return value counts only the updated message rows.
		 */
		private static int markMessageRemoved(String messageId)
		{
			String[] selectionArgs = new String[] {messageId};
			ManagedObjectContext.deleteRows(ElvavoTable.SmsMessage, "messageId=?", selectionArgs);
			ManagedObjectContext.deleteRows(ElvavoTable.MediaItem, "messageId=?", selectionArgs);

			ContentValues contentValues = new ContentValues();
			contentValues.put("removed", 1);
			return ManagedObjectContext.updateRows(ElvavoTable.ChatMessage, contentValues, "messageId=?", selectionArgs);
		}

		/**
		 * Reads the newest message of the room, skipping groupchat_property messages and any
		 * marked removed, with a NULL removed counting as not removed; at most one row is fetched
		 * and the cursor is closed.
		 */
		@Nullable
		private static ChatMessageRecord findLatestMessage(String roomId)
		{
			ChatMessageRecord chatMessage = null;
			final ElvavoTable chatMessageTable = ElvavoTable.ChatMessage;
			List<ChatMessageRecord> chatMessageList;
			//Get the most recent message in CR according to the roomId
			final Cursor cursor = ManagedObjectQuery.queryTable(
					chatMessageTable,
					null, 
					"roomId=? AND type!=? AND (removed=? OR removed IS NULL)",
					new String[]{roomId, IM800Message.MessageContentType.groupchat_property.name(), "0"}, 
					null, 
					null,
					"date DESC",
					"1");
		
			if (cursor != null && !cursor.isClosed())
			{
				if (cursor.moveToFirst())
				{
					chatMessageList = ManagedObject.fromCursor(chatMessageTable, cursor);
					if (!chatMessageList.isEmpty())
					{
						chatMessage = chatMessageList.get(0);
					}
				}
				cursor.close();
			}

			return chatMessage;
		}

		/**
		 * Counts the room's INCOMING_UNREAD messages not marked removed with a raw COUNT(*); a
		 * missing cursor or row gives 0.
		 */
		private static int countUnreadMessages(String roomId)
		{
			int unreadCount = 0;
			String selection = "SELECT COUNT(*) FROM " + ChatMessageRecord.CHAT_MESSAGE_TABLE.name() +
					" WHERE roomId=? AND (removed IS NULL OR removed=?) AND status=?";
			final Cursor cursor = ManagedObjectQuery.rawQuery(
					selection,
					new String[]{roomId, "0", IM800Message.MessageStatus.INCOMING_UNREAD.name()}
			);
			if(cursor != null && !cursor.isClosed())
			{
				if(cursor.moveToFirst())
				{
					unreadCount = cursor.getInt(0);
				}
				cursor.close();
			}
			return unreadCount;
		}

		/**
		 * Returns the first message with this id, or a new one holding only the id when creation
		 * is asked for; insertObject is given no key.
		 */
		public static ChatMessageRecord findOrCreateChatMessage(String messageId, boolean createIfNotExist, ManagedObjectContext context)
		{
			final ElvavoTable table = ElvavoTable.ChatMessage;
			String [] selectionArgs = new String[]{messageId};
			List<ChatMessageRecord> chatMessageList = context.objectsWithSelection(table, "messageId=?", selectionArgs);
			if (chatMessageList.isEmpty())
			{
				if (createIfNotExist)
				{
					ChatMessageRecord chatMessage = (ChatMessageRecord)context.insertObject(table);
					chatMessage.setMessageId(messageId);
					return chatMessage;
				}
				//not interesting to insert record in database when message id doesn't exist in db originally
				return null;
			}
			return chatMessageList.get(0);
		}
		
		/**
		 * Marks every INCOMING_UNREAD message in the room as INCOMING_READ in one update. Only
		 * when some row changed are the local last read id refreshed and the unread count set to
		 * zero, saved in this method's own context; an unknown room returns 0 with no update.
		 */
		public static int markRoomRead(@NonNull String roomId)
		{
			int rowsAffected = 0;
			ManagedObjectContext context = new ManagedObjectContext();
			DBChatRoom chatRoom = ChatRoomQuery.findOrCreateChatRoom(roomId, false, context);

			if (chatRoom == null)
			{
				return rowsAffected;
			}

			ElvavoChatType roomType = chatRoom.getType();
			String selection = "roomId=? AND status=?";
			String[] selectionArgs = new String[] { roomId, IM800Message.MessageStatus.INCOMING_UNREAD.name() };
			
			ContentValues cv = new ContentValues();
			cv.put("status", IM800Message.MessageStatus.INCOMING_READ.name());
			rowsAffected = ManagedObjectContext.updateRows(ChatMessageRecord.CHAT_MESSAGE_TABLE, cv, selection, selectionArgs);
			
			if(rowsAffected > 0)
			{
				updateLastReadLocal(chatRoom);
				Log.d(LOG_TAG, "Set room " + roomId + " unread count to " + 0);
				chatRoom.setUnreadCount(0);
				context.saveContext();
			}

			return rowsAffected;
		}

		/**
		 * Chooses which rooms to delete from. A room id limits it to that room; with no room id
		 * and no selection every message is deleted and all rooms are reset; with only a selection
		 * the distinct room ids of matching rows are collected first. Returns the total rows
		 * deleted.
		 */
		public static int deleteMessagesInRooms(@Nullable String roomId, @Nullable String selection, @Nullable String[] selectionArgs)
		{
			int rowsAffected = 0;

			List<String> roomIds = new ArrayList<String>();

			// TextUtils.isEmpty treats null and an empty string alike, for both the room id and
			// the selection.
			if (TextUtils.isEmpty(roomId))
			{
				if (TextUtils.isEmpty(selection))
				{
					// Null marks the delete-everything case handled below.
					roomIds = null;
				}
				else
				{
					StringBuilder querySelection = new StringBuilder();
					querySelection.append("SELECT DISTINCT ").append("roomId");
					querySelection.append(" FROM ").append(ChatMessageRecord.CHAT_MESSAGE_TABLE.name());
					querySelection.append(" WHERE ").append(selection);
					// The selection is pasted into this SQL, so it must be valid in a WHERE clause
					// over the message table; if no row matches, the room list stays empty and
					// nothing is deleted.
					final Cursor c = ManagedObjectQuery.rawQuery(querySelection.toString(), selectionArgs);
					if (c != null)
					{
						if (c.moveToFirst())
						{
							do
							{
								String tempRoomId = c.getString(0);
								roomIds.add(tempRoomId);
							} while (c.moveToNext());
						}
						c.close();
					}
				}
			}
			else
			{
				roomIds.add(roomId);
			}

			if (roomIds == null)
			{
				rowsAffected = ManagedObjectContext.deleteRows(ElvavoTable.ChatMessage, null, null);
				resetAllRoomReadState();
			}
			else
			{
				List<String> fullSelectionArgs = new ArrayList<String>();
				// Slot 0 is a placeholder that the loop overwrites with each room id, ahead of the
				// selection's own arguments.
				fullSelectionArgs.add("holder");
				String updateSelection;
				// A selection given without arguments is still applied, with only the room id
				// bound. Example: selection "type=?" with args [t] over rooms A and B runs
				// "roomId=? AND (type=?)" with [A, t] and then [B, t].
				if (TextUtils.isEmpty(selection))
				{
					updateSelection = "roomId=?";
				}
				else
				{
					updateSelection = "roomId=? AND (" + selection + ")";
					if (selectionArgs != null)
						fullSelectionArgs.addAll(Arrays.asList(selectionArgs));
				}
				// Only rooms that lost at least one row are recounted; the others keep their
				// state.
				for (String tempRoomId : roomIds)
				{
					fullSelectionArgs.set(0, tempRoomId);
					int tempCountRows = ManagedObjectContext.deleteRows(ElvavoTable.ChatMessage, updateSelection, fullSelectionArgs.toArray(new String[fullSelectionArgs.size()]));
					rowsAffected += tempCountRows;
					if (tempCountRows > 0)
					{
						updateRoomReadState(tempRoomId, false);
					}
				}
			}

			return rowsAffected;
		}

		/**
		 * Resets every room: loads all rows with a raw SELECT *, adds each to one new context,
		 * then sets last update to the create date, unread to zero and clears both last read ids
		 * before a single save.
		 */
		private static void resetAllRoomReadState()
		{
			List<DBChatRoom> dbChatRoomList = Collections.emptyList();
			Cursor cursor = ManagedObjectQuery.rawQuery("SELECT * FROM " + DBChatRoom.TABLE.name(), null);
			if (cursor != null && !cursor.isClosed())
			{
				dbChatRoomList = ManagedObject.fromCursor(ElvavoTable.ChatRoom, cursor);
				cursor.close();
			}
			ManagedObjectContext context = new ManagedObjectContext();
			for (DBChatRoom dbChatRoom : dbChatRoomList)
			{
				// The rooms were read with ManagedObject.fromCursor, outside any context, so each
				// is added to the context that is saved below.
				context.addManagedObject(dbChatRoom);
				dbChatRoom.setLastUpdate(dbChatRoom.getCreateDate());
				dbChatRoom.setUnreadCount(0);
				dbChatRoom.setLastReadMessageIdServer(null);
				dbChatRoom.setLastReadMessageIdLocal(null);
			}
			context.saveContext();
		}

		/**
		 * Marks one message read only if it is still INCOMING_UNREAD in that room, then lowers the
		 * stored unread count by the rows changed. Example: unread count 5 and one changed row
		 * give 4; an already read message changes nothing and returns 0.
		 */
		public static int markMessageReadInRoom(@Nonnull String messageId, @Nonnull String roomId)
		{
			int rowsAffected;

			final ManagedObjectContext context = new ManagedObjectContext();
			final DBChatRoom chatRoom = ChatRoomQuery.findOrCreateChatRoom(roomId, false, context);
			if (chatRoom == null)
			{
				return 0;
			}
			final ElvavoChatType roomType = chatRoom.getType();

			final String selection = "messageId=? AND roomId=? AND status=?";
			final String[] selectionArgs = new String[] { messageId, roomId, IM800Message.MessageStatus.INCOMING_UNREAD.name() };

			ContentValues cv = new ContentValues();
			cv.put("status", IM800Message.MessageStatus.INCOMING_READ.name());
			rowsAffected = ManagedObjectContext.updateRows(ChatMessageRecord.CHAT_MESSAGE_TABLE, cv, selection, selectionArgs);

			if (rowsAffected > 0)
			{
				updateLastReadLocal(chatRoom);
				int unreadCount = chatRoom.getUnreadCount() - rowsAffected;
				Log.d(LOG_TAG, "Set room " + roomId + " unread count to " + unreadCount);
				chatRoom.setUnreadCount(unreadCount);
				context.saveContext();
			}

			return rowsAffected;
		}

		/**
		 * Marks all INCOMING_UNREAD messages in the room dated at or before lastMessage as read,
		 * so messages sharing its date are included, then refreshes the local last read id and may
		 * move the server last read id forward.
		 */
		public static int markMessagesReadUpTo(@Nonnull ChatMessageRecord lastMessage, @Nonnull String roomId)
		{
			int rowsAffected;

			final ManagedObjectContext context = new ManagedObjectContext();
			final DBChatRoom chatRoom = ChatRoomQuery.findOrCreateChatRoom(roomId, false, context);
			if (chatRoom == null)
			{
				return 0;
			}
			final ElvavoChatType roomType = chatRoom.getType();

			final String selection = "date<=? AND roomId=? AND status=?";
			final String[] selectionArgs = new String[] { String.valueOf(lastMessage.getDate()), roomId, IM800Message.MessageStatus.INCOMING_UNREAD.name() };

			ContentValues cv = new ContentValues();
			cv.put("status", IM800Message.MessageStatus.INCOMING_READ.name());
			rowsAffected = ManagedObjectContext.updateRows(ChatMessageRecord.CHAT_MESSAGE_TABLE, cv, selection, selectionArgs);

			if (rowsAffected > 0)
			{
				updateLastReadLocal(chatRoom);
				// Update last read message id if necessary
				String lastReadMessageId = chatRoom.getLastReadMessageIdServer();
				if (lastReadMessageId == null)
				{
					chatRoom.setLastReadMessageIdServer(lastMessage.getMessageId());
					context.saveContext();
				}
				else
				{
					// If last read message id exists, need to check the date of the last read message and the last message being parameter
					ChatMessageRecord lastReadMessage = findOrCreateChatMessage(lastReadMessageId, false, context);
					// The server id only moves forward: it is replaced when the stored message is
					// gone or dated no later than lastMessage. Example: a stored message dated 100
					// and lastMessage dated 120 replace it; a stored date of 150 keeps it.
					if (lastReadMessage == null || lastReadMessage.getDate() <= lastMessage.getDate())
					{
						// Update the last read message id by the last message being parameter
						chatRoom.setLastReadMessageIdServer(lastMessage.getMessageId());
					}
				}

				// The unread count is lowered by the rows just changed, as in
				// markMessageReadInRoom.
				int unreadCount = chatRoom.getUnreadCount() - rowsAffected;
				Log.d(LOG_TAG, "Set room " + roomId + " unread count to " + unreadCount);
				chatRoom.setUnreadCount(unreadCount);
				context.saveContext();
			}
			
			return rowsAffected;
		}

		/**
		 * Sets the room's local last read id to the newest INCOMING_READ non-control message, with
		 * ties on date going to the larger _id. Only the passed room object changes, so the
		 * caller's context has to save it; with no such message the id stays as it was.
		 */
		private static void updateLastReadLocal(DBChatRoom chatRoom)
		{
			ManagedObjectContext context = new ManagedObjectContext();
			String selection = "roomId=? AND status=? AND type NOT IN " + IM800Message.MessageContentType.getControlMessageSelectionString();
			String[] selectionArgs = new String[] { chatRoom.getRoomId(), IM800Message.MessageStatus.INCOMING_READ.name() };
			final String orderBy = "date DESC, _id DESC";
			final String limit = "1";
			List<ChatMessageRecord> messagesInDB = context.objectsWithSelection(ElvavoTable.ChatMessage, selection, selectionArgs, orderBy, limit);
			if (messagesInDB.isEmpty())
			{
				return;
			}

			chatRoom.setLastReadMessageIdLocal(messagesInDB.get(0).getMessageId());
		}
	}
	
	public static class UserProfileQuery
	{	
		/**
		 * Synchronized on UserProfileQuery. A new profile is inserted with the bare jid as key and
		 * as its jid; with createIfNotExist false and no row the result is null.
		 */
		public static synchronized UserProfileRecord findOrCreateUserProfile(@Nonnull ManagedObjectContext ctx, @Nonnull String jid, boolean createIfNotExist)
		{
			UserProfileRecord userProfile = null;
			// The jid is passed through StringUtils.parseBareAddress before the lookup, and that result is what gets
			// stored on a new profile.
			String userJid = org.jivesoftware.smack.util.StringUtils.parseBareAddress(jid);
			final ElvavoTable table = ElvavoTable.UserProfile;
			String [] selectionArgs = new String[]{userJid};
			List<UserProfileRecord> userProfileList = ctx.objectsWithSelection(table, "jid=?", selectionArgs);
			if (userProfileList.isEmpty())
			{
				if (createIfNotExist)
				{
					userProfile = (UserProfileRecord)ctx.insertObject(table, userJid);
					userProfile.setJid(userJid);
				}
			}
			else
				userProfile = userProfileList.get(0);
			return userProfile;
		}
		
		/**
		 * Changes only the status of an existing profile; returns false for an unknown jid,
		 * otherwise the result of saving.
		 */
		public static boolean updateUserProfileField(String userJid, String status)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();
			UserProfileRecord userProfile = findOrCreateUserProfile(ctx, userJid, false);
			if(userProfile != null)
			{
				userProfile.setStatus(status);
				return ctx.saveContext();
			}
			else
			{
				return false;
			}
		}
				
		/**
		 * True when any blocked-user row has exactly this jid; the jid is not reduced to a bare
		 * address.
		 */
		public static boolean isUserBlockedByProfile(@Nonnull String jid)
		{
			final ManagedObjectContext ctx = new ManagedObjectContext();
			final List<DBBlockedUser> blockList = ctx.objectsWithSelection(ElvavoTable.BlockedUser, "jid=?", new String[]{jid});
			
			return (blockList.size() > 0);
		}
		
		/**
		 * Saves in a new context, with status synced and no pinyin name, through
		 * saveUserProfileInContext.
		 */
		public static void saveUserProfile(String jid, UserProfile userProfile) {
			final ManagedObjectContext ctx = new ManagedObjectContext();
			saveUserProfileInContext(jid, userProfile, ctx);
			ctx.saveContext();
		}

		public static void saveUserProfileInContext(String jid, UserProfile userProfile, ManagedObjectContext ctx) {
			applyUserProfile(jid, userProfile, ctx, null, true);
		}

		/**
		 * Copies a profile into the stored record, creating it when missing. Email, birthday,
		 * gender, images and video are always overwritten, even with null; name, platform and app
		 * version only when non-null; status only when syncStatus is true.
		 */
		public static void applyUserProfile(@NonNull String jid, @NonNull UserProfile userProfile, @NonNull ManagedObjectContext ctx, @Nullable String pinYinName, boolean syncStatus) {
			final UserProfileRecord dbObj = findOrCreateUserProfile(ctx, jid, true);
			dbObj.setEmail(userProfile.getEmail());
			dbObj.setBirthday(userProfile.getBirthday());
			if (userProfile.getName() != null) {
				dbObj.updateName(userProfile.getName(), pinYinName);
			}
			if (userProfile.getPlatform() != null) {
				dbObj.setAppPlatform(userProfile.getPlatform());
			}
			if (userProfile.getApplicationVersion() != null) {
				dbObj.setAppVersion(userProfile.getApplicationVersion());
			}
			dbObj.setGender(userProfile.getSex());
			dbObj.setImage(userProfile.getImageUrl());
			dbObj.setImageThumb(userProfile.getImageThumbnailUrl());
			dbObj.setCoverImage(userProfile.getCoverUrl());
			dbObj.setVideo(userProfile.getVideoUrl());
			dbObj.setVideoThumb(userProfile.getVideoThumbUrl());
			if (syncStatus) {
				dbObj.setStatus(userProfile.getStatus());
			}
			// The update date moves only when a setter above recorded a change, so applying
			// identical data again leaves it alone.
			if (dbObj.getChangedContentValues().size() > 0) {
				dbObj.setLastUpdateDate(System.currentTimeMillis());
			}

			// The current user's profile is also copied into the profile settings; the comparison
			// uses the jid as passed, not its bare form.
			if (TextUtils.equals(jid, ElvavoDatabase.UserSettings2.getCurrentUser())) {
				ElvavoDatabase.UserProfileSettings.saveUserProfile(userProfile);
			}
		}

		@Nullable
		public static URI getFileServerUri() {
			MUMSInstanceAllocation.Type type = MUMSInstanceAllocation.Type.FS;
			MUMSInstanceAllocation allocation = ElvavoDatabase.AppSettings.getAllocationByPriority(type, MUMSInstanceAllocation.Priority.MAIN);
			if (allocation == null) {
				allocation = ElvavoDatabase.AppSettings.getAllocationByPriority(type, MUMSInstanceAllocation.Priority.FALLBACK);
			}
			if (allocation == null) {
				Log.e(LOG_TAG, "Fail to get allocated resource from database");
				return null;
			}
			try {
				return new URI(allocation.getProtocol(), null, allocation.getHost(), Integer.parseInt(allocation.getPort()), "/", null, null);
			} catch (NumberFormatException | URISyntaxException e) {
				Log.e(LOG_TAG, "Failed to create MFS URI", e);
				return null;
			}
		}
	
	}
	
	public static class NicknameQuery
	{
		/**
		 * Looks up the nickname attribute by the bare form of the number, which is kept in the
		 * name column.
		 */
		static DBAttribute findNicknameAttribute(ManagedObjectContext ctx, String userNumber)
		{
			userNumber = org.jivesoftware.smack.util.StringUtils.parseBareAddress(userNumber);
			// A number that StringUtils.parseBareAddress turns into null cannot be looked up, so null is returned.
			if (userNumber == null)
			{
				return null;
			}
			String selection = "type=? AND name=?";
			String[] selectionArgs = {"nickname", userNumber};

			List<DBAttribute> attrList = ctx.objectsWithSelection(ElvavoTable.Attribute, selection, selectionArgs);
			if(attrList.isEmpty())
			{
				return null;
			}

			return attrList.get(0);
		}

		/**
		 * Updates the nickname attribute found for the number, or inserts one with type nickname
		 * and the number as passed, then saves; whenever the lookup gives null, including for a
		 * number whose bare form is null, a new row is inserted.
		 */
		public static void setNickname(String userNumber, String nickname)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();
			DBAttribute attr = findNicknameAttribute(ctx, userNumber);
			if(attr == null)
			{
				attr = (DBAttribute) ctx.insertObject(ElvavoTable.Attribute);
				attr.setType("nickname");
				attr.setName(userNumber);
			}
			attr.setValue(nickname);
			ctx.saveContext();
		}
	}

	public static class AdditionalIdentityQuery
	{
		private static final ElvavoTable ADDITIONAL_IDENTITY_TABLE = ElvavoTable.AdditionalIdentity;

		public static int deleteAdditionalIdentities(@NonNull String memberJid)
		{
			return ManagedObjectContext.deleteRows(ADDITIONAL_IDENTITY_TABLE, "jid=?", new String[] { memberJid });
		}
	}

	/**
	 * The static class that helps to read the country data from any given JSON files located inside the asset folder.
	 */
	public static class CountryLoader
	{
		/**
		 * Loads the bundled country lists once: a stored countryListVersion of 1 means done, and
		 * it is set only after a successful save, so a failed save is retried on the next call.
		 * Synchronized on CountryLoader.
		 */
		public static synchronized void loadDefaultCountries(@NonNull Context context)
		{
			if (ElvavoDatabase.CurrencyConfig.countryListVersion.intValue(0) == 1)
			{
				Log.d(LOG_TAG, "DefaultCountryListVersion already the latest.");
				return;
			}

			ManagedObjectContext ctx = new ManagedObjectContext();
			// Each code here selects both an asset file and the language value stored on that
			// file's rows.
			String[] LANGUAGES = {"ar", "en", "es", "fr", "id", "ja", "ko", "th", "vi", "zh", "zh_cn", "pt", "fa", "sr", "hr", "bs"};

			for (String language : LANGUAGES)
			{
				// A language that already has rows is skipped, so an earlier partial load is not
				// repeated for it.
				List<CountryTable> existingCountries = getCountriesByLanguage(language);
				if (!existingCountries.isEmpty())
					continue;

				// Example: language "en" reads the asset countries_en.json.
				String fileName = "countries_" + language + ".json";
				String jsonString = AssetUtils.readAssetAsString(context, fileName);
				// An unreadable file, like a malformed one below, skips only that language.
				if (jsonString == null)
				{
					Log.e(LOG_TAG, "Cannot read JSON for country - " + language);
					continue;
				}

				JSONArray jsonArray;

				Log.d(LOG_TAG, jsonString);

				try
				{
					jsonArray = new JSONArray(jsonString);
				}
				catch (JSONException e)
				{
					Log.e(LOG_TAG, "Error on parsing JSON - " + language, e);
					continue;
				}

				// Each element becomes a new Country row; an element missing a field or holding
				// the wrong type is logged and the loop moves on.
				for (int i = 0; i < jsonArray.length(); i++)
				{
					try
					{
						JSONObject countryJson = jsonArray.getJSONObject(i);
						CountryTable country = (CountryTable) ctx.insertObject(ElvavoTable.Country);
						country.setSectionName(countryJson.getString("sectionName"));
						country.setName(countryJson.getString("name"));
						// The JSON key is read as countyCode, spelled as here; callCode and
						// countryOrder must be integers.
						country.setCountryCode(countryJson.getString("countyCode"));
						country.setCallCode(countryJson.getInt("callCode"));
						country.setCountryOrder(countryJson.getInt("countryOrder"));
						country.setLanguage(language);
					}
					catch (JSONException e)
					{
						Log.e(LOG_TAG, "Error on insert JSON - " + jsonArray.toString(), e);
						continue;
					}
				}
			}

			if (ctx.saveContext())
				ElvavoDatabase.CurrencyConfig.countryListVersion.set(1);
		}

		/**
		 * Maps country code to country for the language; with duplicate codes the later row in
		 * countryOrder wins.
		 */
		@Nonnull
		public static Map<String, CountryTable> getCountryMapByLanguage(@Nonnull String language)
		{
			Map<String, CountryTable> countryMap = new HashMap<String, CountryTable>();

			List<CountryTable> countries = getCountriesByLanguage(language);
			for(CountryTable countryObject : countries)
			{
				countryMap.put(countryObject.getCountryCode(), countryObject);
			}

			return countryMap;
		}

		@Nonnull
		public static List<CountryTable> getCountriesByLanguage(@Nonnull String languageCode)
		{
			// The country files use "id" for Indonesian, while Java may report "in".
			if ("in".equalsIgnoreCase(languageCode))
			{
				languageCode = "id";
			}

			// Rows come sorted by countryOrder; a null or closed cursor is logged and gives an
			// empty list.
			List<CountryTable> results = new ArrayList<>();
			ManagedObjectContext ctx = new ManagedObjectContext();
			String selection = "language=?";
			final ElvavoTable table = ElvavoTable.Country;
			Cursor c = ManagedObjectQuery.queryTable(table, null,
			                                         selection,
			                                         new String[]{languageCode}, null, null,
			                                         "countryOrder", null);
			if (c != null && !c.isClosed())
			{
				results = (List) ctx.loadObjectsFromCursor(c, table);
			}
			else
			{
				Log.wtf(LOG_TAG, table + " is null! or closed!");
			}

			return results;
		}
	}
	
	public static class MediaItemQuery
	{
		/**
		 * Synchronized on MediaItemQuery; a null id or context gives null without a query,
		 * otherwise the first media row for the message.
		 */
		@Nullable
		public static synchronized MediaItem findMediaItem(String messageId, ManagedObjectContext ctx)
		{
			if (messageId != null && ctx != null)
			{
				final String selection = "messageId=?";
				final String[] selectionArgs = new String[]{messageId};
				List<MediaItem> mediaItemList = ctx.objectsWithSelection(ElvavoTable.MediaItem, selection, selectionArgs);
				if (mediaItemList.isEmpty())
					return null;
				else
					return mediaItemList.get(0);
			}
			return null;
		}

		/**
		 * Only media content types have media rows: any other message is logged and gives null
		 * before the lookup. A new row copies the message id, room id and content type.
		 */
		@Nullable
		public static synchronized MediaItem findOrCreateMediaItem(@Nonnull ChatMessageRecord chatMessageRecord, boolean createIfNotExist, @Nonnull ManagedObjectContext context)
		{
			if (!chatMessageRecord.getContentType().isMediaType()){
				Log.w(LOG_TAG,"Try to get media data from non-media message.");
				return null;
			}
			String messageId = chatMessageRecord.getMessageId();

			MediaItem mediaItem = findMediaItem(messageId, context);

			if (createIfNotExist && mediaItem == null)
			{
				mediaItem = (MediaItem) context.insertObject(ElvavoTable.MediaItem);
				mediaItem.setMessageId(messageId);
				mediaItem.setRoomId(chatMessageRecord.getRoomId());
				mediaItem.setType(chatMessageRecord.getContentType());
			}
			return mediaItem;
		}
	}
	
	public static class SmsMessageQuery
	{
		private static final ElvavoTable SMS_MESSAGE_TABLE = ElvavoTable.SmsMessage;

		/**
		 * Returns null for any content type other than sms; for sms the lookup and creation go
		 * through findOrCreateSmsMessageById with the message's id and room.
		 */
		@Nullable
		public synchronized static DBSmsMessage findOrCreateSmsMessage(@Nonnull ChatMessageRecord chatMessageRecord, boolean createIfNotExist, @Nonnull ManagedObjectContext context)
		{
			DBSmsMessage smsMessage = null;
			if (chatMessageRecord.getContentType() == MessageContentType.sms)
			{
				String messageId = chatMessageRecord.getMessageId();
				String roomId = chatMessageRecord.getRoomId();
				smsMessage = SmsMessageQuery.findOrCreateSmsMessageById(messageId, roomId, createIfNotExist, context);
			}
			return smsMessage;
		}
		
		/**
		 * A new row is inserted with the message id as key and gets the message and room ids; the
		 * room id plays no part in the lookup.
		 */
		static synchronized DBSmsMessage findOrCreateSmsMessageById(String messageId, String roomId, boolean createObjectIfNotExist, ManagedObjectContext ctx)
		{
			DBSmsMessage smsMessage = null;
			final String selection = "messageId=?";
			final String[] selectionArgs = new String[]{messageId};
			final ElvavoTable table = SMS_MESSAGE_TABLE;
			List<DBSmsMessage> smsMessageList = ctx.objectsWithSelection(table, selection, selectionArgs);
			if (smsMessageList.isEmpty())
			{
				if (createObjectIfNotExist)
				{
					smsMessage = (DBSmsMessage) ctx.insertObject(table, messageId);
					smsMessage.setMessageId(messageId);
					smsMessage.setRoomId(roomId);
				}
			}
			else
			{
				smsMessage = smsMessageList.get(0);
			}
			return smsMessage;
		}
	}

	public static class ChatMessageListQuery
	{
		/**
		 * Fetches up to limit messages from the message view, newest or oldest first, ordered by
		 * date and then _id so equal dates keep a stable order. The filter clause carries its
		 * values inline, so no arguments are bound, and the limit is pasted into the SQL.
		 */
		public static List<ChatMessageView> listMessagesLatest(@Nullable String roomId, @Nonnegative int limit, boolean newestFirst, @Nullable MessageContentType[] contentFilter)
		{
			final String whereStatement = buildMessageWhereClause(roomId, contentFilter);
			final String where = whereStatement == null ? "" : whereStatement;
			String sql = newestFirst
			             ? "SELECT * FROM " + ChatMessageView.CHAT_MESSAGE_VIEW_TABLE.name() + where + " ORDER BY date DESC, _id DESC LIMIT " + limit
			             : "SELECT * FROM " + ChatMessageView.CHAT_MESSAGE_VIEW_TABLE.name() + where + " ORDER BY date, _id LIMIT " + limit;

			final Cursor cursor = ManagedObjectQuery.rawQuery(sql, null);
			return toMessageList(cursor);
		}

		/**
		 * Works like listMessagesLatest but starts at a date, inclusive: newest first takes
		 * messages at or before it, otherwise at or after it. The date is bound as milliseconds
		 * since the epoch.
		 */
		public static List<ChatMessageView> listMessagesByDate(@Nullable String roomId, @Nonnegative int limit, @NonNull Date date, boolean newestFirst, @Nullable MessageContentType[] contentFilter)
		{
			final String whereStatement = buildMessageWhereClause(roomId, contentFilter);
			String sql;
			String dateCondition;
			if (newestFirst)
			{
				dateCondition = whereStatement == null ? " WHERE date<=?" : whereStatement + " AND date<=?";
				sql = "SELECT * FROM " + ChatMessageView.CHAT_MESSAGE_VIEW_TABLE.name()  + dateCondition + " ORDER BY date DESC, _id DESC" + " LIMIT " + limit;
			}
			else
			{
				dateCondition = whereStatement == null ? " WHERE date>=?" : whereStatement + " AND date>=?";
				sql = "SELECT * FROM " + ChatMessageView.CHAT_MESSAGE_VIEW_TABLE.name() + dateCondition + " ORDER BY date, _id LIMIT " + limit;
			}

			final Cursor cursor = ManagedObjectQuery.rawQuery(sql, new String[] {String.valueOf(date.getTime())});
			return toMessageList(cursor);
		}

		/**
		 * Pages away from an anchor message without including it. The anchor's _id and date come
		 * from the message table, then rows strictly before or after it in (date, _id) order are
		 * taken. Example: anchor date 500 and _id 7, newest first, select date<500, or date=500
		 * with _id<7. An unknown message id or a missing cursor gives an empty list.
		 */
		public static List<ChatMessageView> listMessagesAroundMessage(@Nullable String roomId, @Nonnegative int limit, @NonNull String messageId, boolean newestFirst, @Nullable MessageContentType[] contentFilter)
		{
			final Cursor cursor = ManagedObjectQuery.rawQuery("SELECT _id, date" +
					                                                  " FROM " + ChatMessageRecord.CHAT_MESSAGE_TABLE.name() +
					                                                  " WHERE messageId=?", new String[]{messageId});
			if (cursor == null || cursor.isClosed())
			{
				Log.e(LOG_TAG, "Cannot get cursor!");
				return Collections.emptyList();
			}
			long _id;
			long date;
			if (cursor.moveToFirst())
			{
				_id = cursor.getLong(0);
				date = cursor.getLong(1);
				cursor.close();
			}
			else
			{
				cursor.close();
				Log.i(LOG_TAG, "Message not found");
				return Collections.emptyList();
			}

			final String whereStatement = buildMessageWhereClause(roomId, contentFilter);
			String sql;
			String message;
			if (newestFirst)
			{
				// With a filter the pair of conditions is wrapped in parentheses so the AND
				// applies to both; without one they form the whole WHERE.
				message = whereStatement == null ? " WHERE date<? OR (date=? AND _id<?)"
						: whereStatement + " AND (date<? OR (date=? AND _id<?))";
				sql = "SELECT * FROM " + ChatMessageView.CHAT_MESSAGE_VIEW_TABLE.name() + message + " ORDER BY date DESC, _id DESC LIMIT " + limit;
			}
			else
			{
				message = whereStatement == null ? " WHERE date>? OR (date=? AND _id>?)" :
						whereStatement + " AND (date>? OR (date=? AND _id>?))";
				sql = "SELECT * FROM " + ChatMessageView.CHAT_MESSAGE_VIEW_TABLE.name() + message + " ORDER BY date, _id LIMIT " + limit;
			}
			return toMessageList(ManagedObjectQuery.rawQuery(sql, new String[]{String.valueOf(date), String.valueOf(date), String.valueOf(_id)}));
		}

		/**
		 * Returns null when there is neither a room nor a filter, otherwise a clause starting with
		 * " WHERE ". A room also excludes removed messages, while a filter alone does not.
		 * Example: room r and one type T give " WHERE roomId='r' AND (removed IS NULL OR
		 * removed=0) AND type IN ('T')".
		 */
		private static String buildMessageWhereClause(String roomId, MessageContentType[] contentFilter)
		{
			StringBuilder whereClause = new StringBuilder();
			if (roomId != null)
			{
				// quotes are doubled so that the room id stays one SQL string literal
				whereClause.append("roomId").append("='").append(roomId.replace("'", "''")).append("' AND (").append("removed").append(" IS NULL OR ").append("removed").append("=0)");
			}
			if (contentFilter != null && contentFilter.length > 0)
			{
				if (roomId != null)
				{
					whereClause.append(" AND ");
				}
				whereClause.append("type").append(" IN (");
				for (MessageContentType messageContentType : contentFilter)
				{
					whereClause.append("'").append(messageContentType).append("',");
				}
				// Drops the comma after the last type; the length check above guarantees there is
				// at least one.
				whereClause.deleteCharAt(whereClause.length() - 1).append(')');
			}
			if (whereClause.length() > 0)
			{
				whereClause.insert(0, " WHERE ");
			}
			return whereClause.length() > 0 ? whereClause.toString() : null;
		}

		/**
		 * Converts every row with ChatMessageView.fromCursor2 and closes the cursor; a null or
		 * closed cursor gives an empty list.
		 */
		private static List toMessageList(Cursor cursor)
		{
			List<ChatMessageView> messageList = new ArrayList<ChatMessageView>();

			if(cursor != null && !cursor.isClosed())
			{
				if(cursor.moveToFirst())
				{
					do
					{
						ChatMessageView message = ChatMessageView.fromCursor2(cursor);
						messageList.add(message);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			return messageList;
		}
	}

	public static class SuggestedProfileQuery
	{
		public static int deleteSuggestedProfile(String jid)
		{
			return ManagedObjectContext.deleteRows(ElvavoTable.SuggestedProfile, "jid=?", new String[]{jid});
		}

		public static SuggestedProfileRecord findSuggestedProfile(String jid, ManagedObjectContext ctx)
		{
			String[] selectionArgs = {jid};
			List<SuggestedProfileRecord> result = ctx.objectsWithSelection(ElvavoTable.SuggestedProfile,
					"jid=?", selectionArgs);
			return result.isEmpty() ? null : result.get(0);
		}
	}

	public static class BlockedUserQuery
	{
		/**
		 * Deletes the block rows for the jid and, only if any went, runs a commit on a new
		 * DBBlockedUser that is not added to any context. Synchronized on BlockedUserQuery.
		 */
		public static synchronized int unblockUser(String userJid)
		{
			int rowsAffected = 0;

			String selection = "jid=?";
			String[] selectionArgs = {userJid};

			rowsAffected = ManagedObjectContext.deleteRows(ElvavoTable.BlockedUser, selection, selectionArgs);

			if (rowsAffected > 0)
			{
				// Commit a change of the jid from the deleted value to null.
				DBBlockedUser blockedUser = newBlockedUser();
				blockedUser.setJid(userJid);
				// Swapping the two value sets turns the jid just set into the object's original
				// value, so the setJid(null) that follows is recorded as a change away from it.
				ContentValues temp = blockedUser.mChangedValues;
				blockedUser.mChangedValues = blockedUser.mOriginalValues;
				blockedUser.mOriginalValues = temp;
				blockedUser.setJid(null);
				blockedUser.getChangedContentValuesForDbCommit();
				blockedUser.markSaved();
			}
			return rowsAffected;	
		}
		
		/**
		 * The same check as UserProfileQuery.isUserBlockedByProfile: any row with exactly this
		 * jid.
		 */
		public static boolean isUserBlocked(@Nonnull String jid)
		{
			final ManagedObjectContext ctx = new ManagedObjectContext();
			final List<DBBlockedUser> blockList = ctx.objectsWithSelection(ElvavoTable.BlockedUser, "jid=?", new String[]{jid});
			
			return (blockList.size() > 0);
		}
	}
	
	public static class SettingQuery
	{
		/**
		 * Synchronized on SettingQuery. A cached setting is added to the given context and
		 * returned without a query; otherwise the row is read, or inserted with the key when
		 * missing.
		 */
		static synchronized DBSetting findOrCreateSetting(String key, ManagedObjectContext ctx)
		{
			
			DBSetting setting = (DBSetting) DBSetting.cache.get(key);
			if (setting != null)
			{
				ctx.addManagedObject(setting);
				return setting;
			}
			String selection = "key=?";
			String[] selectionArgs = {key};

			final ElvavoTable table = ElvavoTable.Setting;
			List<DBSetting> settingList = ctx.objectsWithSelection(table, selection, selectionArgs);
			if (settingList.isEmpty())
			{
				// When the new object is built through newObject, the Setting case stores it in
				// the cache under this key, so later calls return it from the cache above.
				final DBSetting set = (DBSetting)ctx.insertObject(table, key);
				set.setKey(key);
				return set;
			}
			return settingList.get(0);
		}
	}

	public static class NativeContactQuery {
		private static final ElvavoTable NATIVE_CONTACT_TABLE = ElvavoTable.NativeContact;

		/**
		 * Looks up by contact id through a cursor loaded into the context; a new row uses the id
		 * as a Long key and stores it as its contact id.
		 */
		@Nullable
		public static NativeContact2 findOrCreateNativeContact(long contactId, boolean createIfNotExist, ManagedObjectContext context)
		{
			final String selection = "contactId=?";
			final String[] selectionArgs = {String.valueOf(contactId)};
			final ElvavoTable table = NativeContactQuery.NATIVE_CONTACT_TABLE;
			final Cursor c = ManagedObjectQuery.queryTable(table, null, selection, selectionArgs, null, null, null, null);
			List<NativeContact2> list = context.loadObjectsFromCursor(c, table);
			if (list.isEmpty())
			{
				if (createIfNotExist)
				{
					NativeContact2 nativeContact = (NativeContact2) context.insertObject(table, Long.valueOf(contactId));
					nativeContact.setContactId(contactId);
					return nativeContact;
				}
				//no record is inserted to database, due to caller doesn't want to create new one
				return null;
			}
			return list.get(0);
		}
	}

	public static class AddFriendRequestQuery {
		/**
		 * The direction is matched by its code, so the lookup needs both the jid and the
		 * direction; the first match is returned.
		 */
		public static
		@Nullable
		DBAddFriendRequest findAddFriendRequest(@Nonnull String jid, @Nonnull ElvavoRoster.AddFriendRequestDirection addFriendRequestDirection, @NonNull ManagedObjectContext context)
		{
			final ElvavoTable table = ElvavoTable.AddFriendRequest;
			String[] selectionArgs = new String[] {jid, String.valueOf(addFriendRequestDirection.code())};
			final List<DBAddFriendRequest> list = context.objectsWithSelection(table, "jid=? AND direction=?", selectionArgs);
			if (list.isEmpty())
			{
				return null;
			}
			return list.get(0);
		}

		/**
		 * A null direction lists all requests; the results are ordered newest creation date first.
		 */
		public static List<DBAddFriendRequest> listAddFriendRequests(@Nullable ElvavoRoster.AddFriendRequestDirection addFriendRequestDirection, @NonNull ManagedObjectContext context)
		{
			String selection = null;
			String[] selectionArgs = null;

			if (addFriendRequestDirection != null)
			{
				selection = "direction=?";
				selectionArgs = new String[] { String.valueOf(addFriendRequestDirection.code()) };
			}

			final ElvavoTable table = ElvavoTable.AddFriendRequest;
			return context.objectsWithSelection(table, selection, selectionArgs, "creationDate DESC ");
		}

		/**
		 * Counts with COUNT (*) as the projection; a null direction counts all requests, and a
		 * missing cursor or row gives 0.
		 */
		public static int countAddFriendRequests(@Nullable ElvavoRoster.AddFriendRequestDirection addFriendRequestDirection)
		{
			int count = 0;
			String selection = null;
			String[] selectionArgs = null;
			if (addFriendRequestDirection != null)
			{
				selection = "direction=?";
				selectionArgs = new String[] { String.valueOf(addFriendRequestDirection.code()) };
			}

			Cursor c = ManagedObjectQuery.queryTable(ElvavoTable.AddFriendRequest, new String[] { "COUNT (*)" }, selection, selectionArgs, null, null, null, null);
			if (c != null && !c.isClosed())
			{
				if (c.moveToFirst())
				{
					count = c.getInt(0);
				}
				c.close();
			}
			return count;
		}

		/**
		 * Always adds a new row without looking for an existing request for the jid and direction,
		 * and returns whether the save succeeded.
		 */
		public static boolean insertAddFriendRequest(@NonNull String jid, @NonNull ElvavoRoster.AddFriendRequestDirection direction, @Nonnull Date creationDate, @Nullable String noteToFriend, @NonNull ManagedObjectContext context)
		{
			DBAddFriendRequest addFriendRequest = newAddFriendRequest();
			addFriendRequest.setJid(jid);
			addFriendRequest.setDirection(direction);
			addFriendRequest.setNote(noteToFriend);
			addFriendRequest.setCreationDate(creationDate);
			context.addManagedObject(addFriendRequest);
			return context.saveContext();
		}

		/**
		 * Deletes every request for the jid in that direction and returns how many went.
		 */
		public static int deleteAddFriendRequests(@NonNull String jid, @NonNull ElvavoRoster.AddFriendRequestDirection direction)
		{
			return ManagedObjectContext.deleteRows(ElvavoTable.AddFriendRequest, "jid=? AND direction=?", new String[] { jid, String.valueOf(direction.code()) });

		}
	}

	public static class CallItemQuery
	{
		/**
		 * Returns the first call item for the message id, or a new one holding only the id when
		 * creation is asked for; insertObject is given no key.
		 */
		public static
		@Nullable
		DBCallItem findOrCreateCallItem(@Nonnull String messageId, boolean createIfNotExist, @Nonnull ManagedObjectContext context)
		{
			final ElvavoTable table = ElvavoTable.CallItem;
			String[] selectionArgs = new String[] {messageId};
			final List<DBCallItem> list = context.objectsWithSelection(table, "messageId=?", selectionArgs);
			if (list.isEmpty())
			{
				if (createIfNotExist)
				{
					DBCallItem callItem = (DBCallItem) context.insertObject(table);
					callItem.setMessageId(messageId);
					return callItem;
				}
				return null;
			}
			return list.get(0);
		}
	}

	public static class UserIdentityQuery {
		/**
		 * A null identity is ignored. Otherwise a new row is inserted and saved without a
		 * findUserIdentity check, with useInContacts stored as the primary flag.
		 */
		public static void saveUserIdentity(MUMSUserIdentity identity, boolean useInContacts,
		                                    boolean verified) {
			if (identity == null) {
				return;
			}
			final ManagedObjectContext mobjectContext = new ManagedObjectContext();
			final UserIdentityRecord userIdentityRecord = (UserIdentityRecord) mobjectContext.insertObject(ElvavoTable.UserIdentity);
			userIdentityRecord.setIdentifier(identity.getIdentifier());
			userIdentityRecord.setType(identity.getIdentifierType());
			userIdentityRecord.setCountryCode(identity.getCountryCode());
			userIdentityRecord.setPrimary(useInContacts);
			userIdentityRecord.setVerified(verified);
			mobjectContext.saveContext();
		}

		public static List<UserIdentityRecord> getAllUserIdentities() {
			final ManagedObjectContext mobjectContext = new ManagedObjectContext();
			return mobjectContext.objectsWithSelection(ElvavoTable.UserIdentity, null, null);
		}

		public static int deleteUserIdentity(long id) {
			return ManagedObjectContext.deleteRows(ElvavoTable.UserIdentity, "_id=?", new String[]{String.valueOf(id)});
		}

		/**
		 * Phone-number identities also match on country code, so one number under two country
		 * codes gives two different records; other types match on identifier and type only.
		 */
		public static UserIdentityRecord findUserIdentity(@NonNull MUMSUserIdentity identity, @NonNull ManagedObjectContext context) {
			String selection = "identifier=? AND type=?";
			String[] selectionArgs;

			if (TextUtils.equals(identity.getIdentifierType(), IdentityType.PHONE_NUMBER.name())) {
				selection += " AND countryCode=?";
				selectionArgs = new String[]{identity.getIdentifier(), identity.getIdentifierType(), identity.getCountryCode()};
			} else {
				selectionArgs = new String[]{identity.getIdentifier(), identity.getIdentifierType()};
			}

			final List<UserIdentityRecord> list = context.objectsWithSelection(ElvavoTable.UserIdentity, selection, selectionArgs);
			if (list.isEmpty()) {
				return null;
			}
			return list.get(0);
		}

		/**
		 * Returns the first identity stored with isPrimary 1, or null when there is none.
		 */
		public static UserIdentityRecord getPrimaryUserIdentity() {
			final ManagedObjectContext mobjectContext = new ManagedObjectContext();
			final ElvavoTable table = ElvavoTable.UserIdentity;
			String selection = "isPrimary=?";
			final List<UserIdentityRecord> list = mobjectContext.objectsWithSelection(table, selection, new String[]{"1"});
			if (list.isEmpty()) {
				return null;
			}
			return list.get(0);
		}
	}

	public static class Attribute
	{
		/**
		 * Always inserts a new row, even when one with the same type, name and extra1 exists, and
		 * saves it in its own context; a null value is stored as an empty string.
		 */
		public static void setAttribute(String type, String name, String extra1, String value)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();
			DBAttribute attr = (DBAttribute) ctx.insertObject(ElvavoTable.Attribute);
			attr.setType(type);
			attr.setName(name);
			attr.setExtra1(extra1);
			attr.setValue(value == null ? "" : value);
			Log.d(LOG_TAG, "name:" + name + " value:" + value);
			ctx.saveContext();
		}

		/**
		 * Returns the value of the first row matching type, name and extra1, or null when none
		 * does.
		 */
		public static String getAttribute(String type, String name, String extra1)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();

			String value = null;
			String selection = "type=? AND name=? AND extra1=?";
			String[] selectionArgs = {type, name, extra1};
			ElvavoTable table = ElvavoTable.Attribute;
			
			List<DBAttribute> list = ctx.objectsWithSelection(table, selection, selectionArgs);
			if(list.isEmpty())
			{
				return value;
			}

			value = list.get(0).getValue();

			return value;
		}

		/**
		 * Collects name to value for all rows of one type and extra1; when two rows share a name,
		 * the later one in query order wins.
		 */
		public static
		@NonNull
		Map<String, String> getAttributes(String type, String extra1)
		{
			ManagedObjectContext ctx = new ManagedObjectContext();

			Map<String, String> attributes = new HashMap<String, String>();
			String selection = "type=? AND extra1=?";
			String[] selectionArgs = {type, extra1};
			ElvavoTable table = ElvavoTable.Attribute;

			List<DBAttribute> list = ctx.objectsWithSelection(table, selection, selectionArgs);
			for (DBAttribute dbAttribute: list)
			{
				attributes.put(dbAttribute.getName(), dbAttribute.getValue());
			}
			return attributes;
		}
	}
}
