/*
 * Keeps the full loaded country list and a filtered list drawn from it, which the adapter and the
 * header decoration read by position.
 */
package com.m800.uikit.dialpad.countrylist;

import android.text.TextUtils;

import com.m800.uikit.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryListModel {

    private List<Country> displayedCountries = new ArrayList<>();
    private List<Country> allCountries = new ArrayList<>();

    private final int POS_ZERO = 0;

    public void filter(String keyword) {
        displayedCountries.clear();

        // An empty keyword restores every country. Otherwise matching is a case-insensitive
        // substring test on the name that keeps list order, so "an" keeps Japan and Andorra, and
        // countries with an empty name never match.
        if (keyword.isEmpty()) {
            displayedCountries.addAll(allCountries);
        } else {
            keyword = keyword.toLowerCase();
            for (int i = 0; i < allCountries.size(); i++) {
                Country country = allCountries.get(i);

                if (!TextUtils.isEmpty(country.getCountryName()) && country.getCountryName().toLowerCase().contains(keyword)) {
                    displayedCountries.add(country);
                }
            }
        }
    }

    public Country getContactAt(int position) {
        // Positions past the end give null instead of throwing.
        if (displayedCountries.size() > position) {
            return displayedCountries.get(position);
        } else {
            return null;
        }
    }

    public List<Country> getCountryList() {
        return displayedCountries;
    }

    public String getFirstLetterOfCountry(String countryName) {

        if (!TextUtils.isEmpty(countryName)) {
            // Gives the first character upper-cased, so "japan" gives "J", while an empty or null
            // name gives "".
            return countryName.substring(POS_ZERO, 1).toUpperCase();
        }
        return "";
    }
    public void setCountryList(List<Country> countries) {
        // The displayed list becomes the passed list object itself, while allCountries gets its
        // own copy of the entries, so a later filter refills that same object from the copy.
        this.displayedCountries = countries;
        allCountries.clear();
        allCountries.addAll(countries);
    }
}
