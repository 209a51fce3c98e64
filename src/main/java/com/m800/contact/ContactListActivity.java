/*
 * Shows the user's contacts in a tabbed pager. There are two tabs, the M800 list and the native
 * list, unless the launching intent names a contact type with a positive count, in which case
 * there is a single tab. onCreate copies those extras into hasContactType, contactType and
 * contactCount before it builds the pager adapter, because the adapter, the tab icons and the
 * menu's OK item all branch on those fields. The options menu opens the account page, a chat-room
 * friend picker or the search-by-number screen, and handles navigating up.
 */
package com.m800.contact;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galtaza.demo2.R;
import com.google.android.material.tabs.TabLayout;
import com.m800.chat.ChatRoomAddFriendListActivity;
import com.m800.contact.demo.ApiItem;
import com.m800.contact.demo.ContactApiDemoFindUserByNumFromServerActivity;
import com.m800.main.M800BaseActivity;
import com.m800.user.AccountActivity;
import com.m800.widget.CustomViewPager;

import java.io.Serializable;

public class ContactListActivity extends M800BaseActivity {
    private static final String TAG = "ContactListActivity";
    /**
     * Keys for the intent extras and the fragment arguments; EXTRA_CONTACT_TYPE must hold a Type
     * and EXTRA_CONTACT_COUNT an int.
     */
    public static final String EXTRA_CONTACT_RESULT = "contactResult";
    public static final String EXTRA_CONTACT_TYPE   = "contactType";
    public static final String EXTRA_CONTACT_COUNT  = "contactCount";

    /**
     * The ordinals double as tab positions in two-tab mode: M800 is tab 0 and Native is tab 1, so
     * reordering the constants reorders the tabs.
     */
    public enum Type {
        M800, Native
    }

    private TabLayout tabLayout;
    /**
     * True only when the intent gave a Type and a count above zero; in that case contactType is
     * non-null and contactCount is positive.
     */
    private boolean hasContactType;
    private Type contactType;
    private int contactCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
        setContentView(R.layout.layout_contact_list_activity);
        Toolbar toolbar = findViewById(R.id.contact_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setTitle(R.string.contact_list);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

        if(getIntent() != null) {
            Serializable extra = getIntent().getSerializableExtra(EXTRA_CONTACT_TYPE);
            if(extra instanceof Type) {
                Type type = (Type) extra;
                // A missing count defaults to 1, so a type alone is enough for single-type mode; a
                // count of 0 or less, or a type extra that isn't a Type, keeps the two-tab layout.
                int count = getIntent().getIntExtra(EXTRA_CONTACT_COUNT, 1);
                if(count > 0) {
                    hasContactType = true;
                    contactType = type;
                    contactCount = count;
                }
            }
        }

        // The extras must already be read at this point, since the adapter's getCount and getItem
        // consult hasContactType.
        ContactPagerAdapter pagerAdapter = new ContactPagerAdapter(getSupportFragmentManager());

        ViewPager mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        // setupWithViewPager creates one tab per adapter page, so the tabs exist only after this
        // call, which setTabIcons depends on.
        tabLayout.setupWithViewPager(mViewPager);

        setTabIcons();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contact_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_contact:
                openAddContact();
                break;
            case R.id.menu_chat_room:
                openChatRoomAddFriend();
                break;
            case android.R.id.home:
                NavUtils.navigateUpTo(this, getParentActivityIntent());
                break;
            case R.id.menu_account_page:
                openAccountPage();
                break;
            default:
                break;
        }

        // Every case, handled or not, still reaches the superclass, and its return value is what
        // gets returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem okItem = menu.findItem(R.id.menu_ok);
        // The OK item stays visible only in single-type mode.
        if(!hasContactType) {
            okItem.setVisible(false);
        }

        MenuItem searchItem = menu.findItem(R.id.search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
        return true;
    }

    private class ContactPagerAdapter extends FragmentStatePagerAdapter {
        private ContactPagerAdapter(FragmentManager supportFM) {
            super(supportFM);
        }

        @Override
        public Fragment getItem(int position) {
            // In single-type mode the position is ignored because getCount is 1; the chosen
            // fragment receives the requested count under EXTRA_CONTACT_COUNT.
            if(hasContactType) {
                Fragment fragment = null;
                if(contactType == Type.M800) {
                    fragment = new M800ContactListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_CONTACT_COUNT, contactCount);
                    fragment.setArguments(bundle);
                } else if (contactType == Type.Native) {
                    fragment = new NativeContactListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_CONTACT_COUNT, contactCount);
                    fragment.setArguments(bundle);
                }
                return fragment;
            } else {
                // Two-tab mode maps position 0 to the M800 list and 1 to the native list; any
                // other position yields null.
                if (position == Type.M800.ordinal()) {
                    return new M800ContactListFragment();
                } else if (position == Type.Native.ordinal()) {
                    return new NativeContactListFragment();
                } else {
                    return null;
                }
            }
        }

        @Override
        public int getCount() {
            if(hasContactType) {
                return 1;
            } else {
                return Type.values().length;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Empty titles leave each tab showing only the icon that setTabIcons assigns.
            return "";
        }
    }

    private void openAccountPage() {
        Intent intent = new Intent(this, AccountActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void openChatRoomAddFriend() {
        Intent intent = new Intent(this, ChatRoomAddFriendListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void openAddContact() {
        ContactApiDemoFindUserByNumFromServerActivity.launch(this, ApiItem.SearchByNum_Server);
    }

    private void setTabIcons() {
        // Tab 0 gets ic_pager_m800_contact only when single-type mode asked for Native; in every
        // other case it gets ic_pager_m800_native.
        int firstIcon = (hasContactType && contactType == Type.Native)
                ? R.drawable.ic_pager_m800_contact : R.drawable.ic_pager_m800_native;
        tabLayout.getTabAt(Type.M800.ordinal()).setIcon(getResources().getDrawable(firstIcon));
        // Only one tab exists when a single contact type was requested
        TabLayout.Tab nativeTab = tabLayout.getTabAt(Type.Native.ordinal());
        if (nativeTab != null) {
            nativeTab.setIcon(getResources().getDrawable(R.drawable.ic_pager_m800_contact));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, any notification with id 112235 is
        // removed.
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(112235);
    }
}
