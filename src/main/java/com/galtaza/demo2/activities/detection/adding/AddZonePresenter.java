/*
 * Turns a selected rectangle into a bitmask over a grid of square cells and compares it against an
 * existing zone mask. Both paths go through markZoneCells, which snaps the box outward to cell
 * edges and sets one bit per covered cell. Bits run in row-major order, high bit first; grid
 * width, cell size and array length come from ZoneConfig. checkAvailableZone builds a fresh mask
 * and tells the view whether it overlaps. calculateCover sets the new cells in the old mask and
 * hands the result to the view.
 */
package com.galtaza.demo2.activities.detection.adding;

import android.util.Log;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.update.CancelActionClick;
import com.galtaza.demo2.fragments.zonedetection.ZoneConfig;

import org.greenrobot.eventbus.Subscribe;

public class AddZonePresenter extends EventListeningPresenter<AddZoneView> {

    @Subscribe
    public void onEvent(CancelActionClick event) {

    }

    /**
     * A non-null oldZone is modified in place, and that same array is sent to the view.
     */
    public void calculateCover(final byte[] oldZone, final int left, final int right, final int top, final int bottom) {
        byte[] zone = buildZoneData(oldZone, left, right, top, bottom);
        logBits(zone);
        view.sendZoneCommand(zone);
    }

    public void checkAvailableZone(byte[] oldZone, int left, int right, int top, int bottom){
        if (!isZoneAvailable(oldZone, left, right, top, bottom)) {
            view.showMessage();
            view.disableSave();
        } else {
            view.hideMessage();
            view.enableSave();
        }
    }

    /**
     * Compares bit by bit, so only marks in the same bit of a shared byte count as overlap.
     * If the lengths differ, no comparison runs and the zone counts as available.
     */
    private boolean isZoneAvailable(byte[] oldZone, int left, int right, int top, int bottom) {
        boolean isAvailableZone = true;
        byte[] newZone = createZoneMask(left, right, top, bottom);
        logBits(newZone);
        if (oldZone.length == newZone.length) {
            for (int i = 0; i < oldZone.length; i++) {
                if ((oldZone[i] & newZone[i]) != 0) {
                    isAvailableZone = false;
                    break;
                }
            }
        }
        return isAvailableZone;
    }

    private void logBits(byte[] input) {
        StringBuilder value = new StringBuilder();
        for (int j = 0; j < input.length; j++) {
            // The byte is sign-extended, but only the low eight bits are tested, so negative bytes
            // still print correctly.
            int valAt = input[j];
            for (int i = 0; i < 8; i++) {
                // Masks run from 0x80 down to 0x01, so each byte prints most significant bit
                // first, the order markZoneCells writes.
                char bit = (valAt & (0x80 >>> i)) == 0 ? '0' : '1';
                value.append(bit);
            }
        }
        Log.e("AddZoneDetection","bit value:" + value.toString());
    }

    private byte[] buildZoneData(byte[] oldZone, int left, int right, int top, int bottom) {
        byte[] zone;
        if (oldZone == null) {
            // With no previous zone, marking starts from an all-clear array.
            zone = new byte[ZoneConfig.getInstance().getSizeArray()];
        } else {
            zone = oldZone;
        }
        return markZoneCells(zone, left, right, top, bottom);
    }

    private byte[] createZoneMask(int left, int right, int top, int bottom) {
        // A fresh all-zero array, so the result holds only the new box's cells.
        byte[] mask = new byte[ZoneConfig.getInstance().getSizeArray()];
        return markZoneCells(mask, left, right, top, bottom);
    }

    private byte[] markZoneCells(byte[] zone, int left, int right, int top, int bottom) {
        int smallBox = ZoneConfig.getInstance().getSizeOfZone();
        // Left and top round down and right and bottom round up to cell edges. Example with cell
        // size 20: left 25 becomes 20, right 61 becomes 80, top 5 becomes 0, bottom 40 stays 40.
        int leftRange = smallBox * (left / smallBox);
        int rightRange = smallBox * ((int) Math.ceil(((float) right / smallBox)));
        int topRange = smallBox * (top / smallBox);
        int bottomRange = smallBox * ((int) Math.ceil(((float) bottom / smallBox)));
        Log.e("AddZoneDetection", "box after: [" + leftRange + "," + topRange + "],[" + rightRange + "," + bottomRange + "]");
        // Loops start at cell zero and stop before the rounded bottom and right edges; the range
        // checks keep only cells inside the box. In the example, that leaves rows 0 to 1 and
        // columns 1 to 3.
        for (int i = 0; i < (bottomRange / smallBox); i++) {
            int yPos = i * smallBox;
            for (int j = 0; j < (rightRange / smallBox); j++) {
                int xPos = j * smallBox;
                // The cell's index is j plus width times i; its byte is index / 8 and its bit is
                // index % 8. Example with width 32: row 1, column 3 is index 35, so byte 4 and bit
                // 3, giving mask 0x10.
                int x = (j + (ZoneConfig.getInstance().getWidth() * i)) / 8;
                int y = (j + (ZoneConfig.getInstance().getWidth() * i)) % 8;
                // Cells whose byte falls past the array are skipped, so a box larger than the grid
                // does not throw.
                if ((x < ZoneConfig.getInstance().getSizeArray()) && (x < zone.length)
                        && (yPos >= topRange && yPos <= bottomRange)
                        && (xPos >= leftRange && xPos <= rightRange)) {
                    // OR keeps every bit already set in the zone.
                    zone[x] |= 0x80 >> y;
                }
            }
        }
        return zone;
    }
}
