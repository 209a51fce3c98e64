/*
 * Multiplies two ARGB colors channel by channel; the result keeps the first color's alpha, so the
 * second color's alpha is ignored.
 */
package com.galtaza.demo2.utils;

import android.graphics.Color;

public class ColorUtils {

    private static int multiplyChannel(int channel1, int channel2) {
        // Integer division truncates toward zero, e.g. 128 * 200 / 255 = 25600 / 255 = 100.39,
        // giving 100; 255 acts as the identity.
        return channel1 * channel2 / 255;
    }

    public static int multiply(int color1, int color2) {
        int r = multiplyChannel(Color.red(color1), Color.red(color2));
        int b = multiplyChannel(Color.blue(color1), Color.blue(color2));
        int g = multiplyChannel(Color.green(color1), Color.green(color2));
        int a = Color.alpha(color1);
        return Color.argb(a, r, g, b);
    }
}
