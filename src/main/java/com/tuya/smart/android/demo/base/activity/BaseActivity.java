package com.tuya.smart.android.demo.base.activity;

import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galtaza.demo2.R;

/**
 * Base of the device screens: a toolbar from the layout (id toolbar_top_view) serves as the action
 * bar, and its up arrow goes back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Call after setContentView. A layout without the toolbar keeps the theme's bar, if any.
     */
    protected void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_top_view);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    protected void setDisplayHomeAsUpEnabled() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
