/*
 * Reads one device contact's phone numbers from the Android contacts provider and wraps them in a
 * NativeContact.
 */
package com.m800.uikit.util.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.m800.uikit.model.NativeContact;
import com.elvavo.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to access Android {@code ContactsContract} API
 */
public class UIKitNativeContactHelper {

    private ContentResolver contentResolver;

    public UIKitNativeContactHelper(Context context) {
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Queries the Data table for rows of the phone MIME type that belong to contactID, ordered by
     * raw contact so numbers from the same raw contact come together, and returns each number with
     * its phone type.
     */
    public NativeContact queryNativeContact(String contactID) {
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE};

        // Values go in as selection arguments bound to the ? placeholders, so the id is never
        // spliced into the SQL text.
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(ContactsContract.CommonDataKinds.Phone.MIMETYPE);
        selectionBuilder.append("=?");

        List<String> selectionArgsList = new ArrayList<>();
        selectionArgsList.add(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

        selectionBuilder.append(" AND ");
        selectionBuilder.append(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        selectionBuilder.append("=?");
        selectionArgsList.add(String.valueOf(contactID));

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, selectionBuilder.toString(), selectionArgsList.toArray(new String[0]), ContactsContract.Contacts.Data.RAW_CONTACT_ID);

        List<NativeContact.PhoneNumber> phoneNumberList = new ArrayList<>();
        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and the contact comes back with an empty number list.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            String phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
            int type = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
            Log.d("NativeContactHelper", "type:" + type + " phoneNumber:" + phoneNumber);
            phoneNumberList.add(new NativeContact.PhoneNumber(phoneNumber, type));
            cursor.moveToNext();
        }
        cursor.close();

        return new NativeContact(phoneNumberList);
    }
}
