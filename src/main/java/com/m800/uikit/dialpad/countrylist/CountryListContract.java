/*
 * Pairs a country list view that refreshes its rows with a presenter that loads and filters
 * countries.
 */
package com.m800.uikit.dialpad.countrylist;

import com.m800.uikit.UIKitPresenter;

public interface CountryListContract
{
    interface View
    {
        void updateCountries();
    }

    interface Presenter extends UIKitPresenter<View>
    {

        void getCountries();

        void onQueryTextChange(String text);

    }

}
