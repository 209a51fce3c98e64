package com.m800.contact.demo;

import android.content.Intent;
import android.os.Bundle;

import com.m800.main.M800BaseActivity;

/**
 * Base for single contact API demo screens. Holds the API item they show.
 */
public class ContactApiDemoItemActivity extends M800BaseActivity {
    private ApiItem apiItem;

    public ApiItem getApiItem() {
        return apiItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the intent, so a recreated activity keeps its item.
        if (savedInstanceState != null) {
            apiItem = ApiBundleField.getApiItem(savedInstanceState);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                apiItem = ApiBundleField.getApiItem(intent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ApiBundleField.setApiItem(outState, apiItem);
        super.onSaveInstanceState(outState);
    }
}
