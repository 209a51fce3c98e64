/*
 * Supplies shared helpers for building signed requests: JSON conversion through one Gson instance
 * with HTML escaping off, MD5 hex digests of bodies, nonces and GMT date strings for signing, plus
 * device model and device id lookups. The service implementation takes its logger from here and
 * calls createNonce, formatDate and md5 with one timestamp per request.
 */
package com.m800.verification.internal.service;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.m800.verification.internal.util.DeviceIdSource;
import com.m800.verification.internal.util.Logger2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RequestHelper {

    private static final String LOG_TAG = "d";

    private Logger2 logger;
    private Gson gson;
    private DeviceIdSource identifierProvider;
    /**
     * One generator, reused for every nonce.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * Lowercase hex digits, indexed by a 4-bit value from 0 to 15.
     */
    private char[] hexDigits = {'0','1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public Logger2 getLogger() {
        return logger;
    }

    /**
     * Prefixes the manufacturer only when the model does not already start with it, compared
     * case-sensitively; manufacturer Maker with model Maker X1 or with model X1 both give Maker
     * X1.
     */
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    public <T> T parseJson(String jsonString, Class<T> objectClass) {
        return gson.fromJson(jsonString, objectClass);
    }

    public String formatDate(long currentTime) {
        // Day name, two-digit day, short month, four-digit year and 24-hour time in GMT, using
        // English names whatever the device locale; on failure it logs and returns an empty
        // string.
        DateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String formattedDate = "";
        try {
            formattedDate = formatter.format(new Date(currentTime));
        } catch (Exception e) {
            logger.logException(LOG_TAG, "formattedDate", e);
        }
        return formattedDate;
    }

    // Random prefix, then the seconds of the timestamp, then its milliseconds padded to microseconds.
    public String createNonce(long timeStamp) {
        // nextInt(99) yields 0 to 98, so the prefix is one or two digits with no padding.
        int candidate = random.nextInt(99);
        String number = String.valueOf(timeStamp);
        // timeStamp needs at least three digits or substring throws; 1700000000123 with prefix 42
        // gives 421700000000.123000.
        String millisecond = number.substring(number.length() - 3);
        String result = number.substring(0, number.length() - 3);

        return candidate + result + "." + millisecond + "000";
    }

    public String toJson(Object source) {
        return gson.toJson(source);
    }

    /**
     * Returns 32 lowercase hex characters, or an empty string when MD5 is unavailable.
     */
    public String md5(String source) {
        MessageDigest md ;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return  "";
        }

        // The UTF-8 bytes, as HttpRequestManagerImpl sends the body.
        byte[] md5Bytes = md.digest(source.getBytes(StandardCharsets.UTF_8));
        String temp = toHexString2(md5Bytes);
        logger.logDebug(LOG_TAG, "toHexString()" + temp.length() + ": " + temp);

        return temp;
    }

    public String toHexString2(byte[] b) {
        char[] buf = new char[b.length << 1];
        int i = -1;

        for(byte aB : b) {
            // High nibble first; masking with 240 and 15 drops sign extension, so the negative
            // byte 0xA7 yields 'a' then '7'.
            buf[++i] = this.hexDigits[(aB & 240) >>> 4];
            buf[++i] = this.hexDigits[aB & 15];
        }

        return new String(buf, 0, buf.length);
    }

    public RequestHelper(Logger2 logger, DeviceIdSource identifierProvider) {
        this.logger = logger;
        // With HTML escaping off, characters such as <, > and = appear literally in the JSON
        // rather than as unicode escapes.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        this.identifierProvider = identifierProvider;
    }

    public String getDeviceId() {
        return identifierProvider.getDeviceId();
    }

}
