/*
 * Shows one user's profile screen for the JID passed in the intent, and closes with a toast if the
 * JID is missing. The presenter and model are kept through configuration changes in RetainedState,
 * and the presenter calls back into the View methods here. Each call to showUserProfile rebuilds
 * the list adapter and a second presenter that loads the credit balance and call rates into that
 * adapter. Row clicks from the adapter reach this activity's listener methods, which open
 * confirmation or input dialogs and then forward the chosen action to the presenter.
 */
package com.m800.uikit.profile.suc;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.model.UserProfile;
import com.m800.uikit.profile.adapter.M800SucRoomProfileAdapter;
import com.m800.uikit.profile.adapter.M800SucRoomProfilePresenter;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.previewimage.M800PreviewImageInfo;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;

/**
 * Serves both as the presenter's view and as the adapter's listener, and RetainedState is the type
 * the base activity keeps across configuration changes.
 */
public class M800SingleUserRoomProfileActivity extends M800UIKitBaseActivity<M800SingleUserRoomProfileActivity.RetainedState>
        implements M800SingleUserRoomProfileContract.View, M800SingleUserRoomProfileCallback {
  /**
   * Intent extra key whose string value is the JID of the user whose profile is shown.
   */
  public static final String EXTRA_USER_JID = "mUserJid";

  private M800TopToolbar toolbar;
  private RecyclerView recyclerView;
  private M800SucRoomProfileAdapter adapter;
  private M800SucRoomProfilePresenter adapterPresenter;

  private ToastUtils toastUtils;
  private DialogUtils dialogUtils;

  private LinearLayoutManager layoutManager;

  private M800SingleUserRoomProfilePresenter presenter;
  private M800SingleUserRoomProfileModel model;

  private String userJid;

  @Override
  protected void onM800Created(@Nullable Bundle savedInstanceState) {
    setContentView(R.layout.activity_m800_my_profile);

    toastUtils = getModuleManager().getUtilsModule().getToastUtils();
    dialogUtils = getModuleManager().getUtilsModule().createDialogUtils(this);

    toolbar = findViewById(R.id.myProfileToolbar);
    setUpToolbar(toolbar, R.menu.menu_empty, R.string.uikit_profile);

    recyclerView = findViewById(R.id.activityMyProfileRecyclerView);
    layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);

    // The JID must be present; without it the screen shows a toast, finishes and returns early, so
    // the presenter stays null, which onM800DestroyView checks for.
    if (getIntent().getStringExtra(EXTRA_USER_JID) != null) {
      userJid = getIntent().getExtras().getString(EXTRA_USER_JID);
    } else {
      toastUtils.showToast(R.string.uikit_couldnt_open_the_profile);
      finish();
      return;
    }

    // With retained data a profile the model already holds is shown at once instead of
    // loaded again. Otherwise a fresh model and presenter are created, retained, then attached
    // before loading.
    if (getConfigChangeHelper().isDataRetained()) {
      presenter = getConfigChangeHelper().getRetainedData().presenter;
      model = getConfigChangeHelper().getRetainedData().model;
      presenter.attachView(this);
      if (model.getUserProfile() != null) {
        showUserProfile();
      } else {
        presenter.loadUsersProfile();
      }
    } else {
      model = new M800SingleUserRoomProfileModel(userJid);
      presenter = new M800SingleUserRoomProfilePresenter(getModuleManager(), model);
      // The new pair is stored before it is attached, so a later configuration change picks up
      // these same instances rather than building new ones.
      getConfigChangeHelper().setRetainedData(new RetainedState(presenter, model));
      presenter.attachView(this);
      presenter.loadUsersProfile();
    }
  }

  @Override
  public void onM800DestroyView() {
    // The presenter is null when onM800Created finished early because of a missing JID.
    if (presenter == null) return;
    presenter.detachView();
    // Null while no profile has been shown yet.
    if (adapterPresenter != null) {
      adapterPresenter.detachView();
    }
  }

  @Override
  public void applyTheme() {
  }

  @Override
  public void showUserProfile() {
    // Reads the model's current profile, so the presenter must have stored one first, and that
    // profile must have a native contact for the rates lookup below.
    UserProfile userProfile = model.getUserProfile();
    adapter = new M800SucRoomProfileAdapter(this, userProfile);
    adapter.setM800SucRoomProfileListener(this);
    adapter.setOnRowClickListener(new RowClickForwarder(this));
    recyclerView.setAdapter(adapter);
    // Posted to the view's queue so it runs after the new adapter has been attached.
    recyclerView.post(new ViewHelper.RecyclerViewOverScrollRunnable(recyclerView, layoutManager));

    adapterPresenter = new M800SucRoomProfilePresenter(getModuleManager());
    // The adapter is the view of this second presenter, so the credit balance and rate results go
    // directly to the rows.
    adapterPresenter.attachView(adapter);
    adapterPresenter.loadCreditsBalance();
    adapterPresenter.loadRates(userProfile.getNativeContact().getPhoneNumbers());
  }

  @Override
  public void updateBlockStatus() {
    // Passes the profile stored in the model, and needs the adapter that showUserProfile created.
    adapter.updateBlockStatus(model.getUserProfile());
  }

  @Override
  public void updateReportSuccess() {
    // A single OK button that dismisses the alert, with no negative button.
    dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
        getString(R.string.uikit_report_contact),
        getString(R.string.uikit_your_report_has_been_submitted),
        getString(R.string.uikit_ok),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        },
        null,
        null
    ));
  }

  @Override
  public void updateReportFailed() {
    toastUtils.showToast(R.string.uikit_couldnt_report_the_user);
  }

  @Override
  public void showError(String message) {
    toastUtils.showToast(message);
  }

  @Override
  public void updatePresence() {
    adapter.updatePresence(model.getUserProfile());
  }

  @Override
  public void goToUserInfoActivity() {
    // Uses the JID held by the model, which is the one read from the intent.
    getNavigationHelper().launchUserInfoActivity(this, model.getUserJid());
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // The toolbar uses an empty menu, so no item is handled and false is returned.
    return false; //do nothing
  }

  /**
   * Maps the adapter's numeric row types to listener methods, where the listener is this activity.
   */
  private class RowClickForwarder implements M800SucRoomProfileAdapter.OnRowClickListener {
    private M800SucRoomProfileAdapter.M800SucRoomProfileListener listener;

    public RowClickForwarder(M800SucRoomProfileAdapter.M800SucRoomProfileListener listener) {
      this.listener = listener;
    }

    @Override
    public void onRowWithOnlyTitleClick(int rowClickType, View itemView) {
      // rows: 3 clear chat, 4 block contact, 5 report contact
      switch (rowClickType) {
        // Row types other than 3, 4 and 5 match no case and are ignored.
        case 3:
          listener.onClearChatButtonClick(itemView);
          break;

        case 4:
          listener.onBlockContactButtonClick(itemView);
          break;

        case 5:
          listener.onReportContactButtonClick(itemView);
          break;
      }
    }

    @Override
    public void onRowWithTitleAndContentClick(int rowClickType, String content, View view) {

    }
  }

  @Override
  public void onUserProfileImageClick(String profileImageUrl, View view) {
    // The image URL is used as the picture source and the loaded profile's name as the title.
    M800PreviewImageInfo imageInfo = new M800PreviewImageInfo.Builder()
        .setPicture(profileImageUrl).setTitle(model.getUserProfile().getName()).build();
    // Requires a loaded profile, because the title is read from the model.
    getNavigationHelper().launchPreviewPictureActivity(M800SingleUserRoomProfileActivity.this,
        imageInfo);
  }

  @Override
  public void onUserProfileClick(String userJid, View view) {
    // Routed through the presenter, which calls goToUserInfoActivity back on this view.
    presenter.clickOnUserRow();
  }

  @Override
  public void onMessageButtonClick(String userJid, View view) {
    getNavigationHelper().launchSucRoom(this, userJid);
  }

  @Override
  public void onOnnetVideoCallButtonClick(String userJid, View view) {
    // The call helper comes from the base activity and is handed to the presenter, which starts
    // the video call for the given JID.
    presenter.makeOnNetVideoCall(userJid, mM800CallHelper);
  }

  @Override
  public void onOnNetAudioCallButtonClick(String userJid, View view) {
    presenter.makeOnNetAudioCall(userJid, mM800CallHelper);
  }

  @Override
  public void onClearChatButtonClick(View view) {
    // Messages are cleared only after the user confirms, and Cancel just dismisses the dialog.
    dialogUtils.showAlertDialog(
        new DialogUtils.DialogInfo(getString(R.string.uikit_clear_chat),
            getString(R.string.uikit_dialog_clear_chat_content),
            getString(R.string.uikit_confirm),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                presenter.clearMessages();
              }
            }, getString(R.string.uikit_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }));
  }

  @Override
  public void onBlockContactButtonClick(View view) {
    UserProfile userProfile = model.getUserProfile();

    // Does nothing while no profile has been loaded.
    if (userProfile != null) {
      // Blocking asks for confirmation first; unblocking an already blocked user happens at once
      // without a dialog.
      if (!userProfile.isBlocked()) {
        dialogUtils.showBlockContactDialog(model.getUserProfile().getName(),
            userProfile.isBlocked(), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // changeBlockStatus decides whether to block or unblock from the stored profile's
                // current flag.
                presenter.changeBlockStatus();
              }
            }, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            });
      } else {
        presenter.changeBlockStatus();
      }
    }
  }

  @Override
  public void onReportContactButtonClick(View view) {
    // Opens a report dialog with a text field whose length is bounded by the configured minimum
    // and maximum character counts; the Cancel listener does nothing.
    dialogUtils.showDialogWithInputText(
        new DialogUtils.DialogInfo(R.layout.dialog_with_input_text,
            getString(R.string.uikit_report_contact), null,
            getString(R.string.uikit_report_contact_for_inappropriate_behaviour), null,
            getString(R.string.uikit_report), new DialogUtils.OnPositiveDialogButtonClickListener() {
          @Override
          public void onClick(EditText inputText) {
            String report = inputText.getText().toString();
            // An empty input is sent as null, so the presenter reports the user without any text.
            if (!TextUtils.isEmpty(report)) {
              presenter.reportContact(report);
            } else {
              presenter.reportContact(null);
            }
          }
        }, getString(R.string.uikit_cancel), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        }), new DialogUtils.CharacterCountInfo(
            getM800UIKitConfiguration().getReportContactMaximumCharacterCount(),
            getM800UIKitConfiguration().getReportContactMinimumCharacterCount(),
            R.string.uikit_maximum_param_characters));
  }

  /**
   * Carries the presenter and model across a configuration change so loaded profile data and
   * listener registration survive the new activity instance.
   */
  static class RetainedState {
    private M800SingleUserRoomProfilePresenter presenter;
    private M800SingleUserRoomProfileModel model;

    public RetainedState(M800SingleUserRoomProfilePresenter presenter, M800SingleUserRoomProfileModel model) {
      this.presenter = presenter;
      this.model = model;
    }
  }
}
