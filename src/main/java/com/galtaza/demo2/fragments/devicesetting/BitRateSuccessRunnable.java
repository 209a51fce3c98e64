package com.galtaza.demo2.fragments.devicesetting;

/**
 * Applies the requested bitrate to the setting once the device answers, then re-enables the
 * control.
 */
class BitRateSuccessRunnable implements Runnable {
    final BitRateCommandHandler h;

    BitRateSuccessRunnable(BitRateCommandHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        // Skipped when the setting view is null.
        if (h.fragment.mBitRateSetting != null) {
            h.fragment.mBitRateSetting.setCurrentValue(h.bitRate);
            h.fragment.mBitRateSetting.updateSummary();
            h.fragment.mBitRateSetting.setEnabled(true);
            h.fragment.mBitRateSetting.setClickable(true);
        }

        if (h.fragment.isFinishLoading()) {
            h.fragment.showLoading(false);
        }
    }
}
