/*
 * TextWatcher base with empty beforeTextChanged and afterTextChanged, so subclasses need only
 * supply onTextChanged.
 */
package com.galtaza.demo2.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Simple text watcher for easily extend
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
