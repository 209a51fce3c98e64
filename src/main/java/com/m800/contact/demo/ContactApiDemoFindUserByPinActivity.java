/*
 * Shows the account's own PIN and looks up another user by a typed PIN. onCreate wires the views,
 * leaves search disabled and runs pinTask, which reads the PIN from the account manager off the UI
 * thread and displays it. The searching flag and the input text together decide when the search
 * button is enabled: afterTextChanged and both lookup callbacks require no pending lookup and
 * non-empty input, while onClick disables the button and sets the flag. A found user opens the
 * profile screen; a missing user or an error writes a message into the result view.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galtaza.demo2.R;
import com.m800.contact.M800UserInfoActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;

public class ContactApiDemoFindUserByPinActivity extends ContactApiDemoItemActivity implements
        View.OnClickListener, TextWatcher {
    private static final String TAG = "ContactApiDemoFindUserByPinActivity";
    private TextView pinView;
    private EditText searchInput;
    private Button searchButton;
    private TextView resultView;
    private IM800UserManager userManager;
    /**
     * True from the search tap until either callback runs, so typing during a lookup cannot
     * re-enable the button.
     */
    private boolean searching;
    /**
     * Loads the PIN in doInBackground and shows it in onPostExecute on the UI thread; an AsyncTask
     * instance can run only once, and onCreate executes it once per activity.
     */
    private AsyncTask pinTask = new AsyncTask() {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadPin((Void[]) params);
        }

        protected String loadPin(Void... voids) {
            return M800SDK.getInstance().getAccountManager().getPin();
        }

        @Override
        protected void onPostExecute(Object result) {
            showPin((String) result);
        }

        protected void showPin(String pin) {
            pinView.setText(pin);
        }
    };

    /**
     * Stores the API item in the intent, starts this activity and applies a slide-left transition;
     * does nothing if either argument is null.
     */
    public static void launch(final Activity context, final ApiItem apiItem) {
        if (context != null && apiItem != null) {
            final Intent intent = new Intent();
            ApiBundleField.setApiItem(intent, apiItem);
            intent.setClass(context, ContactApiDemoFindUserByPinActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The search button is enabled only while the input is non-empty and no lookup is pending.
        searchButton.setEnabled(!searching && !TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_search) {
            searchButton.setEnabled(false);
            searching = true;

            // The PIN is sent exactly as typed, without trimming.
            final String pin = searchInput.getText().toString();
            userManager.findM800UserByPin(pin, new IM800UserManager.FindM800UserByPinCallback() {
                @Override
                public void complete(String searchPin, IM800UserProfile user, boolean fromServer) {
                    Log.d(TAG, "Found user with pin = " + searchPin + " ? " + (user != null));

                    searching = false;
                    // Recomputed from the current input because the text may have changed while
                    // the lookup was pending.
                    searchButton.setEnabled(!TextUtils.isEmpty(searchInput.getText()));

                    if (user != null) {
                        final Intent intent = new Intent(ContactApiDemoFindUserByPinActivity.this,
                                M800UserInfoActivity.class);
                        intent.putExtra("M800_user_profile", user);
                        startActivity(intent);
                    } else {
                        // Only the not-found case writes to the result view; a found user opens
                        // the profile screen instead.
                        resultView.setText(R.string.user_not_found);
                    }
                }

                @Override
                public void error(String searchPin, M800PacketError error, String errorMessage) {
                    Log.w(TAG, "Failed to search user by pin = " + searchPin + ", error msg = " + errorMessage);
                    searching = false;
                    searchButton.setEnabled(!TextUtils.isEmpty(searchInput.getText()));

                    // Prefixes the callback's message so the result view shows it as an error.
                    String msg = "Error: " + errorMessage;
                    resultView.setText(msg);
                }
            });
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.layout_contact_demo_search_by_pin);

        if (getApiItem() != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getApiItem().getTitle());
        }
        pinView = findViewById(R.id.tv_my_pin);
        searchInput = findViewById(R.id.et_input);
        searchButton = findViewById(R.id.btn_search);
        resultView = findViewById(R.id.tv_search_result);

        searchButton.setOnClickListener(this);
        // Starts disabled because the input is empty; afterTextChanged enables it once text is
        // entered.
        searchButton.setEnabled(false);
        searchInput.addTextChangedListener(this);

        M800SDK m800 = M800SDK.getInstance();
        userManager = m800.getUserManager();

        // Executes the one-shot pin task; the PIN view stays empty until onPostExecute sets it.
        pinTask.execute(new Void[0]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
