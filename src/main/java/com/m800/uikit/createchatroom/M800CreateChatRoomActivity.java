/*
 * Hosts the contact picker for starting a chat and acts as the view for the creation presenter.
 * Selecting contacts hands their JIDs to the presenter. The presenter either opens a one-to-one
 * room or asks this screen for a group name through an input dialog before it creates a group
 * room. The presenter is kept across configuration changes by the retained holder, attached in
 * onM800Created and detached when the view is destroyed. A search fragment overlays the toolbar
 * and filters the picker, and a progress dialog covers room creation.
 */
package com.m800.uikit.createchatroom;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.contacts.M800ContactsFragment;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.M800ProgressFragment;
import com.m800.uikit.widget.M800SearchFragment;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800CreateChatRoomActivity extends M800UIKitBaseActivity<M800CreateChatRoomActivity.PresenterHolder>
        implements M800ContactsFragment.Listener, M800SearchFragment.Listener,
        CreateChatRoomContract.View, M800ProgressFragment.OnProgressDismissListener {
    private M800TopToolbar toolbar;
    private DialogUtils dialogUtils;

    private M800ContactsFragment contactsFragment;
    private M800CreateChatRoomPresenter presenter;

    private ToastUtils toastUtils;

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_chat_room);
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();

        toolbar = findView(R.id.toolbar);
        setUpToolbar(toolbar, R.menu.menu_create_room_activity, R.string.uikit_new_chat);

        dialogUtils = getModuleManager().getUtilsModule().createDialogUtils(this);

        // After a configuration change the retained presenter is reused, so a creation in flight
        // and its pending room survive. Otherwise a new presenter is made and retained for the
        // next recreation.
        if (getConfigChangeHelper().isDataRetained()) {
            PresenterHolder presenterHolder = getConfigChangeHelper().getRetainedData();

            presenter = presenterHolder.presenter;
        } else {
            presenter = new M800CreateChatRoomPresenter(getModuleManager());
            getConfigChangeHelper().setRetainedData(new PresenterHolder(presenter));
        }

        // Attaching also registers the presenter's room-created listeners with the SDK managers,
        // so it must come after the presenter is chosen.
        presenter.attachView(this);

        // The fragment manager restores fragments after recreation, so an existing picker is
        // reused rather than adding a second one to the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_contact_picker) instanceof M800ContactsFragment) {
            contactsFragment = (M800ContactsFragment)getSupportFragmentManager().findFragmentById(R.id.fragment_contact_picker);
        } else {
            contactsFragment = M800ContactsFragment.newInstanceForMultiSelection(null, R.string.uikit_you_and_your_friends_param_param, R.drawable.im_icon_input_bar_send_s);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_contact_picker, contactsFragment)
                    .commit();
        }
        // Set on both paths so that a restored picker also reports to this activity instance.
        contactsFragment.setListener(this);
    }

    @Override
    public void onM800DestroyView() {
        // Removes the SDK listeners and the view reference, while the presenter itself stays in
        // the retained holder.
        presenter.detachView();
    }

    @Override
    public void applyTheme() {
        //do nothing
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            showSearchFragment();

            return true;
        }

        return false;
    }

    @Override
    public void onTopToolbarBackButtonClick(@NonNull M800TopToolbar toolbar) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Pops the search overlay first if it is on the back stack; only when nothing was popped
        // does back leave the screen.
        if (!getSupportFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onQueryTextSubmit(@NonNull String query) {
        contactsFragment.filterContacts(query);
    }

    @Override
    public void onQueryTextChanged(@NonNull String newText) {
        contactsFragment.filterContacts(newText);
    }

    @Override
    public void onSearchFragmentClose() {
        // Restores the toolbar that showSearchFragment hid under the overlay.
        toolbar.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onContactsSelected(String[] contactsJid) {
        // Uses the picker's current selection rather than the callback argument. One JID goes
        // straight to a one-to-one room, and more than one makes the presenter ask for a group
        // name.
        presenter.createChatRoom(contactsFragment.getSelectedContactsJids());
    }

    private void showSearchFragment() {
        // Added to the back stack so that onBackPressed can remove the search overlay before
        // leaving the screen.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.toolbar_container, M800SearchFragment.newInstance(), null)
                .addToBackStack(null)
                .commit();

        toolbar.setVisibility(android.view.View.INVISIBLE);
    }

    @Override
    public void onContactCountUpdated(int contactCount) {
        // The title is reset to the same text whatever the count is.
        toolbar.setTitle(R.string.uikit_new_chat);
    }

    @Override
    public void gotoSucRoom(String otherParticipant, String roomId) {
        // Finishing after the launch means back from the new room does not return to this picker.
        getNavigationHelper().launchSucRoom(this, otherParticipant, roomId);

        finish();
    }

    @Override
    public void gotoMucRoom(String roomId) {
        getNavigationHelper().launchMucRoom(this, roomId);

        finish();
    }

    @Override
    public void gotoChatRoomNameInput() {
        dialogUtils.showDialogWithInputText(new DialogUtils.DialogInfo(
                R.layout.dialog_with_input_text,
                getString(R.string.uikit_group_name),
                getString(R.string.uikit_group_name),
                null,
                null,
                getString(R.string.uikit_done),
                new DialogUtils.OnPositiveDialogButtonClickListener() {
                    @Override
                    public void onClick(EditText editText) {
                        // Trimmed so that a name of only spaces counts as empty: for example, "
                        // " becomes "" and shows a toast instead of creating a room. The dialog's
                        // length limits come from the UI kit configuration.
                        String groupName = editText.getText().toString().trim();
                        if (groupName.isEmpty()) {
                            toastUtils.showToast(R.string.uikit_cannot_create_a_group_with_no_name);

                        } else {
                            // Re-reads the picker selection when the name is confirmed. This
                            // dialog is only opened for more than one JID, so the presenter takes
                            // the group branch with this name.
                            presenter.createChatRoom(contactsFragment.getSelectedContactsJids(), groupName);
                        }
                    }
                },
                getString(R.string.uikit_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //ignore
                    }
                }
        ), new DialogUtils.CharacterCountInfo(
                getM800UIKitConfiguration().getGroupNameMaximumCharacterCount(),
                getM800UIKitConfiguration().getGroupNameMinimumCharacterCount(),
                R.string.uikit_maximum_param_characters));
    }

    @Override
    public void setProgressDisplayed(boolean show) {
        if (show) {
            // Shown under a fixed tag so that the hide branch can look it up again, even from a
            // new activity instance.
            M800ProgressFragment.newInstance().show(getSupportFragmentManager(), M800ProgressFragment.TAG);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(M800ProgressFragment.TAG);

            // The type check keeps a missing fragment or a fragment of another type from being
            // dismissed.
            if (fragment instanceof M800ProgressFragment) {
                ((M800ProgressFragment)fragment).dismiss();
            }
        }
    }

    @Override
    public void onProgressDismiss() {
        // When the progress fragment reports that it was dismissed, this screen closes.
        finish();
    }

    @Override
    public void showError(String errorMessage) {
        // Shows the SDK's error description as a plain dialog titled with the generic error
        // string.
        new AlertDialog.Builder(this)
                .setMessage(errorMessage)
                .setTitle(R.string.uikit_error)
                .create()
                .show();
    }

    @Override
    public void showError(@StringRes int errorMessageResId) {
        new AlertDialog.Builder(this)
                .setMessage(errorMessageResId)
                .setTitle(R.string.uikit_error)
                .create()
                .show();
    }

    // Retained across configuration changes to keep the presenter
    static class PresenterHolder {
        /**
         * The only state the holder carries; the activity reads it back in onM800Created after
         * recreation.
         */
        M800CreateChatRoomPresenter presenter;

        PresenterHolder(M800CreateChatRoomPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
