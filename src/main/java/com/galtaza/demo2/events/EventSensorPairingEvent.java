/*
 * Holds an int array that starts as two zeros; the accessors expose and replace the reference
 * directly.
 */
package com.galtaza.demo2.events;

public class EventSensorPairingEvent {
    private int[] pairingArray = new int[2];

    public int[] getPairingArray() {
        return pairingArray;
    }

    public void setPairingArray(int[]pairingArray) {
        this.pairingArray = pairingArray;
    }
}
