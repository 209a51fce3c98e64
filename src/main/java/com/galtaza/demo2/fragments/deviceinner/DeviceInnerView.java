/*
 * Screen contract for a device view built on the Device response model rather than OfflineDevice.
 * It shares the offline view's menu, reading, melody, warning, talkback and list members. It adds
 * members for preset arrows, single timeline updates, a deleting dialog, cached event removal,
 * stopping live streaming, a server failure message, an int voice prompt position and a pair of
 * daily clip counts.
 */
package com.galtaza.demo2.fragments.deviceinner;

import com.galtaza.demo2.models.DeviceReplayListItem;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.models.responses.DeviceEvent;

import java.util.List;

public interface DeviceInnerView {
    void updateDeviceInfo(Device device);

    void showLoading(boolean isLoading);

    void showPortraitMenu(boolean isShow);

    void updateTemperature(float temperature);

    void setTemperatureVisible(boolean visible);

    void updateHumidity(float humidity);

    void updateMelodyPos(int position);

    void showPresetArrows(boolean isRobot);

    void showReplayList(List<DeviceReplayListItem> result);

    void stopSendTalkbackData();

    void updateTimeline(DeviceEvent timelineEvent);

    void dismissDeletingDialog();

    void showTimelineList(List<DeviceEvent> result);

    void removeCachedEventList();

    void showLandscapeMenu(boolean isShowLandscapeMenu);

    void showWarningMessage(String message);

    void showToast(String message);

    void showDeletingDialog();

    void showSnackBar(String message);

    void stopLiveStreaming();

    void enableAllFunctions(boolean isEnabled);

    void showResponeServerFaile(String message);

    void playVoicePromote(int posPromoteVoice);

    void showFairUsagePolicy(int maxDailyClips, int currentDailyClips);
}
