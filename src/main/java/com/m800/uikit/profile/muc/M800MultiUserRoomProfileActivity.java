/*
 * Shows a group chat's profile as a RecyclerView list and turns taps on it into presenter calls,
 * dialogs and navigation. On creation it reads the room id from the intent. It then either reuses
 * a retained presenter and info model after a configuration change, or builds new ones and asks
 * the presenter to load the profile. The presenter answers through the View methods, which rebuild
 * or refresh the adapter from the shared info model. New group pictures come back from the
 * gallery, camera or preview screens through onActivityResult into the presenter, and the camera
 * is used only after a runtime permission request.
 */
package com.m800.uikit.profile.muc;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m800.sdk.chat.muc.IM800MultiUserChatRoomParticipant;
import com.m800.uikit.M800UIKitBaseActivity;
import com.m800.uikit.R;
import com.m800.uikit.model.M800MucProfile;
import com.m800.uikit.profile.adapter.M800MucRoomProfileAdapter;
import com.m800.uikit.util.ApplicationUtils;
import com.m800.uikit.util.CameraHelper;
import com.m800.uikit.util.DialogUtils;
import com.m800.uikit.util.core.ViewHelper;
import com.m800.uikit.util.toaster.ToastUtils;
import com.m800.uikit.widget.adapter.GroupUserHolder;
import com.m800.uikit.widget.previewimage.M800PreviewImageInfo;
import com.m800.uikit.widget.toptoolbar.M800TopToolbar;
import com.elvavo.chat.outgoing.file.M800UriSource;
import com.elvavo.utils.M800BitmapHelper;

/**
 * Activity to display Multi User/Group Chat Profile
 */
public class M800MultiUserRoomProfileActivity
        extends M800UIKitBaseActivity<M800MultiUserRoomProfileActivity.RetainedState>
        implements M800MucRoomProfileAdapter.M800MucRoomProfileListener, M800MuiltiUserRoomProfileContract.View {
    /**
     * Intent extra keys; of these, only EXTRA_MUC_GROUP_ROOM_ID is read in this activity, and it
     * is required.
     */
    public static final String EXTRA_MUC_PROFILE_KEY = "groupProfile";
    public static final String EXTRA_ALREADY_IN_GROUP_COUNT = "groupUsersCount";
    public static final String EXTRA_MUC_GROUP_ROOM_ID = "groupRoomId";

    /**
     * Request codes that tell the results apart in onActivityResult; the permission code is
     * matched separately in the permission callbacks.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CHANGE_PROFILE_IMAGE = 3;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1000;

    private M800TopToolbar toolbar;

    private RecyclerView recyclerView;
    private M800MucRoomProfileAdapter adapter;
    private LinearLayoutManager layoutManager;

    private String roomId;
    private M800MultiUserRoomProfileInfoModel infoModel;
    private M800MultiUserRoomProfilePresenter presenter;
    private M800MucProfile mucProfile;

    private ToastUtils toastUtils;
    private DialogUtils dialogUtils;
    private CameraHelper cameraHelper;
    private M800BitmapHelper bitmapHelper = new M800BitmapHelper();

    /**
     * Carries the presenter and info model across activity recreation through the config change
     * helper, so a rotation keeps loaded data and presenter state instead of starting over;
     * onM800Created reads both fields directly.
     */
    static class RetainedState {
        private M800MultiUserRoomProfilePresenter presenter;
        private M800MultiUserRoomProfileInfoModel infoModel;

        public RetainedState(M800MultiUserRoomProfilePresenter presenter, M800MultiUserRoomProfileInfoModel infoModel)
        {
            this.presenter = presenter;
            this.infoModel = infoModel;
        }
    }

    /**
     * Single entry point to the presenter for a new group picture, used by the gallery and
     * preview-result paths alike.
     */
    private void changeGroupImage(String imagePath) {
        presenter.changeGroupImage(imagePath);
    }

    /**
     * The capture file must be prepared before building the camera intent; if preparation leaves
     * no file, the camera is not started, so a REQUEST_CAMERA result always has a file to read.
     */
    private void launchCamera() {
        cameraHelper.prepareCaptureImageFile();
        if (cameraHelper.getCapturedImageFile() != null) {
            startActivityForResult(cameraHelper.getCameraIntent(), REQUEST_CAMERA);
        }
    }

    /**
     * The grant or denial arrives later in onPermissionsGranted or onPermissionsDenied under
     * CAMERA_PERMISSION_REQUEST_CODE; both the title and explanation text are formatted with the
     * app's name.
     */
    private void requestCameraPermission() {
        requestPermissionsWithExplanations(CAMERA_PERMISSION_REQUEST_CODE,
                getString(R.string.uikit_param_would_like_to_access_param,
                        ApplicationUtils.getApplicationName(this),
                        getString(R.string.uikit_camera)),
                getString(R.string.uikit_take_photo_permission_explanation,
                        ApplicationUtils.getApplicationName(this)),
                "android.permission.CAMERA");
    }

    /**
     * Builds the preview from the current stored profile: it is editable only when the user is a
     * group admin, and it shows the full picture URL and group name. The edited result returns
     * under REQUEST_CHANGE_PROFILE_IMAGE.
     */
    @Override
    public void goToChangeGroupPictureActivity(String imageFilePath) {
        M800PreviewImageInfo previewImageInfo =
                new M800PreviewImageInfo.Builder()
                        .setEditable(infoModel.getM800MucProfile().isAdminOfTheGroup())
                        .setPicture(infoModel.getM800MucProfile().getGroupPictureFullUrl())
                        .setTitle(infoModel.getM800MucProfile().getGroupName())
                        .build();
        getNavigationHelper().
                launchPreviewPictureActivityForResult(M800MultiUserRoomProfileActivity.this,
                        previewImageInfo, REQUEST_CHANGE_PROFILE_IMAGE);
    }

    @Override
    public void leaveChatRoomSuccess() {
        // left the chat room successfully
        finish();
    }


    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery or preview screen changes nothing.
     * A camera result is not applied directly; it is chained into an editable, sendable preview
     * whose result comes back as REQUEST_CHANGE_PROFILE_IMAGE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    M800PreviewImageInfo previewImageInfo =
                            new M800PreviewImageInfo.Builder()
                                    .setTitle(getString(R.string.uikit_preview))
                                    .setEditable(true).setSendable(true)
                                    .setPicture(cameraHelper.getCapturedImageFile())
                                    .build();
                    getNavigationHelper().
                            launchPreviewPictureActivityForResult(M800MultiUserRoomProfileActivity.this,
                                    previewImageInfo, REQUEST_CHANGE_PROFILE_IMAGE);
                    break;

                case REQUEST_GALLERY:
                    // Gallery results can come back without a URI; that case shows an error toast
                    // instead of calling the presenter.
                    if(data == null || data.getData() == null) {
                        toastUtils.showToast(R.string.uikit_error);
                    } else {
                        // The content URI is resolved to a file path, because the presenter takes
                        // image paths as strings.
                        M800UriSource m800UriSource = new M800UriSource(this, data.getData());
                        changeGroupImage(m800UriSource.getPath());
                    }
                    break;

                case REQUEST_CHANGE_PROFILE_IMAGE:
                    // The preview screen returns the chosen or edited image as a file path string
                    // extra under this key.
                    changeGroupImage(data.getStringExtra("com.m800.uikit.widget.previewimage.EXTRA_RESULT_IMAGE_FILE_PATH"));
                    break;
            }
        }
    }


    /**
     * When the group is full, only an informational alert with a single OK button is shown and
     * nothing is launched; otherwise the add-participant screen opens with the room id and the
     * current profile.
     */
    @Override
    public void onAddParticipantButtonClick(boolean maxReached, View view) {
        if(maxReached) {
            dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
                    getString(R.string.uikit_maximum_participants),
                    getString(R.string.uikit_this_group_has_reached_the_limit_of_participants),
                    getString(R.string.uikit_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, null));
        }else{
            getNavigationHelper().launchAddParticipant(M800MultiUserRoomProfileActivity.this,
                    infoModel.getRoomId(),
                    infoModel.getM800MucProfile());
        }
    }

    /**
     * Clearing happens only when the user confirms; the cancel button just dismisses the dialog.
     */
    public void onClearChatButtonClick(View view) {
        dialogUtils.showAlertDialog(new DialogUtils.DialogInfo(
                getString(R.string.uikit_clear_chat),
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

    /**
     * Views and helpers are set up before the room id check so the early exit can still toast.
     * Without a room id, the activity finishes and returns before any presenter exists, which is
     * why onM800DestroyView checks for null.
     */
    @Override
    protected void onM800Created(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_m800_my_profile);
        cameraHelper = new CameraHelper(this);
        toastUtils = getModuleManager().getUtilsModule().getToastUtils();
        dialogUtils = getModuleManager().getUtilsModule().createDialogUtils(this);
        toolbar = findViewById(R.id.myProfileToolbar);
        setUpToolbar(toolbar, R.menu.menu_empty, R.string.uikit_profile);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = findViewById(R.id.activityMyProfileRecyclerView);
        recyclerView.setLayoutManager(layoutManager);

        // The extra is checked with getStringExtra and then read again through getExtras; both use
        // the same key, so a non-null check here means a non-null roomId.
        if (getIntent().getStringExtra(EXTRA_MUC_GROUP_ROOM_ID) != null) {
            roomId = getIntent().getExtras().getString(EXTRA_MUC_GROUP_ROOM_ID);
        }
        else{
            toastUtils.showToast(R.string.uikit_couldnt_open_the_profile);
            finish();
            return;
        }

        // On recreation, the retained presenter is re-attached and the list is drawn from the
        // already loaded model, without a new load.
        if (getConfigChangeHelper().isDataRetained()) {
            presenter = getConfigChangeHelper().getRetainedData().presenter;
            infoModel = getConfigChangeHelper().getRetainedData().infoModel;
            presenter.attachView(this);
            showGroupProfile();
        } else {
            infoModel = new M800MultiUserRoomProfileInfoModel(roomId);
            presenter = new M800MultiUserRoomProfilePresenter(getModuleManager(), infoModel);

            // The retained state is stored before attaching and loading, so a configuration change
            // during the load still finds this presenter and model.
            getConfigChangeHelper().setRetainedData(new RetainedState(presenter, infoModel));

            presenter.attachView(this);
            presenter.loadGroupProfile();
        }
    }

    @Override
    public void applyTheme() {

    }

    /**
     * Detaching matters because the presenter outlives this activity instance when retained;
     * without it, the presenter would keep calling into a destroyed view.
     */
    @Override
    public void onM800DestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * No menu item is handled, matching the empty menu set on the toolbar.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    /**
     * The presenter decides which View method follows, for example showing options or a not-admin
     * toast.
     */
    @Override
    public void onGroupProfilePictureClick(View view) {
        presenter.clickOnGroupProfilePicture();
    }

    /**
     * Option index 0 opens the gallery filtered to image MIME types, with the result under
     * REQUEST_GALLERY. Index 1 goes through the camera permission request, and only a grant leads
     * to launchCamera.
     */
    @Override
    public void showChangeProfilePictureOptions() {
        String[] options = new String[] {
                getString(R.string.uikit_photo_gallery),
                getString(R.string.uikit_camera)
        };
        dialogUtils.showSingleLevelMenuDialog(null, options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                getNavigationHelper().
                                        launchGalleryActivityForResult(M800MultiUserRoomProfileActivity.this,
                                                REQUEST_GALLERY, new String[]{"image/*"});
                                break;
                            case 1:
                                requestCameraPermission();
                                break;
                        }
                    }
                }
        );
    }

    @Override
    public void onEditGroupNameButtonClick(View view) {
        presenter.clickOnEditGroupNameButton();
    }

    /**
     * Settings are opened directly with the room id, without going through the presenter.
     */
    @Override
    public void onGroupChatSettingsButtonClick(View view) {
        getNavigationHelper().launchMucSettingsActivity(M800MultiUserRoomProfileActivity.this,
                infoModel.getRoomId());
    }

    @Override
    public void showErrorCannotPromoteUserToast() {
        toastUtils.showToast(R.string.uikit_cannot_promote_user);
    }

    @Override
    public void showCannotChangePictureToast() {
    }

    /**
     * The field is prefilled with the current group name, and length limits come from the UI kit
     * configuration. Input is trimmed before use: "  Team " becomes "Team", while "   " trims to
     * empty, which shows a toast and sends nothing to the presenter.
     */
    @Override
    public void showEditGroupNameDialog() {
        dialogUtils.showDialogWithInputText(new DialogUtils.DialogInfo(
                        R.layout.dialog_with_input_text, getString(R.string.uikit_group_name),
                        getString(R.string.uikit_group_name), null,
                        infoModel.getM800MucProfile().getGroupName(),
                        getString(R.string.uikit_done),
                        new DialogUtils.OnPositiveDialogButtonClickListener() {
                            @Override
                            public void onClick(EditText etDialog) {
                                String input = etDialog.getText().toString().trim();
                                if (input.isEmpty()) {
                                    toastUtils.showToast(R.string.uikit_cannot_change_group_name_with_no_text);
                                } else {
                                    presenter.changeGroupName(input);
                                }
                            }
                        }, getString(R.string.uikit_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }),
                new DialogUtils.CharacterCountInfo(getM800UIKitConfiguration().getGroupNameMaximumCharacterCount(), getM800UIKitConfiguration().getGroupNameMinimumCharacterCount(),
                        R.string.uikit_maximum_param_characters)
        );
    }

    @Override
    public void showNotAdminToast() {
        toastUtils.showToast(R.string.uikit_you_are_not_admin_of_the_group);
    }

    @Override
    public void showCannotLeaveRoomToast() {
        toastUtils.showToast(R.string.uikit_couldnt_leave_the_chatroom);
    }

    /**
     * The confirmation message includes the current group name; the presenter is asked to leave
     * only after confirm, and success later closes the screen through leaveChatRoomSuccess.
     */
    public void onLeaveGroupButtonClick(View view) {
        dialogUtils.showAlertDialog(
                new DialogUtils.DialogInfo(getString(R.string.uikit_leave_group),
                        getString(R.string.uikit_are_you_sure_want_to_leave_param_chatroom,
                                infoModel.getM800MucProfile().getGroupName()),
                getString(R.string.uikit_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.leaveChatGroup();
                    }
                }, getString(R.string.uikit_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }));
    }

    protected void showDisabledCameraPermissionToast() {
        toastUtils.showToast(R.string.uikit_cannot_proceed_to_camera_without_permission);
    }

    /**
     * Only the camera request code is acted on; a grant for any other code is ignored.
     */
    @Override
    public void onPermissionsGranted(final int requestCode) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            launchCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                showDisabledCameraPermissionToast();
                break;

        }
    }

    /**
     * The dialog is given the participant, whether the current user is admin, and the user's own
     * JID, and it reports the pressed button as an index from 0 to 5, mapped below. Indices 0 and
     * 1 navigate directly, while calls and role changes go through the presenter.
     */
    @Override
    public void onParticipantListItemClick(final GroupUserHolder.GroupUserData participant, View view) {
        dialogUtils.showInGroupDialog(participant, infoModel.getM800MucProfile().isAdminOfTheGroup(),
                infoModel.getUserJid(), new DialogUtils.Callback() {
                    @Override
                    public void onButtonClicked(int which) {
                        switch (which) {
                            case 0:
                                // View Profile
                                getNavigationHelper().launchSucProfileActivity(M800MultiUserRoomProfileActivity.this, participant.getJid());
                                break;
                            case 1:
                                // Send text message
                                getNavigationHelper().launchSucRoom(M800MultiUserRoomProfileActivity.this, participant.getJid());
                                break;
                            case 2:
                                // Start audio call
                                presenter.startAudioCall(participant.getJid());
                                break;
                            case 3:
                                // Show call mobile
                                dialogUtils.showElvavoOutDialogWithPhoneNumbers(
                                        participant.getUserProfile().getNativeContact(),
                                        mM800CallHelper);
                                break;
                            case 4:
                                // promote member or demote admin
                                if (participant.getAccessLevel().
                                        equals(IM800MultiUserChatRoomParticipant.Role.Admin.name())) {
                                    presenter.demoteAdmin(participant.getJid());
                                } else {
                                   presenter.promoteMember(participant.getJid());
                                }
                                break;
                            case 5:
                                // kick from group
                                presenter.kickUser(participant.getJid());
                                break;
                        }
                    }
                });
    }

    @Override
    public void showCannotDemoteUserToast() {
        toastUtils.showToast(R.string.uikit_cannot_demote_user);
    }

    @Override
    public void showCannotKickMemberToast() {
        toastUtils.showToast(R.string.uikit_cannot_kick_member);
    }

    /**
     * Caches the profile and builds a fresh adapter on every call, wiring this activity as both
     * the section listener and, through RowClickRelay, the row listener. The update methods below
     * assume this has run, because they use the adapter.
     */
    @Override
    public void showGroupProfile() {
        mucProfile = infoModel.getM800MucProfile();

        adapter = new M800MucRoomProfileAdapter(M800MultiUserRoomProfileActivity.this, infoModel, presenter);
        adapter.setM800MucRoomProfileListener(M800MultiUserRoomProfileActivity.this);
        adapter.setRowClickListener(new RowClickRelay(M800MultiUserRoomProfileActivity.this));
        recyclerView.setAdapter(adapter);
        // Posted to the RecyclerView so the over-scroll setup runs later on the UI thread, after
        // the new adapter has been set.
        recyclerView.post(new ViewHelper.RecyclerViewOverScrollRunnable(recyclerView,layoutManager));
    }

    /**
     * The adapter re-sorts its participant data from the latest profile before a full refresh.
     */
    @Override
    public void updateGroupParticipants() {
        M800MucProfile updatedM800MucProfile = infoModel.getM800MucProfile();
        adapter.sortData(updatedM800MucProfile);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateUserPresence(String userJid) {
        adapter.updateUserPresence(userJid);
    }

    /**
     * A blank full or thumbnail URL leaves the adapter's existing value in place; the list is
     * refreshed either way.
     */
    @Override
    public void updateGroupPicture() {
        M800MucProfile updatedM800MucProfile = infoModel.getM800MucProfile();
        if (!TextUtils.isEmpty(updatedM800MucProfile.getGroupPictureFullUrl())) {
            adapter.getGroupProfileData().setProfileFullPictureUrl(updatedM800MucProfile.getGroupPictureFullUrl());
        }
        if (!TextUtils.isEmpty(updatedM800MucProfile.getGroupPictureThumbnailUrl())) {
            adapter.getGroupProfileData().setProfileThumbnailPictureUrl(updatedM800MucProfile.getGroupPictureThumbnailUrl());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A blank new name keeps the name already shown, but the list is still refreshed.
     */
    @Override
    public void updateGroupName() {
        M800MucProfile updatedM800MucProfile = infoModel.getM800MucProfile();
        if (!TextUtils.isEmpty(updatedM800MucProfile.getGroupName())) {
            adapter.getGroupProfileData().setGroupName(updatedM800MucProfile.getGroupName());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewGroupParticipantsButtonClick(View view) {
        // The info model itself is passed along with the room id, so the participants screen gets
        // the already loaded profile.
        getNavigationHelper().
                launchViewMucParticipantsActivity(M800MultiUserRoomProfileActivity.this,
                infoModel.getRoomId(), infoModel);
    }

    /**
     * Translates adapter row ids into the matching button handlers; any row id not listed is
     * ignored. Rows 11 and 14 go through the stored listener, while 15 and 16 call this activity's
     * own methods directly.
     */
    private class RowClickRelay implements M800MucRoomProfileAdapter.OnRowClickListener {
        private M800MucRoomProfileAdapter.M800MucRoomProfileListener listener;

        public RowClickRelay(M800MucRoomProfileAdapter.M800MucRoomProfileListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRowWithOnlyTitleClick(int rowId, View view) {

            switch (rowId) {
                case 11:
                    // view participants row
                    listener.onViewGroupParticipantsButtonClick(view);
                    break;

                case 14:
                    // group chat settings row
                    listener.onGroupChatSettingsButtonClick(view);
                    break;

                case 15:
                    // clear chat row
                    onClearChatButtonClick(view);
                    break;

                case 16:
                    // leave group row
                    onLeaveGroupButtonClick(view);
                    break;
            }
        }
    }
}
