/*
 * Loads an encrypted JSON configuration shipped in the app's assets, decrypts it with AES-GCM
 * using values from TuyaSmartNetWork, and serves its certifications and region domain strings. One
 * instance is created lazily through Holder. The parsed JSON is cached, and a runnable on the main
 * looper clears it 60 seconds after the latest read, so a read after that decrypts the asset
 * again. Whether the asset exists is checked once and remembered for the life of the instance.
 */
package com.tuya.smart.android.network.http;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tuya.bouncycastle.jce.provider.BouncyCastleProvider;
import com.tuya.smart.android.common.utils.AesGcmUtil;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.TuyaSmartNetWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.Arrays;

/**
 * config tuya cloud service place in app asset
 */
public class AssetsConfig {

    public final String TAG = "AssetsConfig";
    /**
     * Parsed config; null before the first successful read and again after the delayed clear.
     */
    public JSONObject cache;
    /**
     * Three states: null means not yet checked, after which isFileExist fixes it to true or false.
     */
    public Boolean isFileExist = null;

    /**
     * 60 * 1000 = 60000 ms of idle time before the cache is dropped.
     */
    public final long DELAY_TIME = 60 * 1000;
    public final String FILE_NAME = "t_cdc.tcfg";

    /**
     * Posts delayClearRunnable to the main looper.
     */
    public Handler delayClearHandler = new SafeHandler(Looper.getMainLooper());
    public Runnable delayClearRunnable = new Runnable() {
        @Override
        public void run() {
            if (cache != null) {
                cache.clear();
            }
            cache = null;
        }
    };

    static {
        // Registers the Bouncy Castle provider once, when the class is first initialized, before
        // any decryption runs.
        Security.addProvider(new BouncyCastleProvider());
    }

    private AssetsConfig() {
    }

    /**
     * Each call first cancels the pending clear and, on a cache hit, schedules it again, so the
     * 60-second timer restarts from the latest access. On a miss it reads and decrypts the asset,
     * caches the parsed object and recurses once so the hit branch schedules the clear. Returns
     * null when the asset is absent or the decrypted text is empty.
     */
    private JSONObject getConfigObj(Context context) {
        delayClearHandler.removeCallbacks(delayClearRunnable);

        if (cache != null) {
            delayClearHandler.postDelayed(delayClearRunnable, DELAY_TIME);
            return cache;
        } else if (isFileExist(context)) {
            String value = null;
            InputStream isOpen = null;
            try {
                isOpen = context.getAssets().open(FILE_NAME);
                // read buffer
                byte[] buffer = new byte[8192];
                int len = 0;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = isOpen.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                byte[] encryptBytes = bos.toByteArray();
                byte[] useIv = new byte[16];
                // The IV is the first 16 bytes of the app id's UTF-8 encoding; an app id shorter
                // than 16 bytes makes arraycopy throw IndexOutOfBoundsException.
                System.arraycopy(TuyaSmartNetWork.mAppId.getBytes(StandardCharsets.UTF_8), 0, useIv, 0, 16);
                // The bytes of the app secret and of the package name are passed along with the
                // IV; a decryption failure surfaces as GeneralSecurityException and is caught
                // below.
                byte[] decryptBytes = AesGcmUtil
                        .decryptBytes2Bytes(useIv, TuyaSmartNetWork.mAppSecret.getBytes(), encryptBytes, context.getPackageName().getBytes());
                value = new String(decryptBytes);
                bos.close();
                L.i(TAG, "read custom domain config success");
            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                L.i(TAG, "t_cdc.tcfg decrypt failed");
            } catch (IOException e) {
                e.printStackTrace();
                L.i(TAG, "read t_cdc.tcfg failed");
            } finally {
                if (isOpen != null) {
                    try {
                        isOpen.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Any caught failure leaves value null, so the method returns null without caching
            // anything and the next call tries again.
            if (TextUtils.isEmpty(value)) {
                L.i(TAG, "t_cdc.tcfg file load failed!");
                return null;
            }
            cache = JSON.parseObject(value);
            // cache is set now, so this call takes the hit branch and schedules the clear.
            return getConfigObj(context);
        }
        return null;
    }

    /**
     * Null when no config is loaded or the key is absent.
     */
    public String getCert(Context context) {
        JSONObject obj = getConfigObj(context);
        if (obj != null) {
            return obj.getString("certifications");
        }
        return null;
    }

    public String getRegion(Context context) {
        JSONObject obj = getConfigObj(context);
        if (obj != null) {
            return obj.getString("regionDomains");
        }
        return null;
    }

    /**
     * synchronized so that concurrent first calls list the assets root only once. An IOException
     * during listing counts as absent, and that result is kept as well.
     */
    public synchronized boolean isFileExist(Context context) {
        if (isFileExist == null) {
            AssetManager am = context.getApplicationContext().getAssets();
            String[] fileNames = null;
            try {
                fileNames = am.list("");
            } catch (IOException e) {
                e.printStackTrace();
            }
            isFileExist = fileNames != null && Arrays.asList(fileNames).contains(FILE_NAME);
            L.i(TAG, FILE_NAME + (isFileExist ? " " : " NOT") + " exist");
        }
        return isFileExist;
    }

    public static AssetsConfig getInstance() {
        return Holder.config;
    }

    /**
     * The nested class is initialized on the first getInstance call, so the single instance is
     * created lazily, and JVM class initialization ensures this happens only once.
     */
    public static class Holder {
        public static AssetsConfig config = new AssetsConfig();
    }
}
