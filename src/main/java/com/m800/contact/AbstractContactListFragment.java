/*
 * Shows a contact list that either browses contacts with pull-to-refresh and search, or, when
 * created with arguments, acts as a picker that returns the selected IDs to the host activity.
 * Subclasses supply loadListData and filterListData. This class calls them when the view is
 * created, after a successful native address book sync, and on each change to the search text. It
 * registers as a user-manager listener in onViewCreated and removes itself in onDestroyView, which
 * ties sync callbacks to the view's lifetime. Favourite contacts are read from shared preferences
 * into mFavMap during onCreate.
 */
package com.m800.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.StringUtils;
import com.m800.sdk.M800SDK;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.M800AddContactRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class AbstractContactListFragment extends Fragment implements
        IM800UserManager.Listener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener
{
    /**
     * Only the initial capacity of mFavMap; it does not cap how many entries the map can hold.
     */
    protected static final int FAVORITE_CONTACT_MAX = 3;
    protected IM800UserManager mContactManager;
    protected String mConstraint;
    /**
     * Set to true in onCreate whenever any arguments bundle exists, even one without
     * "contactCount".
     */
    protected boolean isInPickContactMode;
    /**
     * Upper limit on checked items in pick mode; defaults to 1 when the arguments lack
     * "contactCount".
     */
    protected int mPickContactCount;
    protected ListView mListView;
    protected TextView mTextNoContact;
    protected SwipeRefreshLayout mSwipeLayout;
    protected SharedPreferences mAppSettings;

    /**
     * loadFavoriteContacts replaces this object rather than filling it, so code should read the
     * field afresh instead of keeping an old reference.
     */
    protected Map<String, Object> mFavMap = new HashMap<>(FAVORITE_CONTACT_MAX);

    /**
     * By the time this runs, ListView has already toggled the tapped row. If that tap pushed the
     * checked count over mPickContactCount, the row is unchecked again. For example, with a limit
     * of 2 and two rows checked, a third tap makes the count 3, and 3 > 2, so the tap is reverted.
     */
    protected AdapterView.OnItemClickListener mOnContactSelectedListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
        {
            if (mListView.isItemChecked(i))
            {
                int checkedCount = mListView.getCheckedItemCount();
                if (checkedCount > mPickContactCount)
                {
                    mListView.setItemChecked(i, false);
                }
            }
        }
    };

    /**
     * Clearing first means a missing or empty preference leaves an empty map. A JSON parse error
     * is printed and also leaves the cleared map in place.
     */
    private void loadFavoriteContacts()
    {
        mFavMap.clear();
        String json = mAppSettings.getString("string_favourite_contacts", null);
        Log.d("mbp", "fav contact json: " + json);
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                mFavMap = StringUtils.jsonToMap(json);
                Log.d("mbp", "Build fav contact map, size? " + mFavMap.size());
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onViewCreated and after a successful sync. This class calls stopRefreshing only
     * on a failed sync or a sync error, so after a successful sync the spinner stays on unless the
     * implementation stops it.
     */
    abstract protected void loadListData();

    /**
     * Receives every search text change; the same text is kept in mConstraint so a later reload
     * can apply it again.
     */
    abstract protected void filterListData(String filterText);

    @Override
    public void onAddContactRequestComplete(String s, M800AddContactRequest.Direction direction, boolean b)
    {

    }

    @Override
    public void onContactSyncCompleted(boolean b)
    {
        // A successful sync reloads the list; a failed one only hides the spinner.
        if (b)
        {
            loadListData();
        } else
        {
            stopRefreshing();
        }
    }

    @Override
    public void onContactSyncError(IM800UserManager.Error error)
    {
        // The toast needs an attached activity, because getActivity is null once the fragment is
        // detached. The spinner is stopped either way.
        if (isAdded() && isVisible())
        {
            Toast.makeText(getActivity(), error.name(), Toast.LENGTH_SHORT).show();
        }
        stopRefreshing();
    }

    @Override
    public void onNewAddContactRequest(M800AddContactRequest m800AddContactRequest)
    {

    }

    @Override
    public void onQueryRosterStart()
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        AppCompatActivity activity = (AppCompatActivity) getActivity();

        // The presence of any arguments selects pick mode; a fragment created without arguments
        // browses.
        final Bundle arguments = getArguments();
        if (arguments != null)
        {
            isInPickContactMode = true;
            mPickContactCount = arguments.getInt("contactCount", 1);
        }

        mContactManager = M800SDK.getInstance().getUserManager();
        mAppSettings = getContext().getSharedPreferences(
                "DEMO_APP_SETTINGS",
                Context.MODE_PRIVATE);
        loadFavoriteContacts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_contact_list_fragment, container, false);
        mSwipeLayout = view.findViewById(R.id.swipe_refresh_layout);
        mListView = view.findViewById(android.R.id.list);
        mTextNoContact = view.findViewById(R.id.text_no_contact);

        // In pick mode, the limit-enforcing listener handles taps and swipe-to-refresh is
        // disabled. Otherwise, the subclass's onItemClick and this class's onRefresh handle taps
        // and pulls.
        if (isInPickContactMode)
        {
            mListView.setOnItemClickListener(mOnContactSelectedListener);
            if (mPickContactCount == 1)
            {
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (mPickContactCount > 1)
            {
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            mSwipeLayout.setEnabled(false);
        } else
        {
            mListView.setOnItemClickListener(this);
            mSwipeLayout.setOnRefreshListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mContactManager.removeContactChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        switch (id)
        {
            // Turns each checked row into a string ID: the JID for an IM800Contact, or the contact
            // ID as text for an IM800NativeContact. Rows of any other type are skipped. When
            // nothing is collected the result is RESULT_CANCELED; otherwise the IDs go under
            // "contactResult" with RESULT_OK. The host activity finishes in both cases.
            case R.id.menu_ok:
            {
                ArrayList<String> results = new ArrayList<>();
                SparseBooleanArray checkedItems = mListView.getCheckedItemPositions();
                for (int i = 0; i < checkedItems.size(); i++)
                {
                    // The array can keep positions that were later unchecked, stored with a false
                    // value, so each value is tested.
                    if (checkedItems.valueAt(i))
                    {
                        Object checkedItem = mListView.getAdapter().getItem(checkedItems.keyAt(i));
                        if (checkedItem instanceof IM800Contact)
                        {
                            results.add(((IM800Contact) checkedItem).getUserProfile().getJID());
                        } else if (checkedItem instanceof IM800NativeContact)
                        {
                            results.add(String.valueOf(((IM800NativeContact) checkedItem).getContactID()));
                        }
                    }
                }

                if (results.isEmpty())
                {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                } else
                {
                    Intent data = new Intent();
                    data.putExtra("contactResult", results.toArray(new String[results.size()]));
                    getActivity().setResult(Activity.RESULT_OK, data);
                }
                getActivity().finish();
                return true;
            }
            // Up navigation cancels the pick, with no result data.
            case android.R.id.home:
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // Search is hidden in pick mode because the query listener is attached only when browsing.
        if (isInPickContactMode)
        {
            menu.findItem(R.id.search).setVisible(false);
        } else
        {
            SearchView sv = (SearchView) menu.findItem(R.id.search).getActionView();
            sv.setOnQueryTextListener(this);
        }
    }

    @Override
    public boolean onQueryTextChange(String s)
    {
        mConstraint = s;
        filterListData(s);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s)
    {
        return false;
    }

    @Override
    public void onRefresh()
    {
        // Starts a native address book sync; the outcome comes back through onContactSyncCompleted
        // or onContactSyncError.
        mContactManager.startSyncNativeAddressBook(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Paired with removeContactChangeListener in onDestroyView.
        mContactManager.addContactChangeListener(this);

        // If a sync is already running, the fragment only shows the spinner and waits for
        // onContactSyncCompleted to load the data, instead of loading a list that the sync is
        // about to change.
        if (mContactManager.isNativeAddressBookSyncInProgress())
        {
            startRefreshing();
        } else
        {
            loadListData();
        }
    }

    protected void startRefreshing()
    {
        mSwipeLayout.setRefreshing(true);
    }

    protected void stopRefreshing()
    {
        mSwipeLayout.setRefreshing(false);
    }

}
