/*
 * Shows pending add-contact requests in a ViewPager, with one page for each
 * M800AddContactRequest.Direction value. Each page is an AddContactRequestsListFragment that
 * learns its direction from its arguments. The toolbar serves as the action bar and shows an up
 * button.
 */
package com.m800.contact;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.user.contact.M800AddContactRequest;

public class AddContactRequestsListActivity extends M800BaseActivity
{
    private static final String TAG = "AddContactRequestsListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_list_activity);

        Toolbar toolbar = findViewById(R.id.contact_toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
        {
            ab.setTitle("Add Friend Requests List");
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        RequestsPagerAdapter adapter = new RequestsPagerAdapter(getSupportFragmentManager());

        ViewPager vpPager = findViewById(R.id.pager);
        vpPager.setAdapter(adapter);
    }

    /**
     * The state adapter can destroy and recreate page fragments. Because the direction travels in
     * the arguments bundle, it is restored along with the fragment.
     */
    private class RequestsPagerAdapter extends FragmentStatePagerAdapter
    {
        public RequestsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return M800AddContactRequest.Direction.values().length;
        }

        @Override
        public Fragment getItem(int position)
        {
            Bundle bundle = new Bundle();
            // Pages are matched to directions by ordinal. The page at Incoming's ordinal gets
            // Incoming, and every other position gets Outgoing.
            if (position == M800AddContactRequest.Direction.Incoming.ordinal())
            {
                bundle.putSerializable(AddContactRequestsListFragment.EXTRA_REQUEST_DIRECTION,
                        M800AddContactRequest.Direction.Incoming);
            } else
            {
                bundle.putSerializable(AddContactRequestsListFragment.EXTRA_REQUEST_DIRECTION,
                        M800AddContactRequest.Direction.Outgoing);
            }
            Fragment fragment = new AddContactRequestsListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // The title is the enum constant's name, such as "Incoming", looked up by the same
            // position that getItem uses.
            return M800AddContactRequest.Direction.values()[position].name();
        }
    }
}
