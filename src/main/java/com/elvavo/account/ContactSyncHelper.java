package com.elvavo.account;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.m800.sdk.user.contact.ContactVersionDigest;
import com.m800.sdk.user.contact.NativeAddressBookLoader;
import com.elvavo.Log;
import com.elvavo.contact.pinyin.PinyinUtils;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.NativeContact2;
import com.elvavo.management.messages.MUMSSyncAddressBookResponse;
import com.elvavo.management.messages.dto.MUMSABContactInAddressBook;
import com.elvavo.management.messages.dto.MUMSABEntity;
import com.elvavo.management.messages.dto.MUMSContactInAddressBook;
import com.elvavo.management.messages.dto.MUMSPhoneInAddressBook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

public class ContactSyncHelper {

    private static final String TAG = "a";

    /**
     * Returns the lowercased pinyin of the name, with "~" in front unless it starts with a to z.
     * '~' sorts after 'z', so "1Bob" gives "~1bob" and falls after "bob". Null or empty gives "~".
     */
    @Nonnull
    public static String getSortKey(String pName) {
        String name = getPinyin(pName);
        if (TextUtils.isEmpty(name)) {
            return "~";
        }
        name = name.toLowerCase(Locale.ENGLISH);
        char fChar = name.charAt(0);
        if (!(fChar >= 'a' && fChar <= 'z')) {
            name = "~" + name;
        }
        return name;
    }

    /**
     * Loads every stored native contact keyed by contact id; a later row with the same id replaces
     * an earlier one.
     */
    private static Map<Long, NativeContact2> loadExistingContacts() {
        final List<NativeContact2> contacts = new ManagedObjectContext().objectsWithSelection(ElvavoTable.NativeContact, null, null);
        final Map<Long, NativeContact2> existingContacts = new HashMap<>(contacts.size());

        for (NativeContact2 c : contacts) {
            existingContacts.put(c.getContactId(), c);
        }

        return existingContacts;
    }

    private static class SyncSnapshot {
        Collection<ContactVersionDigest> nativeContacts = null;
        Map<Long, NativeContact2> existingContacts = null;
    }

    /**
     * Compares the loaded address book with the stored contacts. New or changed contacts go into
     * updatedEntries as server entries and into the returned map as digests. Stored contacts no
     * longer present are deleted and their ids added to deletedEntries. With clearPrevious, every
     * native contact counts as new.
     */
    static Map<Long, ContactVersionDigest> collectNativeContactChanges(
            Context context,
            Set<Long> deletedEntries,
            Map<Long, MUMSContactInAddressBook> updatedEntries,
            NativeAddressBookLoader loader,
            final boolean clearPrevious) {

        if (loader == null) {
            Log.e(TAG, "M800NativeAddressBookLoader is null!");
            return new HashMap<>();
        }

        int updateCount = 0;
        int insertCount = 0;

        final long t = SystemClock.elapsedRealtime();

        SyncSnapshot snapshot = new SyncSnapshot();
        snapshot.nativeContacts = loader.loadContacts(context);
        snapshot.existingContacts = loadExistingContacts();

        Log.d(TAG, "Time used in collecting info: " + (SystemClock.elapsedRealtime() - t));

        // An empty database means every native contact is new, so the map is sized for all of
        // them; otherwise only a few changes are expected.
        final Map<Long, ContactVersionDigest> pendingModificationContacts =
            new HashMap<>(snapshot.existingContacts.isEmpty() ? snapshot.nativeContacts.size() : 10);

        for (ContactVersionDigest contactVersionDigest : snapshot.nativeContacts) {
            final long contactId = contactVersionDigest.getAccountId();

            boolean needsSync = true;

            if (!clearPrevious) {
                final NativeContact2 contact =
                    snapshot.existingContacts.get(contactId);

                if (contact != null) {
                    // An unchanged version skips the contact. A changed version alone is not
                    // enough: the phone digest, the email digest or the display name must also
                    // differ.
                    if (contact.getVersion() != contactVersionDigest.getVersion()) {
                        boolean isPhoneNumberModified = !TextUtils.equals(
                            contactVersionDigest.getJidsDigest(),
                            contact.getPhoneSetVersion());

                        boolean isEmailModified = !TextUtils.equals(
                            contactVersionDigest.getNativeNumbersDigest(),
                            contact.getEmailSetVersion());

                        boolean isDisplayNameModified = !TextUtils.equals(
                            contactVersionDigest.getLabel(),
                            contact.getDisplayName());

                        if (isPhoneNumberModified ||
                            isEmailModified ||
                            isDisplayNameModified) {

                            Log.d(TAG, "<loadNativeAddressBookChanges> Modified entry ID: " + contactId);
                            updateCount++;
                        } else {
                            needsSync = false;
                        }
                    } else {
                        needsSync = false;
                    }
                } else {
                    Log.d(TAG, "<loadNativeAddressBookChanges> New entry ID: " + contactId);
                    insertCount ++;
                }
            } else {
                insertCount ++;
            }


            if (needsSync) {
                // construct MUMSContactInAddressBook object for each entity.
                MUMSContactInAddressBook contact = new MUMSContactInAddressBook();
                // markSyncedEntries parses this uid back to a long to find the contact.
                contact.setUid(String.valueOf(contactId));

                contact.setFirstName(contactVersionDigest.getLabel());

                //phone can be 0, 1 or more than 1
                for (String phone : contactVersionDigest.getJids()) {

                    // Empty numbers are left out. If none remain, the phone list stays null rather
                    // than empty.
                    if (TextUtils.isEmpty(phone)) {
                        Log.d(TAG, "This contact has empty number : " + contactId);
                        continue;
                    }

                    if (contact.getPhoneNumbers() == null) {
                        contact.setPhoneNumbers(new ArrayList<MUMSPhoneInAddressBook>());
                    }
                    MUMSPhoneInAddressBook phoneInAddressBook = new MUMSPhoneInAddressBook();
                    phoneInAddressBook.setPhoneNumber(phone);
                    contact.getPhoneNumbers().add(phoneInAddressBook);
                }

                //email can be 0, 1 or more than 1
                for (String email : contactVersionDigest.getNativeNumbers()) {
                    // Likewise, the email list stays null when the contact has no emails.
                    if (contact.getEmailAddresses() == null) {
                        contact.setEmailAddresses(new ArrayList<String>());
                    }

                    contact.getEmailAddresses().add(email);
                }

                updatedEntries.put(contactId, contact);
                pendingModificationContacts.put(contactId, contactVersionDigest);

            } // add new or modified contact to update list

            // remove it from existing contact map
            snapshot.existingContacts.remove(contactId);
        } // iterator through each new contacts

        // contacts left in the existing map are no longer in the native address book
        int deletedCount = snapshot.existingContacts.size();
        // Every native contact was removed from existingContacts above, synced or not. Only stored
        // contacts missing from the address book remain; they are deleted locally and their ids
        // reported as deletions.
        for (NativeContact2 contact : snapshot.existingContacts.values()) {
            contact.countByContactId();
        }

        deletedEntries.addAll(snapshot.existingContacts.keySet());

        Log.d(TAG, "clearPreviousData: " + clearPrevious);

        Log.d(TAG, "updated size: " + updateCount);
        Log.d(TAG, "inserted size: " + insertCount);
        Log.d(TAG, "sync size: " + updatedEntries.size());
        Log.d(TAG, "deleted size: " + deletedCount);

        Log.d(TAG, "finished import, time used" + (SystemClock.elapsedRealtime() - t));

        return pendingModificationContacts;
    }

    /**
     * Writes each pending digest into moc, creating the row if needed. Returns the rows keyed by
     * contact id for markSyncedEntries.
     */
    static Map<Long, NativeContact2> saveNativeContacts(ManagedObjectContext moc, Map<Long, ContactVersionDigest> contacts) {
        long t = SystemClock.elapsedRealtime();

        Log.d(TAG, "<editNativeContacts> start...");
        final Map<Long, NativeContact2> updatedEntries = new ConcurrentHashMap<>(contacts.size());

        for (Map.Entry<Long, ContactVersionDigest> entry : contacts.entrySet()) {
            final long contactId = entry.getKey();
            final ContactVersionDigest snapshot = entry.getValue();

            NativeContact2 contact =
                ManagedObjectFactory.NativeContactQuery.findOrCreateNativeContact(contactId, true, moc);

            if (contact != null) {
                contact.setVersion(snapshot.getVersion());
                contact.setPhoneSetVersion(snapshot.getJidsDigest());
                contact.setEmailSetVersion(snapshot.getNativeNumbersDigest());
                contact.setDisplayName(snapshot.getLabel());

                // Data snapshot
                contact.setElvavoUser(false);
                // App-user state is reset: no phone is primary and the contact is not an app user
                // until a server response marks it.
                Set<NativeContact2.PhoneEntry> phoneNumberSet = new HashSet<NativeContact2.PhoneEntry>();

                for (String phone : snapshot.getJids()) {
                    phoneNumberSet.add(new NativeContact2.PhoneEntry(phone, false));
                }

                contact.setPhoneNumberSet(phoneNumberSet);
                contact.setEmailSet(snapshot.getNativeNumbers());

                updatedEntries.put(contactId, contact);
            } else {
                // A contact that cannot be created is left out of the map, so server results for
                // it are only logged.
                Log.wtf(TAG, "How come cannot insert a native contact?!");
            }
        }

        Log.d(TAG, "<editNativeContacts> done, time used = " + (SystemClock.elapsedRealtime() - t));

        return updatedEntries;
    }

    /**
     * Since same contact id may have more than one phone number, so here is
     * custom logic to check which contact entity this result belongs to.
     */
    static Map<Long, NativeContact2> markSyncedEntries(final Map<Long, NativeContact2> editingContacts, final MUMSSyncAddressBookResponse response) {
        // A missing response or user list leaves the contacts unchanged.
        final Collection<MUMSABEntity> appUsers = response == null ? null : response.getApplicationUsers();
        if (appUsers == null) {
            return editingContacts;
        }

        for (MUMSABEntity entity : appUsers) {
            final Collection<MUMSABContactInAddressBook> contact = entity.getContactsInAddressBook();
            if (contact == null) {
                continue;
            }

            for (MUMSABContactInAddressBook curContact : contact) {
                try {
                    // A non-numeric uid throws here, and only that entry is skipped.
                    final long contactId = Long.parseLong(curContact.getUid());
                    final NativeContact2 contact2 = editingContacts.get(contactId);
                    if (contact2 != null) {

                        final Set<NativeContact2.PhoneEntry> phoneNumberSet = contact2.getPhoneNumberSet();

                        // Only the first phone entry equal to the returned number is marked as
                        // primary.
                        for (NativeContact2.PhoneEntry entry : phoneNumberSet) {
                            // mark the first phone entry matching the resolved number
                            if (TextUtils.equals(entry.number, curContact.getPhoneNumber())) {
                                entry.primary = true;
                                contact2.setPhoneNumberSet(phoneNumberSet);
                                contact2.setElvavoUser(true);
                                break;
                            }
                        }
                    } else {
                        Log.e(TAG, "Cannot find editing native contact, id = " + contactId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to process MUMSABContactInAddressBook", e);
                }
            } // looping through all contacts of a mums response
        } // looping through application users of a mums contact sync response

        return editingContacts;
    }

    private static String getPinyin(String src) {
        if (src == null) {
            return null;
        }

        return PinyinUtils.toPinyin(src);
    }
}
