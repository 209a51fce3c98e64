/*
 * Turns switch taps into SDK calls on the multi-user chat room manager and, when each call
 * completes, writes the confirmed value into the shared model and asks the view to redraw that
 * switch. Mute and alert sound both use setRoomNotificationStatus with statuses built by
 * MuteHelper, while smart notification has its own call. Each setting has one callback object,
 * created with the presenter and reused for every request. On error the model is left unchanged
 * and the switch is redrawn from it, which moves it back to its previous position.
 * initSwitchStates seeds the model once from the room's current status.
 */
package com.m800.uikit.profile.muc.mucsettings;

import com.m800.sdk.chat.M800ChatRoomError;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoom;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager.SetRoomNotificationStatusCallback;
import com.m800.sdk.chat.muc.IM800MultiUserChatRoomManager.SetSmartNotificationCallback;
import com.m800.sdk.chat.muc.M800RoomNotificationStatus;
import com.m800.uikit.UIKitBasePresenter;
import com.m800.uikit.module.ModuleManager;
import com.m800.uikit.util.MuteHelper;

public class MucSettingsPresenter extends UIKitBasePresenter<MucSettingsContract.View>
        implements MucSettingsContract.Presenter {

    private IM800MultiUserChatRoomManager chatRoomManager;

    private MucSettingsModel model;

    private String roomId;

    /**
     * Unlike the add-participant callback, these hold the presenter by a strong reference.
     */
    private SetRoomNotificationStatusCallback muteCallback = new MuteCallback(this);

    private SetRoomNotificationStatusCallback alertCallback = new AlertSoundCallback(this);

    private SetSmartNotificationCallback smartNotificationCallback = new SmartNotificationCallback(this);

    private static class MuteCallback implements SetRoomNotificationStatusCallback {

        private MucSettingsPresenter presenter;

        public MuteCallback(MucSettingsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void complete(String jid, M800RoomNotificationStatus status) {
            // The returned status is converted back to a boolean, so the model stores what the SDK
            // reports rather than the value that was requested.
            presenter.updateSwitchState(MucSettingsModel.MUTE_SWITCH, MuteHelper.getMuteStatus(status));
        }

        /**
         * On error the model keeps its old state and the switch is redrawn from it.
         */
        @Override
        public void error(String jid, M800ChatRoomError error, String errorMessage) {
            presenter.getView().updateSwitch(MucSettingsModel.MUTE_SWITCH);
        }
    }

    private static class AlertSoundCallback implements SetRoomNotificationStatusCallback {

        private MucSettingsPresenter presenter;

        public AlertSoundCallback(MucSettingsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void complete(String jid, M800RoomNotificationStatus status) {
            // Alert results are written under ALERT_SWITCH, including those from the extra request
            // sent when unmuting.
            presenter.updateSwitchState(MucSettingsModel.ALERT_SWITCH, MuteHelper.getAlertSoundStatus(status));

        }

        @Override
        public void error(String jid, M800ChatRoomError error, String errorMessage) {
            presenter.getView().updateSwitch(MucSettingsModel.ALERT_SWITCH);
        }
    }

    private static class SmartNotificationCallback implements SetSmartNotificationCallback {

        private MucSettingsPresenter presenter;

        public SmartNotificationCallback(MucSettingsPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void complete(String jid, boolean isEnabled) {
            presenter.updateSwitchState(MucSettingsModel.NOTIFICATION_SWITCH, isEnabled);
        }

        @Override
        public void error(String jid, M800ChatRoomError error, String errorMessage) {
            // As with the other callbacks, the model is untouched and the switch is redrawn from
            // its old state.
            presenter.getView().updateSwitch(MucSettingsModel.NOTIFICATION_SWITCH);
        }

    }

    public MucSettingsPresenter(ModuleManager moduleManager, MucSettingsModel model) {
        super(moduleManager);
        chatRoomManager = moduleManager.getM800SdkModule().getMultiUserChatRoomManager();
        this.model = model;
        // Cached from the model, so each request targets the room the model was built for.
        this.roomId = model.getRoomId();
    }

    private void updateSwitchState(int switchId, boolean state) {
        // The model is updated first because the view's updateSwitch reads the state back from it.
        model.setSwitchState(switchId, state);
        getView().updateSwitch(switchId);
    }

    @Override
    public void changeState(int switchId, boolean switchState) {
        switch (switchId) {
            case MucSettingsModel.ALERT_SWITCH:
                chatRoomManager.setRoomNotificationStatus(roomId,
                        MuteHelper.getNotificationStatusForAlertSound(switchState), alertCallback);
                break;
            case MucSettingsModel.MUTE_SWITCH:
                // The requested status comes from MuteHelper; the switch moves only when
                // muteCallback reports back.
                chatRoomManager.setRoomNotificationStatus(roomId,
                        MuteHelper.getNotificationStatusForMute(switchState), muteCallback);
                // Unmuting also turns the alert sound back on
                if (!switchState) {
                    // This is a separate request; its result arrives through alertCallback
                    // independently of the mute result, so the two switches may update in either
                    // order.
                    chatRoomManager.setRoomNotificationStatus(roomId,
                            M800RoomNotificationStatus.ON, alertCallback);
                }
                break;
            case MucSettingsModel.NOTIFICATION_SWITCH:
                chatRoomManager.setSmartNotificationEnabled(roomId, switchState, smartNotificationCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    @Override
    public void initSwitchStates() {
        // The room is looked up by the id fixed at construction, and its notification status is
        // read once for mute and once for alert sound.
        IM800MultiUserChatRoom room = chatRoomManager.getChatRoomById(roomId);
        // Mute is set first, so the holder layout's visibility is settled before the other two
        // switches are drawn.
        updateSwitchState(MucSettingsModel.MUTE_SWITCH, MuteHelper.getMuteStatus(room.getRoomNotificationStatus()));
        updateSwitchState(MucSettingsModel.ALERT_SWITCH, MuteHelper.getAlertSoundStatus(room.getRoomNotificationStatus()));
        updateSwitchState(MucSettingsModel.NOTIFICATION_SWITCH, room.isSmartNotificationEnabled());
    }

    @Override
    public void attachView(MucSettingsContract.View view) {
        super.attachView(view);
    }
}
