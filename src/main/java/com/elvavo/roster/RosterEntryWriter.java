/*
 * Writes roster items received from the server into local tables: ElvavoUser rows keyed by JID
 * plus a contact ID, SocialContact rows linked to a SocialNetwork row, and AdditionalIdentity rows
 * for phone numbers. The package-level addEntry and addSocialEntry dispatch on each RosterContact
 * subtype to private helpers, which look for existing rows first and otherwise insert new ones
 * into the caller's ManagedObjectContext; the shown code never saves that context. Two pieces of
 * per-instance state span calls: a set of JID-plus-contact-ID keys inserted so far and a cache of
 * SocialNetwork row IDs, both reset by clear(). removeEntry follows the same per-type split and
 * also drops additional identities for anyone but the current user.
 */
package com.elvavo.roster;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.elvavo.Log;
import com.elvavo.database.DBAdditionalIdentity;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ElvavoTable;
import com.elvavo.database.ElvavoUserTable;
import com.elvavo.database.ManagedObjectContext;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.database.NativeContact2;
import com.elvavo.database.SocialContactTable;
import com.elvavo.database.SocialNetworkTable;
import com.elvavo.management.messages.enums.SocialNetworkType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.util.StringUtils;

public class RosterEntryWriter {
    private static final String TAG = "d";

    /**
     * Keys are the JID with the contact ID appended, e.g. "bob@host" and 42 give "bob@host42". A
     * key here means this writer already inserted that row since the last clear(), so a second
     * occurrence of the same pair is skipped rather than inserted again.
     */
    private Set<String> addedEntries = Sets.newHashSet();
    /**
     * Maps the social type name followed by the social ID to the ID of the matching SocialNetwork
     * row, so addSocialEntry queries and saves that row only once per network until clear().
     */
    private Map<String, Long> socialNetworkIds = Maps.newHashMap();

    /**
     * Gives JID-only entries a synthetic contact ID: the hash code is masked to its unsigned
     * 32-bit value and negated, so the result lies between -4294967295 and 0. A hash code of 5
     * yields -5, and a hash code of -1 yields -4294967295. Equal JIDs always map to the same ID,
     * which is what lets addElvavoEntry find its own earlier rows.
     */
    private static long contactIdFromJid(String jid) {
        return -(jid.hashCode() & 0xffffffffl);
    }

    /**
     * Prefers the server-supplied normalized form and only adds a leading plus, so "4912345"
     * becomes "+4912345" and "+4912345" is returned unchanged. Otherwise the raw phone is parsed
     * and formatted as E.164. Returns null when both inputs are null or empty, or when parsing
     * fails.
     */
    private String normalizePhoneNumber(String phone, String normalizedPhone) {
        if (normalizedPhone != null && !normalizedPhone.isEmpty()) {
            return normalizedPhone.startsWith("+") ? normalizedPhone : "+" + normalizedPhone;
        }
        if (phone != null && !phone.isEmpty()) {
            if (normalizedPhone != null && normalizedPhone.startsWith("+")) {
                return phone;
            }

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            PhoneNumber phonenumber = null;

            try {
                // The ISO country code from user settings tells libphonenumber which region to
                // assume for numbers written without a leading plus.
                phonenumber = phoneUtil.parse(phone, ElvavoDatabase.UserSettings2.getIsoCountryCode());
                return phoneUtil.format(phonenumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            } catch (NumberParseException e) {
                Log.e(TAG, e);
                return null;
            }
        }
        return null;
    }

    /**
     * Joins the non-empty name parts with single spaces and skips null or empty ones, so ("Ann",
     * null, "Lee") gives "Ann Lee" and three empty parts give "".
     */
    private String buildDisplayName(String firstName, String middleName, String lastName) {
        StringBuilder displayName = new StringBuilder();
        if (!TextUtils.isEmpty(firstName)) {
            displayName.append(firstName);
        }
        if (!TextUtils.isEmpty(middleName)) {
            if (displayName.length() > 0) displayName.append(" ");
            displayName.append(middleName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            if (displayName.length() > 0) displayName.append(" ");
            displayName.append(lastName);
        }
        return displayName.toString();
    }

    /**
     * Upserts the ElvavoUser row for one address-book contact, keyed by the item's JID and the
     * native contact's numeric UID, and flags the native contact as belonging to an Elvavo user. A
     * UID that is not a decimal number makes Long.parseLong throw NumberFormatException to the
     * caller, whereas removeNativeEntry catches it. Nothing is written when the native contact
     * lookup returns null.
     */
    private void addNativeEntry(ElvavoRosterItem.NativeContact nativeContact, ElvavoRosterItem item,
                                        ManagedObjectContext context) {
        Log.d(TAG, "    addNativeEntry");

        long contactId = Long.parseLong(nativeContact.getUid());

        NativeContact2 DBNative = ManagedObjectFactory.NativeContactQuery.findOrCreateNativeContact(contactId,
                false, context);

        if (DBNative == null) {
            Log.e("No longer existed native contact id : " + contactId);
            return;
        }

        // Get the previously added contacts from storage
        String[] selectionArgs = new String[] {
                item.jid,
                String.valueOf(contactId)
        };
        List<ElvavoUserTable> contacts = context.objectsWithSelection(ElvavoTable.ElvavoUser,
                "jid=? AND contactId=?", selectionArgs);

        ElvavoUserTable contact;
        if (contacts.isEmpty()) {
            //There is no previously added contacts. In this case, check whether
            //we have already added this entry in previous calls.
            if (getAddedEntries().contains(item.jid + contactId)) {
                //Looks like we have some duplicated information?
                Log.d("Duplicated info for elvavo user : " + item.jid);
                return;
            }

            //Otherwise, create new contact for the current ID
            contact = (ElvavoUserTable) context.insertObject(ElvavoTable.ElvavoUser);

            //Remember which contact we have already added
            getAddedEntries().add(item.jid + contactId);
        } else {
            //There should be no more than one contact added with current contactId+JID pair
            if (contacts.size() > 1) {
                // When more than one row matches, only the first is updated; the others keep their
                // old values.
                Log.wtf(TAG, "More than 1 matched elvavoUser for contactId+Jid selection!!!");
            }
            contact = contacts.get(0);
        }

        // Fields are set on new and existing rows alike, so an existing row's status, verification
        // and subscription are overwritten by the latest item.
        contact.setJid(item.jid);
        contact.setContactId(contactId);
        contact.setCarrier(StringUtils.parseServer(item.jid));
        contact.setStatus(item.status);
        contact.setVerified(item.verified);

        contact.setSubscriptionStatus(item.subscription);

        // If the normalized phone is empty and the raw phone cannot be parsed, null is stored here
        // and replaces any earlier phone on the row.
        String phone = nativeContact.getNormalizedPhone();
        phone = normalizePhoneNumber(nativeContact.getPhone(), phone);
        contact.setPhone(phone);

        // Marks the native contact as belonging to a Elvavo user.
        DBNative.setElvavoUser(true);
    }

    /**
     * @param elvavoContact
     * @param item
     * @return true if the contact is newly added
     */
    private boolean addElvavoEntry(ElvavoRosterItem.ElvavoContact elvavoContact, ElvavoRosterItem item,
                                  ManagedObjectContext context) {
        Log.d(TAG, "    addElvavoEntry");

        // Unlike addNativeEntry, every matching row is updated, and the contact ID always comes
        // from contactIdFromJid, so a later call with the same JID finds the same rows.
        boolean insertNewContact = false;

        String[] selectionArgs = new String[] {
                item.jid,
                String.valueOf(contactIdFromJid(item.jid))
        };
        List<ElvavoUserTable> contacts = context.objectsWithSelection(ElvavoTable.ElvavoUser,
                "jid=? AND contactId=?", selectionArgs);

        if (contacts.isEmpty()) {
            //There is no previously added contacts. In this case, check whether
            //we have already added this entry in previous calls.
            if (getAddedEntries().contains(item.jid + contactIdFromJid(item.jid))) {
                //Looks like we have some duplicated information?
                return false;
            }

            //Otherwise, create new contact for the current ID
            ElvavoUserTable contact = (ElvavoUserTable) context.insertObject(ElvavoTable.ElvavoUser);
            // Wrapping the new row in a list lets the loop below fill new and existing rows the
            // same way.
            contacts = new ArrayList<>(1);
            contacts.add(contact);

            //Remember which contact we have already added
            getAddedEntries().add(item.jid + contactIdFromJid(item.jid));

            insertNewContact = true;
        }

        for (ElvavoUserTable contact : contacts) {
            contact.setJid(item.jid);
            contact.setContactId(contactIdFromJid(item.jid));
            contact.setCarrier(StringUtils.parseServer(item.jid));
            contact.setStatus(item.status);
            contact.setVerified(item.verified);

            contact.setSubscriptionStatus(item.subscription);

            // Without a ElvavoContact, the phone already on the row is kept.
            if (elvavoContact != null) {
                String phone = elvavoContact.getNormalizedPhone();
                phone = normalizePhoneNumber(elvavoContact.getPhone(), phone);
                contact.setPhone(phone);
            }
        }

        // True only when a row was inserted in this call; updating existing rows returns false.
        return insertNewContact;
    }

    /**
     * Returns the value ElvavoUserTable.countByJid gives for the full JID, with no contact-ID
     * filter, logged and passed back to removeEntry.
     */
    private int removeElvavoEntry(final String jid) {
        int deleteCount = 0;

        deleteCount = ElvavoUserTable.countByJid(jid);

        Log.d(TAG, "<removeElvavoEntry> " + jid + ", count = " + deleteCount);

        return deleteCount;
    }

    /**
     * Parses the native UID the same way addNativeEntry does, but a non-numeric UID is logged and
     * yields 0 instead of throwing. Otherwise returns ElvavoUserTable.countByJidAndContactId for
     * the JID and that ID.
     */
    private int removeNativeEntry(String contactId, final String jid) {
        int deleteCount = 0;

        long nContactId = 0;
        try {
            nContactId = Long.parseLong(contactId);
        } catch (NumberFormatException e) {
            Log.e(TAG, "<removeNativeEntry> Failed to parse contact id: " + contactId);
            return deleteCount;
        }

        Log.d(TAG, "<removeNativeEntry> contactID = " + nContactId);

        deleteCount = ElvavoUserTable.countByJidAndContactId(jid, nContactId);

        Log.d(TAG, "<removeNativeEntry> delete DBElvavoUser, JID = " + jid + ", deleteCount = "
                + deleteCount);

        return deleteCount;
    }

    /**
     * Uses its own new ManagedObjectContext rather than a caller's; the total is the sum of what
     * removeObjectWithID reports for each matched row, and zero matches give 0.
     */
    private int removeSocialEntry(String socialId, final String jid, String socialType) {
        Log.d(TAG, "removeSocialEntry");
        int deleteCount = 0;

        // Deletes the rows that addSocialEntry finds for the same social ID, JID and social type.
        ManagedObjectContext context = new ManagedObjectContext();
        List<SocialContactTable> socialContacts = context.objectsWithSelection(ElvavoTable.SocialContact,
                "socialId=? AND jid=? AND socialType=?", new String[] {socialId, jid, socialType});
        for (SocialContactTable socialContact : socialContacts) {
            deleteCount += context.removeObjectWithID(ElvavoTable.SocialContact, socialContact.getID());
        }
        return deleteCount;
    }

    /**
     * Lazily recreates the set when the field is null, so the helpers can add to it without a null
     * check.
     */
    private Set<String> getAddedEntries() {
        if (addedEntries == null) {
            addedEntries = Sets.newHashSet();
        }
        return addedEntries;
    }

    /**
     * Same lazy pattern as getAddedEntries, for the SocialNetwork ID cache.
     */
    private Map<String, Long> getSocialNetworkIds() {
        if (socialNetworkIds == null) {
            socialNetworkIds = Maps.newHashMap();
        }
        return socialNetworkIds;
    }

    /**
     * Remove the given {@link ElvavoRosterItem} from roster by deleting coresponding
     * {@link ElvavoUserTable} items in database. Data in {@link ElvavoRosterItem} must
     * match what is in database in order to delete correctly.
     * <p/>
     * Additionally, if a matching {@link DBAdditionalIdentity} exists in the database,
     * it will be deleted.
     * </p>
     *
     * @param item {@link ElvavoRosterItem} to be removed.
     * @return number of {@link ElvavoUserTable} items deleted from database.
     */
    /*package*/ int removeEntry(ElvavoRosterItem item) {
        int deleteCount = 0;
        if (item == null) {
            Log.wtf(TAG, "<removeEntry> skip null item");
            return deleteCount;
        }

        Log.d(TAG, "<removeEntry> contacts size is "
                + ((item.contacts == null) ? 0 : item.contacts.size()));

        // Each contact is removed by its own type; a RosterContact of any other subtype is passed
        // over.
        if (item.contacts != null && item.contacts.size() != 0) {
            for (ElvavoRosterItem.RosterContact rstContact : item.contacts) {
                if (rstContact instanceof ElvavoRosterItem.ElvavoContact) {
                    // An ElvavoContact is matched by JID alone, without the synthetic contact ID
                    // that addElvavoEntry stores.
                    deleteCount += removeElvavoEntry(item.jid);
                } else if (rstContact instanceof ElvavoRosterItem.NativeContact) {
                    deleteCount += removeNativeEntry(((ElvavoRosterItem.NativeContact) rstContact).getUid(),
                            item.jid);
                } else if (rstContact instanceof ElvavoRosterItem.SocialContact) {
                    // The social type name falls back to FACEBOOK when the item has none, the same
                    // rule addSocialEntry uses, so the selection matches rows written that way.
                    // The count from this call is not added to deleteCount.
                    removeSocialEntry(
                            (((ElvavoRosterItem.SocialContact) rstContact).getSocialId()), item.jid,
                            (item.socialType == null) ? SocialNetworkType.FACEBOOK.name() : item.socialType.name());
                }
            }
        } else {
            // No detail contacts info, just remove by JID
            deleteCount += removeElvavoEntry(item.jid);
        }

        // Remove AdditionalIdentity only when jid is not our self
        String self = ElvavoDatabase.UserSettings2.getCurrentUser();
        // A null current user counts as not matching, so identities are then deleted for the
        // item's JID.
        if (self == null || !self.equals(item.jid)) {
            Log.d(TAG, "<removeEntry> delete additional identity for " + item.jid);
            ManagedObjectFactory.AdditionalIdentityQuery.deleteAdditionalIdentities(item.jid);
        }

        return deleteCount;
    }

    /*package*/ void clear() {
        // Afterwards duplicate checks rely only on database queries, and the next addSocialEntry
        // for any network queries its SocialNetwork row again. The fields are used directly here,
        // not through the lazy getters.
        addedEntries.clear();
        socialNetworkIds.clear();
    }

    /*package*/ void addSocialEntry(ElvavoRosterItem item, String version,
                                    ManagedObjectContext context) {
        // Finds or creates the SocialNetwork row for the item's social type and ID, then upserts
        // one SocialContact row per contact, each linked to that network's row ID. item.contacts
        // must not be null, and every element must be a SocialContact, since each is cast without
        // a check. Unlike the ElvavoUser path, no added-entries check is made, and every matching
        // SocialContact row is updated.
        Log.d(TAG, "addSocialEntry version:" + version + " items.contacts:"
                + ((item.contacts == null) ? 0 : item.contacts.size()));

        Long network = null;

        // The key is the type name followed by the ID, e.g. FACEBOOK and "123" give "FACEBOOK123".
        final String cacheKey = item.socialType.name() + item.socialId;
        if (!getSocialNetworkIds().containsKey(cacheKey)) {
            // The network row is looked up and written in a separate context that is saved at
            // once, and its ID is read only after that save. This query matches socialType by
            // ordinal, while the SocialContact rows below are matched by name.
            ManagedObjectContext socialMOC = new ManagedObjectContext();
            String[] selection = new String[] {
                    item.socialId,
                    String.valueOf(item.socialType.ordinal())
            };
            List<SocialNetworkTable> socialNetworks =
                    socialMOC.objectsWithSelection(ElvavoTable.SocialNetwork,
                    "socialId=? AND socialType=?", selection);
            SocialNetworkTable socialNetwork;
            // A new network row is filled with the ID and type; when several rows match, the first
            // is used.
            if (socialNetworks.isEmpty()) {
                socialNetwork = (SocialNetworkTable) socialMOC.insertObject(ElvavoTable.SocialNetwork);
                socialNetwork.setSocialId(item.socialId);
                socialNetwork.setSocialType(item.socialType);
            } else {
                socialNetwork = socialNetworks.get(0);
            }
            socialMOC.saveContext(true);

            network = socialNetwork.getID();
            getSocialNetworkIds().put(cacheKey, network);
        } else {
            network = getSocialNetworkIds().get(cacheKey);
        }

        for (ElvavoRosterItem.RosterContact rstContact : item.contacts) {
            ElvavoRosterItem.SocialContact socialContactItem = (ElvavoRosterItem.SocialContact) rstContact;
            String socialId = socialContactItem.getSocialId();

            // A null social type falls back to the FACEBOOK name for the lookup and only logs an
            // error; setSocialType below still receives the null value.
            SocialNetworkType socialNetworkType = item.socialType;
            String socialType = (socialNetworkType == null)
                            ? SocialNetworkType.FACEBOOK.name()
                            : socialNetworkType.name();

            if (socialNetworkType == null) {
                String logMsg = "Roster socialType is null?! Use FACEBOOK as the type.";
                Log.e(logMsg);
            }

            // Get the previously added contacts from storage
            String[] selectionArgs = new String[] {
                    socialId,
                    item.jid,
                    socialType
            };
            List<SocialContactTable> socialContacts = context.objectsWithSelection(ElvavoTable.SocialContact,
                    "socialId=? AND jid=? AND socialType=?", selectionArgs);

            if (socialContacts.isEmpty()) {
                //There is no previously added contacts. Create new contact for the current ID
                SocialContactTable socialContact = (SocialContactTable) context.insertObject(ElvavoTable.SocialContact);
                socialContacts = Lists.newArrayListWithExpectedSize(1);
                socialContacts.add(socialContact);
            }

            // All matched rows, or the single new one, get the same values; the display name comes
            // from the first-or-full, middle and last name parts through buildDisplayName.
            for (SocialContactTable socialContact : socialContacts) {
                socialContact.setElvavoUser(true);
                socialContact.setJid(item.jid);
                socialContact.setEmail(socialContactItem.getEmail());
                socialContact.setName(buildDisplayName(socialContactItem.getFirstNameOrFullName(), socialContactItem.getMiddleName(), socialContactItem.getLastName()));
                socialContact.setProfileUrl(socialContactItem.getProfileUrl());
                socialContact.setPictureUrl(socialContactItem.getPictureSquareUrl());
                socialContact.setCoverUrl(socialContactItem.getCoverSource());
                socialContact.setSex(socialContactItem.getSex());

                socialContact.setSocialId(socialId);
                socialContact.setType(item.type);
                socialContact.setSocialType(item.socialType);

                socialContact.setVersion(version);
                socialContact.setSocialNetworkId(network);
            }
        }
    }

    /**
     * Add a {@link ElvavoRosterItem} to roster by inserting coresponding
     * {@link ElvavoUserTable} items into database. Data in {@link ElvavoRosterItem} must
     * match what is in database in order to insert correctly.
     *
     * @param item    {@link ElvavoRosterItem} to be added.
     * @param version
     * @return true if a Elvavo user entry is newly inserted
     */
    /*package*/ boolean addEntry(ElvavoRosterItem item, String version,
                             ManagedObjectContext context) {
        Log.d(TAG, "addEntry version:" + version + " items.contacts:"
                + ((item.contacts == null) ? 0 : item.contacts.size()));

        boolean insertNewContact = false;

        // The local part of the JID, e.g. "+4912345" from "+4912345@host", is compared below with
        // the phone number so that no AdditionalIdentity row repeats the JID's own local part.
        String jid = item.jid;
        jid = StringUtils.parseName(jid);

        if (item.contacts != null && item.contacts.size() != 0) {
            for (ElvavoRosterItem.RosterContact rstContact : item.contacts) {
                if (rstContact instanceof ElvavoRosterItem.ElvavoContact) {
                    // Once one ElvavoContact inserts a row, later ElvavoContacts in the item are
                    // skipped and not updated.
                    if (!insertNewContact)
                        insertNewContact = addElvavoEntry((ElvavoRosterItem.ElvavoContact) rstContact, item,
                                context);
                } else if (rstContact instanceof ElvavoRosterItem.NativeContact) {
                    // A native contact with a normalized phone is upserted and recorded as an
                    // additional identity. One without a normalized phone is passed to
                    // removeNativeEntry, and the count it returns is discarded here.
                    if (!TextUtils.isEmpty(((ElvavoRosterItem.NativeContact) rstContact).getNormalizedPhone())) {
                        addNativeEntry((ElvavoRosterItem.NativeContact) rstContact, item, context);

                        //Additional Identity table to record the phone number
                        final String phoneNumber = ((ElvavoRosterItem.NativeContact) rstContact).getNormalizedPhone();

                        // A missing plus is added, so "4912345" becomes "+4912345", the same rule
                        // normalizePhoneNumber applies to a normalized phone.
                        final String additionalId = phoneNumber.startsWith("+") ?
                                phoneNumber : "+" + phoneNumber;

                        // The identity row is skipped when the JID's local part already equals the
                        // number, e.g. local part "+4912345" with phone "4912345".
                        if (jid != null && !jid.equals(additionalId)) {
                            DBAdditionalIdentity additionalIdentity =
                                    (DBAdditionalIdentity) context.insertObject(ElvavoTable.AdditionalIdentity);
                            additionalIdentity.setJid(item.jid);
                            additionalIdentity.setAdditionalId(additionalId);
                        }
                    } else {
                        removeNativeEntry((((ElvavoRosterItem.NativeContact) rstContact).getUid()), item.jid);
                    }
                }
            }
        } else {
            // No detail contacts info, add by JID only
            insertNewContact = addElvavoEntry(null, item, context);
        }

        // True when any ElvavoContact, or the JID-only fallback, inserted a new ElvavoUser row;
        // native contacts never set it.
        return insertNewContact;
    }
}
