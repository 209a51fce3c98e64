package com.m800.uikit.contacts;

import com.m800.uikit.UIKitPresenter;

/**
 * The contract between the contact selection screen and its presenter.
 */
public interface ContactsContract {

    interface View {
        /**
         * refresh contact list items.
         * WARN: all items !!!
         */
        void refreshContactList();

        void toggleEmptyPage(boolean shouldDisplay);

        void showSelectContactsToast();

        /**
         * Shown when submit finds more selected contacts than the room can still take.
         */
        void showMaxParticipantCountReachedToast();

        /**
         * display the selected item count in item.
         *
         * @param selectedNum        the variable of selected item count
         * @param possibleToAddCount how many participants more we can selected.
         */
        void onSelectedItemCountChanged(int selectedNum, int possibleToAddCount);

        /**
         * insert a new item to selected list, with insert animation.
         *
         * @param positionIndex inserted item's index
         */
        void onSelectedContactInserted(int positionIndex);

        /**
         * remove the specified item from selected list, with remove animation.
         *
         * @param positionIndex removed item's index
         */
        void onSelectedContactRemoved(int positionIndex);

        /**
         * index is a position in the full, unfiltered contact list, because that is the list the
         * presenter walks.
         */
        void updateUserProfile(int index);

        void updateUserPresence(int index);

        /**
         * Receives the selected JIDs in selection order, and only after submit has passed the
         * participant limit.
         */
        void broadcastSelection(String[] selectedContactJids);
    }

    interface Presenter extends UIKitPresenter<View> {

        /**
         * load all m800 contacts and update the view.
         */
        void loadContacts();

        /**
         * filter m800 contacts using the given name and update the view.
         */
        void filterContacts(String name);

        /**
         * toggle the selected state of a specified contact list item.
         */
        void toggleContactSelectedState(ContactListItem profile);

        void submit();

    }


}
