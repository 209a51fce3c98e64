/*
 * Lets the user pick or type a phone number and looks up the matching user on the server. onCreate
 * builds the toolbar and the views with both inputs and the submit button disabled. ContactLoader
 * then reads the native contacts off the UI thread, sorts them by pin-yin name, stores them and
 * enables the inputs. Each edit to either field goes through afterTextChanged, which records the
 * text as searchText and runs ContactFilter so the list shows contacts whose name or a phone
 * number contains it. Tapping a listed contact fills both fields without rerunning the filter,
 * using pickPhoneNumber to choose the number. Submit sends the phone field to the server lookup
 * and logs progress to the console view; a found user opens the profile screen, while no user or
 * an error shows a dialog.
 */
package com.m800.contact.demo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;
import com.m800.contact.M800UserInfoActivity;
import com.m800.contact.search.SearchUserAdapter;
import com.m800.sdk.M800SDK;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.IM800NativeContactPhoneNumber;
import com.m800.widget.ConsoleTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactApiDemoFindUserByNumFromServerActivity extends ContactApiDemoItemActivity implements
        View.OnClickListener, TextWatcher {
    private static final String TAG = "ContactApiDemoFindUserByNumFromServerActivity";
    private ConsoleTextView consoleView;
    private EditText phoneEditText;
    private EditText nameEditText;
    private RecyclerView contactsRecycler;
    private SearchUserAdapter searchAdapter;
    private IM800UserManager userManager;
    private TextView submitButton;
    /**
     * Null until ContactLoader finishes; while it is null ContactFilter returns results with no
     * values and a zero count.
     */
    private List contacts;
    /**
     * Text of whichever field was edited last; null before the first edit, and TextUtils.isEmpty
     * treats null as no filter, so the first applyFilter from applyContacts shows every contact.
     */
    private String searchText;
    /**
     * Set just before the server request; both callbacks subtract it from the current time to
     * print the elapsed milliseconds.
     */
    private long requestStartTime = -1;
    private ContactFilter contactFilter = new ContactFilter();
    /**
     * Orders contacts by pin-yin name with null or empty names after all named ones; for example
     * "wang", "", "li" sorts to "li", "wang", "".
     */
    private Comparator pinYinComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByPinYin((IM800NativeContact) o1, (IM800NativeContact) o2);
        }

        public int compareByPinYin(IM800NativeContact o1, IM800NativeContact o2) {
            String name1 = o1.getPinYinName();
            String name2 = o2.getPinYinName();

            if (TextUtils.isEmpty(name1)) {
                // Both empty compare equal; an empty first name returns 1 so it sorts after a
                // named second one.
                return TextUtils.isEmpty(name2) ? 0 : 1;
            }
            if (TextUtils.isEmpty(name2)) {
                return -1;
            }

            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zhang" sorts
            // before "li".
            return name1.compareTo(name2);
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
            intent.setClass(context, ContactApiDemoFindUserByNumFromServerActivity.class);
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.btn_submit) {
            submitSearch();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_contact_demo_search_user_by_phone_number_activity);

        // Falls back to an empty title when no API item came with the intent.
        String apiTitle = "";
        final ApiItem apiItem = getApiItem();
        if (apiItem != null) {
            apiTitle = apiItem.getTitle();
        }

        final Toolbar toolbar = findViewById(R.id.find_user_toolbar);
        setSupportActionBar(toolbar);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(apiTitle);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        phoneEditText = findViewById(R.id.et_phone_number);
        phoneEditText.addTextChangedListener(this);
        // Both inputs stay disabled until applyContacts enables them after the contacts have
        // loaded.
        phoneEditText.setEnabled(false);

        nameEditText = findViewById(R.id.et_contact_name);
        nameEditText.addTextChangedListener(this);
        nameEditText.setEnabled(false);

        consoleView = findViewById(R.id.tv_console_log);
        consoleView.setVisibility(View.GONE);

        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Submit stays disabled until the phone field holds text, either typed or filled from a
        // contact.
        submitButton.setEnabled(false);

        contactsRecycler = findViewById(R.id.rcv_search_contacts);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        contactsRecycler.setLayoutManager(linearLayoutManager);

        searchAdapter = new SearchUserAdapter();
        searchAdapter.setOnSearchContactClickListener(new SearchUserAdapter.OnSearchContactClickListener() {
            @Override
            public void onSearchContactClick(IM800NativeContact contact) {
                Log.d("mbp", "On search contact click, name: " + contact.getName());
                // setTextSilently keeps afterTextChanged from running, which would overwrite
                // searchText and refilter the list.
                setTextSilently(nameEditText, contact.getName());

                // Uses searchText from before the fields were filled, so the chosen number matches
                // what the user typed to find this contact.
                String phoneNumber = pickPhoneNumber(contact, searchText);
                Log.d("mbp", "On search contact click, formatted phone number: " + phoneNumber);

                setTextSilently(phoneEditText, phoneNumber);
                // pickPhoneNumber returns null for a contact without numbers; setText(null) leaves
                // the field empty, so submit stays disabled.
                submitButton.setEnabled(phoneEditText.length() > 0);
            }
        });
        contactsRecycler.setAdapter(searchAdapter);

        M800SDK m800 = M800SDK.getInstance();
        userManager = m800.getUserManager();

        loadContacts();
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("mbp", "After text changed? " + s.toString());
        searchText = s.toString();
        applyFilter(searchText);
        submitButton.setEnabled(phoneEditText.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void applyFilter(String search) {
        contactFilter.filter(search);
    }

    /**
     * Chooses a number by case-insensitive substring match. Example: for numbers "111" and
     * "5551234", query "555" does not match the name "Ann", so the loop picks "5551234"; query
     * "an" matches the name, so the first number, "111", is returned. Returns null when the
     * contact has no numbers.
     */
    private String pickPhoneNumber(IM800NativeContact contact, String searchQuery) {
        String phoneNumber = null;

        boolean matchName = (!TextUtils.isEmpty(contact.getName()) && !TextUtils.isEmpty(searchQuery)
                && contact.getName().toLowerCase().contains(searchQuery.toLowerCase()));

        List<IM800NativeContactPhoneNumber> phoneNumberList = contact.getPhoneNumberList();
        if (phoneNumberList != null && phoneNumberList.size() > 0) {
            if (!matchName && !TextUtils.isEmpty(searchQuery)) {
                for (IM800NativeContactPhoneNumber number : phoneNumberList) {
                    if (!TextUtils.isEmpty(number.getPhoneNumber()) && number.getPhoneNumber().toLowerCase()
                            .contains(searchQuery.toLowerCase())) {
                        phoneNumber = number.getPhoneNumber();

                        Log.d(TAG, "Found match phone number: " + phoneNumber);

                        break;
                    }
                }

                // No number contains the query, so the first number is used.
                if (phoneNumber == null) {
                    phoneNumber = phoneNumberList.get(0).getPhoneNumber();
                }
            } else {
                phoneNumber = phoneNumberList.get(0).getPhoneNumber();
            }
        }

        return phoneNumber;
    }

    private void loadContacts() {
        // Runs ContactLoader on a background thread; its results are applied on the UI thread in
        // onPostExecute.
        new ContactLoader().execute(new Void[0]);
    }

    private void submitSearch() {
        // The phone field and submit stay disabled until a callback re-enables them; the name
        // field stays editable.
        phoneEditText.setEnabled(false);
        submitButton.setEnabled(false);
        consoleView.clear();
        final String phoneNumber = phoneEditText.getText().toString();
        consoleView.println("PhoneNumber:" + phoneNumber);
        consoleView.println("");
        consoleView.println("Sending request...");
        // Taken just before sending so the callbacks' elapsed time covers only the server round
        // trip.
        requestStartTime = System.currentTimeMillis();

        userManager.findM800UserByPhoneNumberFromServer(phoneNumber, null,
                new IM800UserManager.FindM800UserByPhoneNumberCallback() {
                    @Override
                    public void complete(String phoneNum, IM800UserProfile user, boolean fromServer) {
                        consoleView.println("Request success, found:" + (user != null));
                        phoneEditText.setEnabled(true);
                        submitButton.setEnabled(true);

                        if (user != null) {
                            final Intent intent = new Intent(ContactApiDemoFindUserByNumFromServerActivity.this,
                                    M800UserInfoActivity.class);
                            intent.putExtra("M800_user_profile", user);
                            startActivity(intent);
                        } else {
                            // Formats the message with the number returned by the callback rather
                            // than the field's current text.
                            String errorMessage = getString(R.string.cannot_find_user, phoneNum);
                            showErrorDialog(errorMessage);
                        }

                        // Elapsed time is printed after the profile screen is started or the
                        // dialog is shown.
                        consoleView.println("Time spent:" + (System.currentTimeMillis() - requestStartTime) + "ms");
                    }

                    @Override
                    public void error(String phoneNum, M800PacketError error, String errorMessage) {
                        // error.name() dereferences the error, so the callback must pass a
                        // non-null one.
                        Log.d(TAG, "Can't find user, error: " + error.name() + ", detail: " + errorMessage);
                        consoleView.println("request failure, error:" + error.name() + " detail:" + errorMessage);
                        consoleView.println("Time spent:" + (System.currentTimeMillis() - requestStartTime) + "ms");
                        phoneEditText.setEnabled(true);
                        submitButton.setEnabled(true);
                        String errMsg = getString(R.string.cannot_find_user, phoneNum);
                        showErrorDialog(errMsg);
                    }
                });
    }

    private void showErrorDialog(String message) {
        // The dialog is cancelable, and OK just dismisses it; neither path changes any state.
        AlertDialog.Builder builder = new AlertDialog.Builder(ContactApiDemoFindUserByNumFromServerActivity.this);
        builder.setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(true)
                .show();
    }

    /**
     * Removes this watcher before setText and adds it back afterwards, so afterTextChanged is not
     * called for the programmatic change.
     */
    private void setTextSilently(EditText editText, String text) {
        editText.removeTextChangedListener(this);
        editText.setText(text);
        editText.addTextChangedListener(this);
    }

    /**
     * doInBackground reads and sorts contacts on a worker thread; onPostExecute runs on the UI
     * thread, stores the list, enables the inputs and applies the current searchText so the list
     * fills.
     */
    private class ContactLoader extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return queryContacts((Void[]) params);
        }

        protected List queryContacts(Void... voids) {
            List contacts = userManager.getM800NativeContacts();
            // sort by pin yin
            Collections.sort(contacts, pinYinComparator);
            return contacts;
        }

        @Override
        protected void onPostExecute(Object result) {
            applyContacts((List) result);
        }

        protected void applyContacts(List contacts) {
            ContactApiDemoFindUserByNumFromServerActivity.this.contacts = contacts;
            phoneEditText.setEnabled(true);
            nameEditText.setEnabled(true);
            applyFilter(searchText);
        }
    }

    private class ContactFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (contacts != null) {
                if (!TextUtils.isEmpty(constraint)) {
                    List filterContacts = new ArrayList();
                    for (IM800NativeContact contact : (List<IM800NativeContact>)contacts) {
                        String name = contact.getName();
                        if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(
                                constraint.toString().toLowerCase())) {
                            filterContacts.add(contact);
                        } else {
                            // Only reached when the name does not match; the break keeps a contact
                            // from being added twice when several numbers match.
                            for (IM800NativeContactPhoneNumber number : contact.getPhoneNumberList()) {
                                if (number.getPhoneNumber().contains(constraint)) {
                                    filterContacts.add(contact);
                                    break;
                                }
                            }
                        }
                    }
                    filterResults.values = filterContacts;
                    filterResults.count = filterContacts.size();
                } else {
                    // An empty constraint passes the loaded list itself through, not a copy, so
                    // the adapter shows every contact in sorted order.
                    filterResults.values = contacts;
                    filterResults.count = contacts.size();
                }
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread after performFiltering has run on a worker
            // thread. The highlight is taken from the constraint of the pass being published.
            List filteredContacts = (List) results.values;
            searchAdapter.setContacts(filteredContacts);
            // An empty constraint clears the adapter's highlight text by passing null.
            searchAdapter.setContactFilter(TextUtils.isEmpty(constraint) ? null : constraint.toString());
            searchAdapter.notifyDataSetChanged();
        }
    }
}
