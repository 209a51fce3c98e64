/*
 * Runs the pairing of a sub-device under the gateway given to the constructor.
 * startConfigureSubDev, or getTokenForConfigDevice after it gets a home activator token, passes
 * the gateway id to DeviceBindModel and starts it. A self-rescheduling tick on the main-looper
 * SafeHandler then drives a progress bar and ends in failure after 120 ticks, unless binding has
 * already succeeded. handleMessage receives every other message code on that handler: it updates
 * the view, renames an activated device and schedules the success page. The tick loop, those
 * handlers and the view calls share mStop and mBindDeviceSuccess, and stopSearch ends the loop and
 * cancels the model.
 */
package com.tuya.smart.android.demo.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.appkit.event.FragmentDoClearBackStackEvent;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.show.ShowSetupWelcomeEvent;
import com.galtaza.demo2.events.show.ShowTyConfigureFailureEvent;
import com.galtaza.demo2.events.show.ShowTyGwSubDevPairingInstructionEvent;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.tuya.sdk.log.R;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.demo.base.activity.BrowserActivity;
import com.tuya.smart.android.demo.base.utils.ProgressUtil;
import com.tuya.smart.android.demo.device.TuyaDeviceUtils;
import com.tuya.smart.android.demo.family.FamilyManager;
import com.tuya.smart.android.device.utils.WiFiUtil;
import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.interior.device.bean.GwDevResp;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.greenrobot.eventbus.Subscribe;

public class TyConfigureGwSubDevPresenter extends EventListeningPresenter<TyConfigureGwSubDevView> implements Handler.Callback {
    private static final int MESSAGE_SHOW_PROGRESS = 1002;
    private static final int MESSAGE_SHOW_SUCCESS_PAGE = 1001;
    private static final String TAG = "Mira";
    /**
     * Code of the one-second tick message handled by checkLoop, which queues the next tick itself.
     */
    private static final int MESSAGE_CONFIG_WIFI_OUT_OF_TIME = 22;
    private final boolean mUseGwDashboard;
    /**
     * Set once the device is bound or activated. It decides whether the timeout and the error
     * cases show a failure or the final success tip, and only startSearch resets it.
     */
    private boolean mBindDeviceSuccess;
    /**
     * Tick count since startLoop, from 0 to 120, one per second.
     */
    private int mTime;
    private SafeHandler mHandler;
    /**
     * When true, checkLoop stops rescheduling and the bindDeviceSuccess and deviceFind tips are no
     * longer shown. stopSearch sets it and startLoop clears it.
     */
    private boolean mStop;
    private DeviceBindModel mModel;
    private DeviceBean mGwDevBean;
    private Activity mActivity;

    public TyConfigureGwSubDevPresenter(Activity activity, DeviceBean gwDevBean) {
        mUseGwDashboard = false;
        this.mActivity = activity;
        // Uses the main looper, so handleMessage and every runnable posted here run on the UI
        // thread and may touch the view. The same handler is given to the model.
        mHandler = new SafeHandler(Looper.getMainLooper(), this);
        mModel = new DeviceBindModel(activity, mHandler);
        mGwDevBean = gwDevBean;
    }

    /**
     * Records binding so that a later timeout or error takes the success path. It shows the bound
     * tip only while the search is still running.
     */
    private void bindDeviceSuccess(String name) {
        mBindDeviceSuccess = true;
        if (!mStop && view != null) {
            view.showBindDeviceSuccessTip();
        }
    }

    /**
     * Runs once per tick. Below 120 it posts the rounded percentage and queues the next tick a
     * second later: mTime 60 gives round(6000/120)=50 and mTime 119 gives 99, so the loop itself
     * never shows 100. At mTime 120, about two minutes after startLoop, it stops and reports
     * failure through the model unless binding already succeeded.
     */
    private void checkLoop() {
        if (mStop) return;

        if (mTime < 120) {
            int progress = Math.round(mTime * 100f / 120);
            // Progress is sent in both arg1 and arg2, but handleMessage reads only arg1.
            mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_SHOW_PROGRESS, progress, progress));
            mTime++;
            mHandler.sendEmptyMessageDelayed(MESSAGE_CONFIG_WIFI_OUT_OF_TIME, 1000);
        } else {
            Log.d(TAG, "Pairing sub dev timeout");

            if (!mBindDeviceSuccess) {
                stopSearch();
                mModel.configFailure();
            } else {
                Log.d(TAG, "Binding sub dev is already successful, so don't show failure page");
            }
        }
    }

    /**
     * Marks success and delays the success page by 30 seconds while the tick loop keeps running.
     * Because mBindDeviceSuccess is now true, reaching 120 ticks inside that window no longer
     * fails.
     */
    private void configSuccess(DeviceBean devBean) {
        mBindDeviceSuccess = true;

        if (devBean != null) {
            Log.d(TAG, "Config sub dev success, id: " + devBean.getDevId() + ", name: " + devBean.getName());
        } else {
            Log.d(TAG, "Config sub dev success but devBean null");
        }

        // Drops any earlier pending success page, so repeated activation results leave only one,
        // timed from the latest call.
        mHandler.removeMessages(MESSAGE_SHOW_SUCCESS_PAGE);
        Message success = Message.obtain(mHandler, MESSAGE_SHOW_SUCCESS_PAGE, devBean);
        mHandler.sendMessageDelayed(success, 30000L);
    }

    private void deviceFind(String devId) {
        if (!mStop && view != null) {
            view.showDeviceFindTip(devId);
        }
    }

    /**
     * Fetches an activator token for the current home, then starts pairing on success or shows the
     * network failure page on failure. Both callbacks post onto mHandler so that the loading
     * dialog and the view are touched on the main thread.
     */
    private void getTokenForConfigDevice() {
        ProgressUtil.showLoading(mActivity, R.string.loading);
        long homeId = FamilyManager.getInstance().getCurrentHomeId();
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Log.d(TAG, "Get token for config device failed: " + errorCode + ", " + errorMsg);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.hideLoading();
                        if (view != null) {
                            view.showNetWorkFailurePage();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String token) {
                Log.d(TAG, "Get token for config device success: " + token);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.hideLoading();
                        initConfigSubDev();
                    }
                });
            }
        });
    }

    private void initConfigSubDev() {
        // A null gateway bean passes a null id to the model.
        String gwId = mGwDevBean != null ? mGwDevBean.getDevId() : null;

        Log.d(TAG, "Start configure sub dev, gw id: " + gwId);
        mModel.setSubDevGwId(gwId);
        startSearch();
    }

    /**
     * Renames the activated device to a default prefix plus the upper-cased suffix that
     * StringUtils.getLast6MacDigit takes from the colon-free MAC. Both rename callbacks release
     * the device instance and call configSuccess, so a failed rename never blocks pairing. Without
     * a bean or a MAC it skips renaming.
     */
    private void renameDev(final DeviceBean configDev) {
        if (configDev == null || configDev.getMac() == null) {
            Log.d(TAG, "Rename sub dev on setup done, mac is null");
            configSuccess(configDev);
            return;
        }

        final ITuyaDevice tyDev = TuyaHomeSdk.newDeviceInstance(configDev.getDevId());
        String devNameDefaultPrefix = TuyaDeviceUtils.getDeviceDefaultNamePrefix(configDev);
        String macWithoutColon = NetworkUtils.strip_colon_from_mac(configDev.getMac());
        String macSubString = StringUtils.getLast6MacDigit(macWithoutColon);
        if(macSubString != null){
            macSubString = macSubString.toUpperCase();
        }
        final String devNameDefault = devNameDefaultPrefix + macSubString;
        Log.d(TAG, "Rename sub dev on setup done, default dev name: " + devNameDefault);
        tyDev.renameDevice(devNameDefault, new IResultCallback() {
            @Override
            public void onError(String code, String error) {
                Log.d(TAG, "On rename sub dev error, code: " + code + ", msg: " + error);
                tyDev.onDestroy();
                configSuccess(configDev);
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "On rename sub dev success, new name: " + devNameDefault);
                tyDev.onDestroy();
                configSuccess(configDev);
            }
        });
    }

    private void showConfigDevicePage() {
        if (view != null) {
            view.hideSubPage();
        }
    }

    /**
     * Resets the count and mStop, then sends the first tick without delay so progress 0 shows at
     * once. mStop must be false here, or checkLoop returns immediately and the loop never starts.
     */
    private void startLoop() {
        mTime = 0;
        mStop = false;
        mHandler.sendEmptyMessage(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
    }

    /**
     * Sets mStop so that a tick already being handled returns, removes the queued tick and cancels
     * the model. It runs on timeout, in most error cases and before the success page.
     */
    private void stopSearch() {
        mStop = true;
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mModel.cancel();
    }

    public void directToConfigureFailure() {
        String gwDevId = mGwDevBean != null ? mGwDevBean.getDevId() : null;
        Log.d(TAG, "Pairing gw sub dev failed, direct to failure screen, gwDevId: " + gwDevId);
        post(new ShowTyConfigureFailureEvent(gwDevId));
    }

    public void directToConfigureSubDevice() {
        String gwDevId = mGwDevBean != null ? mGwDevBean.getDevId() : null;
        Log.d(TAG, "Pairing gw sub dev done, user continues pairing sub dev, gwDevId: " + gwDevId);
        post(new ShowTyGwSubDevPairingInstructionEvent(gwDevId));
    }

    /**
     * Posts the same event as directToHome: both just clear the fragment back stack.
     */
    void directToGwDashboard() {
        post(new FragmentDoClearBackStackEvent());
    }

    void directToHome() {
        post(new FragmentDoClearBackStackEvent());
    }

    public void directToSetupWelcome() {
        post(new ShowSetupWelcomeEvent());
    }

    /**
     * Opens BrowserActivity on a help page, with its title taken from resources, through mActivity
     * set in the constructor.
     */
    public void goForHelp() {
        Intent intent = new Intent(mActivity, BrowserActivity.class);
        intent.putExtra("Login", false);
        intent.putExtra("Refresh", true);
        intent.putExtra("Toolbar", true);
        intent.putExtra("Title", mActivity.getString(R.string.ty_ez_help));
        intent.putExtra("Uri", "http://smart.tuya.com/failure");
        mActivity.startActivity(intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Cases 2 through 8 expect msg.obj to be a Result wrapping the type cast below; any other
        // payload throws ClassCastException. Every message, known or not, is reported as handled
        // by returning true.
        switch (msg.what) {
            // Both error codes stop the search. If binding already succeeded, the user sees the
            // final success tip instead of a failure page.
            case 2:
                Log.d(TAG, "ec_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    if (view != null) {
                        view.showBindDeviceSuccessFinalTip();
                    }
                } else {
                    if (view != null) {
                        view.showFailurePage();
                    }
                }
                break;
            case 4:
                Log.d(TAG, "ap_active_error");
                stopSearch();
                if (mBindDeviceSuccess) {
                    if (view != null) {
                        view.showBindDeviceSuccessFinalTip();
                    }
                } else {
                    if (view != null) {
                        view.showFailurePage();
                    }
                    // After a failure, when BindDeviceUtils.isAPMode() is true, the Wi-Fi network
                    // the phone is currently on is removed.
                    String currentSSID = WiFiUtil.getCurrentSSID(mActivity);
                    if (BindDeviceUtils.isAPMode()) {
                        WiFiUtil.removeNetwork(mActivity, currentSSID);
                    }
                }
                break;
            // Cases 5 and 3 are handled the same way: rename, then schedule the success page.
            case 5:
                Log.d(TAG, "active_success");
                renameDev((DeviceBean) ((Result) msg.obj).getObj());
                break;
            case 3:
                Log.d(TAG, "active_success");
                renameDev((DeviceBean) ((Result) msg.obj).getObj());
                break;
            // Stops the search and shows the network failure page whatever mBindDeviceSuccess is.
            case 6:
                stopSearch();
                if (view != null) {
                    view.showNetWorkFailurePage();
                }
                break;
            case 8:
                Log.d(TAG, "bind_device_success");
                bindDeviceSuccess(((GwDevResp) ((Result) msg.obj).getObj()).getName());
                break;
            case 7:
                Log.d(TAG, "device_find");
                deviceFind((String) ((Result) msg.obj).getObj());
                break;
            case MESSAGE_CONFIG_WIFI_OUT_OF_TIME:
                checkLoop();
                break;
            case MESSAGE_SHOW_PROGRESS:
                int progress = msg.arg1;
                if (view != null) {
                    view.setConnectProgress(progress, 1000);
                }

                break;
            case MESSAGE_SHOW_SUCCESS_PAGE:
                Log.d(TAG, "Show pair sub dev success page");
                DeviceBean devBean = (DeviceBean) msg.obj;
                // Stopping first ends the tick loop, so a later tick cannot replace the 100 set
                // below with a lower value.
                stopSearch();//Stop timing if user still go for pairing setups

                // Shows every stage tip in order, so the page is complete even if the find or
                // bound tips were never shown.
                if (view != null) {
                    String devId = devBean != null ? devBean.getDevId() : null;
                    view.showDeviceFindTip(devId);
                    view.showBindDeviceSuccessTip();
                    view.showConfigSuccessTip();
                    if (devBean != null) {
                        String deviceName = TuyaDeviceUtils.getDeviceModelName(devBean);
                        view.setAddDeviceName(StringUtils.capitalizeFirstLetter(deviceName));
                    }
                    view.setConnectProgress(100f, 800);
                    view.showSuccessPage();
                }
                break;
        }
        return true;
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    /**
     * Removes the queued tick and any pending success page so that neither runs after the screen
     * is gone, then releases the model.
     */
    public void onDestroy() {
        mHandler.removeMessages(MESSAGE_CONFIG_WIFI_OUT_OF_TIME);
        mHandler.removeMessages(MESSAGE_SHOW_SUCCESS_PAGE);
        mModel.onDestroy();
    }

    /**
     * Starts pairing without fetching a token: hides the sub page, then hands the gateway id to
     * the model.
     */
    public void startConfigureSubDev() {
        showConfigDevicePage();
        initConfigSubDev();
    }

    public void startSearch() {
        mModel.start();
        if (view != null) {
            view.showConnectPage();
        }
        // Cleared here, after the model starts, so that a previous run's success cannot suppress
        // this run's timeout failure.
        mBindDeviceSuccess = false;
        startLoop();
    }

    public void gotoShareActivity() {
    }

}
