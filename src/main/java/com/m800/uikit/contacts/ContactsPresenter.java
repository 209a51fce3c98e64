/*
 * Drives the contact picker screen: it loads contacts and filters them by name through two
 * interactors, writes the results into the shared presentation model, and tells the view to
 * refresh. It tracks selection with per-item insert and remove notifications plus a running count.
 * Submitting checks the selection against the room's participant limit, which is read from the
 * chat room manager once at construction, before handing the selected JIDs to the view. A profile
 * listener, registered in attachView and removed in detachView, forwards profile and presence
 * changes as list positions. View calls go through getView, with a shared EmptyView whose methods
 * do nothing.
 */
package com.m800.uikit.contacts;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.M800UIKitInteractor;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.core.M800UserProfileManager;

import java.util.ArrayList;
import java.util.List;

public class ContactsPresenter extends UIKitBasePresenter<ContactsContract.View>
        implements ContactsContract.Presenter {

    /**
     * One no-op view shared by every presenter instance, since it holds no state.
     */
    private static final ContactsContract.View emptyView = new EmptyView();

    private M800UserProfileManager userProfileManager;
    private LoadContactsInteractor loadContactsInteractor;
    private FilterContactsInteractor filterContactsInteractor;
    private IM800MultiUserChatRoomManager multiUserChatRoomManager;

    private ContactsPresentationModel model;

    /**
     * Created once per presenter so the same instance can be added in attachView and removed in
     * detachView.
     */
    private ProfileListener profileListener = new ProfileListener(this);

    public ContactsPresenter(ModuleManager moduleManager,
                             ContactsPresentationModel model) {
        super(moduleManager);

        multiUserChatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        userProfileManager = moduleManager.getContactModule().getUserProfileManager();

        loadContactsInteractor = new LoadContactsInteractor(this, moduleManager);
        filterContactsInteractor = new FilterContactsInteractor(this, moduleManager);

        this.model = model;
        // Must follow the model assignment, since it writes the limit into the model.
        updateMaxRoomParticipants();
    }

    // ============================
    // Model Update and UI Refresh
    // ============================
    private void applyFilteredContacts(List<ContactListItem> filteredM800Contacts) {
        model.setFilteredContacts(filteredM800Contacts);
        getView().refreshContactList();
    }

    /**
     * The empty page toggle depends on the full list, not the filtered one, so an active filter
     * never shows the empty page here. Because setM800Contacts resets the filtered list, the
     * refresh shows every contact.
     */
    private void applyContacts(List<ContactListItem> m800Contacts) {
        model.setM800Contacts(m800Contacts);
        getView().toggleEmptyPage(model.getAllM800Contacts().isEmpty());
        getView().refreshContactList();
    }

    private void notifySelectionCountChanged() {
        getView().onSelectedItemCountChanged(model.getSelectedContactsSize(),
                model.getPossibleToAddParticipantCount());
    }

    private void updateMaxRoomParticipants() {
        model.setMaxRoomParticipants(multiUserChatRoomManager.getMaxParticipantNum());
    }

    // =======================
    // UIKitPresenter Methods
    // =======================
    @Override
    public void detachView() {
        // Removes the listener registered in attachView so profile changes stop reaching this
        // presenter.
        userProfileManager.removeUserProfileListener(profileListener);

        super.detachView();
    }

    @Override
    protected ContactsContract.View getEmptyView() {
        return emptyView;
    }

    // ========================
    // Interface Contract Methods
    // ========================
    @Override
    public void filterContacts(String name) {
        // The filter text is stored first because the interactor reads it back from the model
        // rather than taking it as an argument.
        model.setFilterContactName(name);
        filterContactsInteractor.execute(model);
    }

    @Override
    public void loadContacts() {
        // The load takes no input, so null fills the Void parameter.
        loadContactsInteractor.execute(null);
    }

    @Override
    public void submit() {
        if (model.getSelectedContacts().size() > 0) {

            // For example, a limit of 10 with 8 existing participants allows 2, so 3 selected
            // shows the limit toast and 2 selected broadcasts.
            final boolean isWithinMaxParticipants =
                    model.getSelectedContacts().size() <= model.getMaxRoomParticipants() -
                            model.getAlreadyExistingParticipantCount();

            if (isWithinMaxParticipants ) {
                getView().broadcastSelection(model.getSelectedContactsJids());
            } else {
                getView().showMaxParticipantCountReachedToast();
            }

        } else {
            getView().showSelectContactsToast();
        }
    }

    @Override
    public void toggleContactSelectedState(ContactListItem profile) {
        // Selection is checked by JID equality, so a different item object for the same contact
        // counts as selected.
        if (!model.isContactSelected(profile)) {
            model.addSelectedItem(profile);
            // New selections are appended, so the inserted position is the last index.
            getView().onSelectedContactInserted(model.getSelectedContactsSize() - 1);

        } else {
            // The position is read before removal, because afterwards indexOf would return -1.
            final int indexOfSelectedItem = model.getPositionOfSelectedContact(profile);
            model.removeSelectedItem(profile);
            getView().onSelectedContactRemoved(indexOfSelectedItem);
        }

        // Sent after every toggle in either mode, unlike attachView, which sends the count only
        // outside single selection mode.
        getView().onSelectedItemCountChanged(model.getSelectedContactsSize(),
                model.getPossibleToAddParticipantCount());
    }

    @Override
    public void attachView(ContactsContract.View view) {
        super.attachView(view);

        userProfileManager.addUserProfileListener(profileListener);

        // Outside single selection mode the view gets the current count right away, so a
        // reattached view shows the existing selection size.
        if (!model.isSingleSelectionMode()) {
            notifySelectionCountChanged();
        }
    }

    // ============================
    // Background Asynchronous Jobs
    // ============================
    private static class LoadContactsInteractor extends M800UIKitInteractor<ContactsPresenter, Void, Void, List<ContactListItem>> {

        private M800UserProfileManager userProfileManager;

        public LoadContactsInteractor(ContactsPresenter presenter, ModuleManager moduleManager) {
            super(presenter, moduleManager);
            userProfileManager = moduleManager.getContactModule().getUserProfileManager();
        }

        @Override
        protected List<ContactListItem> onExecute(Void nouse) {
            return fetchContacts(nouse);
        }

        @Override
        protected void onSuccess(ContactsPresenter presenter, Void nouse, List<ContactListItem> contacts) {
            deliverContacts(presenter, nouse, contacts);
        }

        /**
         * Wraps each SDK contact's profile in a UserProfile and then a ContactListItem, keeping
         * the SDK's order; an empty contact list gives an empty result.
         */
        protected List<ContactListItem> fetchContacts(Void nouse) {
            List<IM800Contact> m800ContactList = getM800SdkModule().getUserManager().getM800Contacts();
            List<ContactListItem> m800Contacts = new ArrayList<>();

            for (IM800Contact m800Contact : m800ContactList) {
                IM800UserProfile m800UserProfile = m800Contact.getUserProfile();
                UserProfile cachedUserProfile = new UserProfile(userProfileManager, m800UserProfile, null, null);

                ContactListItem profile = new ContactListItem(cachedUserProfile);

                m800Contacts.add(profile);
            }

            return m800Contacts;
        }

        protected void deliverContacts(ContactsPresenter presenter, Void nouse, List<ContactListItem> contacts) {
            presenter.applyContacts(contacts);
        }
    }

    private static class FilterContactsInteractor extends M800UIKitInteractor<ContactsPresenter, ContactsPresentationModel, Void, List<ContactListItem>> {

        public FilterContactsInteractor(ContactsPresenter presenter, ModuleManager moduleManager) {
            super(presenter, moduleManager);
        }

        @Override
        protected List<ContactListItem> onExecute(ContactsPresentationModel model) {
            return filterContactList(model);
        }

        @Override
        protected void onSuccess(ContactsPresenter presenter,
                                 ContactsPresentationModel model,
                                 List<ContactListItem> filteredContacts) {
            deliverFilteredContacts(presenter, model, filteredContacts);
        }


        protected List<ContactListItem> filterContactList(ContactsPresentationModel model) {
            List<ContactListItem> filteredContacts;
            String filter = model.getFilterContactName();

            // A null or empty filter returns a copy of the full list unchanged.
            if (filter == null || filter.isEmpty()) {
                filteredContacts = model.getAllM800Contacts();

            } else {
                List<ContactListItem> m800Contacts = model.getAllM800Contacts();
                filteredContacts = new ArrayList<>();

                for (ContactListItem m800Contact : m800Contacts) {
                    String m800PersonName = m800Contact.getName();

                    // Case-insensitive substring match on the name: the filter "AL" keeps "Alice"
                    // and "Sal" but not "Bob". It always searches the full list, so widening a
                    // filter works as well as narrowing it.
                    if (m800PersonName.toLowerCase().contains(model.getFilterContactName().toLowerCase())) {
                        filteredContacts.add(m800Contact);
                    }
                }
            }

            return filteredContacts;
        }

        protected void deliverFilteredContacts(ContactsPresenter presenter,
                                               ContactsPresentationModel model,
                                               List<ContactListItem> filteredContacts) {
            presenter.applyFilteredContacts(filteredContacts);
        }

    }

    // ================
    // Profile Listener
    // ================
    private static class ProfileListener implements M800UserProfileManager.UserProfileListener {

        private ContactsPresenter presenter;

        public ProfileListener(ContactsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onUserProfile(UserProfile userProfile, int changes) {
            // The list is a copy, but its items are the model's own, so setUserProfile below
            // changes the shared items.
            List<ContactListItem> m800Contacts = presenter.model.getAllM800Contacts();

            for (int i = 0; i < m800Contacts.size(); i++) {
                if (m800Contacts.get(i).getJid().equals(userProfile.getJID())) {
                    m800Contacts.get(i).setUserProfile(userProfile);
                    // The index given to the view is the position in the full contact list. The
                    // loop does not stop at the first match, so every item with this JID is
                    // updated.
                    presenter.getView().updateUserProfile(i);
                }
            }
        }

        @Override
        public void onStatus(String jid, int presence, long lastSeen) {
            List<ContactListItem> m800Contacts = presenter.model.getAllM800Contacts();

            for (int i = 0; i < m800Contacts.size(); i++) {
                if (m800Contacts.get(i).getJid().equals(jid)) {
                    // Only notifies the view; presence is not stored in the model.
                    presenter.getView().updateUserPresence(i);
                }
            }
        }

    }

    /**
     * Every method is empty, so any call on it has no effect.
     */
    private static class EmptyView implements ContactsContract.View {

        @Override
        public void broadcastSelection(String[] selectedContactJids) { }

        @Override
        public void onSelectedContactInserted(int positionIndex) { }

        @Override
        public void onSelectedContactRemoved(int positionIndex) { }

        @Override
        public void onSelectedItemCountChanged(int selectedNum, int possibleToAddCount) { }

        @Override
        public void refreshContactList() { }

        @Override
        public void showMaxParticipantCountReachedToast() { }

        @Override
        public void showSelectContactsToast() { }

        @Override
        public void toggleEmptyPage(boolean shouldDisplay) { }

        @Override
        public void updateUserPresence(int index) { }

        @Override
        public void updateUserProfile(int index) { }

    }

}
