/*
 * Runs a contact picker that lists contacts under first-letter headers and, in multi-selection
 * mode, also shows a horizontal strip of the chosen contacts, a count and a confirm button. The
 * factory methods store their arguments in a Bundle, onCreate copies them into a presentation
 * model, and onM800ActivityCreated builds a presenter over that same model, attaches this fragment
 * as its view and starts loading. Every adapter reads its rows straight from the shared model, and
 * the contract callbacks only tell the lists and labels to redraw. In single-selection mode a tap
 * on a row reports one JID to the Listener at once; in multi-selection mode taps toggle selection
 * through the presenter and the confirm button calls submit. Model state is written out in
 * onSaveInstanceState and read back before the presenter is created.
 */
package com.m800.uikit.contacts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.uikit.M800UIKitBaseFragment;
import com.m800.uikit.R;
import com.m800.uikit.util.core.StatusUtils;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.TextHeaderItemDecoration;
import com.m800.uikit.widget.circleimageview.M800ProfileImageView;

import java.util.ArrayList;
import java.util.List;

public class M800ContactsFragment extends M800UIKitBaseFragment<Void> implements ContactsContract.View, View.OnClickListener, M800ContactsCallback {
    private RecyclerView contactsRecyclerView;
    private RecyclerView selectedContactsRecyclerView;
    private FloatingActionButton confirmButton;
    private TextView selectedCountTextView;
    private TextView emptyTextView;
    private ContactAdapter contactAdapter;
    private SelectedContactsAdapter selectedContactsAdapter;
    private ContactsContract.Presenter presenter;
    private ToastUtils toastUtils;
    /**
     * Shared data source for both list adapters, the header decoration and the presenter; created
     * eagerly so onCreate can configure it before any presenter exists.
     */
    private ContactsPresentationModel presentationModel = new ContactsPresentationModel();
    private Listener listener;
    /**
     * Null when the single-selection factory was used or null was passed in; its nullness also
     * decides the count offset in onSelectedItemCountChanged.
     */
    private List nonSelectableContacts;
    /**
     * Format string that receives the selected and total counts; the single-selection factory
     * never stores it or fabResource, so both read back as 0.
     */
    private int titleResource;
    private int fabResource;
    private LinearLayout selectionHolder;

    /**
     * The list is cast to ArrayList before being stored, so callers must pass an ArrayList or
     * null; any other List type throws ClassCastException here.
     */
    public static M800ContactsFragment newInstanceForMultiSelection(@Nullable List<String> nonSelectableContacts, @StringRes int titleResource, @DrawableRes int fabResource) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("nonSelectableContacts", (ArrayList)nonSelectableContacts);
        arguments.putInt("titleResource", titleResource);
        arguments.putInt("fabResource", fabResource);
        arguments.putBoolean("singleSelectionBoolean", false);
        M800ContactsFragment fragment = new M800ContactsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only the mode flag is stored, so onCreate sees a null exclusion list and an existing
     * participant count of 0.
     */
    public static M800ContactsFragment newInstanceForSingleSelection() {
        Bundle arguments = new Bundle();
        arguments.putBoolean("singleSelectionBoolean", true);
        M800ContactsFragment fragment = new M800ContactsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced without a check, so the fragment must be created through
        // one of the two factory methods.
        nonSelectableContacts = getArguments().getStringArrayList("nonSelectableContacts");
        titleResource = getArguments().getInt("titleResource");
        fabResource = getArguments().getInt("fabResource");
        boolean isSingleSelectionMode = getArguments().getBoolean("singleSelectionBoolean");
        presentationModel.setSingleSelectionMode(isSingleSelectionMode);
        // With no exclusion list the model gets a count of 0 and no blocked JIDs; with three JIDs
        // passed in, all three become non-selectable and the existing count is 3.
        if (nonSelectableContacts == null) {
            presentationModel.setAlreadyExistingParticipantCount(0);
        } else {
            presentationModel.setNonSelectableContactJids(nonSelectableContacts);
            presentationModel.setAlreadyExistingParticipantCount(nonSelectableContacts.size());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contact_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        contactsRecyclerView = findView(view, R.id.recyclerview_contact);
        selectedContactsRecyclerView = findView(view, R.id.recyclerview_selected_contacts);
        confirmButton = view.findViewById(R.id.btn_confirm);
        // The icon can be applied here because onCreate has already read fabResource from the
        // arguments.
        confirmButton.setImageResource(fabResource);
        selectedCountTextView = findView(view, R.id.contact_picker_selected_count_tv);
        emptyTextView = findView(view, R.id.contact_picker_empty_tv);
        selectionHolder = findView(view, R.id.contact_picker_selection_holder);

        confirmButton.setOnClickListener(this);

        contactsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The selected contacts scroll sideways in a strip, unlike the vertical main list.
        selectedContactsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        contactAdapter = new ContactAdapter();
        selectedContactsAdapter = new SelectedContactsAdapter();

        // The decoration asks ContactHeaderAdapter for each row's header text and draws the letter
        // headers over the main list.
        TextHeaderItemDecoration itemDecoration = new TextHeaderItemDecoration(getContext());
        itemDecoration.setAdapter(new ContactHeaderAdapter());
        contactsRecyclerView.addItemDecoration(itemDecoration);

        contactsRecyclerView.setAdapter(contactAdapter);
        selectedContactsRecyclerView.setAdapter(selectedContactsAdapter);
    }

    @Override
    protected void onM800ActivityCreated(@Nullable Bundle savedInstanceState) {
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();

        // State is restored into the model before the presenter is built, so the presenter starts
        // from the restored selection; attaching the view before loadContacts gives the load a
        // view to report to.
        presentationModel.restoreInstanceState(savedInstanceState);
        presenter = new ContactsPresenter(getModuleManager(), presentationModel);
        presenter.attachView(this);
        presenter.loadContacts();
    }

    @Override
    public void onM800DestroyView() {
        // Pairs with attachView in onM800ActivityCreated.
        presenter.detachView();
    }

    @Override
    public void onSelectedContactRemoved(int position) {
        // The strip gets an exact removal animation, but the main list is fully refreshed because
        // the removed contact's row position there is not passed in.
        selectedContactsAdapter.notifyItemRemoved(position);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSelectedContactInserted(int position) {
        selectedContactsAdapter.notifyItemInserted(position);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Single-selection mode picks on the first tap, so the confirm button, its enclosing cell and
     * the selected strip have no use.
     */
    private void hideSelectionViews() {
        confirmButton.setVisibility(View.GONE);
        // The button's cell, which holds its word (Done), with it.
        ((View) confirmButton.getParent()).setVisibility(View.GONE);
        selectionHolder.setVisibility(View.GONE);
    }


    @Override
    public void updateUserProfile(int position) {
        contactAdapter.notifyItemChanged(position);
    }

    @Override
    public void updateUserPresence(int position) {
        contactAdapter.notifyItemChanged(position, ContactAdapter.PAYLOAD_TYPE_CONTACT_USER_PRESENCE);
    }

    @Override
    public void refreshContactList() {
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMaxParticipantCountReachedToast() {
        toastUtils.showToast(R.string.uikit_please_select_less_contacts);
    }

    @Override
    public void showSelectContactsToast() {
        toastUtils.showToast(R.string.uikit_please_select_at_least_one_contact);
    }

    @Override
    public void onSelectedItemCountChanged(int selectedCount, int totalCount) {
        // Without an exclusion list the shown count is one higher than the reported one: a report
        // of 2 of 10 formats the title with 3 and 10, while with an exclusion list it stays 2 and
        // 10.
        if (nonSelectableContacts == null) {
            ++selectedCount;
        }
        selectedCountTextView.setText(getString(titleResource, selectedCount, totalCount));
    }

    @Override
    public void toggleEmptyPage(boolean isEmpty) {
        // When empty, everything but the empty message is hidden; the button's parent is toggled
        // along with the button.
        confirmButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        ((View) confirmButton.getParent()).setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        contactsRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        selectionHolder.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        emptyTextView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);

        // This runs after the visibility toggles, so in single-selection mode the selection views
        // stay hidden even when contacts are present.
        if (presentationModel.isSingleSelectionMode()) {
            hideSelectionViews();
        }
    }

    @Override
    public void onProfileItemClick(View view, IM800UserProfile userProfile) {
        getNavigationHelper().launchSucProfileActivity(getActivity(), userProfile.getJID());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The model's state is written before the superclass saves its own.
        presentationModel.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The presenter only exists after onM800ActivityCreated, so calling this earlier throws a
     * NullPointerException.
     */
    public void filterContacts(String contactName) {
        presenter.filterContacts(contactName);
    }

    @Override
    public void broadcastSelection(String[] selection) {
        // Nothing happens when no listener has been set.
        if (listener != null) {
            listener.onContactsSelected(selection);
        }
    }

    public String[] getSelectedContactsJids() {
        // Reads the model directly, so it works even before the presenter is created.
        return presentationModel.getSelectedContactsJids();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            presenter.submit();
        }
    }

    /**
     * Row in the main list; it keeps the bound item so its click handler knows which contact was
     * tapped.
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameTextView;
        private TextView moodTextView;
        private M800ProfileImageView profileImageView;
        private ImageView selectedImageView;
        private RelativeLayout itemRelativeLayout;
        private ContactListItem contactListItem;
        private StatusUtils statusUtils;
        private View alreadySelectedView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            statusUtils = new StatusUtils(itemView.getContext());
            itemRelativeLayout = findView(itemView, R.id.contact_list_item_view);
            nameTextView = findView(itemView, R.id.profileRowNameTextView);
            moodTextView = findView(itemView, R.id.profileRowMoodTextView);
            profileImageView = findView(itemView, R.id.profileRowFrameHolder);
            selectedImageView = findView(itemView, R.id.imageview_selected);
            alreadySelectedView = findView(itemView, R.id.contact_list_item_already_selected_view);
            itemView.setOnClickListener(this);
        }

        /**
         * Both branches set colours and visibility explicitly, with 0 giving a transparent
         * background, because holders are recycled and would otherwise keep the previous row's
         * look.
         */
        private void bind(ContactListItem contact, boolean isSelected) {
            contactListItem = contact;
            nameTextView.setText(contact.getName());
            profileImageView.setUpProfilePicture(
                    contact.getProfileIcon(),
                    contact.getNameFirstLetter(),
                    2,
                    contact.isBlocked());
            bindPresence(contact);
            moodTextView.setText(contact.getMood());
            if (contact.isNotSelectable()) {
                alreadySelectedView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.contact_disabled_color));
                itemRelativeLayout.setClickable(false);
            } else {
                alreadySelectedView.setBackgroundColor(0);
                itemRelativeLayout.setClickable(true);
            }

            // A row shows the check mark and highlight when it is either selected or
            // non-selectable, so existing participants always appear already checked.
            if (!isSelected && !contact.isNotSelectable()) {
                selectedImageView.setVisibility(View.GONE);
                itemRelativeLayout.setBackgroundColor(0);
            } else {
                selectedImageView.setVisibility(View.VISIBLE);
                itemRelativeLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.light_blue));
            }
        }

        /**
         * Called alone for presence-only payload updates, so only the presence shown on the
         * profile image is refreshed while name and mood stay as they are.
         */
        private void bindPresence(ContactListItem contact) {
            contactListItem = contact;
            statusUtils.updateUserPresence(profileImageView, contact.getUserProfile().getUserPresence());
        }

        @Override
        public void onClick(View v) {
            // Single-selection sends a one-element JID array straight to the listener, bypassing
            // the presenter and the confirm button; multi-selection toggles through the presenter
            // and then reports the new selected count.
            if (presentationModel.isSingleSelectionMode()) {
                // listener is dereferenced without a null check, so setListener must have been
                // called before rows are tapped.
                listener.onContactsSelected(new String[]{contactListItem.getJid()});
            } else {
                presenter.toggleContactSelectedState(contactListItem);
                listener.onContactCountUpdated(presentationModel.getSelectedContactsSize());
            }
        }
    }

    /**
     * Chip in the horizontal strip of selected contacts.
     */
    private class SelectedContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameTextView;
        private M800ProfileImageView profileImageView;
        private ContactListItem contactListItem;

        public SelectedContactViewHolder(View itemView) {
            super(itemView);
            nameTextView = findView(itemView, R.id.textview_name);
            profileImageView = findView(itemView, R.id.m800CircleImageView_holder);
            itemView.setOnClickListener(this);
        }

        private void bind(ContactListItem contact) {
            contactListItem = contact;
            nameTextView.setText(contact.getName());
            profileImageView.setUpProfilePicture(
                    contact.getProfileIcon(),
                    contact.getNameFirstLetter(),
                    2,
                    contact.isBlocked());
        }

        @Override
        public void onClick(View v) {
            // Goes through the same presenter toggle as a row in the main list, so the main list
            // and the strip both change through the onSelectedContact callbacks.
            presenter.toggleContactSelectedState(contactListItem);
        }
    }

    public class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        /**
         * Passed as the payload by updateUserPresence to request a presence-only rebind.
         */
        public static final int PAYLOAD_TYPE_CONTACT_USER_PRESENCE = 1;

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list_item, parent, false);
            return new ContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            ContactListItem contact = presentationModel.getContactAt(position);
            holder.bind(contact, presentationModel.isContactSelected(contact));
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position, List<Object> payloads) {
            // An empty payload list falls through to the superclass, which calls the two-argument
            // full bind; otherwise only the first payload is checked, and any payload other than
            // the presence constant leaves the row unchanged.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                Object payloadType = payloads.get(0);
                if (payloadType instanceof Integer) {
                    if ((Integer) payloadType == PAYLOAD_TYPE_CONTACT_USER_PRESENCE) {
                        ContactListItem contact = presentationModel.getContactAt(position);
                        holder.bindPresence(contact);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count follows the model, so a call to refreshContactList is enough to pick
            // up new or filtered contacts.
            return presentationModel.getContactsSize();
        }
    }

    /**
     * Declared with the raw adapter type, so onBindViewHolder receives a plain ViewHolder and must
     * cast it.
     */
    private class SelectedContactsAdapter extends RecyclerView.Adapter {
        @Override
        public SelectedContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_contact_list_item, parent, false);
            return new SelectedContactViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindContact((SelectedContactViewHolder) holder, position);
        }

        public void bindContact(SelectedContactViewHolder holder, int position) {
            ContactListItem contact = presentationModel.getSelectedContactAt(position);
            holder.bind(contact);
        }

        @Override
        public int getItemCount() {
            return presentationModel.getSelectedContactsSize();
        }
    }

    /**
     * A header appears only where the first letter changes: for Alice, Amy and Bob it returns "A",
     * null, then "B", and null means no header for that row.
     */
    private class ContactHeaderAdapter implements TextHeaderItemDecoration.Adapter {
        @Override
        public String getTextHeader(int position) {
            ContactListItem currentContact = presentationModel.getContactAt(position);
            String currentHeaderText = currentContact.getNameFirstLetter();
            // The first row has no previous row to compare with, so it always gets a header.
            if (position == 0) {
                return currentHeaderText;
            }
            ContactListItem previousContact = presentationModel.getContactAt(position - 1);
            String previousHeaderText = previousContact.getNameFirstLetter();
            if (currentHeaderText.equals(previousHeaderText)) {
                return null;
            }
            return currentHeaderText;
        }
    }

    /**
     * onContactCountUpdated fires after each multi-selection tap in the main list with the
     * selected count; onContactsSelected receives one JID on a single-selection tap, or the array
     * passed to broadcastSelection.
     */
    public interface Listener {
        void onContactCountUpdated(int totalContactSelected);

        void onContactsSelected(String[] userProfileIds);
    }
}
