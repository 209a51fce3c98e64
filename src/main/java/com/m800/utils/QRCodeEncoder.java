package com.m800.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a black and white QR code bitmap.
 */
public class QRCodeEncoder {

    /**
     * Returns "UTF-8" only if some char is above 255. Otherwise, and for an empty string, it
     * returns null and no charset hint is sent.
     */
    private String chooseCharset(CharSequence expression) {
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (c > 255) {
                return "UTF-8";
            }
        }

        return null;
    }

    /**
     * Generate QR Code
     * @param text text to be encoded
     * @param dimension width and height of the requested code
     * @return QR Code bitmap, or null if it cannot be encoded
     */
    public Bitmap encodeAsBitmap(String text, int dimension) throws WriterException {
        if (text == null) {
            return null;
        }


        // Generate QR Code
        String charset = chooseCharset(text);
        // A null map means no hints are passed to the writer.
        EnumMap<EncodeHintType, Object> enumMap = null;
        if (charset != null) {
            enumMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            enumMap.put(EncodeHintType.CHARACTER_SET, charset);
        }

        BitMatrix result;
        try {
            // IllegalArgumentException becomes a null result. WriterException still reaches the
            // caller.
            result = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, dimension, dimension, enumMap);
        } catch (IllegalArgumentException iae) {
            // Unsupported format
            return null;
        }

        // create a bitmap array to represent the QR code
        int width = result.getWidth();
        // The width and height come from the matrix, not from dimension.
        int height = result.getHeight();

        // Pixels are stored row by row. A 200x200 code needs 40,000 ints.
        int[] pixels = new int[width * height];

        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        // Create a bitmap to return
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width because rows are packed with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }
}
