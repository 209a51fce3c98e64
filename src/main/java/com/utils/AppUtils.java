/*
 * Gathers static helpers that screens across the app call: Google sign-in setup and sign-out,
 * brand switches that pick folder names, fonts, support address and which screens to show,
 * temperature and humidity text driven by the stored Celsius setting, and time-zone-offset rules
 * for units, frequency and consent. It also checks the device-list caches, builds storage folders
 * on top of CaptureUtils, and loads Glide images at capped sizes. It holds no state of its own.
 * Every brand answer comes from the hard-coded is...App flags, so changing one flag shifts each
 * choice derived from it.
 */
package com.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.custom.RotateTransformation;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.CacheManager;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.SettingUtils;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * General App utilities class holding app specific requirements
 */

public class AppUtils {

    /**
     * Asks for a server auth code for the client id read from string resources, plus the profile
     * scope and the email address, on top of the default sign-in.
     */
    public static GoogleSignInOptions buildGoogleSignInOptions() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode(AndroidApplication.getStringResource(R.string.google_server_client_id))
                .requestScopes(new Scope("profile"))
                .requestEmail()
                .build();
    }

    /**
     * Clears through CacheManager. hasDeviceListCache reads through a different CacheManager
     * loader, so the two must stay aligned.
     */
    public static void clearDeviceListCache() {
        CacheManager.clearDevices();
    }

    /**
     * Starts sign-out and access revocation as two independent asynchronous tasks, and neither
     * waits for the other. Their listeners only log, so callers get no result and cannot assume
     * either task finished when this returns. A null client only logs.
     */
    public static void doGoogleSignOutTask(GoogleSignInClient mGoogleSignInClient) {
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d("Lucy", "Google sign out completed");
                        }
                    });

            mGoogleSignInClient.revokeAccess()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d("Lucy", "Google revoke access completed");
                        }
                    });
        } else {
            Log.d("Lucy", "Google sign out task failed, no GoogleSignInClient");
        }
    }

    /**
     * Resolves the name through the resource id in the SDK module's R class rather than this app's
     * R.
     */
    public static String getAppName() {
        return AndroidApplication.getStringResource(com.m800.sdk.R.string.app_name);
    }

    public static String getAppRootDirName() {
      // Checks the brand flags in a fixed order, returns the first match, and falls back to a
      // default when none is set. With the current flags only the second check is true, so the
      // chain stops there.
      return isPsApp() ? "HP" : isKodakApp() ? "Kodak" : isAlectoApp() ? "Alecto" : isOwlybellApp() ? "Owlybell" : "Lucy";
    }

    /**
     * Appends .fileprovider to the package name. This authority must match the provider declared
     * in the manifest, or FileProvider lookups fail.
     */
    public static String getFileProvider() {
        return AppApplication.getAppContext().getPackageName() + ".fileprovider";
    }

    public static String getFontFamily() {
      // Two brand flags share the graphik font; any other brand except the first gets the sf_pro
      // font.
      return isPsApp() ? "hp_simplified_regular.ttf" : (isKodakApp() || isAlectoApp()) ? "graphik_regular.otf" : "sf_pro_regular.otf";
    }

    public static String getHumidityFormatted(float temperature) {
        // Rounds to a whole number and appends a percent sign. Formatter rounds half up, so 45.5
        // gives 46%. Locale.US keeps the digits ASCII.
        return String.format(Locale.US, "%.0f%%", temperature);
    }

    /**
     * Returns the Log folder in internal storage and creates it if missing. If the folder already
     * exists and clearFolder is true, it deletes each direct child and ignores the delete results.
     * A newly created folder is already empty, so it skips clearing.
     */
    public static File getInternalDeviceLogDir(Context context, boolean clearFolder) {
        File dir = new File(CaptureUtils.getInternalAppDir(context), "Log");
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (clearFolder) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        return dir;
    }

    public static int getLocalHertz() {
        // Dividing by one hour in milliseconds truncates toward zero, so an offset of +5:30 gives
        // 5 and -3:30 gives -3.
        int localTimeZoneHour = CalendarUtils.getTimeZoneOffsetRaw() / (60 * 60 * 1000);
        // Whole hours from -3 to +8 give 50 and anything else gives 60. For example, -5 gives 60
        // and +1 gives 50.
        return localTimeZoneHour > -4 && localTimeZoneHour < 9 ? 50 : 60;
    }

    /**
     * Reads the device list stored under the order-list key. hasOrderListCache uses the same key,
     * so the two must change together.
     */
    public static List<Device> getOrderListCache() {
        return AppApplication.getSimpleCache().getAsObjectList("order_list_caching_key", Device.class);
    }

    /**
     * @param devCamSid devCamSid associated with the stream
     * @return output cached file
     */
    public static File getRecordAudioStreamFile(String devCamSid) {
        // Builds the path only and creates nothing. The file sits directly in the external files
        // directory, so id abc gives abc_audio.dat.
        return new File(CaptureUtils.getAppDir(AppApplication.getAppContext()), devCamSid + "_audio.dat");
    }

    /**
     * Uses the same create-or-clear logic as getInternalDeviceLogDir, but for the Sharing folder
     * under the external files directory.
     */
    public static File getSharingAppDir(Context context, boolean clearFolder) {
        File storagePath = context.getExternalFilesDir(null);
        File file = new File(storagePath, "Sharing");
        if (!file.exists()) {
            file.mkdirs();
        } else if (clearFolder) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File file2 : files) {
                    file2.delete();
                }
            }
        }

        return file;
    }

    public static String getSupportEmailAddress() {
        // The two brand flags that share a font also share the first support address.
        return isKodakApp() || isAlectoApp() ?
                "brand.android.support@monitoring.example" : "android.support@camvendor.example";
    }

    /**
     * The input is Celsius. When the setting is off, the value is converted and the symbol
     * swapped, so 20 becomes 68 with the Fahrenheit sign. The result is rounded to whole degrees.
     */
    public static String getTemperatureFormatted(float temperature) {
        String degrees = "\u2103";
        if (!AppSettingPreferences.instance().useTemperatureCelcius()) {
            degrees = "\u2109";
            temperature = convertCelciusToFahrentheit(temperature);
        }

        return String.format(Locale.US, "%.0f%s", temperature, degrees);
    }

    /**
     * Makes the same unit choice as getTemperatureFormatted but returns only the symbol.
     */
    public static String getTemperatureUnit() {
        return !AppSettingPreferences.instance().useTemperatureCelcius() ?
                "\u2109" : "\u2103";
    }

    /**
     * Unlike CaptureUtils.generateVideoFileName, it does not escape the device name and adds no
     * timestamp.
     */
    public static String getVideoDownloadFileName(String deviceName, String fileName) {
        return deviceName + "@VID_" + fileName;
    }

    /**
     * Checks CacheManager's loaded device list. Null and empty both count as no cache.
     */
    public static boolean hasDeviceListCache() {
        List<Device> listNodes = CacheManager.loadKodakDevices();
        return listNodes != null && listNodes.size() > 0;
    }

    /**
     * Uses the same key as getOrderListCache. Null and empty both count as no cache.
     */
    public static boolean hasOrderListCache() {
        List<Device> orders = AppApplication.getSimpleCache().getAsObjectList("order_list_caching_key", Device.class);
        return orders != null && orders.size() > 0;
    }

    public static boolean isEuropeTimeZone() {
        // A truncated whole-hour offset from 0 to 3 inclusive counts as Europe. +3:30 truncates to
        // 3 and counts; -0:30 truncates to 0 and counts too.
        int localTimeZoneRawHour = CalendarUtils.getTimeZoneOffsetRaw() / (60 * 60 * 1000);
        return localTimeZoneRawHour >= 0 && localTimeZoneRawHour <= 3;
    }

    /**
     * The brand flags are fixed constants and only this one returns true. Every brand-dependent
     * helper in this class follows from them.
     */
    public static boolean isKodakApp() {
        return true;
    }

    public static boolean isAlectoApp() {
        return false;
    }

    public static boolean isOwlybellApp() {
        return false;
    }

    public static boolean isPsApp() {
        return false;
    }

    public static boolean isHpApp() {
        return false;
    }

    /**
     * On mobile data, preview must be on both in the mobile-data preference and in the general
     * setting. On any other connection only the general setting counts.
     */
    public static boolean keepAliveSettingEnabled() {
        if (NetworkUtils.isConnectedWithMobileNetwork()) {
            boolean previewEnabledInMobileNetwork = new SettingPreferences().getPreviewInMobileNetwork();

            return previewEnabledInMobileNetwork && SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
        } else {
            return SettingUtils.isPreviewEnabled(AppApplication.getAppContext());
        }
    }

    /**
     * Caps the requested edge at 480 pixels and requests a square center crop. A null
     * RequestManager does nothing.
     */
    public static void loadImageSquareCrop(RequestManager requestManager, Object modelUrl, ImageView targetView, int size) {
        if (requestManager != null) {
            size = Math.min(size, 480);
            int width = size, height = size;
            RequestOptions requestOptions = applyFileSignature(modelUrl,
                    new RequestOptions().override(width, height)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false));

            requestManager.load(modelUrl)
                    .apply(requestOptions)
                    .into(targetView);
        }
    }

    public static void loadImageRectFit(RequestManager requestManager, Object modelUrl, ImageView targetView, int size) {
        if (requestManager != null) {
            size = Math.min(size, 480);
            // Height is the width divided by the widescreen ratio, then truncated: 480 gives 270
            // and 100 gives 56.
            int width = size, height = (int) (size / 1.77777778f);
            RequestOptions requestOptions = applyFileSignature(modelUrl,
                    new RequestOptions().override(width, height)
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false));

            requestManager.load(modelUrl)
                    .apply(requestOptions)
                    .into(targetView);
        }
    }

    /**
     * requestCode is used as the placeholder resource, so it must be a drawable id. Disk caching
     * is off here, unlike the other loaders. Rotation replaces fitCenter rather than adding to it.
     */
    public static void loadImageRectFitRotate(RequestManager requestManager, Object modelUrl, int requestCode, ImageView targetView, int size, boolean applyRotate) {
        if (requestManager != null) {
            size = Math.min(size, 480);
            int width = size, height = (int) (size / 1.77777778f);
            RequestOptions requestOptions = new RequestOptions()
                    .override(width, height)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .placeholder(requestCode);

            if (applyRotate) {
                requestOptions = applyRotation(requestOptions);
            } else {
                requestOptions = requestOptions.fitCenter();
            }

            // Applied last so the signature sits on whichever options the rotate branch produced.
            requestOptions = applyFileSignature(modelUrl, requestOptions);

            requestManager.load(modelUrl)
                    .apply((requestOptions))
                    .into(targetView);
        }
    }

    /**
     * For File models, keys the request on the last-modified time, so a rewritten file at the same
     * path reloads instead of coming from cache. Other models keep their default key. Null options
     * pass through as null.
     */
    private static RequestOptions applyFileSignature(Object modelUrl, RequestOptions baseOptions) {
        if (baseOptions == null) {
            return null;
        }

        if (modelUrl instanceof File) {
            File file = (File) modelUrl;
            baseOptions = baseOptions.signature(new ObjectKey(file.lastModified()));
        }

        return baseOptions;
    }

    /**
     * Null in gives null out; otherwise it adds a 90-degree RotateTransformation.
     */
    private static RequestOptions applyRotation(RequestOptions baseOptions) {
        if (baseOptions == null) {
            return null;
        }

        // rotate 90 degree
        baseOptions = baseOptions.transform(new RotateTransformation(90.0f));
        return baseOptions;
    }

    public static boolean outdoorSecurityKeepAliveSettingEnabled() {
        // Only the outdoor-security preview setting counts; unlike keepAliveSettingEnabled, it
        // does not check the network type.
        boolean previewOutdoorSecurityEnabled = SettingUtils.isPreviewOutdoorSecurityEnabled(AppApplication.getAppContext());

        return previewOutdoorSecurityEnabled;
    }

    public static void parseExpiryTokenTime(long expiryTimestamp, SettingPreferences settingPreferences) {
        // Stores the expiry only when it is positive. Zero or a negative value leaves the stored
        // value untouched.
        if (expiryTimestamp > 0) {
            settingPreferences.putExpiryAccessTokenTime(expiryTimestamp);
        }
    }

    public static boolean shouldDisplayMarketingConsent() {
        // The inverse of isEuropeTimeZone: the consent is shown only when the truncated offset is
        // outside 0 to 3 hours.
        return !isEuropeTimeZone();
    }

    public static boolean shouldOpenVerifyAccountScreen() {
        return !AppUtils.isOwlybellApp();
    }

    /**
     * The custom dialog, the share-user removal dialog and the setup top indicator all follow the
     * same two brand flags. shouldShowIntroductionHeader is their exact inverse.
     */
    public static boolean shouldShowCustomDialog() {
        return isKodakApp() || isAlectoApp();
    }

    public static boolean shouldShowIntroductionHeader() {
        return !isKodakApp() && !isAlectoApp();
    }

    public static boolean shouldShowRemoveShareUserDialogFragment() {
        return isKodakApp() || isAlectoApp();
    }

    public static boolean shouldShowSetupTopIndicator() {
        return isKodakApp() || isAlectoApp();
    }

    public static boolean shouldUseFahrenheitUnit() {
        // Truncated hour offsets from -10 to -4 inclusive pick Fahrenheit. For example, -5 picks
        // it and -3 does not.
        int localTimeZoneRawHour = CalendarUtils.getTimeZoneOffsetRaw() / (60 * 60 * 1000);
        return localTimeZoneRawHour >= -10 && localTimeZoneRawHour <= -4;
    }

    public static boolean supportSubscriptionPlan() {
        return !AppUtils.isAlectoApp();
    }

    public static float convertCelciusToFahrentheit(float value) {
        // Pairs with convertFahrentheitToCelcius; 20 gives 68. Float rounding means a round trip
        // can differ in the last bits.
        return value * 1.8f + 32;
    }

    public static float convertFahrentheitToCelcius(float value) {
        return (value - 32) / 1.8f;
    }
}
