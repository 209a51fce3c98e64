/*
 * Holds zone settings for a grid of cells: a static set of zone ids in use, tables that map a zone
 * id to a color and an icon, and per-instance grid and cell sizes. The static id set is created by
 * the private constructor. getInstance must therefore run before addZone, removeZone, clearZones
 * or getAvailableZoneId use that set. Zone ids run from 0 to zoneCount minus one, and addZone and
 * removeZone ignore any other id.
 */
package com.galtaza.demo2.fragments.zonedetection;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class ZoneConfig {
    private static ZoneConfig instance;

    /**
     * Maps a zone id to true while that id is taken; absent ids read as false.
     */
    public static SparseBooleanArray sZoneIds;

    private static int zoneCount = 3;

    public static int[] color = {
            R.color.zone_color_green, R.color.zone_color_purple, R.color.zone_color_yellow,
            R.color.zone_color_cyan, R.color.zone_color_orange
    };
    private static int[] drawableResourceIds = {
            R.drawable.ic_zone_green, R.drawable.ic_zone_purple, R.drawable.ic_zone_yellow,
            R.drawable.ic_zone_cyan, R.drawable.ic_zone_orange
    };

    /** Width of the camera's 1280x720 snapshot, on which a new zone's box is drawn in pixels. */
    private static final int SNAPSHOT_WIDTH = 1280;

    /**
     * Grid size in cells: width columns and height rows.
     */
    private int height = 22, width = 40;
    /**
     * On-screen size of one cell in pixels, set by setZoneSize.
     */
    private int zoneUnitWidth = 32, zoneUnitHeight = 33;

    private ZoneConfig() {
        sZoneIds = new SparseBooleanArray(zoneCount);
    }

    public static ZoneConfig getInstance() {
        if (instance == null)
            instance = new ZoneConfig();

        return instance;
    }

    public static void removeZone(int zoneID) {
        if (zoneID >= 0 && zoneID < zoneCount) {
            sZoneIds.delete(zoneID);
        }
    }

    public static void addZone(int zoneID) {
        if (zoneID >= 0 && zoneID < zoneCount) {
            sZoneIds.put(zoneID, true);
        }
    }

    public static void clearZones() {
        sZoneIds.clear();
    }

    public int getSizeArray() {
        // Integer division by 8: with the default 40 columns and 22 + 1 rows this is 920 / 8 =
        // 115.
        return (this.getWidth() * this.getHeightToExport()) / 8;
    }

    public static int getColorResourceId(Context context, int zoneId) {
        // Ids outside the five-entry table use the first color.
        return AndroidApplication.getIntColor(context, ((zoneId >= 0 && zoneId < color.length) ? color[zoneId] : color[0]));
    }

    public static int getDrawableResourceId(int zoneId) {
        return ((zoneId >= 0 && zoneId < drawableResourceIds.length) ? drawableResourceIds[zoneId] : drawableResourceIds[0]);
    }

    public static int getZoneMax() {
        return zoneCount;
    }

    public static int getAvailableZoneId() {
        for (int i = 0; i < zoneCount; i++) {
            if (!sZoneIds.get(i))
                return i;
        }
        // When every id is taken this also returns 0, the same value as when id 0 is free.
        return 0;
    }

    public int getHeightToExport() {
        // One row more than height; getSizeArray uses this count.
        return height + 1;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int value) {
        width = value;
    }

    public void setHeight(int value) {
        height = value;
    }

    public void setZoneSize(int layoutWidth, int layoutHeight) {
        // Width rounds down while height rounds up. A 500-pixel layout over 22 rows first gives
        // 22, and since 22 * 22 = 484 is under 500 it becomes 23.
        zoneUnitWidth = layoutWidth / width;
        zoneUnitHeight = (int) ((float) layoutHeight / height);

        if ((zoneUnitHeight* height) < layoutHeight)
            zoneUnitHeight += 1;

        Log.e("ZoneConfig", "init w: " + width + " h: " + height
                + " size: " + zoneUnitWidth + ":" + zoneUnitHeight);
    }

    /** Side of one square grid cell in snapshot pixels: 32 on the default 40-column grid. */
    public int getSizeOfZone() {
        return SNAPSHOT_WIDTH / width;
    }

    public int getZoneUnitWidth() {
        return zoneUnitWidth;
    }

    public int getZoneUnitHeight() {
        return zoneUnitHeight;
    }

    public float convertToScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int screenWidth = displayMetrics.widthPixels;

        // A positive result is screen width over grid width, and a negative one is grid width over
        // screen width. With 40 cells of 32 pixels (1280 wide), a 1440-pixel screen gives 1.125
        // and a 1080-pixel screen gives about -1.185.
        float scale = (screenWidth > (width * zoneUnitWidth)) ? ((float) screenWidth / (width * zoneUnitWidth)) :
                -((float) (width * zoneUnitWidth) / screenWidth);

        return scale;
    }
}
