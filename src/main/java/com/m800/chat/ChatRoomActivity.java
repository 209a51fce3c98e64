/*
 * Hosts one chat room screen and switches rooms when a new intent arrives. It reads the room id
 * and type from the launching intent, fills five containers with fragments for the message list,
 * input box, media panel, audio panel and room info drawer, and picks a presenter by room type.
 * The presenter then drives the screen through the View callbacks: it toggles the input box, the
 * two mutually exclusive panels, the info drawer and the call menu item. Fragment and presenter
 * setup run in onResume only when the room id changes. The stopped flag, true between onStop and
 * onStart, suppresses fragment transactions while the screen is hidden.
 */
package com.m800.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galtaza.demo2.R;
import com.m800.call.CallScreenActivity;
import com.m800.chat.audio.AudioPanelFragment;
import com.m800.chat.demo.ApiBundleField;
import com.m800.chat.info.ChatRoomInfoFragment;
import com.m800.chat.media.MediaPanelFragment;
import com.m800.chat.message.ChatMessageListFragment;
import com.m800.conference.ConferenceCallActivity;
import com.m800.sdk.chat.IM800ChatRoom;
import com.m800.utils.LifeCycleAppCompactActivity;

public class ChatRoomActivity extends LifeCycleAppCompactActivity
    implements ChatRoomPresenter.View {

  private ChatRoomPresenter presenter;

  private DrawerLayout drawerLayout;

  private Fragment mediaPanelFragment;

  private Fragment audioPanelFragment;

  private SendTextFragment inputBoxFragment;

  /**
   * The enabled flags are cached so that onCreateOptionsMenu, which may run after the presenter's
   * setters, still shows the right items.
   */
  private boolean roomInfoEnabled;

  private boolean callEnabled;

  /**
   * Null until the menu is inflated; the setters check for null before touching it.
   */
  private MenuItem infoMenuItem;

  private MenuItem callMenuItem;

  // Parameters passed to this activity.
  private String roomId;

  private IM800ChatRoom.ChatRoomType roomType;

  /**
   * True from onStop until onStart; the panel and input box setters issue no transaction while it
   * is set.
   */
  private boolean stopped;

  /**
   * Puts the room id and type into the intent extras that onResume reads back, then plays a
   * slide-left transition.
   */
  public static void launch(
      @NonNull Activity activity,
      @NonNull String chatRoomId,
      @NonNull IM800ChatRoom.ChatRoomType chatRoomType) {

    Intent intent = new Intent();
    ApiBundleField.setChatRoomId(intent, chatRoomId);
    ApiBundleField.setChatRoomType(intent, chatRoomType);
    intent.setClass(activity, ChatRoomActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_chat_room);

    Toolbar toolbar = findViewById(R.id.chat_room_toolbar);
    setSupportActionBar(toolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("");
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowHomeEnabled(true);
      actionBar.show();
    }

    drawerLayout = findViewById(R.id.drawer_layout);
  }

  @Override
  protected void onStart() {
    super.onStart();
    stopped = false;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so that onResume sees the new room id; without it, a relaunch
    // into this instance would keep showing the old room.
    setIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Intent intent = getIntent();
    String newRoomId = ApiBundleField.getChatRoomId(intent);
    IM800ChatRoom.ChatRoomType newRoomType = ApiBundleField.getChatRoomType(intent);
    // Despite its name, reset is true when the room is unchanged. On the first resume, roomId is
    // null and the intent carries "abc", so equals is false and setup runs; a later resume with
    // "abc" skips it. A type change with the same id does not rebuild.
    boolean reset = TextUtils.equals(newRoomId, roomId);
    if (!reset) {
      roomId = newRoomId;
      roomType = newRoomType;
      setupFragments();
      rebuildPresenter();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    stopped = true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.chat_room_menu, menu);
    callMenuItem = menu.findItem(R.id.action_call);
    // Applies state the presenter may have set before the menu existed.
    callMenuItem.setVisible(callEnabled);

    infoMenuItem = menu.findItem(R.id.action_info);
    infoMenuItem.setVisible(roomInfoEnabled);

    super.onCreateOptionsMenu(menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.action_call:
        presenter.makeCall();
        return true;
      case R.id.action_info:
        // Room info lives in the end-side drawer that ChatRoomInfoFragment fills.
        drawerLayout.openDrawer(Gravity.END);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onTypingStatusChanged(String[] typingPeerFirstNames) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // A null or empty array clears the subtitle.
      if (typingPeerFirstNames == null || typingPeerFirstNames.length == 0) {
        actionBar.setSubtitle("");
      } else {
        if (typingPeerFirstNames.length == 1) {
          actionBar.setSubtitle(getString(R.string.single_typing_status, typingPeerFirstNames[0]));
        } else {
          // Several typers are joined with commas into the same single-typing string; for example
          // {"A","B"} passes "A, B" as the argument.
          String[] names = typingPeerFirstNames;
          actionBar.setSubtitle(
              getString(R.string.single_typing_status, TextUtils.join(", ", names)));
        }
      }
    }
  }

  @Override
  public void onRoomNameUpdated(String roomName) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(roomName);
    }
  }

  @Override
  public void onRoomNameUpdated(@StringRes int strRes) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(strRes);
    }
  }

  @Override
  public void setInputBoxVisible(boolean visible) {

    // Returns early while the screen is stopped or finishing, so no transaction is started then.
    if (stopped || isFinishing()) {
      return;
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    if (visible) {
      fragmentTransaction.show(inputBoxFragment);
    } else {
      fragmentTransaction.hide(inputBoxFragment);
      // Always hide media panel if input box is not visible.
      fragmentTransaction.hide(mediaPanelFragment);
    }
    // commitAllowingStateLoss lets the commit proceed even after state was saved, but the change
    // can be lost if the activity is restored.
    fragmentTransaction.commitAllowingStateLoss();
  }

  @Override
  public void setMediaPanelVisible(boolean visible) {
    // mediaPanelFragment is null until the first setupFragments, so calls made before then are
    // ignored.
    if (stopped || isFinishing() || mediaPanelFragment == null) {
      return;
    }

    // Acts only on a change, so repeating the current value issues no transaction.
    if (visible != mediaPanelFragment.isVisible()) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (visible) {
        fragmentTransaction.show(mediaPanelFragment);
        // Whenever we show the media panel, hide the soft keyboard.
        hideSoftKeyboard();
        inputBoxFragment.clearFocus();
        // The media and audio panels are exclusive: showing one hides the other.
        fragmentTransaction.hide(audioPanelFragment);
      } else {
        fragmentTransaction.hide(mediaPanelFragment);
      }
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void setAudioPanelVisible(boolean visible) {
    if (stopped || isFinishing()) {
      return;
    }

    if (visible != audioPanelFragment.isVisible()) {
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (visible) {
        fragmentTransaction.show(audioPanelFragment);
        // Whenever we show the audio panel, hide the soft keyboard.
        hideSoftKeyboard();
        inputBoxFragment.clearFocus();
        fragmentTransaction.hide(mediaPanelFragment);
      } else {
        fragmentTransaction.hide(audioPanelFragment);
      }
      fragmentTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void setRoomInfoPanelEnabled(boolean enabled) {
    // Stored even when there is no menu yet, so onCreateOptionsMenu can apply it later.
    roomInfoEnabled = enabled;

    if (infoMenuItem != null) {
      infoMenuItem.setVisible(enabled);
    }

    if (!isFinishing()) {
      if (!enabled) {
        drawerLayout.closeDrawer(Gravity.END);
        // Locking the drawer closed also blocks opening it by swipe, not just through the menu
        // item.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
      } else {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      }
    }
  }

  @Override
  public void setCallEnabled(boolean enabled) {
    callEnabled = enabled;

    if (callMenuItem != null) {
      callMenuItem.setVisible(enabled);
    }
  }

  @Override
  public void exit() {
    finish();
  }

  @Override
  public void hideSoftKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // A focused view is needed for its window token; with nothing focused, the keyboard is left
    // alone.
    if (getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  @Override
  public void onBackPressed() {
    // Back first closes an open media panel, then an open audio panel, and only then leaves the
    // screen.
    if (mediaPanelFragment.isVisible()) {
      setMediaPanelVisible(false);
    } else if (audioPanelFragment.isVisible()) {
      setAudioPanelVisible(false);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void gotoConferenceCallPage(String roomId) {
    ConferenceCallActivity.launch(this, roomId);
  }

  @Override
  public void gotoOnnetCallPage(String callId) {
    Intent i = new Intent();
    // The call id is passed under the "callSessionId" key.
    i.putExtra("callSessionId", callId);
    // NEW_TASK with CLEAR_TOP reuses an existing call screen in its task and removes the
    // activities above it.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    i.setClass(this, CallScreenActivity.class);
    startActivity(i);
  }

  @Override
  public void onCallBusy() {
    Toast.makeText(this, R.string.call_busy, Toast.LENGTH_SHORT).show();
  }

  /**
   * Replaces every container's fragment with new ones for the current room, so switching rooms
   * discards the old fragments. The panels and input box start hidden until the presenter shows
   * them.
   */
  private void setupFragments() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    Fragment messageListContainer =
        ChatMessageListFragment.newInstance(roomId, roomType);
    fragmentTransaction.replace(R.id.message_list_container, messageListContainer);
    Fragment inputBox = SendTextFragment.newInstance(roomId, roomType);
    inputBoxFragment = (SendTextFragment) inputBox;
    fragmentTransaction.replace(R.id.input_box_container, inputBox);
    mediaPanelFragment = MediaPanelFragment.newInstance(roomId);
    fragmentTransaction.replace(R.id.media_panel_container, mediaPanelFragment);
    audioPanelFragment = AudioPanelFragment.newInstance(roomId);
    fragmentTransaction.replace(R.id.audio_panel_container, audioPanelFragment);
    fragmentTransaction.replace(
        R.id.info_container, ChatRoomInfoFragment.newInstance(roomId, roomType));

    fragmentTransaction.hide(mediaPanelFragment);
    fragmentTransaction.hide(audioPanelFragment);
    fragmentTransaction.hide(inputBoxFragment);
    fragmentTransaction.commit();
  }

  /**
   * Releases the previous presenter before building its replacement so that its work for the old
   * room stops; roomType selects the group, single-user, SMS or system presenter.
   */
  private void rebuildPresenter() {
    if (presenter != null) {
      presenter.release();
    }
    switch (roomType) {
      case GROUP:
        presenter = new MucPresenterImpl(this, roomId, getApplicationContext());
        break;
      case USER:
        presenter = new SucPresenterImpl(this, roomId);
        break;
      case SMS:
        presenter = new SmsRoomPresenterImpl(this, roomId);
        break;
      case SYSTEM:
        presenter = new SystemRoomPresenterImpl(this);
        break;
    }
  }
}
