/*
 * Implements the rate manager on top of RateTableManager's static helpers. It covers call and SMS
 * cost lookups, per-locale lists of country rates with name search, and listener notification. The
 * constructor registers this instance as RateTableManager's update listener. getRateInfoItems
 * groups rate results by destination country, names them from a per-language country map, and
 * caches sorted lists per locale in separate call and SMS maps. onRatesUpdated empties both caches
 * and notifies listeners on the main thread. update() passes the connection set by setConnection,
 * which is null until that is called.
 */
package com.m800.sdk.rate.impl;

import android.content.Context;
import android.text.TextUtils;

import com.m800.sdk.rate.IM800CountryRateInfo;
import com.m800.sdk.rate.IM800RateManager;
import com.elvavo.Log;
import com.elvavo.connect.ElvavoConnection;
import com.elvavo.database.CountryTable;
import com.elvavo.database.ElvavoDatabase;
import com.elvavo.database.ManagedObjectFactory;
import com.elvavo.utils.ElvavoServiceExecutor;
import com.elvavo.utils.RateTableManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link IM800RateManager}
 */
public class RateManagerImpl implements IM800RateManager, RateTableManager.RateUpdateListener {

    private static final String logTag = "c";
    /**
     * Add, remove and notification each synchronize on this set itself.
     */
    private final Set rateTableListeners;
    /**
     * Both caches map a trimmed locale to a sorted List<IM800CountryRateInfo>. They are emptied
     * whenever the rate table is updated.
     */
    private Map smsRateCache;
    private Map callRateCache;
    private Context context;

    private ElvavoConnection connection;

    public RateManagerImpl(Context context) {
        rateTableListeners = new HashSet();
        smsRateCache = new HashMap();
        callRateCache = new HashMap();
        // Registering here makes onRatesUpdated run after the shared rate table changes.
        RateTableManager.setListener(this);
        this.context = context;
    }

    private String[] getCountryCodes(String phoneNumber) {
        return RateTableManager.parseCountryPrefix(phoneNumber);
    }

    private ElvavoConnection getConnection() {
        return connection;
    }

    private String getDefaultCountryCode() {
        return RateTableManager.getLocalCountryCode();
    }

    public synchronized void setConnection(ElvavoConnection connection) {
        this.connection = connection;
    }

    @Override
    public boolean addRateTableListener(IM800RateTableListener rateTableListener) {
        // Returns false when the listener is already in the set, or when the add throws.
        try {
            synchronized (rateTableListeners) {
                return rateTableListeners.add(rateTableListener);
            }
        } catch (Exception e) {
            Log.e(logTag, "Add credit listener failed. ", e);
            return false;
        }
    }

    @Override
    public List<IM800CountryRateInfo> filterRateInfoItems(String nameQuery, ChargingRateType type, String locale) {
        List<IM800CountryRateInfo> results = new ArrayList<IM800CountryRateInfo>();
        // Invalid input gives an empty list, unlike getRateInfoItems, which returns null for it.
        if(TextUtils.isEmpty(nameQuery)) return results;
        if(TextUtils.isEmpty(locale)) return results;
        if(type == null) return results;

        // The query is trimmed and upper-cased, then matched as a substring of names and codes.
        // For example, " fra " becomes "FRA", which matches names that contain "fra" in any case.
        nameQuery = nameQuery.trim().toUpperCase();
        List<IM800CountryRateInfo> rateInfoItems = getRateInfoItems(type, locale.trim());
        if(rateInfoItems == null) return results;
        for(IM800CountryRateInfo item : rateInfoItems) {
            // An item matches when its upper-cased name contains the query, or when its code
            // contains the query as is. Items with a null name can still match by code.
            if((item.getCountryName() == null || !item.getCountryName().toUpperCase().contains(nameQuery)) &&  !item.getCountryCode().contains(nameQuery)) continue;

            Log.d(logTag, "Matched: " + item.getCountryName() + " " + item.getCountryCode());
            results.add(item);
        }
        return results;
    }

    @Override
    public float getCostForCall(String phoneNumber, long callDurationInSeconds) {
        // Calls always use OFFNET_CALL rates, charged on the duration in seconds.
        float[] arr = RateTableManager.getRateValues(phoneNumber,
                toLibraryRateType(ChargingRateType.OFFNET_CALL));
        return RateTableManager.calculateCharge(arr, callDurationInSeconds);
    }

    @Override
    public float getCostForSMS(String phoneNumber, String message) {
        // SMS is charged per segment, so an empty message counts as 0 segments.
        int msgSegmentCount = requiredNumberOfSMSForString(phoneNumber, message);
        float[] arr = RateTableManager.getRateValues(phoneNumber,
                toLibraryRateType(ChargingRateType.SMS));
        return RateTableManager.calculateCharge(arr, msgSegmentCount);
    }

    @Override
    public List<IM800CountryRateInfo> getRateInfoItems(ChargingRateType type, String locale) {
        if(TextUtils.isEmpty(locale)) return null;
        if(type == null) return null;

        locale = locale.trim();
        List<IM800CountryRateInfo> countryRateInfos = null;
        // OFFNET_CALL uses the call cache; every other type shares the SMS cache.
        if(type == ChargingRateType.OFFNET_CALL) {
            countryRateInfos = (List<IM800CountryRateInfo>) callRateCache.get(locale);
        } else {
            countryRateInfos = (List<IM800CountryRateInfo>) smsRateCache.get(locale);
        }
        // An empty cached list is treated as a miss, and the list is rebuilt.
        if(countryRateInfos != null && countryRateInfos.size() > 0) {
            return countryRateInfos;
        }
        countryRateInfos = new ArrayList<IM800CountryRateInfo>();
        List<RateTableManager.RateResult> rateResults = RateTableManager.getRateResults(context, null, toLibraryRateType(type));

        // A whitespace-only locale passes the earlier check but trims to empty. It gets an empty
        // map here and falls back to English below.
        Map<String, CountryTable> map = TextUtils.isEmpty(locale) ? new HashMap<String, CountryTable>()
                : ManagedObjectFactory.CountryLoader.getCountryMapByLanguage(locale);
        if(map.isEmpty()) {
            map = ManagedObjectFactory.CountryLoader.getCountryMapByLanguage("en");
        }
        if(rateResults != null) {
            // Results are grouped per destination code. For example, two results for one code
            // become a single CountryRateInfo holding a 2-element item array.
            Hashtable<String, List<RateInfoItem>> rateInfoItemMap = new Hashtable<String, List<RateInfoItem>>();
            for (RateTableManager.RateResult rateResult : rateResults) {
                String countryCode = rateResult.getDestinationCountryCode();
                // Results without a destination code are dropped.
                if(TextUtils.isEmpty(countryCode)) continue;

                List<RateInfoItem> rateInfoList = null;
                if (rateInfoItemMap.containsKey(countryCode)) {
                    rateInfoList = rateInfoItemMap.get(countryCode);
                } else {
                    rateInfoList = new ArrayList<RateInfoItem>();
                    rateInfoItemMap.put(countryCode, rateInfoList);
                }
                rateInfoList.add(new RateInfoItem(rateResult.getName(), rateResult.getLabels(), type,
                        rateResult.getRate(), rateResult.getConnectionFee(), rateResult.isBlocked()));
            }

            Set<String> countryCodes = rateInfoItemMap.keySet();
            for (String countryCode : countryCodes) {
                List<RateInfoItem> rateInfoList = rateInfoItemMap.get(countryCode);
                CountryTable countryTable = map.get(countryCode);

                // Codes missing from the country map keep a null name.
                String countryName = countryTable != null ? countryTable.getName() : null;
                countryRateInfos.add(new CountryRateInfo(countryCode, countryName,
                        rateInfoList.toArray(new RateInfoItem[rateInfoList.size()]), type));
            }
        }
        // Only lists with two or more countries are sorted and cached. A list with 0 or 1 entries
        // is rebuilt on every call.
        if (countryRateInfos.size() > 1) {
            Collections.sort(countryRateInfos, new Comparator() {

                public int compareByCountryCode(IM800CountryRateInfo rateInfo1,
                                             IM800CountryRateInfo rateInfo2) {
                    // Plain string order, so for example "852" sorts before "86".
                    return rateInfo1.getCountryCode().compareTo(rateInfo2.getCountryCode());
                }

                @Override
                public int compare(Object other1, Object other2) {
                    return compareByCountryCode((IM800CountryRateInfo) other1, (IM800CountryRateInfo) other2);
                }
            });
            if(type == ChargingRateType.OFFNET_CALL) {
                callRateCache.put(locale, countryRateInfos);
            } else {
                smsRateCache.put(locale, countryRateInfos);
            }
        }
        return countryRateInfos;
    }

    @Override
    public float[] getRateValues(String phoneNumber, ChargingRateType type) {
        return RateTableManager.getRateValues(phoneNumber, toLibraryRateType(type));
    }

    @Override
    public boolean isDataUpdating() {
        return RateTableManager.isUpdating();
    }

    @Override
    public boolean needUpdate() {
        return RateTableManager.isRateTableOutdated();
    }

    @Override
    public boolean removeRateTableListener(IM800RateTableListener rateTableListener) {
        try {
            synchronized (rateTableListeners) {
                return rateTableListeners.remove(rateTableListener);
            }
        } catch (Exception e) {
            Log.e(logTag, "Remove credit listener failed. ", e);
            return false;
        }
    }

    @Override
    public int requiredNumberOfSMSForString(String phoneNumber, String message) {
        String[] countryCodes = getCountryCodes(phoneNumber);
        // The first parsed prefix of the number picks the SMS character limits; if no prefix is
        // found, the local country code is used.
        String localCountryCode = countryCodes != null && countryCodes.length > 0 ? countryCodes[0] : getDefaultCountryCode();
        // message must be non-null, and an empty message needs 0 segments.
        return !message.isEmpty() ? ElvavoDatabase.SmsCharLimits.getSmsSegmentCount(localCountryCode, message) : 0;
    }

    @Override
    public void update(Context context) {
        RateTableManager.updateRateTable(context, getConnection());
    }

    /**
     * Convert IM800RateManager.ChargingRateType to com.elvavo.utils.RateTableManager.ChargingRateType
     */
    private RateTableManager.ChargingRateType toLibraryRateType(ChargingRateType chargingRateType) {
        // Matches enum constants by name and returns null when the library type has no constant
        // with the same name.
        for (RateTableManager.ChargingRateType libraryRateType : RateTableManager.ChargingRateType.values()) {
            if (chargingRateType.name().equals(libraryRateType.name())) {
                return libraryRateType;
            }
        }
        return null;
    }

    @Override
    public void onRatesUpdated() {
        Log.d(logTag, "Rate table updated");
        // Clearing the caches makes the next getRateInfoItems call rebuild its lists from the
        // updated table.
        callRateCache.clear();
        smsRateCache.clear();

        // Listeners run on the main thread while the set's lock is held, so add and remove calls
        // wait until notification finishes.
        ElvavoServiceExecutor.postToMain(new Runnable() {
            @Override
            public void run() {
                synchronized (rateTableListeners) {
                    for (IM800RateTableListener listener : (Set<IM800RateTableListener>) rateTableListeners) {
                        listener.onRateTableUpdated(RateManagerImpl.this);
                    }
                }
            }
        });
    }
}
