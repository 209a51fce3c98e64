/*
 * Lists the demo API entries that belong to one ApiTag, passed in through the fragment arguments,
 * and starts the matching screen when an entry is tapped. A background task filters ApiItem values
 * by that tag. If the add-contact-requests entry is among them, the task also fetches the count of
 * incoming requests. Back on the main thread, the task registers the fragment as a user-manager
 * listener and hands the items to the adapter. Listener callbacks then raise or lower
 * incomingRequestCount, and the adapter shows it as a badge capped at "99+". The listener is
 * removed in onDestroy.
 */
package com.m800.contact.demo;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.m800.contact.AddContactRequestsListActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.contact.M800AddContactRequest;
import com.m800.widget.M800ListFragment;

import java.util.ArrayList;
import java.util.List;

public class ContactApiDemoFragment extends M800ListFragment implements IM800UserManager.Listener {
    private static final String logTag = ContactApiDemoFragment.class.getSimpleName();

    private IM800UserManager userManager;
    private ItemAdapter itemAdapter;
    private int incomingRequestCount;
    private ApiBundleField.ApiTag apiTag;

    public static Fragment newInstance(ApiBundleField.ApiTag apiTag) {
        Fragment fragment = new ContactApiDemoFragment();
        Bundle bundle = new Bundle();
        ApiBundleField.setApiTag(bundle, apiTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void openItem(ApiItem item) {
        if (item == null) {
            return;
        }

        // Only these five entries open a screen. Any other item is ignored.
        switch (item) {
            case Add_Contact_Requests_list:
                Intent intent = new Intent();
                intent.setClass(getActivity(), AddContactRequestsListActivity.class);
                startActivity(intent);
                break;
            case SearchByPin:
                ContactApiDemoFindUserByPinActivity.launch(getActivity(), item);
                break;
            case SearchByNum_Server:
                ContactApiDemoFindUserByNumFromServerActivity.launch(getActivity(), item);
                break;
            case SearchByRecommendation:
                ContactApiDemoFindUserByRecommendationActivity.launch(getActivity(), item);
                break;
            case SearchByLocation:
                ContactApiDemoFindUserByLocationActivity.launch(getActivity(), item);
                break;
        }
    }

    @Override
    public void onAddContactRequestComplete(String s, M800AddContactRequest.Direction direction, boolean b) {
        // Redraws only when the count drops below 100, because above that the badge already reads
        // "99+". For example, 150 to 149 causes no redraw, while 100 to 99 redraws and changes the
        // badge from "99+" to "99".
        if (direction == M800AddContactRequest.Direction.Incoming) {
            incomingRequestCount--;
            if (incomingRequestCount < 100) {
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onContactSyncCompleted(boolean b) {

    }

    @Override
    public void onContactSyncError(IM800UserManager.Error error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addContactChangeListener call in deliverItems, so the SDK stops calling
        // back into a destroyed fragment.
        userManager.removeContactChangeListener(this);
    }

    @Override
    public void onNewAddContactRequest(M800AddContactRequest m800AddContactRequest) {
        if (m800AddContactRequest.getDirection() == M800AddContactRequest.Direction.Incoming) {
            incomingRequestCount++;
            // Redraws while the count is at most 100. For example, 99 to 100 switches the badge
            // from "99" to "99+", and 100 to 101 changes nothing visible.
            if (incomingRequestCount <= 100) {
                itemAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onQueryRosterStart() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            apiTag = ApiBundleField.getApiTag(bundle);
        }

        // The adapter starts empty, so the list shows nothing until LoadItemsTask delivers its
        // items.
        itemAdapter = new ItemAdapter();
        userManager = M800SDK.getInstance().getUserManager();

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                ApiItem item = itemAdapter.getItem(position);
                openItem(item);
            }
        });

        getSwipeRefreshLayout().setEnabled(false);
        setListAdapter(itemAdapter);
        // With no tag, no task runs. The list then stays empty and the listener is never
        // registered.
        if (apiTag != null) {
            new LoadItemsTask().execute();
        }
    }

    private class ItemAdapter extends BaseAdapter {
        private List<ApiItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ApiItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A null argument clears the current list. Otherwise the given list is adopted by
         * reference rather than copied. Callers must call notifyDataSetChanged afterwards.
         */
        public void setItems(List<ApiItem> items) {
            if (items == null) {
                this.items.clear();
            } else {
                this.items = items;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.contact_demo_item, parent, false);
            }

            ApiItem item = items.get(position);
            TextView titleTV = convertView.findViewById(R.id.tv_title);
            titleTV.setText(item.getTitle());

            TextView badgeTV = convertView.findViewById(R.id.tv_badge);
            // The badge belongs only to the add-requests row with a positive count. Every other
            // row sets GONE explicitly, because a recycled view may still show a badge from an
            // earlier row.
            if (item == ApiItem.Add_Contact_Requests_list && incomingRequestCount > 0) {
                String text;
                // Counts of 100 or more display "99+". For example, 120 shows "99+" and 5 shows
                // "5".
                if (incomingRequestCount > 99) {
                    text = "99+";
                } else {
                    text = String.valueOf(incomingRequestCount);
                }
                badgeTV.setText(text);
                badgeTV.setVisibility(View.VISIBLE);
            } else {
                badgeTV.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    private class LoadItemsTask extends AsyncTask<Void, Void, List<ApiItem>> {
        @Override
        protected List<ApiItem> doInBackground(Void... params) {
            // Sized to the total number of enum values, an upper bound on how many can match.
            List<ApiItem> items = new ArrayList<>(ApiItem.values().length);

            for (ApiItem item : ApiItem.values()) {
                // Items keep enum declaration order. The count is read here on the background
                // thread, before any listener exists.
                if (apiTag == item.getTag()) {
                    items.add(item);
                    if (item == ApiItem.Add_Contact_Requests_list) {
                        incomingRequestCount = userManager.getAddContactRequestsCount(M800AddContactRequest.Direction.Incoming);
                        Log.d(logTag, "mIncomingAddContactRequestCount = " + incomingRequestCount);
                    }
                }
            }

            return items;
        }

        @Override
        protected void onPostExecute(List<ApiItem> items) {
            deliverItems(items);
        }

        protected void deliverItems(List<ApiItem> items) {
            // The task can finish after the fragment has left its activity. In that case nothing
            // is delivered and no listener is registered.
            if (!isAdded()) {
                return;
            }

            // Registering only after the count has loaded means the later increments and
            // decrements apply to the fetched starting value.
            userManager.addContactChangeListener(ContactApiDemoFragment.this);

            itemAdapter.setItems(items);
            itemAdapter.notifyDataSetChanged();
        }
    }
}
