package com.elvavo.database;

/**
 * Typed access to a single DBSetting key. Values are kept as strings, and every numeric getter
 * parses them again on each call.
 */
public class ElvavoSettingStore {

    private final String storageKey;

    /**
     * Null safe get
     *
     * @param defaultValue default value when value in Storage is null
     * @return value in Storage, if null, return defaultValue
     */
    public String value(String defaultValue) {
        String result = DBSetting.get(storageKey);

        if (result == null) {
            result = defaultValue;
        }

        return result;
    }

    // internal use only. get long value from store
    long getLong() {
        return longValue(0L);
    }

    /**
     * Any parse failure silently returns the default. That includes text such as "abc", a decimal
     * such as "1.5", or a number outside the int range.
     */
    public int intValue(int defaultValue) {
        int ret = defaultValue;
        String value = value();
        if (value != null) {
            try {
                ret = Integer.parseInt(value);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    public void set(int value) {
        DBSetting.set(storageKey, value);
    }

    public double doubleValue(double defaultValue) {
        double ret = defaultValue;
        String value = value();
        if (value != null) {
            try {
                ret = Double.parseDouble(value);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    public void set(long value) {
        DBSetting.set(storageKey, value);
    }

    public long longValue(long defaultValue) {
        long ret = defaultValue;
        String value = value();
        if (value != null) {
            try {
                ret = Long.parseLong(value);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    /**
     * Stored as String.valueOf text so that doubleValue can parse it back. Example: 12.5 is stored
     * as "12.5".
     */
    public void set(double number) {
        DBSetting.set(storageKey, String.valueOf(number));
    }

    public void set(boolean b) {
        DBSetting.set(storageKey, b);
    }

    public boolean booleanValue(boolean defaultValue) {
        return DBSetting.getAsBoolean(storageKey, defaultValue);
    }

    public boolean booleanValue() {
        return booleanValue(false);
    }

    public double doubleValue() {
        return doubleValue(0.0);
    }

    public int intValue() {
        return intValue(0);
    }

    /**
     * Null unsafe get
     * returns null when value in storage is null
     *
     * @return when null return null
     */
    public String value() {
        return value(null);
    }

    /**
     * Null unsafe set
     *
     * @param value can be null
     */
    public void set(String value) {
        DBSetting.set(storageKey, value);
    }

    public ElvavoSettingStore(String storageKey) {
        this.storageKey = storageKey;
    }

    public String key() {
        return storageKey;
    }
}
