package com.m800.main;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the M800 demo activities.
 */
public class M800BaseActivity extends AppCompatActivity {
}
