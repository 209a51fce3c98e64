/*
 * Lets the user pick contacts, type a title and create a multi-user room. It is created as a plain
 * chat room, or as a conference chat room when the conference box is ticked. The pick goes through
 * ContactListActivity with request code 1000 and lands in selectedJids via onActivityResult.
 * submitCreateRequest then sends selectedJids and the typed title to whichever manager the flag
 * selects. The two callback classes print success or failure, plus the time elapsed since
 * startTime, into the same console view the activity writes to.
 */
package com.m800.chat.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;

import com.galtaza.demo2.R;
import com.m800.contact.ContactListActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.conference.M800ConferenceError;
import com.m800.sdk.conference.M800ConferenceManager;
import com.m800.sdk.conference.callback.CreateConferenceChatRoomCallback;
import com.m800.widget.ConsoleTextView;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class ChatRoomApiDemoCreateMUCActivity extends ChatRoomApiDemoItemActivity {

    private ApiItem apiItem = null;
    /**
     * Starts empty, so a submit without picking contacts sends zero members instead of failing on
     * null; each successful pick replaces it whole.
     */
    private String[] selectedJids = new String[]{};
    private Button submitButton = null;
    private ConsoleTextView consoleView = null;
    private EditText titleInput;

    private IM800MultiUserChatRoomManager chatRoomManager = null;
    private M800ConferenceManager conferenceManager = null;
    private Button selectMemberButton;

    /**
     * Wall-clock millis set right before a request is sent; the callbacks subtract it to report
     * elapsed time.
     */
    private long startTime = -1;
    private String title = "";

    /**
     * Mirrors the conference check box and decides which manager submitCreateRequest calls.
     */
    private boolean conferenceCall = false;

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Opens this screen only when both the activity and the item are given; the room id and type
     * are optional extras.
     */
    public static void launch(Activity activity, String roomId, IM800ChatRoom.ChatRoomType chatRoomType, ApiItem apiItem) {

        if (activity != null && apiItem != null) {
            Intent intent = new Intent();
            ApiBundleField.setChatRoomId(intent, roomId);
            ApiBundleField.setChatRoomType(intent, chatRoomType);
            ApiBundleField.setApiItem(intent, apiItem);

            intent.setClass(activity, ChatRoomApiDemoCreateMUCActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1000, the code selectMembers uses, is handled, so a
        // cancelled pick keeps the previous selection. A null array under "contactResult" also
        // leaves the selection unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                String[] jids = data.getStringArrayExtra("contactResult");
                if (jids != null) {
                    selectedJids = jids;
                    consoleView.clear();
                    consoleView.println("Selected jid(s), count:" + selectedJids.length);
                    for (String id : selectedJids) {
                        consoleView.println(id);
                    }
                }
            }
        }
    }

    private void selectMembers() {
        Intent i = new Intent();

        i.setClass(this, ContactListActivity.class);
        i.putExtra("contactType", ContactListActivity.Type.M800);
        // Caps the pick at one less than the manager's participant maximum; if that maximum were
        // 50, up to 49 contacts could be chosen.
        i.putExtra("contactCount", chatRoomManager.getMaxParticipantNum() - 1);

        startActivityForResult(i, 1000);
    }

    private void submitCreateRequest() {

        // Inputs are disabled before anything is sent, even when chatRoomManager is null. This
        // class never enables them again, so each screen sends at most one request.
        titleInput.setEnabled(false);
        selectMemberButton.setEnabled(false);
        submitButton.setEnabled(false);

        if (chatRoomManager != null) {

            consoleView.clear();
            consoleView.println("Selected jid(s), count:" + selectedJids.length);
            for (String id : selectedJids) {
                consoleView.println(id);
            }
            consoleView.println("");

            // The title is read at submit time, so whatever has been typed before the tap is what
            // gets sent.
            String title = titleInput.getText().toString();

            consoleView.println("Title:" + title);
            consoleView.println("");
            consoleView.println("Sending request...");

            // Taken just before sending so the printed time covers only the request. For example,
            // a start at 10000 and a callback at 10420 prints 420ms.
            startTime = System.currentTimeMillis();

            if (conferenceCall) {
                // The conference API takes a List, so the array is wrapped with Arrays.asList; the
                // plain path passes the array itself.
                conferenceManager.createConferenceChatRoom(title, Arrays.asList(selectedJids),
                        new ConferenceCreateCallback(ChatRoomApiDemoCreateMUCActivity.this));
            } else {
                chatRoomManager.createChatRoom(title, selectedJids,
                        new MultiUserCreateCallback(ChatRoomApiDemoCreateMUCActivity.this));
            }
        }
    }

    /**
     * Static class that holds the activity only weakly, so a slow request does not keep a closed
     * screen alive; when the activity is gone, the result is dropped without output.
     */
    private static class MultiUserCreateCallback implements IM800MultiUserChatRoomManager
            .CreateMultiUserChatRoomCallback {

        private WeakReference activityRef;

        public MultiUserCreateCallback(ChatRoomApiDemoCreateMUCActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void complete(String roomId, String title, String[] participants) {
            if (activityRef.get() != null) {
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "Request success, roomId:" + roomId);
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "Time spent:" + (System
                                .currentTimeMillis() - ((ChatRoomApiDemoCreateMUCActivity) activityRef
                                .get()).startTime) + "ms");
            }
        }

        @Override
        public void error(String title, String[] participants, M800ChatRoomError reason, String details) {
            if (activityRef.get() != null) {
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "request failure, error:" + reason.name() + " detail:" + details);
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "Time spent:" + (System
                                .currentTimeMillis() - ((ChatRoomApiDemoCreateMUCActivity) activityRef
                                .get()).startTime) + "ms");
            }
        }
    }

    /**
     * Same weak-reference pattern for the conference path; its failure output shows the error code
     * rather than a name and detail text.
     */
    private static class ConferenceCreateCallback implements CreateConferenceChatRoomCallback {
        private WeakReference activityRef;

        public ConferenceCreateCallback(ChatRoomApiDemoCreateMUCActivity activity) {
            activityRef = new WeakReference(activity);
        }

        /**
         * memberIds and mediaChannels are received, but only the room id is printed.
         */
        @Override
        public void complete(String roomId, List memberIds, List mediaChannels) {
            if (activityRef.get() != null) {
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "Request success, roomId:" + roomId);
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "Time spent:" + (System.currentTimeMillis()
                                - ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).startTime) + "ms");
            }
        }

        @Override
        public void error(String conferenceId, List memberIds, List mediaChannels, M800ConferenceError
                error) {
            if (activityRef.get() != null) {
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "request failure, error:" + error.getErrorCode());
                ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).consoleView.println(
                        "Time spent:" + (System.currentTimeMillis()
                                - ((ChatRoomApiDemoCreateMUCActivity) activityRef.get()).startTime) + "ms");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatRoomManager = M800SDK.getInstance().getMultiUserChatRoomManager();
        // Both managers are fetched up front because the check box can switch paths at any time
        // before submit.
        conferenceManager = M800ConferenceManager.getInstance(this);
        apiItem = getApiItem();

        setContentView(R.layout.layout_chat_room_api_demo_create_muc_activity);

        // The action bar shows the item's enum name, e.g. "CreateMUC"; with no item the title
        // stays empty.
        if (apiItem != null) {
            String apiTitle = apiItem.name();

            if (apiTitle != null) {
                title = apiTitle;
            }
        }

        updateTitle();

        selectMemberButton = findViewById(R.id.btn_select_member);

        ((CheckBox) findViewById(R.id.chkConferenceCall)).setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    conferenceCall = true;
                } else {
                    conferenceCall = false;
                }
            }
        });

        if (selectMemberButton != null) {
            selectMemberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMembers();
                }
            });
        }

        titleInput = findViewById(R.id.et_title);

        submitButton = findViewById(R.id.btn_submit);

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCreateRequest();
                }
            });
        }

        // consoleView is looked up last; the handlers that print to it run only after onCreate
        // returns, by which time it is set.
        consoleView = findViewById(R.id.tv_console_log);
    }
}
