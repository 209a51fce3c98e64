/*
 * Formats an amount with a currency symbol in front, taking the currency as either an ISO 4217
 * numeric code or an alphabetic code. The numeric path first maps the number to an alphabetic
 * code. Either path then looks up the symbol for the default locale and prefixes it to the amount,
 * formatted with the caller's DecimalFormat or a shared two-decimal default.
 */
package com.m800.uikit.util;

import android.os.Build;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Set;

public class CurrencyUtils {
    /**
     * Shared default: two fixed decimals and at least one integer digit, so 5 becomes 5.00 and 0.5
     * becomes 0.50.
     */
    private static DecimalFormat defaultFormat = new DecimalFormat("0.00");

    private static String getCurrencyCodeFromNumeric(int numeric) {
        // Below API 24 only 156 maps to CNY; every other number falls back to USD, 840 included.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            switch (numeric) {
                case 156:
                    return "CNY";
                case 840:
                default:
                    return "USD";
            }
        }

        Set<Currency> currencies = Currency.getAvailableCurrencies();
        // Returns the first match in set order; a number no available currency carries falls back
        // to USD.
        for (Currency it : currencies) {
            if (it.getNumericCode() == numeric) {
                return it.getCurrencyCode();
            }
        }
        return "USD";
    }

    private static String getCurrencySymbolFromNumeric(int numeric) {
        String code = getCurrencyCodeFromNumeric(numeric);
        Currency currency = Currency.getInstance(code);
        return currency.getSymbol(Locale.getDefault());
    }

    public static String getCurrency(int currencyCode, double amount, DecimalFormat formatter) {
        DecimalFormat targetFormatter;
        if (formatter == null) {
            targetFormatter = defaultFormat;
        } else {
            targetFormatter = formatter;
        }

        // For example, 840 with 12.5 and no formatter gives $12.50 in a US locale.
        return getCurrencySymbolFromNumeric(currencyCode) + targetFormatter.format(amount);
    }

    public static String getCurrency(String currencyCode, double amount, DecimalFormat formatter) {
        DecimalFormat targetFormatter;
        if (formatter == null) {
            targetFormatter = defaultFormat;
        } else {
            targetFormatter = formatter;
        }

        // Currency.getInstance throws IllegalArgumentException for an unknown code and
        // NullPointerException for null.
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol(Locale.getDefault()) + targetFormatter.format(amount);
    }
}
