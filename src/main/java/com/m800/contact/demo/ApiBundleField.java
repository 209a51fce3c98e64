/*
 * Stores the demo settings for a screen (an ApiItem, an ApiTag, a SelectableType and a selectable
 * flag) in an Intent or a Bundle under fixed keys, and reads them back. Enum values are written
 * with name() and read back with valueOf, so the round trip works only while the constant names
 * stay the same. Each setter skips a null container, an empty key or a null value, and returns the
 * container it was given, so calls can be chained. Each getter accepts a null container or a
 * missing key: item and tag come back null, the selectable type comes back None, and the boolean
 * comes back as the caller's default.
 */
package com.m800.contact.demo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads and writes the demo API fields on Intents and Bundles.
 */
public class ApiBundleField {
    /**
     * Key shared by the Intent and Bundle writers and readers of the item, so changing it moves
     * both sides at once.
     */
    public static String FIELD_API_ITEM = "Api.Item";
    public static String FIELD_API_TAG = "Api.Tag";
    public static String FIELD_ITEM_SELECTABLE = "Item.Selectable";
    public static String FIELD_ITEM_SELECTABLE_TYPE = "Item.Selectable_TYPE";

    /**
     * FindUserApi is the only constant, and every ApiItem constant carries it as its tag.
     */
    public enum ApiTag {
        FindUserApi
    }

    /**
     * Besides being a valid choice, None is what parseSelectableType returns for an absent or
     * unrecognised name.
     */
    public enum SelectableType {
        None,
        Single,
        Multi
    }

    /**
     * A null name, or one that matches no constant, makes valueOf throw, so the result is null
     * instead of an exception. valueOf is case-sensitive: "SearchByPin" gives SearchByPin, but
     * "searchbypin" gives null.
     */
    private static ApiItem parseApiItem(String data) {
        ApiItem result = null;
        if (data != null) {
            try {
                result = ApiItem.valueOf(data);
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Same lookup as parseApiItem: "FindUserApi" gives FindUserApi, and any other text or null
     * gives null.
     */
    private static ApiTag parseApiTag(String data) {
        ApiTag result = null;
        if (data != null) {
            try {
                result = ApiTag.valueOf(data);
            } catch (Exception e) {

            }
        }
        return result;
    }


    /**
     * Gives null for a null intent, an empty key or an absent extra; the hasExtra check avoids
     * reading a key that was never put.
     */
    private static String readIntentString(Intent intent, String key) {
        String result = null;
        if (intent != null && !TextUtils.isEmpty(key)) {
            if (intent.hasExtra(key)) {
                result = intent.getStringExtra(key);
            }
        }
        return result;
    }

    private static String readBundleString(Bundle bundle, String key) {
        String result = null;
        if (bundle != null && !TextUtils.isEmpty(key)) {
            if (bundle.containsKey(key)) {
                result = bundle.getString(key);
            }
        }
        return result;
    }

    /**
     * getBooleanExtra already falls back to defValue when the extra is absent, so the guard only
     * covers a null intent or an empty key.
     */
    private static boolean readIntentBoolean(Intent intent, String key, boolean defValue) {
        boolean result = defValue;
        if (intent != null && !TextUtils.isEmpty(key)) {
            result = intent.getBooleanExtra(key, defValue);
        }
        return result;
    }

    private static boolean readBundleBoolean(Bundle bundle, String key, boolean defValue) {
        boolean result = defValue;
        if (bundle != null && !TextUtils.isEmpty(key)) {
            result = bundle.getBoolean(key, defValue);
        }
        return result;
    }


    /**
     * Unlike the item and tag parsers, this one never returns null. "Multi" gives Multi, while
     * "multi", an unknown name or null falls through to None.
     */
    private static SelectableType parseSelectableType(String selectableTypeStr) {
        SelectableType result = null;
        if (selectableTypeStr != null) {
            try {
                result = SelectableType.valueOf(selectableTypeStr);
            } catch (Exception e) {

            }
        }

        if (result == null) {
            result = SelectableType.None;
        }
        return result;
    }


    /**
     * Null when the extra is missing or names no ApiItem, so callers must handle null.
     */
    public static ApiItem getApiItem(Intent intent) {
        return parseApiItem(readIntentString(intent, FIELD_API_ITEM));
    }

    public static ApiTag getApiTag(Intent intent) {
        return parseApiTag(readIntentString(intent, FIELD_API_TAG));
    }

    public static SelectableType getSelectableType(Intent intent) {
        return parseSelectableType(readIntentString(intent, ApiBundleField.FIELD_ITEM_SELECTABLE_TYPE));
    }


    /**
     * A null value is not written, so an existing extra under the key is left as it was and not
     * cleared. A null intent is handed straight back as null.
     */
    private static Intent putIntentString(Intent intent, String key, String value) {
        if (intent != null && !TextUtils.isEmpty(key) && value != null) {
            intent.putExtra(key, value);
        }
        return intent;
    }

    private static Intent putIntentBoolean(Intent intent, String key, boolean value) {
        if (intent != null && !TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        return intent;
    }

    /**
     * Returns defValue when the intent is null or FIELD_ITEM_SELECTABLE was never set.
     */
    public static boolean isItemSelectable(Intent intent, boolean defValue) {
        return readIntentBoolean(intent, FIELD_ITEM_SELECTABLE, defValue);
    }


    private static Bundle putBundleString(Bundle bundle, String key, String value) {
        if (bundle != null && !TextUtils.isEmpty(key) && value != null) {
            bundle.putString(key, value);
        }
        return bundle;
    }

    private static Bundle putBundleBoolean(Bundle bundle, String key, boolean value) {
        if (bundle != null && !TextUtils.isEmpty(key)) {
            bundle.putBoolean(key, value);
        }
        return bundle;
    }


    /**
     * A null item writes nothing and returns the intent unchanged.
     */
    public static Intent setApiItem(Intent intent, ApiItem item) {
        if (item != null) {
            intent = ApiBundleField.putIntentString(intent, FIELD_API_ITEM, item.name());
        }
        return intent;
    }

    public static Intent setApiTag(Intent intent, ApiTag tag) {
        if (tag != null) {
            intent = ApiBundleField.putIntentString(intent, FIELD_API_TAG, tag.name());
        }
        return intent;
    }

    /**
     * Unlike the string setters, this always writes when the intent is non-null, so false is
     * stored explicitly and later overrides the reader's default.
     */
    public static Intent setItemSelectable(Intent intent, boolean selectable) {
        return ApiBundleField.putIntentBoolean(intent, FIELD_ITEM_SELECTABLE, selectable);
    }

    public static Intent setSelectableType(Intent intent, SelectableType selectableType) {
        if (selectableType != null) {
            intent = ApiBundleField.putIntentString(intent, FIELD_ITEM_SELECTABLE_TYPE, selectableType.name());
        }
        return intent;
    }


    /**
     * Bundle counterpart of the Intent reader. A missing key or a null bundle yields defValue.
     */
    public static boolean isItemSelectable(Bundle args, boolean defValue) {
        return readBundleBoolean(args, FIELD_ITEM_SELECTABLE, defValue);
    }

    /**
     * Stores item.name(), which getApiItem(Bundle) turns back into the constant with valueOf.
     */
    public static Bundle setApiItem(Bundle bundle, ApiItem item) {
        if (item != null) {
            bundle = ApiBundleField.putBundleString(bundle, FIELD_API_ITEM, item.name());
        }
        return bundle;
    }

    public static Bundle setApiTag(Bundle bundle, ApiTag tag) {
        if (tag != null) {
            bundle = ApiBundleField.putBundleString(bundle, FIELD_API_TAG, tag.name());
        }
        return bundle;
    }

    public static Bundle setItemSelectable(Bundle bundle, boolean selectable) {
        return ApiBundleField.putBundleBoolean(bundle, FIELD_ITEM_SELECTABLE, selectable);
    }

    public static Bundle setSelectableType(Bundle bundle, SelectableType selectableType) {
        if (selectableType != null) {
            bundle = ApiBundleField.putBundleString(bundle, FIELD_ITEM_SELECTABLE_TYPE, selectableType.name());
        }
        return bundle;
    }

    public static ApiItem getApiItem(Bundle bundle) {
        return parseApiItem(readBundleString(bundle, FIELD_API_ITEM));
    }

    public static ApiTag getApiTag(Bundle bundle) {
        return parseApiTag(readBundleString(bundle, FIELD_API_TAG));
    }

    /**
     * Returns None rather than null when the bundle lacks the key or holds an unknown name.
     */
    public static SelectableType getSelectableType(Bundle bundle) {
        return parseSelectableType(readBundleString(bundle, ApiBundleField.FIELD_ITEM_SELECTABLE_TYPE));
    }

}
