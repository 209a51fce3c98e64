/*
 * Lists the user's contacts in a filterable list and lets the user mark a small number of them as
 * favourites. loadListData starts a background task that fetches the contacts, sorts them by name,
 * stores them in the contacts field and then reapplies the current filter text. The adapter's
 * filter builds the visible list from that field and switches between the list and the empty-state
 * text. Tapping a row opens the contact's profile screen, and tapping a star adds or removes the
 * contact in the favourites map, then saves the whole map as JSON in app settings.
 */
package com.m800.contact;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.StringUtils;
import com.m800.sdk.user.contact.IM800Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;

public class M800ContactListFragment extends AbstractContactListFragment {
    /**
     * The full sorted list from the last load; it is null before the first load completes, and
     * filtering then publishes an empty result that shows the no-contact text.
     */
    private List contacts;
    private ContactAdapter adapter;
    /**
     * Orders by profile name, with null or empty names after all named contacts; names compare by
     * String.compareTo, so uppercase sorts first, e.g. Zed before amy.
     */
    private Comparator nameComparator = new Comparator<IM800Contact>() {
        public int compareByName(IM800Contact contact1, IM800Contact contact2) {
            String name1 = contact1.getUserProfile().getName();
            String name2 = contact2.getUserProfile().getName();
            if (TextUtils.isEmpty(name1)) {
                return TextUtils.isEmpty(name2) ? 0 : 1;
            }
            if (TextUtils.isEmpty(name2)) {
                return -1;
            }
            return name1.compareTo(name2);
        }

        @Override
        public int compare(IM800Contact contact1, IM800Contact contact2) {
            return compareByName(contact1, contact2);
        }
    };

    public M800ContactListFragment() {

    }

    @Override
    protected void filterListData(String filterText) {
        adapter.getFilter().filter(filterText);
    }

    @Override
    protected void loadListData() {
        new LoadContactsTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The contact object itself is passed as a Serializable extra, which
        // M800ContactInfoActivity reads back with the same key.
        IM800Contact contact = (IM800Contact) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), M800ContactInfoActivity.class);
        intent.putExtra(M800ContactInfoActivity.EXTRA_M800_CONTACT, contact);
        startActivity(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        registerForContextMenu(mListView);
        adapter = new ContactAdapter(getActivity());
        mListView.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
    }


    private class ContactAdapter extends ArrayAdapter {
        private Filter contactFilter;

        public ContactAdapter(Context context) {
            super(context, R.layout.messenger_contact_item);
            contactFilter = new ContactFilter();
        }

        @Override
        public Filter getFilter() {
            return contactFilter;
        }

        /**
         * Rows are recycled through ViewHolder tags, so each bind resets every view, including the
         * star image and its click listener.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.messenger_contact_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.avatarView = convertView.findViewById(R.id.iv_profile_iamge);
                viewHolder.nameView = convertView.findViewById(R.id.name_textView);
                viewHolder.statusView = convertView.findViewById(R.id.status_textView);
                viewHolder.favouriteView = convertView.findViewById(R.id.img_favourite);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final IM800Contact contact = (IM800Contact) getItem(position);

            RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(M800ContactListFragment.this)
                .load(contact.getUserProfile().getProfileImageURL())
                .apply(options)
                .into(viewHolder.avatarView);
            viewHolder.nameView.setText(contact.getUserProfile().getName());
            viewHolder.statusView.setText(contact.getStatus());

            // Favourites are keyed by the native contact id as a string; only a stored Boolean
            // true counts, so a missing or non-Boolean value shows an empty star.
            Object isFav = mFavMap.get(String.valueOf(contact.getNativeContactID()));
            if (isFav instanceof Boolean && (Boolean)isFav) {
                Glide.with(M800ContactListFragment.this).load(R.drawable.ic_star_selected).into(viewHolder.favouriteView);
            } else {
                Glide.with(M800ContactListFragment.this).load(R.drawable.ic_star_unselected).into(viewHolder.favouriteView);
            }

            final ViewHolder finalHolder = viewHolder;
            viewHolder.favouriteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The map is read again at click time because it may have changed since this
                    // row was bound.
                    Object isFav = mFavMap.get(String.valueOf(contact.getNativeContactID()));
                    Log.d("mbp", "On favourite contact clicked, isFav? " + isFav + ", map size? " + mFavMap.size());
                    if (isFav instanceof Boolean && (Boolean) isFav) {
                        mFavMap.remove(String.valueOf(contact.getNativeContactID()));
                        Glide.with(M800ContactListFragment.this).load(R.drawable.ic_star_unselected).into(finalHolder.favouriteView);
                    } else {
                        // Adding is refused once the map holds three or more entries; nothing is
                        // saved and the star stays unchanged.
                        if (mFavMap.size() >= 3) {
                            Log.d("mbp", "Favourite contact max size exceed");
                            return;
                        }
                        mFavMap.put(String.valueOf(contact.getNativeContactID()), true);
                        Glide.with(M800ContactListFragment.this).load(R.drawable.ic_star_selected).into(finalHolder.favouriteView);
                    }
                    // Each toggle rewrites the whole map as JSON; if serialisation fails, the
                    // stored key is removed instead of being left with an old value.
                    SharedPreferences.Editor editor = mAppSettings.edit();
                    try {
                        editor.putString("string_favourite_contacts", StringUtils.mapToJson(mFavMap));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        editor.remove("string_favourite_contacts");
                    }
                    editor.apply();
                }
            });

            return convertView;
        }

        private class ViewHolder {
            ImageView avatarView;
            TextView nameView;
            TextView statusView;
            ImageView favouriteView;
        }

        /**
         * Matches contacts whose profile name contains the constraint, ignoring case; for example,
         * an matches Joanna. Empty names never match a non-empty constraint, and an empty
         * constraint passes the full list through.
         */
        private class ContactFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (contacts != null) {

                    if (!TextUtils.isEmpty(constraint)) {
                        List contactList = new ArrayList();
                        for (IM800Contact contact : (List<IM800Contact>) contacts) {
                            String name = contact.getUserProfile().getName();
                            if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                contactList.add(contact);
                            }
                        }
                        filterResults.values = contactList;
                        filterResults.count = contactList.size();
                    } else {
                        filterResults.values = contacts;
                        filterResults.count = contacts.size();
                    }

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's contents completely; zero results hide the list and show
                // the no-contact text instead.
                ContactAdapter.this.clear();
                if (results.count > 0) {
                    ContactAdapter.this.addAll((List) results.values);
                    mTextNoContact.setVisibility(View.GONE);

                    mListView.setVisibility(View.VISIBLE);

                } else {
                    mTextNoContact.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
                ContactAdapter.this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Fetches and sorts off the main thread, then publishes the result on it.
     */
    private class LoadContactsTask extends AsyncTask<Void, Void, List> {
        @Override
        protected List doInBackground(Void... voids) {
            return loadContacts();
        }

        @Override
        protected void onPostExecute(List contacts) {
            showContacts(contacts);
        }

        protected List loadContacts() {
            List list = mContactManager.getM800Contacts();
            // Sorts the list returned by the contact manager in place.
            Collections.sort(list, nameComparator);
            return list;
        }

        protected void showContacts(List list) {
            contacts = list;
            // Reapplying the current filter text is what fills the adapter; ContactFilter
            // publishes the result asynchronously.
            filterListData(mConstraint);

            stopRefreshing();
        }
    }
}
