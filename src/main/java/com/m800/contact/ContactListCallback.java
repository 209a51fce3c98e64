/*
 * Receives a selection from a contact list, with one method for a native contact and one for an
 * M800 contact.
 */
package com.m800.contact;

import com.m800.sdk.user.contact.IM800Contact;
import com.m800.sdk.user.contact.IM800NativeContact;

public interface ContactListCallback {
    void onNativeContactSelected(IM800NativeContact nativeContact);
    void onContactSelected(IM800Contact contact);
}
