/*
 * Advances progress by elapsed time over a fixed one-minute window, not from device reports.
 * startUpgradingProcess records the start and checks every second on the main looper, reporting
 * percent to the view. Once the window passes, the view is told the upgrade is done, and it calls
 * back into goToUpgradeDone, which posts the done event.
 */
package com.galtaza.demo2.fragments.localota;

import android.os.Handler;
import android.os.Looper;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowRepeaterLocalOtaUpgradeDoneEvent;
import com.galtaza.demo2.events.show.ShowRepeaterLocalOtaUpgradeFailedEvent;
import com.galtaza.demo2.models.UpgradeFailedInfo;

import org.greenrobot.eventbus.Subscribe;

public class RepeaterLocalOtaUpgradingPresenter extends EventListeningPresenter<RepeaterLocalOtaUpgradingView> {

    private long startTime;
    private long upgradeTimeoutMillis = 60 * 1000; // 1 minute
    private Handler handler;

    public RepeaterLocalOtaUpgradingPresenter() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A check at 60,000 ms still reports progress because the comparison is strictly greater. The
     * next tick, at about 61,000 ms, reports done and stops rescheduling.
     */
    private void checkProgress() {
        long currentTime = System.currentTimeMillis();
        long progressTime = currentTime - startTime;
        if (progressTime > upgradeTimeoutMillis) {
            if (view != null) {
                view.onFirmwareUpgradingDone();
            }
        } else {
            if (view != null) {
                view.onFirmwareUpgradingProgress(getProgressPercent());
            }
            scheduleProgressCheck(1000L);
        }
    }

    private int getProgressPercent() {
        // Elapsed time times 100, divided by the timeout and capped at 100. For example, 30,000 ms
        // elapsed gives 30,000*100/60,000 = 50.
        int percents = (int) ((System.currentTimeMillis() - startTime) * 100 / upgradeTimeoutMillis);
        return percents > 100 ? 100 : percents;
    }

    private void scheduleProgressCheck(long delayMilliseconds) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkProgress();
            }
        }, delayMilliseconds);
    }

    @Subscribe
    public void onEvent(Object event) {

    }

    public void goToUpgradeDone() {
        post(new ShowRepeaterLocalOtaUpgradeDoneEvent());
    }

    public void goToUpgradeFailed(UpgradeFailedInfo upgradeFailedInfo) {
        post(new ShowRepeaterLocalOtaUpgradeFailedEvent(upgradeFailedInfo));
    }

    public void startUpgradingProcess() {
        startTime = System.currentTimeMillis();
        if (view != null) {
            view.onFirmwareUpgradingStarted(1);
        }
        // A delay of 0 gives an immediate first check; each later check reschedules itself 1000 ms
        // after the one before.
        scheduleProgressCheck(0);
    }
}
