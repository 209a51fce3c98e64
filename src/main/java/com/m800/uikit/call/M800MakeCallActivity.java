/*
 * Starts a call from a screen with two buttons: one opens contact selection for a result, the
 * other opens the dialpad. When contact selection returns OK, the chosen contact's JID starts an
 * audio call through the inherited call helper. A lifecycle helper with no callback is created
 * once the base activity reports creation, and pause, resume and destroy are forwarded to it.
 */
package com.m800.uikit.call;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.M800ViewLifeCycleHelper;
import com.m800.uikit.R;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800MakeCallActivity extends M800UIKitBaseActivity implements View.OnClickListener {

    private M800ViewLifeCycleHelper lifeCycleHelper;

    private M800TopToolbar toolbar;

    private FloatingActionButton onnetButton;

    private FloatingActionButton offnetButton;

    private Handler mainHandler;

    public M800MakeCallActivity() {
        super();
        // The handler is bound to the main looper, so posted work runs on the UI thread after the
        // current callback returns.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10 is the request code used to launch the contact selection
        if (resultCode == RESULT_OK && requestCode == 10) {
            final String selectedJid = data.getStringExtra(M800SelectContactActivity.EXTRA_SELECTED_CONTACT_JID);
            // The audio call starts on a later main-thread turn rather than inside
            // onActivityResult itself.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mM800CallHelper.startAudioCall(selectedJid);
                }
            });
        }
    }

    @Override
    public void applyTheme() {

    }

    @Override
    public void onClick(View v) {
        // Buttons are matched by view id, and clicks from any other view are ignored.
        if (onnetButton.getId() == v.getId()) {
            getNavigationHelper().launchSelectContactActivityForResult(this, 10);
        } else if (offnetButton.getId() == v.getId()) {
            getNavigationHelper().launchDialpadActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        lifeCycleHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_call);
        toolbar = (M800TopToolbar)findView(R.id.call_toolbar);
        setUpToolbar(toolbar,
                R.menu.menu_empty,
                R.string.uikit_call);

        onnetButton = (FloatingActionButton)findView(R.id.fab_call_onnet);
        offnetButton = (FloatingActionButton)findView(R.id.fab_call_offnet);
        onnetButton.setOnClickListener(this);
        offnetButton.setOnClickListener(this);

        // No callback is passed; this activity forwards pause, resume and destroy to the helper
        // itself.
        lifeCycleHelper = new M800ViewLifeCycleHelper(this, null);
        lifeCycleHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onM800DestroyView() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        lifeCycleHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifeCycleHelper.onResume();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
