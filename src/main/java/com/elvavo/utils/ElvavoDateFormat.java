package com.elvavo.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * SimpleDateFormat whose leniency is given at construction.
 */
public class ElvavoDateFormat extends SimpleDateFormat {

    public ElvavoDateFormat(String pattern, Locale locale, boolean lenient) {
        super(pattern, locale);
        setLenient(lenient);
    }
}
