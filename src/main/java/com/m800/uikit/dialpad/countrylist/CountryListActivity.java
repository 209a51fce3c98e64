/*
 * Shows a searchable list of countries with their call rates and returns the one the user taps.
 * The presenter loads countries into a CountryListModel that the adapter and the header decoration
 * both read by position. Each change to the search text refilters that model and refreshes the
 * adapter through updateCountries. A tap puts the Country into the result Intent under
 * PARCEL_COUNTRY with RESULT_OK and closes the screen.
 */
package com.m800.uikit.dialpad.countrylist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.model.Country;
import com.m800.uikit.widget.TextHeaderItemDecoration;

public class CountryListActivity extends M800UIKitBaseActivity<Void> implements SearchView.OnQueryTextListener,
        CountryListContract.View, CountryListAdapter.OnCountryClickListener{

    /**
     * Intent extra key for the chosen Country; the dial pad reads the result back under this same
     * key.
     */
    public static final String PARCEL_COUNTRY = "country";

    private SearchView searchView;
    private RecyclerView recyclerView;
    private CountryListAdapter adapter;

    private CountryListModel model;
    private CountryListPresenter presenter;

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_country_list);

        searchView = findView(R.id.country_list_sv);
        recyclerView = findView(R.id.country_list_rv);

        // Starts with the search field expanded rather than collapsed to an icon, so typing can
        // begin at once.
        searchView.setIconified(false);
        searchView.setOnQueryTextListener(this);

        model = new CountryListModel();

        presenter = new CountryListPresenter(getModuleManager(), model);
        presenter.attachView(this);
        // Countries load into the shared model, which the adapter created next reads row by row.
        presenter.getCountries();

        adapter = new CountryListAdapter(model);
        adapter.setOnCountryClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //adding header
        TextHeaderItemDecoration headerItemDecoration = new TextHeaderItemDecoration(this);
        // The decoration asks CountryHeaderAdapter for a header text at each position.
        headerItemDecoration.setAdapter(new CountryHeaderAdapter());
        recyclerView.addItemDecoration(headerItemDecoration);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Each keystroke refilters the model and triggers updateCountries, while returning false
        // leaves SearchView's default handling in place.
        presenter.onQueryTextChange(newText);

        return false;
    }

    @Override
    public void updateCountries() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCountryClick(Country country) {

        // The Country is sent as a Parcelable extra, which M800DialpadActivity reads back in
        // onActivityResult.
        Intent intent = new Intent().putExtra(PARCEL_COUNTRY, country);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onM800DestroyView() {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void applyTheme() {

    }

    /**
     * Returns the upper-cased first letter only where it differs from the previous row's: for
     * Albania, Algeria and Belgium, positions 0, 1 and 2 give "A", null and "B".
     */
    private class CountryHeaderAdapter implements TextHeaderItemDecoration.Adapter {
        @Override
        public String getTextHeader(int position) {

            Country currentCountry = model.getContactAt(position);
            String currentFirstLetter = model.getFirstLetterOfCountry(currentCountry.getCountryName());

            // Position 0 always starts a group, so it gets its letter without a comparison.
            if (position == 0) {
                return currentFirstLetter;
            } else {
                Country previousCountry = model.getContactAt(position - 1);
                String previousFirstLetter = model.getFirstLetterOfCountry(previousCountry.getCountryName());

                if (!currentFirstLetter.equals(previousFirstLetter)) {
                    return currentFirstLetter;
                } else {
                    return null;
                }
            }
        }
    }
}
