/*
 * Parcelable model of one detection zone: a rectangle from start to end coordinates, a name,
 * color, a byte array of zone cells and a list of cell indexes. The temp and editing flags start
 * false. The zone bytes feed isEmpty, while isFullZone compares the rectangle against the grid
 * size from ZoneConfig. Instances pass between Android components through CREATOR and the Parcel
 * constructor.
 */
package com.galtaza.demo2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.galtaza.demo2.fragments.zonedetection.ZoneConfig;

import java.util.ArrayList;

public class ZoneDetectionModel implements Parcelable {
    int id;
    int startX;
    int startY;
    int endX;
    int endY;
    String name;
    boolean temp = false;
    int color;
    byte[] zone;
    boolean editing = false;
    /**
     * Raw list. getZoneIndexes returns it typed as Integer, and setIndexes replaces the reference
     * rather than copying it.
     */
    ArrayList zoneIndexes = new ArrayList();

    public ZoneDetectionModel() {
    }

    public int getColor() {
        return color;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public byte[] getZone() {
        return zone;
    }

    public ArrayList<Integer> getZoneIndexes() {
        return zoneIndexes;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * True when zone is null, zero-length or all zero bytes. The first non-zero byte returns false
     * at once; for example, {0,0,3} returns false at index 2.
     */
    public boolean isEmpty() {
        if (zone == null) {
            return true;
        }

        for (int i = 0; i < zone.length; i++) {
            if (zone[i] != 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * The grid size in coordinate units is cell count times unit size. With width 4 and unit width
     * 10, zoneWidth is 40, so a zone from (0,0) with endX 40 and endY at least zoneHeight counts
     * as full. Any start other than the origin returns false.
     */
    public boolean isFullZone() {

        int zoneWidth = ZoneConfig.getInstance().getWidth() * ZoneConfig.getInstance().getZoneUnitWidth();
        int zoneHeight = ZoneConfig.getInstance().getHeight() * ZoneConfig.getInstance().getZoneUnitHeight();

        if (startX == 0 && startY == 0 && endX >= zoneWidth && endY >= zoneHeight) {
            return true;
        }
        return false;
    }

    public boolean isTemp() {
        return temp;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setEndX(int endX) {
        this.endX = endX;
    }

    public void setEndY(int endY) {
        this.endY = endY;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndexes(ArrayList<Integer> zoneIndexes) {
        this.zoneIndexes = zoneIndexes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    public void setTemp(boolean temp) {
        this.temp = temp;
    }

    public void setZone(byte[] zone) {
        this.zone = zone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(startX);
        dest.writeInt(startY);
        dest.writeInt(endX);
        dest.writeInt(endY);
        dest.writeString(name);
        dest.writeByteArray(zone);
        dest.writeList(zoneIndexes);
    }

    /**
     * Copies id, coordinates, name and color. The zone bytes, index list and flags stay at their
     * field defaults.
     */
    public ZoneDetectionModel(ZoneDetectionModel zoneDetectionModel) {
        this.id = zoneDetectionModel.id;
        this.startX = zoneDetectionModel.startX;
        this.startY = zoneDetectionModel.startY;
        this.endX = zoneDetectionModel.endX;
        this.endY = zoneDetectionModel.endY;
        this.name = zoneDetectionModel.name;
        this.color = zoneDetectionModel.color;
    }

    /**
     * Reads fields in writeToParcel's order. It allocates a fresh list first because readList
     * appends into an existing list.
     */
    protected ZoneDetectionModel(Parcel in) {
        this.startX = in.readInt();
        this.startY = in.readInt();
        this.endX = in.readInt();
        this.endY = in.readInt();
        this.name = in.readString();
        this.zone = in.createByteArray();
        this.zoneIndexes = new ArrayList();
        in.readList(this.zoneIndexes, Integer.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<ZoneDetectionModel> CREATOR = new Parcelable.Creator<ZoneDetectionModel>() {
        @Override
        public ZoneDetectionModel createFromParcel(Parcel source) {
            return new ZoneDetectionModel(source);
        }

        @Override
        public ZoneDetectionModel[] newArray(int size) {
            return new ZoneDetectionModel[size];
        }
    };
}
