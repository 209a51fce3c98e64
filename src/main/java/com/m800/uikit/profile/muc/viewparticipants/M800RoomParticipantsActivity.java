/*
 * Shows the participants of a multi-user chat room in a list and lets the user act on them.
 * onM800Created builds the model from the "groupProfile" intent extra, or reuses the model and
 * presenter kept across a configuration change, attaches itself as the presenter's view, and gives
 * the same model and presenter to the list adapter. Tapping a row opens a dialog whose chosen
 * button index maps to navigation, a call or an admin action on the presenter, while search
 * queries feed presenter.filter. The presenter answers through the view methods, and
 * onM800DestroyView detaches it.
 */
package com.m800.uikit.profile.muc.viewparticipants;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.profile.muc.M800MultiUserRoomProfileInfoModel;
import com.m800.uikit.profile.muc.OnParticipantListItemClickListener;
import com.m800.uikit.profile.muc.viewparticipants.adapter.MucParticipantAdapter;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.M800SearchFragment;
import com.m800.uikit.widget.adapter.GroupUserHolder;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

public class M800RoomParticipantsActivity extends M800UIKitBaseActivity<M800RoomParticipantsActivity.RetainedData>
    implements M800RoomParticipantsContract.ParticipantsView, Toolbar.OnMenuItemClickListener,
    View.OnClickListener, OnParticipantListItemClickListener, M800SearchFragment.Listener {

  private RecyclerView recyclerView;
  private FloatingActionButton addFab;
  private ToastUtils toastUtils;
  private DialogUtils dialogUtils;
  private M800TopToolbar toolbar;
  private M800RoomParticipantsPresenter presenter;
  private M800RoomParticipantsModel roomModel;
  private MucParticipantAdapter participantAdapter;
  /**
   * Shared between the RecyclerView and every over-scroll runnable posted for it.
   */
  private LinearLayoutManager layoutManager = new LinearLayoutManager(this);

  /**
   * Adds a new search fragment into the top container and puts it on the back stack, so Back
   * removes it. The toolbar stays invisible until onSearchFragmentClose.
   */
  private void showSearch() {
     getSupportFragmentManager().beginTransaction()
         .add(R.id.fl_muc_participants_top, M800SearchFragment.newInstance(), null)
         .addToBackStack(null)
         .commit();
    toolbar.setVisibility(View.INVISIBLE);
  }

  @Override
  public void applyTheme() {

  }

  @Override
  public void hideAddFab() {
    addFab.hide();
  }

  @Override
  public void leavePage() {
    finish();
  }

  @Override
  public void onClick(View view) {
    // Only the add button is registered with this listener. It opens the add-participant screen
    // for this room with the room's current profile.
    if (view.getId() == R.id.muc_participants_add_fab) {
      getNavigationHelper().launchAddParticipant(this, roomModel.getRoomId(),
          roomModel.getM800MucProfile());
    }
  }

  @Override
  protected void onM800Created(@Nullable Bundle savedInstanceState) {
    setContentView(R.layout.activity_m800_view_muc_participants);
    toastUtils = getModuleManager().getUtilsModule().getToastUtils();
    dialogUtils = getModuleManager().getUtilsModule().createDialogUtils(this);
    recyclerView = findView(R.id.muc_participants_rv);
    addFab = findView(R.id.muc_participants_add_fab);
    toolbar = findView(R.id.muc_participants_toolbar);
    setUpToolbar(toolbar, R.menu.menu_view_participants_activity, R.string.uikit_participant_list);
    // With retained data, the earlier model and presenter are reused and only the view is
    // reattached, so the intent is not read again.
    if (getConfigChangeHelper().isDataRetained()) {
      roomModel = getConfigChangeHelper().getRetainedData().model;
      presenter = getConfigChangeHelper().getRetainedData().presenter;
      presenter.attachView(this);
    } else {
      // Without a "groupProfile" extra, the activity shows a toast and finishes. It returns before
      // any code below can touch the unset model or presenter.
      if (getIntent().getExtras().getParcelable("groupProfile") != null) {
        M800MultiUserRoomProfileInfoModel mucProfileModel = (M800MultiUserRoomProfileInfoModel)
            getIntent().getExtras().getParcelable("groupProfile");
        roomModel = new M800RoomParticipantsModel(mucProfileModel);
      } else {
        toastUtils.showToast("Couldn't view all participants");
        finish();
        return;
      }
      presenter = new M800RoomParticipantsPresenter(getModuleManager(), roomModel);
      presenter.attachView(this);
      // Stored so that a recreated activity takes the branch above instead of building a new
      // presenter.
      getConfigChangeHelper()
          .setRetainedData(new RetainedData(roomModel, presenter));
    }
    // Runs on both paths, so the add button's visibility matches the admin flag in the current
    // profile.
    presenter.checkIfAdmin();
    // Queued on the view, so it runs only after this setup returns. updateGroupParticipants queues
    // it again after each refresh.
    recyclerView.post(
        new ViewHelper.RecyclerViewOverScrollRunnable(recyclerView, layoutManager));
    recyclerView.setLayoutManager(layoutManager);
    // The adapter receives the same model instance that the presenter updates on reloads and
    // filtering.
    participantAdapter = new MucParticipantAdapter(presenter, roomModel);
    participantAdapter.setOnViewParticipantRowClick(this);
    recyclerView.setAdapter(participantAdapter);
    addFab.setOnClickListener(this);
  }

  @Override
  public void onM800DestroyView() {
    // The presenter is still null if onM800Created finished early because the extra was missing.
    // Detaching also unregisters the presenter's room and profile listeners.
    if (presenter != null) {
      presenter.detachView();
    }
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // Returns true only when the search item handled the click.
    if (item.getItemId() == R.id.menu_item_search) {
      showSearch();
      return true;
    }
    return false;
  }

  @Override
  public void onParticipantListItemClick(GroupUserHolder.GroupUserData groupUserData, View view) {
    // The dialog gets the tapped row, the current user's admin flag and jid. The returned button
    // index picks the action below.
    dialogUtils.showInGroupDialog(groupUserData,
        roomModel.getM800MucProfile().isAdminOfTheGroup(), roomModel.getUserJid(),
        new DialogUtils.Callback() {
          @Override
          public void onButtonClicked(int which) {
            switch (which) {
              // Index 0 opens the member's Suc profile, 1 opens a Suc room with them, and 2 starts
              // an audio call through the presenter.
              case 0:
                getNavigationHelper().launchSucProfileActivity(M800RoomParticipantsActivity.this,
                    groupUserData.getJid());
                break;
              case 1:
                getNavigationHelper().launchSucRoom(M800RoomParticipantsActivity.this,
                    groupUserData.getJid());
                break;
              case 2:
                presenter.startAudioCall(groupUserData.getJid());
                break;
              case 3:
                // Index 3 passes the member's native contact and the activity's call helper to the
                // Elvavo-out dialog.
                dialogUtils.showElvavoOutDialogWithPhoneNumbers(
                    groupUserData.getUserProfile().getNativeContact(),
                    mM800CallHelper);
                break;
              case 4:
                // Index 4 toggles the role: an access level equal to "Admin" (the enum constant's
                // name) demotes, and any other value promotes. Index 5 kicks the member.
                if (groupUserData.getAccessLevel()
                    .equals(IM800MultiUserChatRoomParticipant.Role.Admin.name())) {
                  presenter.demoteAdmin(groupUserData.getJid());
                } else {
                  presenter.promoteMember(groupUserData.getJid());
                }
                break;
              case 5:
                presenter.kickUser(groupUserData.getJid());
                break;
            }
          }
        });
  }

  @Override
  public void onQueryTextChanged(@NonNull String newText) {
    presenter.filter(newText);
  }

  @Override
  public void onQueryTextSubmit(@NonNull String query) {
    presenter.filter(query);
  }

  @Override
  public void onSearchFragmentClose() {
    // Undoes the INVISIBLE set in showSearch.
    toolbar.setVisibility(View.VISIBLE);
  }

  @Override
  public void showAddFab() {
    addFab.show();
  }

  @Override
  public void showCannotDemoteUserToast() {
    toastUtils.showToast(R.string.uikit_cannot_demote_user);
  }

  @Override
  public void showCannotKickUserToast() {
    toastUtils.showToast(R.string.uikit_cannot_kick_member);
  }

  @Override
  public void showCannotPromoteUserToast() {
    toastUtils.showToast(R.string.uikit_cannot_promote_user);
  }

  @Override
  public void updateGroupParticipants() {
    // Rebinds every row and queues the over-scroll runnable again, because a reload or filter can
    // change the item count.
    participantAdapter.notifyDataSetChanged();
    recyclerView.post(
        new ViewHelper.RecyclerViewOverScrollRunnable(recyclerView, layoutManager));
  }

  @Override
  public void updateUserPresence(int position) {
    // The index comes from the presenter's scan of the group user list. The payload 1 is delivered
    // in the payload list of the adapter's onBindViewHolder.
    participantAdapter.notifyItemChanged(position, 1);
  }

  /**
   * Paired values stored with the config-change helper. onM800Created reads both fields back when
   * data is retained.
   */
  static class RetainedData {
    private M800RoomParticipantsModel model;
    private M800RoomParticipantsPresenter presenter;

    public RetainedData(M800RoomParticipantsModel mucProfileModel,
        M800RoomParticipantsPresenter mucParticipantsPresenter) {
      model = mucProfileModel;
      presenter = mucParticipantsPresenter;
    }
  }

}
