/*
 * Applies a bitrate change after any reply. The requested value is stored in the setting, its
 * summary is refreshed, and the setting is re-enabled.
 */
package com.galtaza.demo2.fragments.devicesetting;

class BitRateSuccessRunnable implements Runnable {
    final BitRateCommandHandler handler;

    BitRateSuccessRunnable(BitRateCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.mBitRateSetting != null) {
            handler.fragment.mBitRateSetting.setCurrentValue(handler.bitRate);
            handler.fragment.mBitRateSetting.updateSummary();
            handler.fragment.mBitRateSetting.setEnabled(true);
            handler.fragment.mBitRateSetting.setClickable(true);
        }

        // Other requests may still be pending, so the indicator is hidden only when
        // isFinishLoading passes.
        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
