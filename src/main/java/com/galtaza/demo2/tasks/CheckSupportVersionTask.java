/*
 * Decides in the background whether the installed build must be upgraded by comparing its numeric
 * version with a minimum version and expiration date. When an upgrade is needed, it builds a
 * ForceUpgradeInfo. Message, store URL and locale come from the entry matching the device locale.
 * An entry whose locale contains "us" then fills any field still empty. onPostExecute passes that
 * info to the listener only when the background step returned true and the listener is still
 * reachable.
 */
package com.galtaza.demo2.tasks;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.models.ForceUpgradeInfo;
import com.galtaza.demo2.models.responses.forceUpgrade.AndroidMinVersionInfo;
import com.galtaza.demo2.models.responses.forceUpgrade.MinAndroidVersionInfo;
import com.galtaza.demo2.models.responses.forceUpgrade.UpgradeLocalDetailInfo;
import com.galtaza.demo2.utils.CalendarUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CheckSupportVersionTask extends AsyncTask<AndroidMinVersionInfo, Void, Boolean> {
    private static final String TAG = CheckSupportVersionTask.class.getSimpleName();
    /**
     * Held weakly so that a pending task does not keep the listener alive. The reference is raw
     * and is cast back to the listener type in onPostExecute.
     */
    private WeakReference listener;
    /**
     * Set only on the upgrade path in doInBackground and read in onPostExecute after that step
     * finishes.
     */
    private ForceUpgradeInfo upgradeInfo;



    @Override
    protected Boolean doInBackground(AndroidMinVersionInfo... params) {
        // Now start checking update version.
        try {
            Log.d(TAG, "Start checking update version.");
            String myCurrentVersion = AppApplication.getBuildVersionNumber();
            MinAndroidVersionInfo result = params[0].getMinVersion();
            String latestVersion = result.getVersion();

            // Both versions must parse as integers. A value such as "1.2" throws
            // NumberFormatException, which the catch below turns into false.
            int currentVersionCode = Integer.valueOf(myCurrentVersion);
            int latestVersionCode = Integer.valueOf(latestVersion);
            // Check if user current version is support.
            if (currentVersionCode <= latestVersionCode) {
                // Next check if current date is allow to use.
                Calendar today = Calendar.getInstance();
                Calendar expiredDate = CalendarUtils.getDateWithStringFormat(result.getExpirationDate(),
                        "yyyy-MM-dd'T'HH:mm:SSS'Z'");

                // Allow user to use app before X date. After that X date, require user upgrade now.
                if (currentVersionCode != latestVersionCode || !CalendarUtils.isBefore(today, expiredDate)) {
                    // An upgrade is forced when the current version is below the minimum, or equal
                    // to it once today is no longer before the expiration date. For example,
                    // current 5 with minimum 6 forces at once, while current 6 with minimum 6
                    // forces only after the date.
                    upgradeInfo = new ForceUpgradeInfo();
                    upgradeInfo.setMinVersion(result.getVersion());
                    upgradeInfo.setCurrentVersion(myCurrentVersion);
                    upgradeInfo.setExpiredDate(result.getExpirationDate());

                    // A null list would throw inside the try once it is iterated, and the task
                    // would then return false.
                    List<UpgradeLocalDetailInfo> localeDetails = result.getLocaleDetails();

                    // Reads the system configuration locale, so matching follows the device
                    // language.
                    final Locale currentLocale = Resources.getSystem().getConfiguration().locale;
                    Log.d(TAG, "Current locale: '" + currentLocale + "'");


                    if (!TextUtils.isEmpty(currentLocale.getLanguage())) {
                        // Stops at the first entry whose locale code appears in the lower-cased
                        // locale string. For en_US the string is "en_us", so an entry "en_us" or
                        // "us" matches, whichever comes first.
                        for (UpgradeLocalDetailInfo detailInfo : localeDetails) {
                            // Match against the lower-cased current locale.
                            if (currentLocale.toString().toLowerCase().contains(detailInfo.getLocale())) {
                                upgradeInfo.setLocale(detailInfo.getLocale());
                                upgradeInfo.setMessage(detailInfo.getMessage());
                                upgradeInfo.setStoreUrl(detailInfo.getStoreUrl());

                                Log.d(TAG, "Use force update info of locale='" + detailInfo.getLocale() + "'");
                                break;
                            }
                        }
                    }

                    //If have any field is empty, we should get settings from default locale setting
                    if(!upgradeInfo.isValidForceUpdateInfo())
                    {
                        Log.d(TAG, "Missing field in forceUpdateInfo " + upgradeInfo.toString());

                        // Uses only the first entry containing "us", and it fills only the fields
                        // still empty, so values already found for the device locale are kept.
                        for (UpgradeLocalDetailInfo detailInfo : localeDetails)
                        {
                            if(detailInfo.getLocale().contains("us"))
                            {
                                Log.d(TAG, "Use force update info of DEFAULT_LOCALE='us'");

                                if(TextUtils.isEmpty(upgradeInfo.getMessage())) {
                                    Log.d(TAG, "Use default message.");
                                    upgradeInfo.setMessage(detailInfo.getMessage());
                                }

                                if(TextUtils.isEmpty(upgradeInfo.getStoreUrl())) {
                                    Log.d(TAG, "Use default storeUrl.");
                                    upgradeInfo.setStoreUrl(detailInfo.getStoreUrl());
                                }

                                if(TextUtils.isEmpty(upgradeInfo.getLocale())) {
                                    Log.d(TAG, "Use default locale.");
                                    upgradeInfo.setLocale(detailInfo.getLocale());
                                }
                                break;
                            }
                        }
                    }


                } else {
                    // Reached when the current version equals the minimum and the expiration date
                    // is still ahead, so no upgrade is required yet.
                    Log.d(TAG, "Has not expired yet. Expired day: " + result.getExpirationDate());
                    return Boolean.FALSE;
                }
            } else {
                Log.i(TAG, "User current version " + myCurrentVersion
                        + " is not required to upgrade. Min support version is " + latestVersion);
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return Boolean.FALSE;
        }

        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean updatedRequired) {
        super.onPostExecute(updatedRequired);
        // Checks both the reference and its target, because the listener may have been collected
        // while the task ran.
        if (updatedRequired && listener != null && listener.get() != null
                && upgradeInfo != null) {
            ((CheckSupportVersionListener) listener.get()).forceUpgradeApp(upgradeInfo);
        }
    }

    /**
     * Must be set before the task runs. Without a listener the result is dropped.
     */
    public void setListener(WeakReference<CheckSupportVersionListener> listener) {
        this.listener = listener;
    }

    public interface CheckSupportVersionListener {
        void forceUpgradeApp(ForceUpgradeInfo upgradeInfo);
    }
}
