/*
 * Shows the contacts list in single-selection mode, returns the picked contact's JID to the caller
 * as the activity result, and finishes.
 */
package com.m800.uikit.call;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.contacts.M800ContactsFragment;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800SelectContactActivity extends M800UIKitBaseActivity implements M800ContactsFragment.Listener {

    /**
     * Result extra key that M800MakeCallActivity reads in onActivityResult.
     */
    public final static String EXTRA_SELECTED_CONTACT_JID = "selectedContactJid";

    private M800TopToolbar toolbar;

    private M800ContactsFragment contactsFragment;

    private FrameLayout contactsContainer;

    @Override
    public void onContactCountUpdated(int i) {

    }

    @Override
    public void onContactsSelected(String[] contactJids) {
        // Only the first JID is returned; with single selection the array is expected to hold one
        // entry.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_SELECTED_CONTACT_JID, contactJids[0]));
        finish();
    }

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_contact_list);
        toolbar = findViewById(R.id.uikit_contact_list_toolbar);
        setUpToolbar(toolbar,
                R.menu.menu_empty,
                getString(R.string.uikit_contacts));
        contactsContainer = findViewById(R.id.contacts_list_fl);
        // After a recreation the fragment manager may already hold the fragment, so a new one is
        // added only when none is found, which avoids stacking two lists.
        contactsFragment = (M800ContactsFragment)getSupportFragmentManager().findFragmentById(contactsContainer.getId());
        if (contactsFragment == null) {
            contactsFragment = M800ContactsFragment.newInstanceForSingleSelection();
            getSupportFragmentManager().beginTransaction().add(contactsContainer.getId(), contactsFragment).commit();
        }
        // The listener is set on both paths, for a new or a found fragment, so selections reach
        // this activity instance.
        contactsFragment.setListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void onM800DestroyView() {

    }
}
