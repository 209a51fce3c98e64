/*
 * Launches ContactListActivity to pick a single M800 contact and reads back the choice. The caller
 * builds it with its activity, a request code and a listener, and calls launchContactPage. It then
 * forwards its own onActivityResult here. A result with the matching code is claimed, and on
 * RESULT_OK the first string of the "contactResult" array goes to the listener.
 */
package com.m800.contact;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.galtaza.demo2.R;

public class SelectContactHelper {

    private static final String TAG = "SelectContactHelper";

    private OnContactSelectedListener listener;
    private int requestCode;
    private Activity activity;

    public SelectContactHelper(Activity activity, int requestCode, OnContactSelectedListener listener) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    public void launchContactPage() {
        Intent intent = new Intent();
        intent.setClass(activity, ContactListActivity.class);
        // Asks the list for M800 contacts with a count of 1.
        intent.putExtra("contactType", ContactListActivity.Type.M800);
        intent.putExtra("contactCount", 1);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Handle the onActivtyResult event from Activity
     * @return true if the result is handled in this SelectContactHelper
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {

            if (resultCode == android.app.Activity.RESULT_OK) {
                // Only the first element is passed on, even if the array holds several.
                String[] resultArray = data.getStringArrayExtra("contactResult");
                if (resultArray != null && resultArray.length > 0) {
                    if (listener != null) {
                        listener.onContactSelected(this.requestCode, resultArray[0]);
                    }
                } else {
                    Log.d(TAG, "No contact selected.");
                }
            }
            // Returns true for the matching request code even when the result was cancelled or
            // empty, so the caller should not handle it again.
            return true;
        } else {
            return false;
        }
    }

    public interface OnContactSelectedListener {
        public void onContactSelected(int requestCode, final String jid);
    }
}
