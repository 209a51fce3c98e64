/*
 * Builds the list of favourite M800 contacts off the main thread. The constructor reads a JSON map
 * of favourites from the DEMO_APP_SETTINGS preferences. doInBackground sorts the SDK's M800
 * contacts by name and keeps those whose native contact ID maps to true. onPostExecute then passes
 * the result to the listener, which must be set before the task finishes to receive it.
 */
package com.m800.contact;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galtaza.demo2.utils.StringUtils;
import com.m800.sdk.M800SDK;
import com.m800.sdk.user.contact.IM800Contact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LoadFavouriteContactTask extends AsyncTask<Void, Void, List<FavouriteContactItem>> {
    private Context context;
    private SharedPreferences preferences;
    private Map favouriteMap = new HashMap();
    private LoadFavouriteContactListener listener;
    /**
     * Sorts names ascending with String.compareTo and puts null or empty names last; for example
     * "Bob", "", "Ann" sorts to "Ann", "Bob", "".
     */
    private Comparator contactNameComparator = new Comparator() {
        public int compareByName(IM800Contact o1, IM800Contact o2) {
            String name1 = o1.getUserProfile().getName();
            String name2 = o2.getUserProfile().getName();
            if(TextUtils.isEmpty(name1))
                return TextUtils.isEmpty(name2) ? 0 : 1;
            if(TextUtils.isEmpty(name2))
                return -1;
            return name1.compareTo(name2);
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByName((IM800Contact)lhs, (IM800Contact)rhs);
        }
    };

    public LoadFavouriteContactTask(Context context) {
        this.context = context;
        // This runs on the thread that constructs the task, so the preference read and the JSON
        // parse happen before execute is called.
        preferences = context.getSharedPreferences("DEMO_APP_SETTINGS",
                Context.MODE_PRIVATE);
        loadFavourites();
    }

    private void loadFavourites() {
        // If the stored text is missing or empty the map stays empty; on a parse failure it also
        // stays empty, because it was cleared first and the assignment never happens.
        favouriteMap.clear();
        String favouritesContactsStr = preferences.getString("string_favourite_contacts",
                null);
        if (!TextUtils.isEmpty(favouritesContactsStr)) {
            try {
                favouriteMap = StringUtils.jsonToMap(favouritesContactsStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setLoadFavouriteContactListener(LoadFavouriteContactListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<FavouriteContactItem> doInBackground(Void... params) {
        List<FavouriteContactItem> result = new ArrayList<>();

        List<IM800Contact> contacts = M800SDK.getInstance().getUserManager().getM800Contacts();
        Collections.sort(contacts, contactNameComparator);
        for (IM800Contact contact : contacts) {
            // Keys are native contact IDs as strings; a contact with no entry or with false is
            // skipped.
            String key = String.valueOf(contact.getNativeContactID());
            Boolean isFavourite = (Boolean) favouriteMap.get(key);
            if (isFavourite != null && isFavourite) {
                result.add(new FavouriteContactItem(contact));
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<FavouriteContactItem> favouriteContactItems) {
        // Runs on the main thread; if the task was cancelled or no listener is set, the result is
        // dropped without notice.
        if (listener != null && !isCancelled()) {
            listener.onLoadFavouriteContactCompleted(favouriteContactItems);
        }
    }

    public interface LoadFavouriteContactListener {
        void onLoadFavouriteContactCompleted(List<FavouriteContactItem> result);
    }
}
