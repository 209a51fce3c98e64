/*
 * Runs a timed gateway search and reports the outcome on the main thread. searchGwDevices clears
 * any earlier search, starts a countdown loop that posts elapsed seconds to the view once a
 * second, and registers a listener with a new SDK searcher. The first non-null gateway the
 * listener reports sets the shared stop flag and goes through the handler, so the view receives it
 * on the UI thread as a one-item list. If the countdown reaches zero first, the search is
 * unregistered and the view is told of the timeout. The configure and failure screens are reached
 * by posting events.
 */
package com.tuya.smart.android.demo.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowTyConfigureFailureEvent;
import com.galtaza.demo2.events.show.ShowTyConfigureGwDevEvent;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.IGwSearchListener;
import com.tuya.smart.home.sdk.api.ITuyaGwSearcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class TyGwDiscoveryPresenter extends EventListeningPresenter<TyGwDiscoveryView> {
    private static final String TAG = "Nora";

    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_CHECK_LOOP      = 2;
    private static final int MSG_TIMEOUT         = 3;
    private static final int MSG_GW_FOUND        = 4;

    /**
     * Every message is handled on the main looper, so the view is only touched on the UI thread,
     * whatever thread the search listener runs on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CHECK_LOOP:
                    checkLoop();
                    break;

                case MSG_UPDATE_PROGRESS:
                    // arg1 holds the elapsed seconds, which run from 0 up to 119 over one search.
                    int progress = msg.arg1;

                    if (view != null) {
                        view.updateProgress(progress);
                    }

                    break;

                case MSG_GW_FOUND:
                    Log.d(TAG, "On GW found msg");
                    HgwBean gw = (HgwBean) msg.obj;
                    onGwFound(gw);

                    break;

                case MSG_TIMEOUT:
                    Log.d(TAG, "On search GW timeout msg");
                    if (view != null) {
                        view.onTimeout();
                    }

                    break;
            }
        }
    };

    private int                mTime;
    /**
     * Shared by the listener, the countdown and stopSearchGwDevices. Once it is true, the loop
     * ends at its next tick and later search results are dropped.
     */
    private boolean            mStop;
    private ITuyaGwSearcher    mTyGwSearcher;
    private IGwSearchListener  mGwSearchListener = new IGwSearchListener() {
        @Override
        public void onDevFind(HgwBean gwBean) {
            // This check means at most one gateway is delivered per search.
            if (mStop) {
                Log.d(TAG, "GW search already stopped, found GW: " + gwBean);
                return;
            }

            if (gwBean != null) {
                Log.d(TAG, "On GW found: " + gwBean);
                mStop = true;

                // Hands the bean to the main-thread handler instead of calling onGwFound here.
                mHandler.sendMessage(Message.obtain(mHandler, MSG_GW_FOUND, gwBean));
            }
        }
    };

    public void gotoConfigureGw(HgwBean hgwBean) {
        post(new ShowTyConfigureGwDevEvent(hgwBean));
    }

    public void gotoTimeoutScreen() {
        Log.d(TAG, "Go to pairing failed screen");
        post(new ShowTyConfigureFailureEvent(null));
    }

    /**
     * Stops the search before showing the result, so the countdown cannot later fire a timeout for
     * a search that succeeded.
     */
    private void onGwFound(HgwBean gw) {
        stopSearchGwDevices();

        if (view != null) {
            List<HgwBean> gwList = new ArrayList<>();
            gwList.add(gw);
            view.showGwDevices(gwList);
        }
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Sets the stop flag and unregisters the listener, so the countdown ends at its next tick.
     */
    public void onDestroy() {
        stopSearchGwDevices();
    }

    private void checkLoop() {
        if (mStop) {
            return;
        }

        // A search starts at 120 and loses one per tick, so the timeout comes after 120 ticks,
        // about two minutes.
        if (mTime <= 0) {
            stopSearchGwDevices();

            mHandler.sendEmptyMessage(MSG_TIMEOUT);
        } else {
            // Example: with mTime at 120 this gives 0, and with mTime at 30 it gives 90.
            int work = 120 - mTime;

            // Both args carry the same value, and the handler reads only arg1.
            Message msg = Message.obtain(mHandler, MSG_UPDATE_PROGRESS, work, work);

            mHandler.sendMessage(msg);
            mTime--;

            // The loop schedules itself again one second later until mStop is set or mTime reaches
            // 0.
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_LOOP, 1000);
        }
    }

    private void startLoop() {
        // search timeout in seconds
        mTime = 120;
        mStop = false;
        // Dropping any queued tick keeps a restart from running two countdowns at once.
        mHandler.removeMessages(MSG_CHECK_LOOP);

        mHandler.sendEmptyMessage(MSG_CHECK_LOOP);
    }

    private void stopSearchGwDevices() {
        mStop = true;

        if (mTyGwSearcher != null) {
            mTyGwSearcher.unRegisterGwSearchListener();
        }
    }

    public void searchGwDevices() {
        Log.d(TAG, "Start searching GW devices");

        // This must come before startLoop, because it sets mStop to true and startLoop resets it
        // to false for the new search.
        stopSearchGwDevices();
        startLoop();

        // Each search gets a new searcher, kept so that stopSearchGwDevices can unregister it.
        mTyGwSearcher = TuyaHomeSdk.getActivatorInstance().newTuyaGwActivator().newSearcher();
        mTyGwSearcher.registerGwSearchListener(mGwSearchListener);
    }
}
