/*
 * Pairs the room settings view and presenter: the presenter requests changes and loads the initial
 * states, and the view redraws one switch, chosen by a MucSettingsModel switch id, from the model.
 */
package com.m800.uikit.profile.muc.mucsettings;

import com.m800.uikit.UIKitPresenter;

public interface MucSettingsContract {

    interface Presenter extends UIKitPresenter<MucSettingsContract.View> {

        /**
         * The switch id is one of the MucSettingsModel constants, and switchState is the requested
         * new value.
         */
        void changeState(int switchId, boolean switchState);

        void initSwitchStates();

    }

    interface View {
        /**
         * The view reads the new state from the shared model rather than from an argument.
         */
        void updateSwitch(int switchId);

        void showCannotSwitchStateToast(int switchId);
    }
}
