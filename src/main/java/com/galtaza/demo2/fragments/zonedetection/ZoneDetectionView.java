/*
 * Callbacks the zone detection presenter uses to drive its screen: drawing and updating zone
 * rectangles, showing edit, duplicate and loading states, and receiving the Base64 zone map on
 * save.
 */
package com.galtaza.demo2.fragments.zonedetection;

import com.galtaza.demo2.models.ZoneDetectionModel;

public interface ZoneDetectionView {

    void updateZone(ZoneDetectionModel zoneDetectionModel, int index);
    void addZone(String base64);

    void showEditableView(int x, int y, int right, int bottom, int color);

    void updateZone(ZoneDetectionModel zone);

    void getZones();
    void showNoZoneError();
    void showEditZoneInProgressError();

    void deleteZone();

    void showDuplicateMessage();

    void deleteTempZone();

    void drawCover(ZoneDetectionModel model, int x, int y, int endX, int endY, int color);

    /**
     * nearData is a bitmap of the edited rectangle; the bounds that follow are snapped to the zone
     * grid.
     */
    void updateByteZone(int index, byte[] nearData, int startX, int endX, int startY, int endY);

    void hideEditView();

    void showLoading(boolean isLoading);
}
