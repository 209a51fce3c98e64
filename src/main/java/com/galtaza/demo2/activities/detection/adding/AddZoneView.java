package com.galtaza.demo2.activities.detection.adding;

/**
 * Callbacks the presenter uses to drive the zone screen and deliver its result.
 */
public interface AddZoneView {

    void sendZoneDataBack(byte[] zone);

    void showLoading(boolean flag);

    void showMessage();

    void hideMessage();

    void enableSave();

    void disableSave();

    void sendZoneCommand(byte[] zone);
}
