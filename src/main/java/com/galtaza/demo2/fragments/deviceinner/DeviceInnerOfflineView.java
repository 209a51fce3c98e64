/*
 * Operations the offline device presenter calls on its screen, covering menu visibility,
 * temperature and humidity readings, melody position, warnings, stopping talkback and enabling all
 * functions; further members take device info, loading state, lists, toasts and snack bars.
 */
package com.galtaza.demo2.fragments.deviceinner;

import com.galtaza.demo2.models.DeviceReplayListItem;
import com.galtaza.demo2.models.OfflineDevice;
import com.galtaza.demo2.models.responses.DeviceEvent;

import java.util.List;

public interface DeviceInnerOfflineView {
    void updateDeviceInfo(OfflineDevice device);

    void showLoading(boolean isLoading);

    void showPortraitMenu(boolean isShow);

    void showLandscapeMenu(boolean isShowLandscapeMenu);

    void showTimelineList(List<DeviceEvent> result);

    void updateTemperature(float temperature);

    void setTemperatureVisible(boolean visible);

    /**
     * Receives -1 when the humidity field cannot be parsed.
     */
    void updateHumidity(float humidity);

    /**
     * Receives -1 for an idle melody or any failed reading.
     */
    void updateMelodyPos(int position);

    void stopSendTalkbackData();

    void showReplayList(List<DeviceReplayListItem> result);

    void showWarningMessage(String message);

    void enableAllFunctions(boolean isEnabled);

    void showToast(String message);

    void showSnackBar(String message);
}
