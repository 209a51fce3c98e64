/*
 * Holds one encoded image as a byte array, the number of bytes to use from it, and a rotation
 * angle that defaults to 0.0.
 */
package com.obdavio.multimedia.capture.image;

public class ImagePacket {
    private byte[] imgData;
    /**
     * Count of valid bytes at the start of imgData; decoders copy only this many.
     */
    private int imgSize;
    /**
     * Any value other than exactly 0.0 makes ImageConverter use its rotating routine.
     */
    private double rotationDeg = 0.0;
    public ImagePacket(byte[] imgData, int imgSize) {
        this.imgData = imgData;
        this.imgSize = imgSize;
    }

    public byte[] getImgData() {
        return imgData;
    }

    public int getImgSize() {
        return imgSize;
    }

    public double getRotationDeg() {
        return rotationDeg;
    }

    public void setRotationDeg(double rotationDeg) {
        this.rotationDeg = rotationDeg;
    }
}
