/*
 * Static Android helpers grouped around four jobs: runtime-permission checks and requests, intents
 * that share files or open email, browser and settings screens, and MediaStore reads and writes
 * for the app's images and videos. Most methods branch on the API level, with Q (scoped storage),
 * N and M as the cut-offs. The two save methods use the content-URI getters and then either write
 * through the resolver or copy into a storage directory. The gallery queries read rows back from
 * the same collections. Calls that need no caller context use the application context from
 * AppApplication.
 */
package com.galtaza.demo2.utils;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.fragments.videobrowser.GalleryCollector;
import com.galtaza.demo2.fragments.videobrowser.GalleryItem;
import com.utils.AppUtils;
import com.utils.CaptureUtils;
import com.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Has no fields, so it holds no state between calls. Every member is static and stands alone
 * except where one method delegates to another, for example the permission wrappers to the two
 * core checks and the settings openers to their fallbacks.
 */
public class AndroidFrameworkUtils {

    /**
     * The answer comes from ActivityCompat.shouldShowRequestPermissionRationale. It is true after
     * an earlier denial that did not block further prompts, and false on first use or when prompts
     * are blocked. A null activity yields true.
     */
    public static boolean canShowAppPermissionRequest(Activity activity, String permissionName) {

        if (activity != null) {
            PermissionChecker.checkSelfPermission(AppApplication.getAppContext(), permissionName);
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionName);
        }

        return true;
    }

    /**
     * Same contract as the Activity overload, but it asks the fragment. It does not check isAdded,
     * so the caller must pass an attached fragment.
     */
    public static boolean canShowAppPermissionRequest(Fragment fragment, String permissionName) {

        if (fragment != null) {
            PermissionChecker.checkSelfPermission(AppApplication.getAppContext(), permissionName);
            return fragment.shouldShowRequestPermissionRationale(permissionName);
        }

        return true;
    }

    /**
     * The rationale query runs once for the log message and once more for the returned value. Both
     * queries ask about CHANGE_NETWORK_STATE.
     */
    public static boolean canShowChangeNetworkPermissionRequest(Fragment fragment) {
        Log.d("Tessa", "canShowChangeNetworkRequest? " + canShowAppPermissionRequest(fragment, Manifest.permission.CHANGE_NETWORK_STATE));
        return canShowAppPermissionRequest(fragment, Manifest.permission.CHANGE_NETWORK_STATE);
    }

    /**
     * Only ACCESS_FINE_LOCATION is consulted. Coarse location plays no part in the answer.
     */
    public static boolean canShowLocationPermissionRequest(Fragment fragment) {
        return canShowAppPermissionRequest(fragment, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * As with the network variant, the rationale is queried twice: once to log it and once to
     * return it.
     */
    public static boolean canShowMicrophonePermissionRequest(Fragment fragment) {
        Log.d("Tessa", "canShowMicroRequest? " + canShowAppPermissionRequest(fragment, Manifest.permission.RECORD_AUDIO));
        return canShowAppPermissionRequest(fragment, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Both storage overloads ask about WRITE_EXTERNAL_STORAGE. isStoragePermissionGranted and
     * requestStoragePermission use the same permission.
     */
    public static boolean canShowStoragePermissionRequest(Activity activity) {
        return canShowAppPermissionRequest(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean canShowStoragePermissionRequest(Fragment fragment) {
        return canShowAppPermissionRequest(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Reads the message body from the body_email string resource and delegates to the
     * four-argument overload. That overload decides between a per-app email chooser and a generic
     * share chooser.
     */
    public static Intent createSendLogIntent(Context context, String subject, ArrayList<Uri> uris) {
        String shareBody = context.getString(R.string.body_email);
        return createSendLogIntent(context, subject, shareBody, uris);
    }

    /**
     * Builds a multi-file send intent wrapped in a chooser. The context parameter is not read. The
     * subject and the URI list travel as extras, so the receiving apps need read access to those
     * URIs.
     */
    public static Intent createShareGalleryIntent(Context context, String subject, ArrayList<Uri> uris, boolean allowVideo, boolean allowImage) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (allowImage && allowVideo) {
            shareIntent.setType("*/*");
        } else if (allowImage) {
            shareIntent.setType("image/*");
        } else {
            shareIntent.setType("video/*");
        }

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        // The chooser also gets NEW_TASK so that a non-Activity context can start it. If
        // createChooser returns null, the bare share intent is returned instead.
        Intent chooser = Intent.createChooser(shareIntent, AndroidApplication.getStringResource(R.string.send_app_log_select_app_title));
        if (chooser != null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return chooser;
        }

        return shareIntent;
    }

    public static Intent createShareVideoIntent(Context context, String subject, ArrayList<Uri> uris) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("video/*");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        Intent chooser = Intent.createChooser(shareIntent, AndroidApplication.getStringResource(R.string.send_app_log_select_app_title));
        if (chooser != null) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return chooser;
        }

        return shareIntent;
    }

    /**
     * Deletes image rows whose display name and stored path both match, in the collection chosen
     * by getImageContentUri. Returns the count from ContentResolver.delete, which is 0 when
     * nothing matches.
     */
    public static int deleteImageUri(String fileName, String filePath) {
        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        Uri imgUri = getImageContentUri();

        // The two "?" placeholders are bound in order: fileName to the display-name column and
        // filePath to the DATA column.
        String selectionImg= MediaStore.Audio.Media.DISPLAY_NAME + " = ?" + " AND " + MediaStore.Images.Media.DATA + " = ?" ;
        String[] selectionArgsImg = {fileName, filePath};

        return resolver.delete(imgUri, selectionImg, selectionArgsImg);
    }

    /**
     * The video counterpart of deleteImageUri. It uses the collection from getVideoContentUri, so
     * it removes only rows that were inserted into that same collection.
     */
    public static int deleteVideoUri(String fileName, String filePath) {
        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        Uri videoUri = getVideoContentUri();

        String selectionVideo = MediaStore.Video.Media.DISPLAY_NAME + " = ?" + " AND " + MediaStore.Video.Media.DATA + " = ?" ;
        String[] selectionArgsVideo = {fileName, filePath};

        return resolver.delete(videoUri, selectionVideo, selectionArgsVideo);
    }

    /**
     * Kept private. Outside callers reach it through isLocationPermissionGranted.
     */
    private static boolean isFineLocationPermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Does nothing for a null activity, a null fragment manager, a null or empty tag, or a tag
     * with no fragment. dismissAllowingStateLoss lets the dismiss go through even after the
     * activity has saved its state. Any exception from the dismiss is swallowed.
     */
    public static void dismissDialogByTag(FragmentActivity activity, String tag) {
        if (activity != null && activity.getSupportFragmentManager() != null &&
                !TextUtils.isEmpty(tag)) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                // The tag must belong to a DialogFragment. The cast sits outside the try, so a
                // fragment of another type throws ClassCastException to the caller.
                DialogFragment dialogFragment = (DialogFragment) fragment;

                try {
                    dialogFragment.dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * On API 24 and above, the first entry of the locale list is the user's top preference. Older
     * releases expose only the single configuration locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * The authority is the package name plus a fixed suffix, so package "a.b" gives
     * "a.b.fileprovider". It has to match the authority of a FileProvider declared in the manifest
     * for getFileUri to succeed.
     */
    public static String getFileProvider() {
        String packageName = AppApplication.getAppContext().getPackageName();
        return packageName + ".fileprovider";
    }
    /**
     * Thin wrapper. FileProvider.getUriForFile throws IllegalArgumentException when the file lies
     * outside the paths configured for that authority.
     */
    public static Uri getFileUri(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * From Q on, the collection of the primary external volume is used. Before Q, the legacy
     * external constant is used. The insert, delete, query and save methods all go through this
     * getter, so their rows stay in one collection.
     */
    public static Uri getImageContentUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ?  MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * FLAG_IMMUTABLE exists from API 23, so API 23 and above get FLAG_IMMUTABLE OR
     * FLAG_UPDATE_CURRENT, and older releases get FLAG_UPDATE_CURRENT alone.
     */
    public static int getPendingIntentFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
    }

    public static Uri getVideoContentUri() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ?  MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /**
     * Only inserts a row with the name, a wildcard image MIME type and the absolute path. It
     * copies no bytes. Returns the new row's URI, or null if the provider rejects the insert.
     */
    public static Uri insertImageUri(String fileName, String filePath) {
        Uri imgUri = getImageContentUri();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Images.Media.DISPLAY_NAME, fileName);
        contentValues.put(Images.Media.MIME_TYPE, "image/*");
        contentValues.put(Images.Media.DATA, filePath);

        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        return resolver.insert(imgUri, contentValues);
    }

    public static Uri insertVideoUri(String fileName, String filePath) {
        Uri videoUri = getVideoContentUri();

        ContentValues contentValues = new ContentValues();
        contentValues.put(Video.Media.DISPLAY_NAME, fileName);
        contentValues.put(Video.Media.MIME_TYPE, "video/*");
        contentValues.put(Video.Media.DATA, filePath);

        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        return resolver.insert(videoUri, contentValues);
    }

    /**
     * True only when at least one activity resolves with MATCH_DEFAULT_ONLY. A null context or an
     * empty or null result list gives false.
     */
    public static boolean isActivityFound(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != list && !list.isEmpty();
    }

    /**
     * The string is parsed as a URI and probed with an ACTION_VIEW intent. The result says only
     * whether some activity handles that URI.
     */
    public static boolean isAuthenticatorAppInstalled(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
        return isActivityFound(context, intent);
    }

    /**
     * Like isActivityFound, but it uses the application context, so no caller context is needed. A
     * package-manager exception is printed and counts as "not callable".
     */
    public static boolean isCallable(Intent intent) {
        List<ResolveInfo> list = null;

        try {
            list = AppApplication.getAppContext().getPackageManager().queryIntentActivities(
                    intent,
                    PackageManager.MATCH_DEFAULT_ONLY);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return list != null && list.size() > 0;
    }

    /**
     * Delegates to isPermissionGranted, which returns true only for PERMISSION_GRANTED.
     */
    public static boolean isCameraPermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean isEmailClientAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Intent emailIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);

        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return null != list && !list.isEmpty();
    }

    /**
     * Only fine location counts. A grant limited to coarse location returns false here.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        return isFineLocationPermissionGranted(context);
    }

    /**
     * Returns true if either the GPS provider or the network provider is on. Each probe has its
     * own try, so an exception from one provider still lets the other decide. A failing probe
     * counts as disabled.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        boolean gpsEnabled = false;
        boolean networkEnabled = false;

        // Looks up the location service through the application context so that the passed context
        // is not held by the service lookup.
        LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        return gpsEnabled || networkEnabled;
    }

    public static boolean isMicrophonePermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Reflects the app-level notification switch reported by NotificationManagerCompat.
     * Per-channel settings play no part.
     */
    public static boolean isNotificationSettingEnabled(Context context) {
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        return managerCompat.areNotificationsEnabled();
    }

    /**
     * The check that all the is*PermissionGranted wrappers share. ContextCompat returns
     * PERMISSION_GRANTED or PERMISSION_DENIED, and only the first gives true.
     */
    public static boolean isPermissionGranted(Context context, String permissionName) {
        int responseCode = ContextCompat.checkSelfPermission(context, permissionName);
        return responseCode == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Returns true on every API level. supportScopedStorage, in contrast, returns true only on Q
     * and above.
     */
    public static boolean isScopedStorageEnabled() {
        return true;
    }

    /**
     * Runtime permission prompts exist from API 23 (M). Below that the method returns false.
     */
    public static boolean needLocationPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Opens the system details page for this package. The URI is built from the application
     * context's package name as "package:<name>". A null activity is ignored.
     */
    public static void openAppSetting(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", AppApplication.getAppContext().getPackageName(), null);
            intent.setData(uri);
            activity.startActivity(intent);
        }
    }

    /**
     * The isAdded guard matters because Fragment.startActivity throws IllegalStateException when
     * the fragment is not attached to an activity.
     */
    public static void openAppSetting(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", AppApplication.getAppContext().getPackageName(), null);
            intent.setData(uri);
            fragment.startActivity(intent);
        }
    }

    /**
     * A selector intent for the email app category, wrapped in a chooser. Returns true once
     * startActivity succeeds. ActivityNotFoundException is caught and gives false, and a null
     * activity gives false without any attempt.
     */
    public static boolean openEmailApp(Activity activity) {

        if (activity == null) {
            return false;
        }

        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent = Intent.createChooser(intent, AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title));

        if (intent != null) {
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        Log.d("Tessa", "No Intent available to handle Open Email action");
        return false;
    }

    /**
     * Same flow as openEmailApp, but started for a result. The outcome comes back to the
     * activity's onActivityResult under requestCode.
     */
    public static boolean openEmailAppForResult(Activity activity, int requestCode) {

        if (activity == null) {
            return false;
        }

        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent = Intent.createChooser(intent, AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title));

        if (intent != null) {
            try {
                activity.startActivityForResult(intent, requestCode);
                return true;

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        Log.d("Tessa", "No Intent available to handle Open Email action");
        return false;
    }

    /**
     * CLEAR_TOP is set on the general Settings intent. This is the last fallback of the VPN and
     * Wi-Fi openers, and a null activity only logs.
     */
    public static void openSettings(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } else {
            Log.d("Tessa", "openSettings activity is null");
        }
    }

    /**
     * Below N the older action string is used, and from N on the settings action is used. If no
     * activity resolves the chosen action, general Settings opens instead.
     */
    public static void openVpnSetting(Activity activity) {
        if (activity != null) {
            String settingAction = "android.net.vpn.SETTINGS";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                settingAction = "android.settings.VPN_SETTINGS";
            }

            Intent intent = new Intent(settingAction);

            if (isCallable(intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } else {
                Log.d("Tessa", "VPN Settings app not exist, open default device settings");
                openSettings(activity);
            }
        } else {
            Log.d("Tessa", "openVpnSetting activity is null");
        }
    }

    /**
     * Fallback chain: the IP settings action, then Wi-Fi settings through openWifiSettings, then
     * general Settings.
     */
    public static void openWifiMoreSettings(Activity activity) {
        if (activity != null) {

            Intent intent = new Intent("android.settings.WIFI_IP_SETTINGS");

            if (isCallable(intent)) {
                activity.startActivity(intent);
            } else {
                Log.d("Tessa", "Wi-Fi More Settings app not exist, open default Wi-Fi settings");
                openWifiSettings(activity);
            }
        } else {
            Log.d("Tessa", "openWifiMoreSettings activity is null");
        }
    }

    /**
     * Opens the standard Wi-Fi screen when it resolves. Otherwise it falls back to openSettings.
     */
    public static void openWifiSettings(Activity activity) {
        if (activity != null) {

            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);

            if (isCallable(intent)) {
                activity.startActivity(intent);
            } else {
                Log.d("Tessa", "Wi-Fi Settings app not exist, open default device settings");
                openSettings(activity);
            }
        } else {
            Log.d("Tessa", "openWifiSettings activity is null");
        }
    }

    /**
     * Returns null when the resolver gives back a null cursor. Otherwise it returns a list, which
     * may be empty, sorted by display name as requested in the query. The finally block closes the
     * cursor even when getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
     */
    public static List<GalleryItem> queryImageInGallery(Context context) {

        List<GalleryItem> imageItems = null;
        Uri contentUri = getImageContentUri();

        ContentResolver resolver = context.getContentResolver();

        String[] columns = new String[]{
                Images.Media._ID,
                Images.Media.DATA,
                Images.Media.TITLE,
                Images.Media.DISPLAY_NAME,
                Images.Media.BUCKET_DISPLAY_NAME,
                Images.Media.DATE_MODIFIED};

        String sortOrder = Images.Media.DISPLAY_NAME + " ASC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(contentUri, columns, null, null, sortOrder);

            if (cursor != null) {
                Log.d("Tessa", "Query image cursor count: " + cursor.getCount());
                imageItems = new ArrayList<>();
                int slotIdColumn = cursor.getColumnIndexOrThrow(Images.Media.DATA);
                int titleIndx = cursor.getColumnIndexOrThrow(Images.Media.TITLE);
                int nameIdx = cursor.getColumnIndexOrThrow(Images.Media.DISPLAY_NAME);
                int albumIdx = cursor.getColumnIndexOrThrow(Images.Media.BUCKET_DISPLAY_NAME);
                int modifiedDateIdx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);

                String appName = AndroidApplication.getStringResource(R.string.brand_name);
                String filterOutString = "_zone_out_file.png";

                while (cursor.moveToNext()) {

                    String title = cursor.getString(titleIndx);
                    String displayName = cursor.getString(nameIdx);
                    String bucketName = cursor.getString(albumIdx);
                    String imageFullPath = cursor.getString(slotIdColumn);
                    // DATE_MODIFIED is stored in seconds, so it is scaled to milliseconds. For
                    // example, 1,500 seconds becomes 1,500,000 ms.
                    long lastModifiedDate = cursor.getLong(modifiedDateIdx) * 1000;

                    // A row is kept only when its name does not end with the filter suffix and its
                    // album equals the brand-name string, ignoring case. "a_zone_out_file.png" is
                    // skipped, and an album differing only in letter case still matches.
                    if (displayName != null && !displayName.endsWith(filterOutString)
                            && bucketName != null &&
                            bucketName.equalsIgnoreCase(appName)){

                        // GalleryCollector may return null for a row. Such rows are dropped rather
                        // than added as nulls.
                        GalleryItem item = GalleryCollector.generateGalleryItemForImage(displayName, imageFullPath, lastModifiedDate);
                        if (item != null) {
                            imageItems.add(item);
                        }
                    }
                }
            } else {
                Log.d("Tessa", "Not found image in media store");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return imageItems;
    }

    /**
     * Same structure as queryImageInGallery: null for a null cursor, otherwise a list sorted by
     * name, and the cursor is closed in finally. Unlike the image query, it applies no file-name
     * suffix filter.
     */
    public static List<GalleryItem> queryVideoInGallery(Context context) {

        List<GalleryItem> videoItems = null;
        Uri contentUri = getVideoContentUri();

        ContentResolver resolver = context.getContentResolver();

        String[] columns = new String[]{
                Video.Media._ID,
                Video.Media.DATA,
                Video.Media.TITLE,
                Video.Media.DISPLAY_NAME,
                Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED
                };

        String sortOrder = Video.Media.DISPLAY_NAME + " ASC";

        Cursor cursor = null;
        try {
            cursor = resolver.query(contentUri, columns, null, null, sortOrder);

            if (cursor != null) {
                Log.d("Tessa", "Query video cursor count: " + cursor.getCount());
                videoItems = new ArrayList<>();
                int slotIdColumn = cursor.getColumnIndexOrThrow(Video.Media.DATA);
                int titleIndx = cursor.getColumnIndexOrThrow(Video.Media.TITLE);
                int nameIdx = cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME);
                int albumIdx = cursor.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME);
                int modifiedDateIdx = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED);

                String appName = AndroidApplication.getStringResource(R.string.brand_name);

                while (cursor.moveToNext()) {

                    String title = cursor.getString(titleIndx);
                    String displayName = cursor.getString(nameIdx);
                    String bucketName = cursor.getString(albumIdx);
                    String videoFullPath = cursor.getString(slotIdColumn);
                    // Seconds to milliseconds, as in the image query: 60 becomes 60,000.
                    long lastModifiedDate = cursor.getLong(modifiedDateIdx) * 1000;

                    // only keep videos in the app's own album
                    if (bucketName != null &&
                            bucketName.equalsIgnoreCase(appName)){

                        // Rows for which the generator returns null are skipped.
                        GalleryItem item = GalleryCollector.generateGalleryItemForVideo(displayName, videoFullPath, lastModifiedDate);
                        if (item != null) {
                            videoItems.add(item);
                        }
                    }
                }
            } else {
                Log.d("Tessa", "Not found video in media store");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return videoItems;
    }

    /**
     * Ignored when the fragment is null or detached. Whatever the rationale check returns, the
     * single permission is requested. The result arrives in the fragment's
     * onRequestPermissionsResult under requestCode.
     */
    public static void requestAppPermission(Fragment fragment, String permission, int requestCode) {
        if (fragment != null && fragment.isAdded()) {
            if (canShowAppPermissionRequest(fragment, permission)) {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            } else {
                fragment.requestPermissions(new String[]{permission}, requestCode);
            }
        }
    }

    /**
     * Requests all the given permissions in one system dialog. Nothing happens when the fragment
     * is null or not added.
     */
    public static void requestAppPermission(Fragment fragment, String[] permissions, int requestCode) {
        if (fragment != null && fragment.isAdded()) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Unlike the fragment overloads, it has no null or attach guard. The outcome goes to the
     * activity's onRequestPermissionsResult.
     */
    public static void requestAppPermission(Activity activity, String permission, int requestCode) {
        if (canShowAppPermissionRequest(activity, permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestCameraPermission(Fragment fragment, int reqCode) {
        requestAppPermission(fragment, Manifest.permission.CAMERA, reqCode);
    }

    public static void requestChangeNetworkPermission(Fragment fragment, int reqCode) {
        requestAppPermission(fragment, Manifest.permission.CHANGE_NETWORK_STATE, reqCode);
    }

    /**
     * Passes a one-element array to the array overload, so it bypasses the rationale query that
     * the other single-permission wrappers run.
     */
    public static void requestLocationPermission(Fragment fragment, int reqCode) {
        requestAppPermission(fragment, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, reqCode);
    }

    public static void requestMicrophonePermission(Fragment fragment, int reqCode) {
        requestAppPermission(fragment, Manifest.permission.RECORD_AUDIO, reqCode);
    }

    public static void requestStoragePermission(Activity activity, int reqCode) {
        requestAppPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, reqCode);
    }

    public static void requestStoragePermission(Fragment fragment, int reqCode) {
        requestAppPermission(fragment, Manifest.permission.WRITE_EXTERNAL_STORAGE, reqCode);
    }

    // Save image to media store and return the uri points to it.
    public static Uri saveImageToGallery(File imgFile) {
        // There are two paths. From Q on, a pending row is inserted under a relative path, the
        // bytes are streamed through the resolver, and the pending flag is then cleared. Before Q,
        // the file is copied into the media directory first and a row is then inserted with its
        // absolute path. On both paths the source file is deleted after a successful copy.
        Log.d("Tessa", "Save image to media store, path: " + imgFile.getAbsolutePath() + ", name: " + imgFile.getName());
        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        Uri imgUri = getImageContentUri();

        String imgName = imgFile.getName();
        String appName = AndroidApplication.getStringResource(R.string.brand_name);

        ContentValues contentValues = new ContentValues();
        contentValues.put(Images.Media.DISPLAY_NAME, imgName);
        contentValues.put(Images.Media.MIME_TYPE, "image/*");

        OutputStream os = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // store under Pictures/<brand name>
            contentValues.put(Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + appName);
            // IS_PENDING = 1 keeps the new row hidden from other apps until it is reset to 0 after
            // the bytes are written.
            contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);
        } else {
            // createNewFile returns false when a file with that name already exists.
            // FileOutputStream then truncates and overwrites the existing file rather than picking
            // a new name.
            File mediaStoreDir = CaptureUtils.getMediaStoreImageDir();
            final File imgInStorage = new File(mediaStoreDir, imgName);

            Log.d("Tessa", "Move image to media store dir, path: " + imgInStorage.getAbsolutePath());

            OutputStream fos = null;
            boolean copiedOK = false;
            try {
                boolean fileCreated = imgInStorage.createNewFile();

                if (!fileCreated) {
                    Log.d("Tessa", "Create new image file success? " + fileCreated);
                }

                fos = new FileOutputStream(imgInStorage);
                FileUtils.copyFileToOutStream(imgFile, fos);
                copiedOK = true;

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        copiedOK = false;
                    }
                }
                // The source is only deleted once the copy succeeded. After a failure it is kept,
                // the partial copy is removed and no row is inserted.
                boolean deleteImgFileOK = copiedOK && imgFile.delete();
                Log.d("Tessa", "Delete image file: " + imgFile.getAbsolutePath() + ", success? " + deleteImgFileOK);
            }

            // A null fos means the output stream never opened. In that case the partial-copy
            // cleanup is not attempted.
            if (!copiedOK) {
                if (fos != null) {
                    imgInStorage.delete();
                }
                return null;
            }

            // Before Q there is no RELATIVE_PATH column, so the DATA column carries the absolute
            // location of the copied file.
            contentValues.put(Images.Media.DATA, imgInStorage.getAbsolutePath());
        }

        // From Q on, the returned row is pending and still has no content. Before Q, it indexes
        // the file that was already copied.
        Uri imgFileRes = resolver.insert(imgUri, contentValues);

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
            if (imgFileRes != null) {
                boolean copiedOK = false;
                try {
                    // Writes into the storage that MediaStore allocated for the pending row, so no
                    // file path is needed.
                    os = resolver.openOutputStream(imgFileRes);
                    Log.d("Tessa", "Move image to media store, path: " + imgFileRes.getLastPathSegment());
                    FileUtils.copyFileToOutStream(imgFile, os);
                    copiedOK = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            copiedOK = false;
                        }
                    }
                    // The source is deleted only after the copy succeeded. When
                    // insert returned null, this block is skipped and the source file stays.
                    boolean deleteImgFileOK = copiedOK && imgFile.delete();
                    Log.d("Tessa", "Delete image file: " + imgFile.getAbsolutePath() + ", success? " + deleteImgFileOK);
                }

                if (!copiedOK) {
                    // Removing the row prevents an empty pending entry from lingering after a
                    // failed copy.
                    resolver.delete(imgFileRes, null, null);
                    return null;
                }

                // The values are cleared so that the update changes only IS_PENDING and does not
                // resend the name, type and relative path.
                contentValues.clear();
                contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0);
                // A successful update reports the number of rows changed, normally 1. The row then
                // becomes visible to other apps.
                int updateCount = resolver.update(imgFileRes, contentValues, null, null);

                Log.d("Tessa", "Save image to media store done, update count: " + updateCount);

            } else {
                Log.d("Tessa", "Save image to media store failed, img URI null");
            }

        } else {
            Log.d("Tessa", "Save image to media store done, img URI exist? " + (imgFileRes != null));
        }

        // Null when the copy or the insert failed. The caller then still owns imgFile, except
        // when the insert failed before Q.
        return imgFileRes;
    }

    // Save video to media store and return the uri points to it.
    public static Uri saveVideoToGallery(File videoFile) {

        // Follows saveImageToGallery step by step, with two differences: the MIME type is
        // "video/mp4" and the files go to the Movies directory. The same rules on deleting the
        // source and returning null apply.
        Log.d("Tessa", "Save video to media store, path: " + videoFile.getAbsolutePath() + ", name: " + videoFile.getName());
        ContentResolver resolver = AppApplication.getAppContext().getContentResolver();
        Uri contentUri = getVideoContentUri();

        String videoFileName = videoFile.getName();
        String appName = AndroidApplication.getStringResource(R.string.brand_name);

        ContentValues contentValues = new ContentValues();
        contentValues.put(Video.Media.DISPLAY_NAME, videoFileName);
        // Unlike insertVideoUri, this writes a fixed "video/mp4" type whatever the file's
        // extension.
        contentValues.put(Video.Media.MIME_TYPE, "video/mp4");

        OutputStream os = null;
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
            // store under Movies/<brand name>
            contentValues.put(Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + appName);
            // Marks the row pending until the streamed copy finishes and IS_PENDING is reset.
            contentValues.put(MediaStore.Audio.Media.IS_PENDING, 1);

        } else {
            // The pre-Q target directory comes from CaptureUtils. The file keeps the source name,
            // and an existing file with that name is overwritten by FileOutputStream.
            File mediaStoreDir = CaptureUtils.getMediaStoreVideoDir();

            final File videoFileInStorage = new File(mediaStoreDir, videoFileName);

            Log.d("Tessa", "Move video to media store dir, file path: " + videoFileInStorage.getAbsolutePath() + ", media store dir: " + mediaStoreDir.getAbsolutePath());

            OutputStream fos = null;
            boolean copiedOK = false;
            try {
                boolean fileCreated = videoFileInStorage.createNewFile();
                fos = new FileOutputStream(videoFileInStorage);
                FileUtils.copyFileToOutStream(videoFile, fos);
                copiedOK = true;
            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        copiedOK = false;
                    }
                }

                // Deleted only when the copy succeeded, as in the image path.
                boolean deleteVideoFileOK = copiedOK && videoFile.delete();
                Log.d("Tessa", "Delete video file: " + videoFile.getAbsolutePath() + ", success? " + deleteVideoFileOK);

            }

            // On failure the partly written target is removed, but only when its stream was
            // opened. No MediaStore row is inserted.
            if (!copiedOK) {
                if (fos != null) {
                    videoFileInStorage.delete();
                }
                return null;
            }

            // The absolute path of the copy goes into DATA, because RELATIVE_PATH does not exist
            // before Q.
            contentValues.put(Video.Media.DATA, videoFileInStorage.getAbsolutePath());
        }

        // The insert happens after the copy before Q, and before the copy from Q on.
        Uri videoFileRes = resolver.insert(contentUri, contentValues);

        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
            if (videoFileRes != null) {
                boolean copiedOK = false;
                try {
                    // The resolver stream writes into the file backing the pending row.
                    os = resolver.openOutputStream(videoFileRes);
                    Log.d("Tessa", "Move video to media store, path: " + videoFileRes.getLastPathSegment());
                    FileUtils.copyFileToOutStream(videoFile, os);
                    copiedOK = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            copiedOK = false;
                        }
                    }

                    // Deletes only after a successful copy. Skipped entirely when
                    // insert returned null.
                    boolean deleteVideoFileOK = copiedOK && videoFile.delete();
                    Log.d("Tessa", "Delete video file: " + videoFile.getAbsolutePath() + ", success? " + deleteVideoFileOK);
                }

                if (!copiedOK) {
                    // Deletes the pending row when streaming fails, so no empty video entry
                    // remains.
                    resolver.delete(videoFileRes, null, null);
                    return null;
                }

                // Only the pending flag is resent. It is reset to 0 to publish the row.
                contentValues.clear();
                contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0);

                int updateCount = resolver.update(videoFileRes, contentValues, null, null);

                Log.d("Tessa", "Save video to media store done, update count: " + updateCount);

            } else {
                Log.d("Tessa", "Save video to media store failed, URI null");
            }

        } else {
            Log.d("Tessa", "Save video to media store done, URI exist? " + (videoFileRes != null));
        }

        return videoFileRes;
    }

    /**
     * Does nothing for a null activity or when no activity resolves the URL. The resolveActivity
     * check avoids ActivityNotFoundException, but Uri.parse itself does not validate the string.
     */
    public static void showWebBrowser(final Activity activity, String webUrl) {
        if (activity != null) {
            Uri link = Uri.parse(webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, link);
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * True from Q (API 29), the level at which the save methods switch to RELATIVE_PATH and
     * IS_PENDING.
     */
    public static boolean supportScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Uses the same Q threshold as supportScopedStorage.
     */
    public static boolean supportWifiSuggestionApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The flag is read from the "DEMO_APP_SETTINGS" preferences. When debug is on, or when no app
     * handles "mailto:", it returns a single generic chooser. Otherwise it builds one explicit
     * intent per email app and passes them to a chooser as its initial choices. Each version
     * addresses the support address from AppUtils.
     */
    public static Intent createSendLogIntent(Context context, String subject, String shareBody, ArrayList<Uri> uris) {
        SharedPreferences pref = context.getSharedPreferences("DEMO_APP_SETTINGS", Context.MODE_PRIVATE);
        boolean isDebugEnabled = pref.getBoolean("boolean_debug_enabled", false);

        Intent mainIntent = null;

        List<ResolveInfo> resolveInfo = null;
        // This mailto intent is never started. It only serves to find which packages handle email.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        resolveInfo = context.getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (isDebugEnabled || resolveInfo == null || resolveInfo.isEmpty()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXTRA_EMAIL must be a String array, even for a single recipient.
            shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppUtils.getSupportEmailAddress()});
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            shareIntent.setType("message/rfc822");

            mainIntent = Intent.createChooser(shareIntent, AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title));


        } else {
            List<Intent> emailIntentsList = new ArrayList<>();
            for (ResolveInfo resInfo : resolveInfo) {
                String packageName = resInfo.activityInfo.packageName;
                Log.i("Package Name", packageName);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{AppUtils.getSupportEmailAddress()});
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

                shareIntent.setType("message/rfc822");
                // setPackage ties each copy to one email app, so the chooser lists exactly the
                // apps that answered the mailto probe.
                shareIntent.setPackage(packageName);
                emailIntentsList.add(shareIntent);
            }
            // The chooser wraps an empty Intent, so the entries shown come from
            // EXTRA_INITIAL_INTENTS.
            mainIntent = Intent.createChooser(new Intent(), AndroidApplication.getStringResource(R.string.send_app_log_select_email_app_title));
            if (mainIntent != null) {
                // The list is converted to a Parcelable array, the array type that
                // EXTRA_INITIAL_INTENTS is read as.
                mainIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        emailIntentsList.toArray(new Parcelable[emailIntentsList.size()]));
            }
        }

        // NEW_TASK is added to whichever chooser was built. If createChooser returned null, an
        // empty Intent is returned, so the caller never receives null.
        Intent defIntent = new Intent();
        if (mainIntent != null) {
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            mainIntent = defIntent;
        }

        return mainIntent;
    }
}
