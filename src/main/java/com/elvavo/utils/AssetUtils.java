/*
 * Reads a whole asset file into a String decoded as UTF-8, and returns null if opening or reading
 * fails. Failures are logged, and an opened stream is closed either way.
 */
package com.elvavo.utils;

import android.content.Context;

import com.elvavo.Log;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class AssetUtils {

    public static @Nullable String readAssetAsString(@Nonnull Context context, @Nonnull String fileName) {
        String jsonString = null;
        InputStream stream = null;

        try {
            stream = context.getAssets().open(fileName);

            // Sizes the buffer by available() and reads until it is full or the stream ends, decoded as UTF-8.
            int size = stream.available();
            byte[] buffer = new byte[size];

            int total = 0;
            int read;
            // Stops at size bytes or at end of stream, and only the bytes actually read are
            // decoded, so a short read gives a shorter string rather than trailing zero bytes.
            while (total < size && (read = stream.read(buffer, total, size - total)) != -1) {
                total += read;
            }

            jsonString = new String(buffer, 0, total, "UTF-8");
        } catch (Exception e) {
            Log.e("Error on opening country list JSON file - " + fileName, e);
        } finally {
            // stream is still null when open() throws, so the close is skipped in that case.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("Error on close JSON file - " + fileName, e);
                }
            }
        }

        return jsonString;
    }
}
