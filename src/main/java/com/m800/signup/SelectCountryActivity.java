/*
 * Shows a searchable list of the country codes the verification manager reports and returns the
 * one the user taps to the calling activity. onCreate loads the list once into countryList and the
 * adapter. Each change to the search text runs the adapter's filter over that full list, and the
 * filter replaces the adapter's contents with the matches. A tap turns the chosen entry into JSON,
 * returns it as the RESULT_OK extra and finishes.
 */
package com.m800.signup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.google.gson.Gson;
import com.m800.main.M800BaseActivity;
import com.m800.verification.M800CountryCode;
import com.m800.verification.M800VerificationClient;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends M800BaseActivity implements
    AdapterView.OnItemClickListener,
    SearchView.OnQueryTextListener
{
    /**
     * Result extra key. Its value is a Gson JSON string of an M800CountryCode, so the receiver
     * must parse the JSON to get the entry back.
     */
    public static final String EXTRA_SELECTED_COUNTRY = "selectedCountry";

    private CountryAdapter adapter;
    /**
     * Full, unfiltered list. The filter always searches this list rather than the adapter's
     * current contents, so a query works from the complete set whether it grows or shrinks.
     */
    private List<M800CountryCode> countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_list_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.top_toolbar));
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(R.string.country);
        }

        adapter = new CountryAdapter(this);
        // Loaded once per onCreate. The adapter gets its own entries through addAll, while
        // countryList stays as the source for every later filter pass.
        countryList = M800VerificationClient.getVerificationManager(getApplicationContext())
            .getPhoneNumberInfo().getAllCountryCodes();
        adapter.addAll(countryList);

        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.country_list_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent data = new Intent();
        Gson gson = new Gson();
        // The item comes from the adapter, so position refers to the filtered rows on screen, not
        // to an index in countryList.
        data.putExtra(EXTRA_SELECTED_COUNTRY, gson.toJson(adapter.getItem(position)));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Filtering already runs on every text change, so submit only consumes the event.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        adapter.getFilter().filter(newText);
        return true;
    }

    private class CountryAdapter extends ArrayAdapter<M800CountryCode>
    {
        /**
         * performFiltering runs on a worker thread and publishResults on the UI thread, which is
         * why the adapter is only changed in publishResults.
         */
        private Filter filter = new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence prefix)
            {
                FilterResults filterResults = new FilterResults();

                // A null or empty query restores the full list.
                if (!TextUtils.isEmpty(prefix))
                {
                    List<M800CountryCode> filteredList = new ArrayList<M800CountryCode>();
                    for (M800CountryCode countryCode : countryList)
                    {
                        // Matching is a case-insensitive substring test on the name, then the
                        // country code, then the call code. The else-if chain adds each country at
                        // most once even when several fields match.
                        if (countryCode.getName().toLowerCase().contains(prefix.toString().toLowerCase()))
                        {
                            filteredList.add(countryCode);
                        }
                        else if (countryCode.getCountryCode().toLowerCase().contains(prefix.toString().toLowerCase()))
                        {
                            filteredList.add(countryCode);
                        }
                        else if (("+" + countryCode.getCallCode()).contains(prefix.toString().toLowerCase()))
                        {
                            filteredList.add(countryCode);
                        }
                    }

                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
                else
                {
                    filterResults.values = countryList;
                    filterResults.count = countryList.size();
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // The adapter is cleared first, so a query with no matches leaves the list empty.
                clear();
                if (results.count > 0)
                {
                    addAll((List) results.values);
                }
                notifyDataSetChanged();
            }
        };

        private CountryAdapter(Context context)
        {
            super(context, R.layout.country_list_item);
        }

        @Override
        public Filter getFilter()
        {
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CountryItemHolder itemHolder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.country_list_item, parent, false);
                itemHolder = new CountryItemHolder();
                itemHolder.flagView = convertView.findViewById(R.id.iv_country_flag);
                itemHolder.nameView = convertView.findViewById(R.id.tv_country_name);
                itemHolder.callCodeView = convertView.findViewById(R.id.tv_call_code);
                convertView.setTag(itemHolder);
            }
            else
            {
                // A recycled row already carries its holder in its tag, so the child views are not
                // looked up again.
                itemHolder = (CountryItemHolder) convertView.getTag();
            }

            M800CountryCode countryCode = getItem(position);
            // A null entry leaves the row as it was, with no text or flag bound.
            if (countryCode == null)
            {
                return convertView;
            }

            itemHolder.nameView.setText(countryCode.getName());
            String callCode = "+" + countryCode.getCallCode();
            itemHolder.callCodeView.setText(callCode);

            // The flag drawable is found by name, for example country code "US" gives flag_64_us.
            // getIdentifier returns 0 when no drawable of that name exists.
            int resId = getResources().getIdentifier("flag_64_" + countryCode.getCountryCode().toLowerCase(), "drawable", getPackageName());
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(SelectCountryActivity.this)
                .load(resId)
                .apply(requestOptions)
                .into(itemHolder.flagView);

            return convertView;
        }

        private class CountryItemHolder
        {
            private ImageView flagView;
            private TextView nameView;
            private TextView callCodeView;
        }
    }
}
