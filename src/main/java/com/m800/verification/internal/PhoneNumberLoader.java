package com.m800.verification.internal;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.m800.verification.M800CountryCode;
import com.m800.verification.PhoneNumberInfo;
import com.m800.verification.R;
import com.m800.verification.internal.listener.PhoneNumberInfoListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class PhoneNumberLoader {

    private Executor callbackExecutor;
    private Executor workExecutor;
    private Context context;
    /**
     * 0 means idle and 1 means a background load is running. Both notify methods put it back to 0,
     * so a failed load can be retried.
     */
    private AtomicInteger loadState = new AtomicInteger(0);
    /**
     * Set on the work thread once a load succeeds; load() checks it to skip reloading.
     */
    private PhoneNumberInfo phoneNumberInfo;
    private PhoneNumberInfoListener listener;
    private Gson gson;

    private M800CountryCode findCountryCode(TelephonyManager telephonyManager, M800CountryCode[] countries) {
        String networkCountryIso = telephonyManager.getNetworkCountryIso();

        //normalise the network info to uppercase just in case
        if (networkCountryIso != null) {
            networkCountryIso = networkCountryIso.toUpperCase();
        }

        // Stays null when the network reports no ISO code, an empty one, or one that no supported
        // country matches.
        M800CountryCode detectedCountry = null;

        if (networkCountryIso != null && networkCountryIso.length() > 0) {
            //from the sdk supported countries, find the last one matching the network country
            for (M800CountryCode countryCode : countries) {
                if (countryCode.getCountryCode().equals(networkCountryIso)) {
                    detectedCountry = countryCode;
                }
            }
        }

        return detectedCountry;
    }

    private String getLocalPhoneNumber(TelephonyManager telephonyManager, M800CountryCode countryCode) {
        //if the country code is known, strip its call code prefix from the line 1 number
        String countryPhoneRegion = telephonyManager.getLine1Number();

        if (countryPhoneRegion != null && countryPhoneRegion.startsWith("+") && context != null) {
            if (countryCode != null) {
                countryPhoneRegion = countryPhoneRegion.replace("+" + countryCode.getCallCode(), "");
            }
        }
        return countryPhoneRegion;
    }

    /**
     * Loads the phone number info in the background, or reports the already loaded one;
     * the listener is notified of the result.
     */
    public void load() {
        // Info that is already loaded is reported again through the listener without touching the
        // asset or telephony.
        if (phoneNumberInfo != null) {
            notifyLoadSuccess();
            return;
        }

        // Only the caller that moves the state from 0 to 1 starts a load. Calls made while a load
        // runs return at once and rely on that load's notification.
        if (loadState.compareAndSet(0, 1)) {
            loadPhoneNumberInfoAsync();
        }
    }

    private void loadPhoneNumberInfoAsync() {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    phoneNumberInfo = buildPhoneNumberInfo();
                    // Asset and Gson failures arrive as the exceptions caught below; a null result
                    // means the JSON produced no country array.
                    if (phoneNumberInfo == null) {
                        notifyLoadFailed(180, "cannot load phone number info");
                    } else {
                        notifyLoadSuccess();
                    }
                } catch (JsonSyntaxException e) {
                    notifyLoadFailed(180, JsonSyntaxException.class.getSimpleName());
                } catch (SecurityException e) {
                    // Reading telephony data can throw SecurityException without the phone state
                    // permission; that case is reported as code 133 with the matching string
                    // resource.
                    notifyLoadFailed(133,
                            context.getString(R.string.missing_permission_read_phone_state));
                } catch (IOException e) {
                    notifyLoadFailed(180, "" +
                            "Cannot load phone number info, are you missing the countries json file in asset?");
                }
            }
        });
    }

    private void notifyLoadFailed(final int errorCode, final String errorMessage) {
        // Resetting before posting lets a retry start as soon as the failure is known, even before
        // the listener runs.
        loadState.set(0);
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onLoadPhoneNumberInfoFailed(errorCode, errorMessage);
            }
        });
    }

    private void notifyLoadSuccess() {
        loadState.set(0);
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onLoadPhoneNumberInfoSuccess(phoneNumberInfo);
            }
        });
    }

    public void setListener(PhoneNumberInfoListener listener) {
        this.listener = listener;
    }

    private PhoneNumberInfo buildPhoneNumberInfo() throws IOException {
        M800CountryCode[] countries = loadCountries();

        if (countries == null) {
            return null;
        }

        TelephonyManager telephonyManager = getTelephonyManager();
        M800CountryCode countryCode = findCountryCode(telephonyManager, countries);

        String localPhoneNumber = getLocalPhoneNumber(telephonyManager, countryCode);

        return new PhoneNumberInfo(countryCode, localPhoneNumber, countries);
    }

    String readAsset(String assetName) throws IOException {
        InputStream is = context.getAssets().open(assetName);
        // Reads the whole asset in one read into a buffer sized by available() and decodes it as
        // UTF-8. An asset that cannot be opened throws IOException.
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    M800CountryCode[] loadCountries() throws IOException {
        String content;

        try {
            // If the first asset cannot be read, the second is tried. An IOException from the
            // second propagates and is reported by the load as code 180.
            content = readAsset("countries_en.json");
        } catch (IOException e) {
            //fall back to the alternative countries asset
            content = readAsset("verification_countries_en.json");
        }

        return gson.fromJson(content, M800CountryCode[].class);
    }

    PhoneNumberLoader(Context context, Executor callbackExecutor, Executor workExecutor) {
        this.callbackExecutor = callbackExecutor;
        this.workExecutor = workExecutor;
        this.context = context;
        // One Gson instance is reused for every load.
        gson = new Gson();
    }

    TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
