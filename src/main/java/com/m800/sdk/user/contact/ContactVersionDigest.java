/*
 * Collects a set of JIDs and a set of native phone numbers for one account and an optional label,
 * and gives each set a digest that does not depend on insertion order. Digests are computed lazily
 * on first request and cached. Any add that actually grows a set clears that set's cache, so the
 * next request recomputes it. The version is only stored here and is set by the caller.
 */
package com.m800.sdk.user.contact;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.elvavo.Log;
import com.elvavo.account.placeholder.AccountPlaceholder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public class ContactVersionDigest {

    private static final String LOG_TAG = AccountPlaceholder.class.getSimpleName();

    private String label;

    /**
     * Account id this digest belongs to.
     */
    private long accountId;
    private int version;
    /**
     * Cached digest of jids; null means it has not been computed since the last new JID was added.
     */
    private String jidsDigest;
    /**
     * Raw Set that holds only Strings through addJid; the HashSet drops duplicates, which addJid
     * reports by returning false.
     */
    private final Set jids = new HashSet();
    private String nativeNumbersDigest;
    private final Set nativeNumbers = new HashSet();

    public ContactVersionDigest(long accountId, @Nullable String label) {
        this.label = label;
        this.accountId = accountId;
    }

    /**
     * May be null, since the constructor accepts a null label.
     */
    public String getLabel() {
        return label;
    }

    public long getAccountId() {
        return accountId;
    }

    public int getVersion() {
        return version;
    }

    @NonNull
    public Set<String> getJids() {
        // Read-only view over the live set, so later adds show through it, but callers cannot
        // change the set with it.
        return Collections.unmodifiableSet(jids);
    }

    @NonNull
    public Set<String> getNativeNumbers() {
        return Collections.unmodifiableSet(nativeNumbers);
    }

    @NonNull
    public String getJidsDigest() {
        // The cached value is reused until addJid adds a JID that was not already present.
        if (jidsDigest != null) return jidsDigest;

        jidsDigest = computeDigest(getJids());
        return jidsDigest;
    }

    @NonNull
    public synchronized String getNativeNumbersDigest() {
        if (nativeNumbersDigest != null) return nativeNumbersDigest;
        this.nativeNumbersDigest = computeDigest(getNativeNumbers());
        return nativeNumbersDigest;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean addNativeNumber(@NonNull String number) {
        // Adding a number that is already present returns false and keeps the cached digest. For
        // example, adding "123" twice clears the cache only on the first call.
        boolean isAdded = nativeNumbers.add(number);

        if (isAdded) {
            nativeNumbersDigest = null;
        }

        return isAdded;
    }

    public boolean addJid(@NonNull String jid) {
        boolean isAdded = jids.add(jid);

        if (isAdded) {
            jidsDigest = null;
        }

        return isAdded;
    }

    /**
     * Sorts the entries case-insensitively, concatenates them and returns the Base64 MD5 of the
     * result, or the concatenation itself when MD5 is unavailable.
     */
    private String computeDigest(Set collection) {
        // Case-insensitive sorting makes the result independent of insertion order. For example,
        // adding "b" then "A", or "A" then "b", both concatenate to "Ab".
        List<String> list = new ArrayList<>(collection);
        Collections.sort(list, String.CASE_INSENSITIVE_ORDER);

        StringBuilder builder = new StringBuilder();

        for (String str : list) {
            builder.append(str);
        }

        String ret = null;
        String concatStr = builder.toString();

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");

            byte[] data;
            try {
                // Encodes with UTF-8 so the digest is the same across devices; the platform
                // default charset is only a fallback.
                data = concatStr.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(LOG_TAG, "Device is not supported UTF-8?!", e);
                data = concatStr.getBytes();
            }

            messageDigest.update(data);

            byte[] digests = messageDigest.digest();

            // Android's Base64.DEFAULT flag wraps long output and ends it with a newline, so the
            // stored digest includes that trailing line break.
            ret = Base64.encodeToString(digests, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            Log.w(LOG_TAG, "Use the concat String as version: " + concatStr);
            // Without MD5, the raw concatenation serves as the digest, so its length grows with
            // the number of entries.
            ret = concatStr;
        }

        return ret;
    }
}
