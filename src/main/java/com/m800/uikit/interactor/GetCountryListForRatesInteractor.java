/*
 * Converts the rate manager's per-country rate entries for a charging type and a country filter
 * into Country models sorted by name. Only the country name and the country code are carried over;
 * the other three Country fields are set to empty strings.
 */
package com.m800.uikit.interactor;

import com.m800.sdk.rate.IM800CountryRateInfo;
import com.m800.sdk.rate.IM800RateManager;
import com.m800.uikit.model.Country;
import com.m800.uikit.module.ModuleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetCountryListForRatesInteractor extends M800UIKitInteractor<Void, GetCountryListForRatesInteractor.Params, Void, List<Country>> {

    private IM800RateManager rateManager;

    /**
     * Static and shared by all instances; it casts both arguments to Country.
     */
    private static Comparator countryNameComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByName((Country) o1, (Country) o2);
        }

        public int compareByName(Country a, Country b) {
            // A rate whose country has no name in the country list has a null name; it sorts as "".
            String nameA = a.getCountryName() != null ? a.getCountryName() : "";
            String nameB = b.getCountryName() != null ? b.getCountryName() : "";
            // compareTo is case-sensitive, so "brazil" sorts after "Zambia" because uppercase
            // letters come first in UTF-16 order.
            return nameA.compareTo(nameB);
        }
    };

    /**
     * onExecute reads these private fields directly, which works because it is in the enclosing
     * class.
     */
    public static class Params {
        private IM800RateManager.ChargingRateType chargingRateType;
        private String countryFilter;

        public Params(IM800RateManager.ChargingRateType chargingRateType, String countryFilter) {
            this.chargingRateType = chargingRateType;
            this.countryFilter = countryFilter;
        }
    }

    public GetCountryListForRatesInteractor(ModuleManager moduleManager) {
        super(moduleManager);
        rateManager = moduleManager.getM800SdkModule().getRateManager();
    }

    @Override
    protected List<Country> onExecute(Params params) throws Exception {
        // Both the charging type and the filter are passed straight to the rate manager, which
        // does the filtering; this method only maps and sorts.
        List<IM800CountryRateInfo> rateInfoList = rateManager.getRateInfoItems(params.chargingRateType, params.countryFilter);
        List<Country> countryList = new ArrayList();
        for (IM800CountryRateInfo rateInfo : rateInfoList) {
            countryList.add(new Country(
                    "",
                    rateInfo.getCountryName(),
                    rateInfo.getCountryCode(),
                    "",
                    ""));
        }

        Collections.sort(countryList, countryNameComparator);

        return countryList;
    }
}
