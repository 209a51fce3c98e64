/*
 * Lazily built singleton that maps country codes to a default server region. The constructor reads
 * string arrays from the application resources through the app context, so the first getInstance
 * call needs that context ready. Lookups afterwards only read the map.
 */
package com.galtaza.demo2.models;

import android.content.res.Resources;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;

import java.util.HashMap;

public class UserRegionDetector {
    /**
     * volatile makes a thread see the fully built instance once the reference is non-null.
     */
    private static volatile UserRegionDetector instance = null;

    private UserRegionDetector() {
        Resources appRes = AppApplication.getAppContext().getResources();

        countryServerMap = new HashMap<>();

        String [] us_regions = appRes.getStringArray(R.array.default_country_us_server);
        String [] china_regions = appRes.getStringArray(R.array.default_country_china_server);
        String [] hk_regions = appRes.getStringArray(R.array.default_country_hongkong_server);
        String [] eu_regions = appRes.getStringArray(R.array.default_country_eu_server);

        // Arrays are loaded in order US, China, HK, and put overwrites, so a code listed in both
        // the US and HK arrays ends up mapped to "HK".
        for(String code : us_regions) {
            countryServerMap.put(code, "US");
        }

        for(String code : china_regions) {
            countryServerMap.put(code, "China");
        }

        for(String code : hk_regions) {
            countryServerMap.put(code, "HK");
        }

        for(String code : eu_regions) {
        }
    }

    public static UserRegionDetector getInstance() {
        // Double-checked locking: the outer check skips the lock once built, and the inner check
        // stops two racing threads from both constructing.
        if(instance == null) {
            synchronized (UserRegionDetector.class) {
                if(instance == null) {
                    instance = new UserRegionDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Return region has these values: US, China, HK.
     * @param countryCode country code
     * @return region value
     */
    public String getDefaultServerOfCountry(String countryCode) {
        // A code found in no array returns null. The cast is needed because the map is a raw type.
        return (String) countryServerMap.get(countryCode);
    }

    /**
     * Raw HashMap from country code String to region String, filled only in the constructor.
     */
    private HashMap countryServerMap;
}
