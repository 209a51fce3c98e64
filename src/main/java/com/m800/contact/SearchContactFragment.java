/*
 * Demo screen that looks up one M800 contact by phone number or JID, chosen in a spinner, and
 * prints its status and profile fields as text. A tap on search clears the result for empty input
 * and ignores a query equal to the last one. Any other query starts SearchContactTask with the
 * text and the spinner position. The task runs the lookup off the main thread and shows the result
 * only if the fragment is still added.
 */
package com.m800.contact;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.m800.sdk.M800SDK;
import com.m800.sdk.R;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;

/**
 * Demo for contact related API
 * This fragment will search contacts by given phone number or JID
 */
public class SearchContactFragment extends Fragment implements View.OnClickListener {

    private EditText searchEditText;
    private TextView resultTextView;
    private Spinner searchTypeSpinner;
    private SpinnerAdapter spinnerAdapter;
    private IM800UserManager userManager;
    /**
     * The last query sent for searching. Clearing the field does not reset it, so searching the
     * same text again after clearing is still skipped.
     */
    private String lastQuery;


    /**
     * Builds one labelled line per contact field, then tab-indented profile lines. StringBuilder
     * writes null values as the text "null".
     */
    private String buildContactInfo(IM800Contact m800Contact) {
        IM800UserProfile profile = m800Contact.getUserProfile();
        StringBuilder stringBuilder = new StringBuilder("Status:\t");
        stringBuilder.append(m800Contact.getStatus());
        stringBuilder.append("\nNative Contact ID:\t");
        stringBuilder.append(m800Contact.getNativeContactID());
        stringBuilder.append("\nPhone Number:\t");
        stringBuilder.append(m800Contact.getPhoneNumber());
        stringBuilder.append("\nM800 User Profile: \n");
        stringBuilder.append("\tJID: ").append(profile.getJID());
        stringBuilder.append("\n\tName: ").append(profile.getName());
        stringBuilder.append("\n\tBirthday: ").append(profile.getBirthday());
        stringBuilder.append("\n\tEmail Address: ").append(profile.getEmailAddress());
        stringBuilder.append("\n\tGender: ").append(profile.getGender());
        stringBuilder.append("\n\tProfile Image URL: ").append(profile.getProfileImageURL());
        stringBuilder.append("\n\tCover Image URL: ").append(profile.getCoverImageURL());
        stringBuilder.append("\n\tVideo URL: ").append(profile.getVideoURL());
        stringBuilder.append("\n\tVideo Thumbnail URL: ").append(profile.getVideoThumbnailURL());

        return stringBuilder.toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_button) {
            String searchContent = searchEditText.getText().toString();
            // Empty input clears the shown result without starting a search.
            if (TextUtils.isEmpty(searchContent)) {
                resultTextView.setText(null);
            } else if (TextUtils.equals(lastQuery, searchContent)) {
                return;
            } else {
                lastQuery = searchContent;
                // The spinner position is autoboxed to Integer and unboxed again by the (int) cast
                // in doInBackground.
                new SearchContactTask().execute(lastQuery, searchTypeSpinner.getSelectedItemPosition());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = M800SDK.getInstance().getUserManager();
        // The order of entries in this array resource decides which spinner position means which
        // search type.
        spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), com.galtaza.demo2.R.array.contact_search_choice, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.galtaza.demo2.R.layout.layout_search_contact_fragment, container, false);
        searchEditText = view.findViewById(com.galtaza.demo2.R.id.search_content_editText);
        resultTextView = view.findViewById(com.galtaza.demo2.R.id.contact_info_textView);
        searchTypeSpinner = view.findViewById(com.galtaza.demo2.R.id.search_item_spinner);
        searchTypeSpinner.setAdapter(spinnerAdapter);
        View searchButton = view.findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);
        return view;
    }

    private class SearchContactTask extends AsyncTask<Object, Void, IM800Contact> {

        @Override
        protected IM800Contact doInBackground(Object... params) {
            //Extract query string and search type from parameter
            String query = (String) params[0];
            int type = (int) params[1];
            IM800Contact m800Contact = null;

            // Position 0 searches by phone number and every other position searches by JID.
            if (type == 0) {
                //Search contact by phone number
                m800Contact = userManager.findM800ContactByPhoneNumber(query);
            } else {
                //Search contact by JID
                m800Contact = userManager.findM800ContactByJID(query);
            }
            return m800Contact;
        }

        protected void showResult(IM800Contact m800Contact) {
            // Once the fragment is detached its views are no longer shown, so late results are
            // dropped instead of written.
            if (isAdded()) {
                if (m800Contact == null) {
                    resultTextView.setText(null);
                } else {
                    resultTextView.setText(buildContactInfo(m800Contact));
                }
            }
        }

        @Override
        protected void onPostExecute(IM800Contact m800Contact) {
            showResult(m800Contact);
        }
    }
}
