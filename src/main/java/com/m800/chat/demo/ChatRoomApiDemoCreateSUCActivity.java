/*
 * Lets the user pick one contact and create a one-to-one chat room with it, printing the
 * selection, the result and the elapsed time to a console view. A pick from ContactListActivity
 * arrives in onActivityResult under request code 1000 and is stored in selectedJids.
 * submitCreateRequest sends the first entry to the single-user chat room manager and reports
 * through an anonymous callback.
 */
package com.m800.chat.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import com.galtaza.demo2.R;
import com.m800.contact.ContactListActivity;
import com.m800.sdk.M800SDK;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.suc.IM800SingleUserChatRoomManager;
import com.m800.widget.ConsoleTextView;

public class ChatRoomApiDemoCreateSUCActivity extends ChatRoomApiDemoItemActivity {

    private ApiItem apiItem = null;
    /**
     * Empty until a pick succeeds; if submit is tapped before that, "" is sent as the peer.
     */
    private String[] selectedJids = new String[]{};
    private Button submitButton = null;
    private ConsoleTextView consoleView = null;

    private IM800SingleUserChatRoomManager chatRoomManager = null;
    private Button selectMemberButton;

    private long startTime = -1;
    private String title = "";

    private void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public static void launch(Activity activity, String roomId, IM800ChatRoom.ChatRoomType chatRoomType, ApiItem apiItem) {

        if (activity != null && apiItem != null) {
            Intent intent = new Intent();
            ApiBundleField.setChatRoomId(intent, roomId);
            ApiBundleField.setChatRoomType(intent, chatRoomType);
            ApiBundleField.setApiItem(intent, apiItem);

            intent.setClass(activity, ChatRoomApiDemoCreateSUCActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result for request code 1000, matching selectMembers. Other results
        // keep the current selection, and a null array is ignored too.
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
        // Limits the contact picker to a single contact, since the room is created with one peer.
        i.putExtra("contactCount", 1);

        startActivityForResult(i, 1000);
    }

    private void submitCreateRequest() {

        // Disabled before the manager check and not enabled again here, so at most one request is
        // sent per screen.
        selectMemberButton.setEnabled(false);
        submitButton.setEnabled(false);

        if (chatRoomManager != null) {

            consoleView.clear();
            consoleView.println("Selected jid(s), count:" + selectedJids.length);
            for (String id : selectedJids) {
                consoleView.println(id);
            }
            consoleView.println("");
            consoleView.println("Building single chat room...");
            startTime = System.currentTimeMillis();

            // Only the first jid is used. With no pick, the empty string is sent and the outcome
            // is left to the manager's callback.
            chatRoomManager.createChatRoom(
                    selectedJids.length > 0 ? selectedJids[0] : "",
                    new IM800SingleUserChatRoomManager.CreateSingleUserChatRoomCallback() {

                        // This anonymous callback reads consoleView and startTime straight from
                        // the activity. For example, a start at 5000 and completion at 5230 prints
                        // 230ms.
                        @Override
                        public void complete(String roomId, String userJid) {
                            consoleView.println("Request success, roomId:" + roomId);
                            consoleView.println("Time spent:" + (System.currentTimeMillis() - startTime) + "ms");
                        }

                        @Override
                        public void error(String roomId, M800ChatRoomError reason, String details) {
                            consoleView.println("request failure, error:" + reason.name() + " detail:" + details);
                            consoleView.println("Time spent:" + (System.currentTimeMillis() - startTime) + "ms");
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager is fetched before the layout is set; if it is null, submitting only disables
        // the buttons.
        chatRoomManager = M800SDK.getInstance().getSingleUserChatRoomManager();
        apiItem = getApiItem();

        setContentView(R.layout.layout_chat_room_api_demo_create_suc_activity);

        // The action bar title becomes the item's enum name, e.g. "CreateSUC"; without an item it
        // stays empty.
        if (apiItem != null) {
            String apiTitle = apiItem.name();

            if (apiTitle != null) {
                title = apiTitle;
            }
        }

        updateTitle();

        selectMemberButton = findViewById(R.id.btn_select_member);

        if (selectMemberButton != null) {
            selectMemberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectMembers();
                }
            });
        }

        submitButton = findViewById(R.id.btn_submit);

        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitCreateRequest();
                }
            });
        }

        // The console view is bound last; the click handlers and onActivityResult that use it run
        // only after onCreate.
        consoleView = findViewById(R.id.tv_console_log);
    }
}
