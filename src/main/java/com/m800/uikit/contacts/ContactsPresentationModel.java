/*
 * Holds the contact picker's state: the full contact list, the filtered list shown on screen, the
 * selected contacts, the JIDs that must not be selectable, the filter text, the selection mode and
 * the participant limits. Getters for list contents return new lists, so callers cannot change the
 * model's lists through them, though the items themselves are shared. Replacing the full list
 * through setM800Contacts also resets the filtered list and marks non-selectable items, so
 * setNonSelectableContactJids must be called first for that marking to apply.
 */
package com.m800.uikit.contacts;

import android.os.Bundle;

import com.m800.uikit.PresentationModel;

import java.util.ArrayList;
import java.util.List;

public class ContactsPresentationModel implements PresentationModel {

    private List<ContactListItem> allM800Contacts;
    private List<ContactListItem> filteredContacts;
    private List<ContactListItem> selectedContacts;

    private List<String> nonSelectableContactJids;

    private String filterContactName;
    private boolean singleSelectionMode;
    private int alreadyExistingParticipantCount;
    private int maxRoomParticipants;

    public ContactsPresentationModel() {
        allM800Contacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();
        selectedContacts = new ArrayList<>();
    }

    /**
     * Compares each given JID with every contact, so the cost is the product of both list sizes;
     * all duplicate matches are marked, and a null list marks nothing.
     */
    private void markNonSelectableContacts(List<String> contactJids) {
        if (contactJids != null) {
            for (int i = 0; i < contactJids.size(); i++) {
                final String jid = contactJids.get(i);
                for (ContactListItem contactListItem : allM800Contacts) {
                    if (jid.equals(contactListItem.getJid())) {
                        contactListItem.setNotSelectable(true);
                    }
                }
            }
        }
    }

    public void addSelectedItem(ContactListItem profile) {
        selectedContacts.add(profile);
    }

    public List<ContactListItem> getAllM800Contacts() {
        return new ArrayList<>(allM800Contacts);
    }

    public int getAlreadyExistingParticipantCount() {
        return alreadyExistingParticipantCount;
    }

    public ContactListItem getContactAt(int index) {
        ContactListItem item = null;

        // An index at or past the filtered list's size gives null instead of an exception.
        if (filteredContacts.size() > index) {
            item = filteredContacts.get(index);
        }

        return item;
    }

    public int getContactsSize() {
        return filteredContacts.size();
    }

    public String getFilterContactName() {
        return filterContactName;
    }

    public int getMaxRoomParticipants() {
        return maxRoomParticipants;
    }

    /**
     * Positions are in the filtered list and are found through ContactListItem.equals, so any item
     * with the same JID matches; the result is -1 if absent.
     */
    public int getPositionOfContact(ContactListItem contactListItem) {
        return filteredContacts.indexOf(contactListItem);
    }

    public int getPositionOfSelectedContact(ContactListItem contactListItem) {
        return selectedContacts.indexOf(contactListItem);
    }

    /**
     * For example, a limit of 10 with 8 existing participants leaves 2; the result is negative if
     * the existing count exceeds the limit.
     */
    public int getPossibleToAddParticipantCount() {
        return maxRoomParticipants - alreadyExistingParticipantCount;
    }

    public ContactListItem getSelectedContactAt(int index) {
        ContactListItem item = null;

        if (selectedContacts.size() > index) {
            item = selectedContacts.get(index);
        }

        return item;
    }

    public List<ContactListItem> getSelectedContacts() {
        return new ArrayList<>(selectedContacts);
    }

    public String[] getSelectedContactsJids() {
        List<ContactListItem> items = getSelectedContacts();
        String[] jids = new String[items.size()];

        for (int i = 0; i < items.size(); i++) {
            jids[i] = items.get(i).getJid();
        }

        return jids;
    }

    public int getSelectedContactsSize() {
        return selectedContacts.size();
    }

    public boolean isContactSelected(ContactListItem profile) {
        return selectedContacts.contains(profile);
    }

    public boolean isSingleSelectionMode() {
        return singleSelectionMode;
    }

    public void removeSelectedItem(ContactListItem profile) {
        selectedContacts.remove(profile);
    }

    public void setAlreadyExistingParticipantCount(int alreadyExistingParticipantCount) {
        this.alreadyExistingParticipantCount = alreadyExistingParticipantCount;
    }

    public void setFilterContactName(String filterContactName) {
        this.filterContactName = filterContactName;
    }

    public void setFilteredContacts(List<ContactListItem> filteredContacts) {
        // Copies the given items into the model's own list, so the caller's list stays
        // independent.
        this.filteredContacts.clear();
        this.filteredContacts.addAll(filteredContacts);
    }

    public void setM800Contacts(List<ContactListItem> m800Contacts) {
        // A new full list replaces any active filter result, so the screen shows every contact
        // until the next filter runs.
        filteredContacts.clear();
        filteredContacts.addAll(m800Contacts);

        this.allM800Contacts.clear();
        this.allM800Contacts.addAll(m800Contacts);

        markNonSelectableContacts(nonSelectableContactJids);
    }

    public void setMaxRoomParticipants(int maxRoomParticipants) {
        this.maxRoomParticipants = maxRoomParticipants;
    }

    public void setNonSelectableContactJids(List<String> nonSelectableContactJids) {
        this.nonSelectableContactJids = nonSelectableContactJids;
    }

    public void setSingleSelectionMode(boolean singleSelectionMode) {
        this.singleSelectionMode = singleSelectionMode;
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void saveInstanceState(Bundle outBundle) {

    }
}
