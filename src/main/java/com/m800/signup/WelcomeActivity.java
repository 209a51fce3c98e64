/*
 * The last sign-up screen shows the welcome layout until the user taps Continue. That starts
 * MainActivity and then finishes this activity, so Back from the main screen does not come back
 * here.
 */
package com.m800.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtaza.demo2.R;
import com.m800.main.M800BaseActivity;
import com.m800.main.MainActivity;

/**
 * Shown once sign-up is done; continuing opens the main screen.
 */
public class WelcomeActivity extends M800BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
