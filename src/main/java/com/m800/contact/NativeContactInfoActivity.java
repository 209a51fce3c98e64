/*
 * Shows one phone-book contact handed over in the launching intent: its photo, name, phone numbers
 * and email addresses. If the contact is flagged as an M800 user, a background task looks up the
 * JID of each flagged number. It writes each JID into the shared phoneNumbers items and then
 * refills the number adapter on the main thread. Each number row picks its actions from that
 * state: a known JID gives chat and on-net call buttons. A flagged number without a JID gives an
 * add-friend server lookup, and any other number has its button container hidden. SMS and off-net
 * call listeners are attached to every row.
 */
package com.m800.contact;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.galtaza.demo2.R;
import com.m800.chat.ChatRoomActivity;
import com.m800.main.M800BaseActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.call.IM800CallSession;
import com.m800.sdk.call.M800CallSessionManager;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.sms.IM800SMSChatRoomManager;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.sdk.common.M800PacketError;
import com.m800.sdk.user.IM800UserManager;
import com.m800.sdk.user.IM800UserProfile;
import com.m800.sdk.user.contact.IM800Contact;
import com.m800.sdk.user.contact.IM800NativeContact;
import com.m800.sdk.user.contact.IM800NativeContactPhoneNumber;
import com.m800.utils.ContactUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NativeContactInfoActivity extends M800BaseActivity {

    /**
     * Intent extra key. The value must be a Serializable IM800NativeContact; any other value, or
     * none, hides the profile container.
     */
    public static final String EXTRA_NATIVE_CONTACT = "native_contact";
    private static final String TAG = "NativeContactInfoActivity";


    private IM800UserManager userManager;
    /**
     * PhoneNumberItem objects in the contact's number order. The adapter holds these same objects,
     * so JIDs the task writes into them appear once the adapter is refilled.
     */
    private List phoneNumbers;
    private ContactNumberAdapter numberAdapter;
    /**
     * The contact ID as a string, later passed with the number to every off-net call.
     */
    private String contactId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_native_contact_info);

        Toolbar toolbar = findViewById(com.m800.sdk.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.contact);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.show();
        }

        Intent intent = getIntent();
        // A null intent is treated the same as a missing extra.
        final Serializable contactOjb = intent == null ? null : intent.getSerializableExtra(EXTRA_NATIVE_CONTACT);
        // instanceof is also false for null. After this early return, userManager, phoneNumbers
        // and numberAdapter stay null and no JID lookup starts.
        if (!(contactOjb instanceof IM800NativeContact)) {
            findViewById(R.id.profile_container).setVisibility(View.GONE);
            return;
        }

        final IM800NativeContact contact = (IM800NativeContact) contactOjb;

        userManager = M800SDK.getInstance().getUserManager();
        phoneNumbers = new ArrayList();
        for (IM800NativeContactPhoneNumber phoneNumber : contact.getPhoneNumberList()) {
            PhoneNumberItem item = new PhoneNumberItem(phoneNumber);
            phoneNumbers.add(item);
        }

        numberAdapter = new ContactNumberAdapter(this);
        // At first no item has a JID, so flagged numbers show the add-friend button until
        // ResolveJidTask refills the adapter.
        numberAdapter.addAll(phoneNumbers);

        contactId = String.valueOf(contact.getContactID());

        ImageView photoImageView = findViewById(R.id.iv_profile);
        Glide.with(this).load(ContactUtils.getPhotoUri(contact.getContactID())).into(photoImageView);

        TextView nameView = findViewById(R.id.tv_name);
        nameView.setText(contact.getName());

        ListView numberListView = findViewById(R.id.number_list);
        numberListView.setAdapter(numberAdapter);
        // Both lists are sized to the full height of their rows, so every number and email is laid
        // out at once rather than scrolling inside the list.
        setListViewHeightBasedOnItems(numberListView);

        ListView emailListView = findViewById(R.id.email_list);
        ArrayAdapter<String> emailAdapter = new ArrayAdapter<String>(this, R.layout.contact_email_item, contact.getEmailAddressList());
        emailListView.setAdapter(emailAdapter);
        setListViewHeightBasedOnItems(emailListView);

        // Start to resolve JIDs
        if (contact.isM800User()) {
            // Only the contact-level flag is checked here; ResolveJidTask still skips numbers
            // whose own flag is false.
            new ResolveJidTask().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Measures every row the adapter produces, with no recycled view and no size limit, and sums
     * their heights plus one divider between each pair of rows. For example, 3 rows of 120 px with
     * a 2 px divider give 360 + 2 × 2 = 364 px. An empty adapter gives height 0; a null adapter
     * leaves the list untouched.
     */
    public void setListViewHeightBasedOnItems(ListView listView) {

        Adapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                // A measure spec of 0 is UNSPECIFIED with size 0 on both axes, so each row reports
                // its natural height.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * Pairs a native phone number with the JID found for it. jid stays null until ResolveJidTask
     * fills it, and the adapter picks row buttons by whether it is empty.
     */
    private class PhoneNumberItem {
        final IM800NativeContactPhoneNumber phoneNumber;
        String jid;

        private PhoneNumberItem(IM800NativeContactPhoneNumber phoneNumber) {
            this.phoneNumber = phoneNumber;
        }
    }

    /**
     * Fills in JIDs off the main thread, then refills the number adapter on the main thread
     * through onPostExecute.
     */
    private class ResolveJidTask extends AsyncTask<Void, Void, Void> {

        protected Void resolveJids(Void... params) {
            // Runs on the background thread and only writes the jid field of existing items; the
            // list itself is not changed here.
            for (PhoneNumberItem o : (List<PhoneNumberItem>) phoneNumbers) {
                if (!o.phoneNumber.isM800User()) continue;
                // A null result leaves jid unset, so that row keeps the add-friend button.
                IM800Contact m800Contact = userManager.findM800ContactByPhoneNumber(o.phoneNumber.getPhoneNumber());
                if (m800Contact != null) {
                    IM800UserProfile profile = m800Contact.getUserProfile();
                    o.jid = profile.getJID();
                }
            }
            return null;
        }

        protected void updateAdapter(Void result) {
            // The same items are cleared and re-added so the ListView rebinds every row against
            // the newly set jid values.
            numberAdapter.clear();
            numberAdapter.addAll(phoneNumbers);
            numberAdapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return resolveJids(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateAdapter(aVoid);
        }
    }

    /**
     * Binds PhoneNumberItem rows and sets their action buttons from each item's jid and M800 flag.
     */
    private class ContactNumberAdapter extends ArrayAdapter {
        private ContactNumberAdapter(Context context) {
            super(context, R.layout.contact_number_item);

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PhoneNumberItem item = (PhoneNumberItem) getItem(position);
            ViewHolder viewHolder;
            // A new row view is inflated only when there is none to recycle; its child views are
            // cached in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_number_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.iconView = view.findViewById(R.id.iv_app_icon);
                viewHolder.phoneNumberText = view.findViewById(R.id.tv_phone_number);
                viewHolder.imButton = view.findViewById(R.id.btn_im);
                viewHolder.onnetCallButton = view.findViewById(R.id.btn_onnet_call);
                viewHolder.smsButton = view.findViewById(R.id.btn_sms);
                viewHolder.offnetCallButton = view.findViewById(R.id.btn_offnet_call);
                viewHolder.addFriendButton = view.findViewById(R.id.btn_add_friend);
                view.setTag(viewHolder);
                convertView = view;
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A final copy, so the add-friend callbacks can reach this row's button.
            final ViewHolder viewHolderRendered = viewHolder;

            viewHolder.phoneNumberText.setText(item.phoneNumber.getPhoneNumber());

            // A recycled row may have had its container hidden by a non-M800 number, so it is made
            // visible again before the branches below decide.
            View buttonContainer = convertView.findViewById(R.id.button_container);
            if (buttonContainer != null) {
                buttonContainer.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(item.jid)) {
                viewHolder.iconView.setVisibility(View.VISIBLE);
                viewHolder.imButton.setVisibility(View.VISIBLE);
                viewHolder.onnetCallButton.setVisibility(View.VISIBLE);
                viewHolder.addFriendButton.setVisibility(View.GONE);

                viewHolder.imButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Creates or opens the one-to-one chat room for the JID. On success it
                        // opens ChatRoomActivity with the returned room id; on failure it only
                        // logs.
                        M800SDK.getInstance().getSingleUserChatRoomManager().createChatRoom(item.jid, new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {
                            @Override
                            public void complete(String s, String jid) {
                                ChatRoomActivity.launch(NativeContactInfoActivity.this, s, IM800ChatRoom.ChatRoomType.USER);
                            }

                            @Override
                            public void error(String s, M800ChatRoomError m800ChatRoomError, String s1) {
                                Log.e(TAG, "Failed to create single chat room, msg = " + s1);
                            }
                        });
                    }
                });

                viewHolder.onnetCallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        M800CallSessionManager.getInstance().makeOnnetCall(item.jid, IM800CallSession.Media.AUDIO);
                    }
                });
            } else {

                // The number is flagged as M800 but no JID was resolved, so only add-friend is
                // offered, which looks the number up on the server.
                if (item.phoneNumber.isM800User()) {
                    viewHolder.iconView.setVisibility(View.GONE);
                    viewHolder.imButton.setVisibility(View.GONE);
                    viewHolder.onnetCallButton.setVisibility(View.GONE);

                    viewHolder.addFriendButton.setVisibility(View.VISIBLE);

                    viewHolder.addFriendButton.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button stays disabled until one of the callbacks runs, so it
                            // cannot start a second lookup while one is pending. Both the complete
                            // and error paths re-enable it.
                            viewHolderRendered.addFriendButton.setEnabled(false);
                            userManager.findM800UserByPhoneNumberFromServer(item.phoneNumber.getPhoneNumber(), null, new IM800UserManager.FindM800UserByPhoneNumberCallback() {
                                @Override
                                public void complete(final String phoneNumber, final IM800UserProfile m800UserProfile, boolean b) {
                                    viewHolderRendered.addFriendButton.setEnabled(true);
                                    if (m800UserProfile != null) {
                                        // A found profile opens M800UserInfoActivity, with the
                                        // profile under the "M800_user_profile" extra. A null
                                        // profile is only logged.
                                        Intent viewUserInfoIntent = new Intent(NativeContactInfoActivity.this, M800UserInfoActivity.class);
                                        viewUserInfoIntent.putExtra("M800_user_profile", m800UserProfile);
                                        startActivity(viewUserInfoIntent);
                                    } else {
                                        Log.e(TAG, "Cannot find user by phone number " + phoneNumber);
                                    }

                                }

                                @Override
                                public void error(final String phoneNumber, M800PacketError m800PacketError, String s) {
                                    Log.e(TAG, "Failed to find user by phone number " + phoneNumber + ", msg: " + s );
                                    viewHolderRendered.addFriendButton.setEnabled(true);
                                }
                            });
                        }
                    });
                } else {
                    // Plain phone numbers get no M800 actions, and the whole button container is
                    // hidden as well.
                    viewHolder.iconView.setVisibility(View.GONE);
                    viewHolder.imButton.setVisibility(View.GONE);
                    viewHolder.onnetCallButton.setVisibility(View.GONE);
                    viewHolder.addFriendButton.setVisibility(View.GONE);

                    try {
                        convertView.findViewById(R.id.button_container).setVisibility(View.GONE);
                    }catch (Exception e){
                    }
                }
            }

            // These two listeners are set on every row, whichever branch ran above. On success,
            // SMS opens ChatRoomActivity with the SMS room id; on failure it shows a toast with
            // the error message.
            viewHolder.smsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M800SDK.getInstance().getSMSChatRoomManager().createChatRoom(item.phoneNumber.getPhoneNumber(), new IM800SMSChatRoomManager.CreateSMSChatRoomCallback() {

                        @Override
                        public void complete(String roomID, String phoneNumber) {
                            Log.d(TAG, "Create SMS chat room done, roomId = " + roomID);
                            ChatRoomActivity.launch(NativeContactInfoActivity.this, roomID, IM800ChatRoom.ChatRoomType.SMS);

                        }

                        @Override
                        public void error(String roomId, M800ChatRoomError error, String message) {
                            Log.d(TAG, "Failed to create SMS chat room");
                            Toast.makeText(NativeContactInfoActivity.this, "Failed to create SMS chat room! Error msg: " + message, Toast.LENGTH_SHORT).show();

                        }
                    });
                }
            });

            viewHolder.offnetCallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Off-net calls pass the raw number together with contactId from onCreate.
                    M800CallSessionManager.getInstance().makeOffnetCall(item.phoneNumber.getPhoneNumber(),contactId);
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private View iconView;
            private TextView phoneNumberText;
            private View imButton;
            private View onnetCallButton;
            private View smsButton;
            private View offnetCallButton;
            private View addFriendButton;
        }
    }
}
