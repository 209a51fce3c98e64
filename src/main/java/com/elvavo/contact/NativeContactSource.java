package com.elvavo.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.m800.sdk.user.contact.ContactVersionDigest;
import com.m800.sdk.user.contact.NativeAddressBookLoader;
import com.elvavo.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads email and phone rows from the platform contacts provider and folds them into one digest
 * per contact id.
 */
public class NativeContactSource implements NativeAddressBookLoader {

	private static final String TAG = "a";

	private String currentUserPhone;
	private String countryCode;

	public NativeContactSource(String currentUserPhone, String countryCode) {
		this.currentUserPhone = currentUserPhone;
		this.countryCode = countryCode;
	}

	private static final String[] PROJECTION = {
		ContactsContract.Data._ID,
		ContactsContract.Data.CONTACT_ID,
		ContactsContract.Data.MIMETYPE,
		ContactsContract.Data.DISPLAY_NAME,
		ContactsContract.Data.DATA1,
		ContactsContract.RawContacts.VERSION,
		ContactsContract.RawContacts.ACCOUNT_TYPE,
	};

	private Cursor queryContacts(@NonNull Context context) {
		final Uri contentUri = ContactsContract.Data.CONTENT_URI;
		final String [] selectionArgs = new String [] {
				ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
		};

		final String selection =
				"(" +
						ContactsContract.Data.MIMETYPE + "=?" +
						" OR " +
						ContactsContract.Data.MIMETYPE + "=?" +
				")";

		Log.i(TAG, "Native contact query: " + selection);

		// The "=?" placeholders are filled in order from selectionArgs, so the two MIME types must
		// stay in step with the two terms of the selection.
		return context.getContentResolver().query(contentUri, PROJECTION, selection, selectionArgs, ContactsContract.Data.CONTACT_ID);
	}

	@Override
	public Collection<ContactVersionDigest> loadContacts(@NonNull Context context) {
		Log.d(TAG, "<getAddressBookContacts> start...");

		Cursor cursor = queryContacts(context);

		// A null or closed cursor is reported as an empty address book rather than as an error.
		if (cursor == null || cursor.isClosed()) {
			Log.e(TAG, "<getAddressBookContacts> Failed to query native contact");
			return Collections.emptyList();
		}

		if (!cursor.moveToFirst()) {
			Log.d(TAG, "<getAddressBookContacts> Empty native contact");
			cursor.close();
			return Collections.emptyList();
		}

		Map<Long, ContactVersionDigest> contactMap = new HashMap<>(Math.max (1000, cursor.getCount()));

		int columnContactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
		int columnMimeType = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
		int columnDisplayName = cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME);
		int columnPhone = cursor.getColumnIndex(ContactsContract.Data.DATA1);
		int columnVersion = cursor.getColumnIndex(ContactsContract.RawContacts.VERSION);

		while (!cursor.isAfterLast()) {
			long contactId = cursor.getLong(columnContactId);
			String mimeType = cursor.getString(columnMimeType);
			String displayName = cursor.getString(columnDisplayName);
			String data1 = cursor.getString(columnPhone);
			int version = cursor.getInt(columnVersion);

			ContactVersionDigest contactVersionDigest = contactMap.get(contactId);
			if (contactVersionDigest == null) {
				// The display name comes from the first row read for a contact. Each later row
				// overwrites the version, so the version kept is the one from the contact's last
				// row.
				contactVersionDigest = new ContactVersionDigest(contactId, displayName);
				contactVersionDigest.setVersion(version);
				contactMap.put(contactId, contactVersionDigest);
			}
			else {
				contactVersionDigest.setVersion(version);
			}

			switch (mimeType) {
				case ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE : {
					// Email addresses go into the native numbers list; only phone rows feed the
					// jids.
					contactVersionDigest.addNativeNumber(data1);
					break;
				}

				case ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE : {
					// Keeps only '+' and digits, e.g. "+852 9123-4567" becomes "+85291234567".
					String phone = data1.replaceAll("[^+\\d]+", "");

					//filter out current user's number from the contacts list
					if (phone.equals(currentUserPhone)
							|| TextUtils.equals("+" + countryCode + phone, currentUserPhone)) {

						//found current login user
						Log.i(TAG, "<getAddressBookContacts> Found current user's phone number, id = " + contactId);
						break;
					}
					// Reaching here means neither the bare number nor "+" + countryCode + number
					// equals currentUserPhone. With code "852", "91234567" is dropped when the
					// user is "+85291234567".
					contactVersionDigest.addJid(phone);
					break;
				}
			}

			cursor.moveToNext();
		}

		//remove contact entry if no any contact number
		for (Iterator<Map.Entry<Long, ContactVersionDigest>> it = contactMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry<Long, ContactVersionDigest> next = it.next();
			// Contacts with no phone left are removed, including those with only emails or only
			// the user's own number.
			if (next.getValue().getJids().isEmpty()) {
				it.remove();
			}
		}

		Log.d(TAG, "<getAddressBookContacts> done");
		cursor.close();
		// The returned collection is the map's values view.
		return contactMap.values();
	}

}
