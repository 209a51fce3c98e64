package com.m800.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.m800.sdk.IM800Management;

/**
 * The languages the SDK offers, one row each, for LocaleDialogFragment.
 */
class LocaleAdapter extends ArrayAdapter<IM800Management.M800Language> {

    LocaleAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, IM800Management.M800Language.values());
    }
}
