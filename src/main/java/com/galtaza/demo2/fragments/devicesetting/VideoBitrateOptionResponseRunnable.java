/*
 * Applies a bitrate option once its command gets a reply, either on the bitrate setting view or by
 * passing it to fragment.updateBitRate, as updateDisplay chooses.
 */
package com.galtaza.demo2.fragments.devicesetting;

class VideoBitrateOptionResponseRunnable implements Runnable {
    final VideoBitrateOptionCommandHandler handler;

    VideoBitrateOptionResponseRunnable(VideoBitrateOptionCommandHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // If updateDisplay is true and mBitRateSetting is null, nothing is applied. If
        // updateDisplay is false, updateBitRate always receives the option.
        if (handler.updateDisplay) {
            if (handler.fragment.mBitRateSetting != null) {
                handler.fragment.mBitRateSetting.setCurrentValue(handler.bitRateOption);
                handler.fragment.mBitRateSetting.updateSummary();
                handler.fragment.mBitRateSetting.setEnabled(true);
                handler.fragment.mBitRateSetting.setClickable(true);
            }
        } else {
            handler.fragment.updateBitRate(handler.bitRateOption);
        }

        if (handler.fragment.isFinishLoading()) {
            handler.fragment.showLoading(false);
        }
    }
}
