/*
 * Maps numeric code 156 to "CNY" and any other code to "USD".
 */
package com.m800.utils;

public class CurrencyUtil {

    public static String getCurrencyCode(int numericCode) {
        if (numericCode == 156) {
            return "CNY";
        }
        return "USD";
    }
}
