/*
 * Two callbacks: one passes an int melody position, the other reports dismissal.
 */
package com.galtaza.demo2.fragments.deviceinner;

public interface MelodyCallBack {
    void updateMelody(int position);

    void onDismissMelody();
}
