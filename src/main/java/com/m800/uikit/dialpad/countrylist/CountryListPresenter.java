/*
 * Fetches the country list for rates through GetCountryListForRatesInteractor and applies search
 * text to the shared CountryListModel. Both the load result and every query change update the
 * model first and then call updateCountries on the view, which refreshes the adapter. The model's
 * filter works on the loaded countries, so text typed before the load finishes filters an empty
 * list.
 */
package com.m800.uikit.dialpad.countrylist;

import com.m800.sdk.rate.IM800RateManager;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.interactor.GetCountryListForRatesInteractor;
import com.m800.uikit.interactor.M800UIKitInteractorCallback;
import com.m800.uikit.model.Country;
import com.m800.uikit.module.ModuleManager;

import java.util.List;

public class CountryListPresenter extends UIKitBasePresenter<CountryListContract.View> implements CountryListContract.Presenter
{

    private CountryListCallback countriesCallback = new CountryListCallback(this);
    private CountryListModel model;

    private GetCountryListForRatesInteractor interactor;

    public CountryListPresenter(ModuleManager moduleManager, CountryListModel model) {
        super(moduleManager);

        this.model = model;
        interactor = new GetCountryListForRatesInteractor(moduleManager);
    }

    @Override
    public void getCountries() {
        // Asks for the OFFNET_CALL charging rate type, with "en" as the second Params argument.
        interactor.execute(new GetCountryListForRatesInteractor.Params(IM800RateManager.
                ChargingRateType.OFFNET_CALL, "en"), countriesCallback);
    }

    @Override
    public void onQueryTextChange(String newText) {

        model.filter(newText);
        getView().updateCountries();

    }

    private static class CountryListCallback extends M800UIKitInteractorCallback<CountryListPresenter, GetCountryListForRatesInteractor.Params, Void, List<Country>>{

        public CountryListCallback(CountryListPresenter countryListPresenter) {
            super(countryListPresenter);
        }

        @Override
        protected void onSuccess(CountryListPresenter presenter, GetCountryListForRatesInteractor.Params params, List<Country> result) {
            // Loading replaces the model's lists and shows the full result, whatever query was
            // typed before it arrived.
            presenter.model.setCountryList(result);
            presenter.getView().updateCountries();
        }
    }
}
