/*
 * Demo screen that looks up one user profile by JID in the local database. onCreate takes the user
 * manager from M800SDK and the ApiItem from the inherited getApiItem, titles the toolbar with the
 * item's constant name, and wires the pick button to ContactListActivity and the submit button to
 * submitQuery. submitQuery disables the three inputs and runs FindUserByJidLocalTask. The task
 * logs the JID, queries on a worker thread, then prints the profile fields and the elapsed time to
 * the console view and re-enables the inputs. A contact chosen under request code 1000 fills the
 * JID field with its first selected entry.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import com.galtaza.demo2.R;
import com.m800.contact.ContactListActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.widget.ConsoleTextView;

public class ContactApiDemoFindUserByJIDFromLocalActivity extends ContactApiDemoItemActivity {

    private ApiItem apiItem = null;
    private EditText jidInput;
    private ImageButton selectMemberButton;
    private Button submitButton = null;
    private ConsoleTextView consoleView = null;

    private IM800UserManager userManager = null;

    /**
     * Starts empty, so the toolbar title stays blank when no ApiItem arrives.
     */
    private String title = "";

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Inputs are disabled before the task starts so a second query cannot begin while one is
     * running; onPostExecute turns them back on. With no user manager no task runs, so they are
     * re-enabled right away.
     */
    private void submitQuery() {
        jidInput.setEnabled(false);
        selectMemberButton.setEnabled(false);
        submitButton.setEnabled(false);
        if (userManager != null) {
            String jid = jidInput.getText().toString();
            // The JID is read here on the main thread and handed to the task, because
            // doInBackground runs off it.
            new FindUserByJidLocalTask(jid).execute();
        } else {
            jidInput.setEnabled(true);
            selectMemberButton.setEnabled(true);
            submitButton.setEnabled(true);
        }
    }

    /**
     * Requests exactly one M800 contact; code 1000 is the value onActivityResult checks for.
     */
    private void pickContact() {
        Intent intent = new Intent();
        intent.setClass(this, ContactListActivity.class);
        intent.putExtra("contactType", ContactListActivity.Type.M800);
        intent.putExtra("contactCount", 1);
        startActivityForResult(intent, 1000);
    }

    private class FindUserByJidLocalTask extends AsyncTask<Void, String, IM800UserProfile> {

        private String jid;
        /**
         * Holds -1 until onPreExecute stamps the real start.
         */
        private long startTime = -1;

        public FindUserByJidLocalTask(String jid) {
            this.jid = jid;
        }

        @Override
        protected void onPreExecute() {
            consoleView.clear();
            String jid = jidInput.getText().toString();
            consoleView.println("jid:" + jid);
            consoleView.println("");
            consoleView.println("Query local database...");
            // Timing starts on the main thread before doInBackground, so the reported time
            // includes any wait for the worker thread as well as the query.
            startTime = System.currentTimeMillis();
        }

        @Override
        protected IM800UserProfile doInBackground(Void... params) {
            // Runs on a worker thread; the returned profile, or null, is delivered to
            // onPostExecute on the main thread.
            return userManager.findM800UserByJIDFromLocal(jid);
        }

        @Override
        protected void onPostExecute(IM800UserProfile profile) {
            // A null profile means not found: the field lines are skipped but the time line still
            // prints.
            consoleView.println("Request success, found:" + (profile != null));
            IM800UserProfile userProfile = profile;
            if (userProfile != null) {
                consoleView.println("getJID:" + userProfile.getJID());
                consoleView.println("getName:" + userProfile.getName());
                consoleView.println("getBirthday:" + userProfile.getBirthday());
                consoleView.println("getCoverImageURL:" + userProfile.getCoverImageURL());
                consoleView.println("getProfileImageURL:" + userProfile.getProfileImageURL());
                consoleView.println("getVideoURL:" + userProfile.getVideoURL());
                consoleView.println("getVideoThumbnailURL:" + userProfile.getVideoThumbnailURL());
                consoleView.println("getEmailAddress:" + userProfile.getEmailAddress());
                consoleView.println("getGender:" + userProfile.getGender());
            }
            // Example: a start of 1000 and a now of 1042 print "Time spent:42ms".
            consoleView.println("Time spent:" + (System.currentTimeMillis() - startTime) + "ms");
            jidInput.setEnabled(true);
            selectMemberButton.setEnabled(true);
            submitButton.setEnabled(true);
        }
    }

    public static void launch(Activity activity, ApiItem item) {
        if (activity != null && item != null) {
            Intent intent = new Intent();
            ApiBundleField.setApiItem(intent, item);
            intent.setClass(activity, ContactApiDemoFindUserByJIDFromLocalActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Cancelled picks and other request codes are ignored. Only the first JID is used,
        // matching the single contact that was requested.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            String[] selectedList = data.getStringArrayExtra("contactResult");
            if (selectedList != null && selectedList.length > 0) {
                jidInput.setText(selectedList[0]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = M800SDK.getInstance().getUserManager();
        // When the item is null the title keeps its empty default.
        apiItem = getApiItem();
        setContentView(R.layout.layout_contact_demo_search_user_by_jid_activity);
        if (apiItem != null) {
            // Uses the constant name, not getTitle, so the bar shows for example "SearchByPin"
            // rather than "Search by Pin".
            title = apiItem.name();
        }

        updateTitle();

        selectMemberButton = findViewById(R.id.btn_select_member);
        if (selectMemberButton != null) {
            selectMemberButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pickContact();
                }
            });
        }

        jidInput = findViewById(R.id.et_jid);
        submitButton = findViewById(R.id.btn_submit);
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitQuery();
                }
            });
        }

        consoleView = findViewById(R.id.tv_console_log);
    }
}
