/*
 * Lets the user pick contacts to add to a group chat room and hands the chosen jids to the
 * presenter, which sends the invitations. The room id and room profile arrive as intent extras,
 * and the jid of every member in the profile is passed to a multi-selection contacts fragment. The
 * presenter is kept in retained data across configuration changes, attached to each new activity
 * instance and detached when the view is destroyed. A search fragment laid over the toolbar
 * filters the contact list as the query changes.
 */
package com.m800.uikit.profile.muc.addparticipant;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.contacts.M800ContactsFragment;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.M800SearchFragment;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

import java.util.ArrayList;
import java.util.List;

public class M800AddParticipantActivity extends M800UIKitBaseActivity<M800AddParticipantActivity.AddParticipantRetainedData>
        implements M800AddParticipantContract.AddParticipantView, M800ContactsFragment.Listener, M800SearchFragment.Listener,
        Toolbar.OnMenuItemClickListener {

    /**
     * Read only when the contacts fragment has to be built, to collect the jids of the room's
     * current members.
     */
    private M800MucProfile mucProfile;

    private M800AddParticipantPresenter presenter;

    private ToastUtils toastUtils;

    private M800ContactsFragment contactsFragment;

    private String roomId;

    private M800TopToolbar toolbar;

    @Override
    protected void onM800Created(@Nullable final Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_add_participant);
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar, R.menu.menu_add_participant_activity, R.string.uikit_add_participant);

        // Without a room id nothing can be invited, so the activity shows a toast and finishes,
        // and returns before any presenter or fragment exists; the null check in onM800DestroyView
        // covers that case.
        if (getIntent().getStringExtra("groupRoomId") != null) {
            roomId = getIntent().getExtras().getString("groupRoomId");
            // The profile is read under the "groupUsersCount" key, as the caller supplies it.
            mucProfile = getIntent().getExtras().getParcelable("groupUsersCount");
        } else {
            toastUtils.showToast(R.string.uikit_couldnt_proceed_to_add_participant);
            finish();
            return;
        }

        // After a configuration change the retained presenter is reused, so an invite still in
        // progress reports to this new instance once attachView runs below.
        if (getConfigChangeHelper().isDataRetained()) {
            presenter = getConfigChangeHelper().getRetainedData().presenter;
        } else {
            presenter = new M800AddParticipantPresenter(getModuleManager(), roomId);
            getConfigChangeHelper().setRetainedData(new AddParticipantRetainedData(presenter));
        }
        presenter.attachView(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the contacts fragment, so it
        // is reused rather than a second copy being added to the same container.
        if (fragmentManager.findFragmentById(R.id.fragment_add_participant) instanceof M800ContactsFragment) {
            contactsFragment = (M800ContactsFragment) getSupportFragmentManager().
                    findFragmentById(R.id.fragment_add_participant);
        } else {
            // Collects the jid of each user in the profile's group user list, in list order, for
            // the fragment's multi-selection mode.
            List<String> alredyInMucUsers = new ArrayList<>();
            for (int i = 0; i < mucProfile.getGroupUserList().size(); i++) {
                alredyInMucUsers.add(mucProfile.getGroupUserList().get(i).getJid());
            }
            contactsFragment = M800ContactsFragment.newInstanceForMultiSelection(alredyInMucUsers,
                    R.string.uikit_new_participants_param_param,
                    R.drawable.add_participant);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_add_participant, contactsFragment)
                    .commit();
        }
        // Set on both the reused and the new fragment so that selection events reach this activity
        // instance.
        contactsFragment.setListener(this);
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Detaching stops the retained presenter from calling back into an activity that is being torn
     * down.
     */
    @Override
    public void onM800DestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_search) {
            showSearchFragment();
            return true;
        }
        return false;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void onQueryTextChanged(@NonNull String query) {
        // Typed and submitted queries are handled the same way: both filter the contacts fragment.
        contactsFragment.filterContacts(query);
    }

    @Override
    public void onQueryTextSubmit(@NonNull String query) {
        contactsFragment.filterContacts(query);
    }

    @Override
    public void onSearchFragmentClose() {
        // Undoes the INVISIBLE set in showSearchFragment, so the toolbar returns when the search
        // fragment closes.
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onContactsSelected(String[] userJids) {
        // The selected jids go straight to the presenter; the activity finishes only when the
        // presenter reports success.
        presenter.addParticipants(userJids);
    }

    @Override
    public void onContactCountUpdated(int count) {
    }

    @Override
    public void showCannotInviteParticipantsToast(String errorMessage) {
        // Shows a fixed localized message; the presenter logs the SDK's error text before calling
        // this.
        toastUtils.showToast(getString(R.string.uikit_error_unable_to_add_some_participant));
    }

    private void showSearchFragment() {
        // The search fragment is put into the toolbar container and added to the back stack, so
        // Back removes it.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.toolbar_container, M800SearchFragment.newInstance(), null)
                .addToBackStack(null)
                .commit();
        // INVISIBLE keeps the toolbar's layout space while the search fragment covers it.
        toolbar.setVisibility(View.INVISIBLE);
    }

    /**
     * Temp retained data when view is rerendered, hold reference for presenter
     */
    static class AddParticipantRetainedData {
        private M800AddParticipantPresenter presenter;

        public AddParticipantRetainedData(M800AddParticipantPresenter presenter) {
            this.presenter = presenter;
        }
    }
}
