/*
 * Same JID lookup screen as the local variant, but it queries the server through
 * findM800UserByJIDFromServer and handles the result in a callback instead of an AsyncTask.
 * submitQuery disables the inputs, logs the JID and stamps startTime, then sends the request.
 * complete prints the profile fields and the isFriend flag. error prints the error name and
 * description. Both print the elapsed time and call enableInputs, which is also the immediate path
 * when no user manager is available.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;

import com.galtaza.demo2.R;
import com.m800.contact.ContactListActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.widget.ConsoleTextView;

public class ContactApiDemoFindUserByJIDFromServerActivity extends ContactApiDemoItemActivity {

    private ApiItem apiItem = null;
    private EditText jidInput;
    private ImageButton selectMemberButton;
    private Button submitButton = null;
    private ConsoleTextView consoleView = null;

    private IM800UserManager userManager = null;
    /**
     * A field rather than a local so the anonymous callback can read it when the reply arrives.
     * Each submit overwrites it.
     */
    private long startTime = -1;

    private String title = "";

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Inputs stay disabled from here until complete, error or the no-manager branch calls
     * enableInputs.
     */
    private void submitQuery() {
        jidInput.setEnabled(false);
        selectMemberButton.setEnabled(false);
        submitButton.setEnabled(false);
        if (userManager != null) {
            consoleView.clear();
            String jid = jidInput.getText().toString();
            consoleView.println("jid:" + jid);
            consoleView.println("");
            consoleView.println("Sending request...");
            startTime = System.currentTimeMillis();
            // After the request is sent, only the complete and error callbacks re-enable the
            // inputs, so the screen stays locked until one of them runs.
            userManager.findM800UserByJIDFromServer(jid, new IM800UserManager.FindM800UserByJIDCallback() {
                @Override
                public void complete(final String jid, final IM800UserProfile profile, final boolean isFriend) {
                    // A null profile means no user matched. isFriend is printed only when a
                    // profile was returned.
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
                        consoleView.println("isFriend:" + isFriend);
                    }
                    consoleView.println("Time spent:" + (System.currentTimeMillis() - startTime) + "ms");
                    enableInputs();
                }

                @Override
                public void error(final String jid, final M800PacketError error, final String description) {
                    // Uses the M800PacketError constant name plus the server's description text,
                    // followed by the same timing line as a success.
                    consoleView.println("request failure, error:" + error.name() + " detail:" + description);
                    consoleView.println("Time spent:" + (System.currentTimeMillis() - startTime) + "ms");
                    enableInputs();
                }
            });
        } else {
            enableInputs();
        }
    }

    /**
     * Single re-enable path shared by success, failure and the missing-manager case.
     */
    private void enableInputs() {
        jidInput.setEnabled(true);
        selectMemberButton.setEnabled(true);
        submitButton.setEnabled(true);
    }

    /**
     * Requests one M800 contact under code 1000, which onActivityResult matches.
     */
    private void pickContact() {
        Intent intent = new Intent();
        intent.setClass(this, ContactListActivity.class);
        intent.putExtra("contactType", ContactListActivity.Type.M800);
        intent.putExtra("contactCount", 1);
        startActivityForResult(intent, 1000);
    }

    /**
     * Writes the item's name under FIELD_API_ITEM before starting this screen; a null activity or
     * item starts nothing.
     */
    public static void launch(Activity activity, ApiItem item) {
        if (activity != null && item != null) {
            Intent intent = new Intent();
            ApiBundleField.setApiItem(intent, item);
            intent.setClass(activity, ContactApiDemoFindUserByJIDFromServerActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only a confirmed pick under code 1000 changes the field, and only its first JID is used.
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
        apiItem = getApiItem();
        setContentView(R.layout.layout_contact_demo_search_user_by_jid_activity);
        if (apiItem != null) {
            // Titles the bar with the constant name, for example "SearchByNum_Server", not its
            // display title.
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
