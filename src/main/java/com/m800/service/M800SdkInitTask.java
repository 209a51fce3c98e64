/*
 * Abstract AsyncTask that sets up the M800 SDK stack on its background thread, but only if M800SDK
 * reports it is not yet initialized. It first reloads cached certificate and tone file paths from
 * default preferences. It then builds and applies the SDK configuration, configures verification,
 * registers the conference module, initializes the SDK and sends a local broadcast. Next it sets
 * up the call session manager, copying any missing asset files into internal storage, and finally
 * the UI kit. The three File fields are the state shared by the loading, copying and call-setup
 * steps.
 */
package com.m800.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galtaza.demo2.R;
import com.m800.sdk.M800ApplicationPlatform;
import com.m800.sdk.M800SDK;
import com.m800.sdk.M800SDKConfiguration;
import com.m800.sdk.call.M800CallConfiguration;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.uikit.M800UIKitManager;
import com.m800.verification.M800VerificationClient;
import com.m800.verification.M800VerificationConfiguration;
import com.m800.verification.M800VerificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

abstract class M800SdkInitTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "b";

    /**
     * Source of assets, resources, preferences and the files directory; where the SDKs need one,
     * its application context is passed on.
     */
    private Context context;
    /**
     * Stays null until loadSavedFilePaths finds a saved file or initCallSessionManager copies the
     * asset; it remains null if that copy fails.
     */
    private File certFile;
    private File holdToneFile;
    private File ringbackToneFile;

    M800SdkInitTask(Context context) {
        this.context = context;
    }

    /**
     * Copies cacert.crt and records its absolute path under a default-preferences key, so a later
     * run's loadSavedFilePaths can reuse the file without copying. If the copy fails it returns
     * null and records nothing.
     */
    private File prepareCertificate() {
        File dstFile = copyAsset("cacert.crt");
        if (dstFile != null) {
            Log.d(TAG, "M800 cert file: " + dstFile.getAbsolutePath());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("com.demo.m800.cert", dstFile.getAbsolutePath());
            editor.apply();
        }
        return dstFile;
    }

    /**
     * Streams the named asset into the app's internal files directory under the same name,
     * overwriting any existing file. It returns that file, or null if opening, reading or writing
     * throws IOException.
     */
    private File copyAsset(String assetFileName) {
        AssetManager assetManager = context.getAssets();

        InputStream in;
        OutputStream out;
        try {
            in = assetManager.open(assetFileName);

            String outDir = context.getFilesDir().getAbsolutePath();
            File outFile = new File(outDir, assetFileName);
            out = new FileOutputStream(outFile);

            // Chunks of 1 KB; read returns -1 at the end of the asset, and only the bytes actually
            // read are written, so the last partial chunk is not padded.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();

            return outFile;

        } catch(IOException e) {
            Log.e(TAG, "Failed to copy file from asset!", e);
            return null;
        }
    }

    /**
     * Same copy-and-record steps as prepareCertificate, for hold_tone.raw under its own preference
     * key.
     */
    private File prepareHoldTone() {
        File dstFile = copyAsset("hold_tone.raw");
        if (dstFile != null) {
            Log.d(TAG, "M800 call hold tone file: " + dstFile.getAbsolutePath());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("com.demo.m800.call.hold_tone", dstFile.getAbsolutePath());
            editor.apply();
        }
        return dstFile;
    }

    /**
     * Same copy-and-record steps, for bell_ringback.raw under its own preference key.
     */
    private File prepareRingbackTone() {
        File dstFile = copyAsset("bell_ringback.raw");
        if (dstFile != null) {
            Log.d(TAG, "M800 call ring back tone file: " + dstFile.getAbsolutePath());
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putString("com.demo.m800.call.ring_back_tone", dstFile.getAbsolutePath());
            editor.apply();
        }
        return dstFile;
    }

    /**
     * Fills the builder with credentials and hosts from string resources. Only the application
     * key, secret and platform depend on isTablet; every other setting is the same for both kinds
     * of device. build() comes last, so any new setter must go before it.
     */
    private M800SDKConfiguration buildConfiguration(M800SDKConfiguration.Builder builder, boolean isTablet) {
        builder.setApplicationContext(context.getApplicationContext());

        Resources res = context.getResources();

        if (isTablet) {
            builder.setApplicationKey(res.getString(R.string.M800DefaultTabletApplicationKey))
                    .setApplicationSecret(res.getString(R.string.M800DefaultTabletApplicationSecret))
                    .setApplicationPlatform(M800ApplicationPlatform.AndroidTablet);
        } else {
            builder.setApplicationKey(res.getString(R.string.M800DefaultPhoneApplicationKey))
                    .setApplicationSecret(res.getString(R.string.M800DefaultPhoneApplicationSecret))
                    .setApplicationPlatform(M800ApplicationPlatform.AndroidPhone);
        }

        builder.setApplicationIdentifier(res.getString(R.string.M800DefaultApplicationIdentifier))
                .setApplicationVersion(res.getString(R.string.M800DefaultApplicationVersion))
                .setDeveloperKey(res.getString(R.string.M800DefaultDeveloperKey))
                .setCarrier(res.getString(R.string.M800DefaultCarrier))
                .setCapabilities(res.getString(R.string.M800DefaultCapabilities))
                .setExpiration(res.getString(R.string.M800DefaultExperation))

                .setCertificateForIM(res.getString(R.string.M800IMCert))
                .setDefaultIMHosts(res.getStringArray(R.array.M800DefaultIMHosts))
                .setHTTPSignupHosts(res.getStringArray(R.array.M800HTTPSignupHosts))

                .setSavingCallLogEnabled(true)
                .setSavingConferenceCallLogEnabled(true)
                .setCountingUnreadControlMessageEnabled(false)
                .setNativeContactSyncDisabled(false);

        return builder.build();
    }

    private void initSdk() {
        M800SDK.setLogLevel(1794);
        // Retrieve resolution and size information
        boolean isTablet = isTablet();
        Log.d(TAG, "isTablet: " + isTablet);

        M800SDKConfiguration.Builder builder = new M800SDKConfiguration.Builder();
        M800SDKConfiguration configuration = buildConfiguration(builder, isTablet);
        // Set before initVerification, which reads the application key, secret and developer key
        // back from this same configuration object, and before initialize.
        M800SDK.setConfiguration(configuration);


        // Configure the verification SDK with the same application credentials.
        initVerification(configuration);

        // Register the conference module.
        M800SDK.addModule(M800ConferenceManager.getInstance(context));

        //////////////////////////////////////////////////////////////////////////
        // Initialize M800 SDK with M800SDKConfiguration set above.
        //////////////////////////////////////////////////////////////////////////
        M800SDK.initialize();
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action get it, and only after initialize has returned.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.demo.m800.action.sdk_initialized"));
    }

    /**
     * Each of the three files is copied only when no saved copy of that file was found in
     * preferences.
     */
    private void initCallSessionManager() {
        // Each asset is copied only when loadSavedFilePaths left its field null, meaning there was
        // no saved path or the saved file was gone.
        if (certFile == null) {
            certFile = prepareCertificate();
        }
        if (holdToneFile == null) {
            holdToneFile = prepareHoldTone();
        }
        if (ringbackToneFile == null) {
            ringbackToneFile = prepareRingbackTone();
        }

        //Prepare the configuration to be used
        M800CallConfiguration configuration = new M800CallConfiguration.Builder()
                .certificate(certFile)
                .holdTone(holdToneFile)
                .ringbackTone(ringbackToneFile)
                .build();

        //Set the call log level
        M800CallSessionManager.setLogLevel(3);

        //Setup the call session manager
        M800CallSessionManager.init(context.getApplicationContext(), configuration);
    }

    /**
     * Gives the verification SDK the main SDK's application key, secret and developer key. Only
     * the developer secret and host list come from separate resources.
     */
    private void initVerification(M800SDKConfiguration configuration) {
        Resources res = context.getResources();

        // Build configuration for verification SDK.
        String devSecret = res.getString(R.string.M800DefaultDeveloperSecret);
        String[] hostArray = res.getStringArray(R.array.M800DefaultVerificationHosts);
        M800VerificationConfiguration.Builder configurationBuilder = new M800VerificationConfiguration.Builder()
                .applicationKey(configuration.getApplicationKey())
                .appSecret(configuration.getApplicationSecret())
                .developerKey(configuration.getDeveloperKey())
                .devSecret(devSecret)
                .hosts(new ArrayList<>(Arrays.asList(hostArray)))
                ;

        M800VerificationClient.setLogLevel(1);
        M800VerificationManager verificationManager = M800VerificationClient.getVerificationManager(context.getApplicationContext());
        // loadPhoneNumberInfo is called only after this configuration has been set on the same
        // manager.
        verificationManager.setConfiguration(configurationBuilder.build());


        // Load phone number info.
        verificationManager.loadPhoneNumberInfo();
    }

    /**
     * Computes the screen diagonal in inches from the pixel sizes divided by densityDpi. The
     * device counts as a tablet when the diagonal exceeds 7 inches or the model name equals "Nexus
     * 7", ignoring case.
     */
    private boolean isTablet() {
        final double INCH_7 = 7;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final int density = metrics.densityDpi;

        boolean isNexus7 = false;
        final String nexus7Model = "Nexus 7";
        if (android.os.Build.MODEL.equalsIgnoreCase(nexus7Model)) {
            isNexus7 = true;
        }

        // Example: 1200x1920 px at 320 dpi gives 3.75 and 6.0 inches, which square to 14.0625 and
        // 36. The square root of 50.0625 is about 7.08, so this is a tablet.
        double x = Math.pow(width/(double)density, 2);
        double y = Math.pow(height/(double)density, 2);
        double screenInches = Math.sqrt(x+y);
        // The comparison is strict: a diagonal of exactly 7.0 inches counts as a phone unless the
        // model check matched.
        boolean isTablet = screenInches > INCH_7 || isNexus7;

        return isTablet;
    }

    /**
     * A saved path is used only when it is non-empty and its file still exists. If internal files
     * were cleared, the field stays null and the asset is copied again.
     */
    private void loadSavedFilePaths() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String certFilePath = sharedPreferences.getString("com.demo.m800.cert", null);
        String holdTonePath = sharedPreferences.getString("com.demo.m800.call.hold_tone", null);
        String ringbackTonePath = sharedPreferences.getString("com.demo.m800.call.ring_back_tone", null);

        if (!TextUtils.isEmpty(certFilePath) && new File(certFilePath).exists()) {
            certFile = new File(certFilePath);
        }
        if (!TextUtils.isEmpty(holdTonePath) && new File(holdTonePath).exists()) {
            holdToneFile = new File(holdTonePath);
        }
        if (!TextUtils.isEmpty(ringbackTonePath) && new File(ringbackTonePath).exists()) {
            ringbackToneFile = new File(ringbackTonePath);
        }
    }

    /**
     * Returns true only when this call did the initialization, and false when the SDK was already
     * initialized, in which case none of the setup below runs.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d(TAG, "InitM800SDKTask running, isInitialized? " + M800SDK.isInitialized());

        if (!M800SDK.isInitialized()) {
            // Reuse the cert and tone files saved in prefs, if they still exist.
            loadSavedFilePaths();

            initSdk();
            initCallSessionManager();

            // init the uikit
            M800UIKitManager.initialize(context, false);
            M800UIKitManager.getInstance().setSystemAccountName("TEAM@EXAMPLE");
            return true;
        }

        return false;
    }
}
