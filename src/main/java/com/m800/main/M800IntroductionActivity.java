package com.m800.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galtaza.demo2.R;
import com.m800.signup.SignUpActivity;

/**
 * First screen for a user who has not signed up (or has just logged out): it leads to sign up.
 */
public class M800IntroductionActivity extends M800BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m800_introduction);

        findViewById(R.id.btn_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(M800IntroductionActivity.this, SignUpActivity.class));
                finish();
            }
        });
    }
}
