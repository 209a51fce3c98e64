// Stand-in for me.littlecheesecake.croplayout.handler.OnBoxChangedListener (croplayout, not served).
package me.littlecheesecake.croplayout.handler;

public interface OnBoxChangedListener {
    /** The active box after a drag, in image pixels. */
    void onChanged(int left, int top, int right, int bottom);
}
