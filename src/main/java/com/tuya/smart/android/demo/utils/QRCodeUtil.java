package com.tuya.smart.android.demo.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QRCodeUtil {

    /**
     * A square QR code of the text, size pixels wide.
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        return new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, size, size);
    }
}
