/*
 * Lists phone-book contacts returned by the contact manager, sorted by pinyin name, and narrows
 * them by name or phone number. loadListData starts a background load. Its result is stored in
 * allContacts, and the current search text mConstraint is then re-applied through the adapter's
 * filter, which is what actually fills the adapter. Later searches use the same filter. Tapping a
 * row opens NativeContactInfoActivity for that contact.
 */
package com.m800.contact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.IM800NativeContactPhoneNumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NativeContactListFragment extends AbstractContactListFragment {
    /**
     * The full sorted list that the filter reads from. It is null until the first load finishes;
     * in that case filtering yields a count of 0 and the adapter is emptied.
     */
    private List allContacts;
    private ContactListAdapter contactAdapter;
    /**
     * Orders by pinyin name with String.compareTo. Null or empty names sort after all non-empty
     * ones, and two empty names compare equal. For example, comparing "" with "li" returns 1, so
     * the empty name goes later.
     */
    private Comparator pinYinComparator = new Comparator() {
        @Override
        public int compare(Object arg0, Object arg1) {
            IM800NativeContact contact1 = (IM800NativeContact) arg0;
            IM800NativeContact contact2 = (IM800NativeContact) arg1;
            String name1 = contact1.getPinYinName();
            String name2 = contact2.getPinYinName();
            if (TextUtils.isEmpty(name1)) {
                return TextUtils.isEmpty(name2) ? 0 : 1;
            } else if (TextUtils.isEmpty(name2)) {
                return -1;
            } else {
                return name1.compareTo(name2);
            }
        }
    };

    @Override
    protected void filterListData(String filter) {
        // Filtering runs on the Filter's worker thread; the adapter is changed later in
        // publishResults.
        contactAdapter.getFilter().filter(filter);
    }

    @Override
    protected void loadListData() {
        //Load contacts for M800 users asynchronously
        new LoadContactsTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IM800NativeContact contact = (IM800NativeContact) contactAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), NativeContactInfoActivity.class);
        // The contact object itself travels as a Serializable extra that NativeContactInfoActivity
        // reads back.
        intent.putExtra(NativeContactInfoActivity.EXTRA_NATIVE_CONTACT, contact);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The adapter must exist before filterListData is called, because that method uses
        // contactAdapter directly.
        contactAdapter = new ContactListAdapter(getActivity());
        //Set ListAdapter to ListView
        this.mListView.setAdapter(contactAdapter);
        super.onViewCreated(view, savedInstanceState);
    }

    private class ContactListAdapter extends ArrayAdapter {
        private Filter contactFilter = new ContactFilter();

        public ContactListAdapter(Context context) {
            super(context, R.layout.messenger_contact_item);
        }

        @Override
        public Filter getFilter() {
            return contactFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.native_contact_item, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.iconView = view.findViewById(R.id.iv_app_icon);
                viewHolder.nameView = view.findViewById(R.id.name_textView);
                view.setTag(viewHolder);
                convertView = view;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            IM800NativeContact contact = (IM800NativeContact) getItem(position);

            if (contact.isM800User()) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the icon's space, so names stay aligned whether or not the icon
                // shows.
                viewHolder.iconView.setVisibility(View.INVISIBLE);
            }
            viewHolder.nameView.setText(contact.getName());

            return convertView;
        }

        private class ViewHolder {
            View iconView;
            TextView nameView;
        }

        private class ContactFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // When allContacts is null, values stay null and count stays 0; publishResults
                // then only clears.
                if (allContacts != null) {
                    if (!TextUtils.isEmpty(constraint)) {
                        List filterList = new ArrayList();

                        for (IM800NativeContact contact : (List<IM800NativeContact>) allContacts) {

                            String contactName = contact.getName();
                            if (!TextUtils.isEmpty(contactName) && contactName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                //Find matched contact by name
                                filterList.add(contact);
                            } else {
                                List<IM800NativeContactPhoneNumber> phoneNumbers = contact.getPhoneNumberList();
                                for (IM800NativeContactPhoneNumber phoneNumber : phoneNumbers) {
                                    if (phoneNumber.getPhoneNumber().contains(constraint)) {
                                        //Find matched contact by phone number
                                        filterList.add(contact);
                                        // Stops at the first matching number, so each contact is
                                        // added at most once.
                                        break;
                                    }
                                }
                            }
                        }
                        results.values = filterList;
                        results.count = filterList.size();
                    } else {
                        results.values = allContacts;
                        results.count = allContacts.size();
                    }
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread. It replaces the adapter contents with the results and
                // adds nothing when the count is 0.
                clear();
                if (results.count > 0) {
                    addAll((List) results.values);
                }
                notifyDataSetChanged();
            }
        }
    }

    private class LoadContactsTask extends AsyncTask<Void, Void, List> {

        protected List loadContacts(Void... params) {
            //Load contacts for M800 users
            List<IM800NativeContact> contactList = mContactManager.getM800NativeContacts();

            //Sort the results
            Collections.sort(contactList, pinYinComparator);
            return contactList;
        }

        protected void onContactsLoaded(final List contacts) {
            allContacts = contacts;
            // Re-applies whatever search text is current, so a reload keeps the user's filter. The
            // adapter fills asynchronously when that filter completes.
            filterListData(mConstraint);
            stopRefreshing();
        }

        @Override
        protected List doInBackground(Void... params) {
            return loadContacts(params);
        }

        @Override
        protected void onPostExecute(List contactList) {
            onContactsLoaded(contactList);
        }
    }
}
