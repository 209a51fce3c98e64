package com.m800.main;

import android.content.Intent;
import android.os.Bundle;

import com.m800.chat.ChatRoomAddFriendListActivity;
import com.m800.sdk.M800SDK;

/**
 * Entry of the signed-in part of the M800 demo: the chat list for a signed-up user, the
 * introduction otherwise.
 */
public class MainActivity extends M800BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> next = M800SDK.getInstance().hasUserSignedUp()
                ? ChatRoomAddFriendListActivity.class : M800IntroductionActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
