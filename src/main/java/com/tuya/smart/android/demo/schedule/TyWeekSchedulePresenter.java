/*
 * Loads a device's motion-schedule timers through the Tuya SDK, turns them into a week model for
 * the view, and hands schedule edits to a background TyScheduleHandlerThread, which reports back
 * through the listener methods. Timer-list results are re-posted to the main looper before they
 * touch the model or view. After an update is sent, the next reload that returns any timers also
 * publishes a boolean data point saying whether now falls inside a scheduled period. onDestroy
 * tears down the thread, pending posts and the device instance.
 */
package com.tuya.smart.android.demo.schedule;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.appkit.presenter.EventListeningPresenter;
import com.galtaza.demo2.events.EditScheduleDoneEvent;
import com.galtaza.demo2.events.ScheduleListEditedEvent;
import com.galtaza.demo2.models.ScheduleMotionModel;
import com.tuya.smart.android.demo.setting.MotionScheduleConverter;
import com.tuya.smart.android.demo.setting.TyScheduleModel;
import com.tuya.smart.android.device.enums.TimerDeviceTypeEnum;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDataCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.Timer;
import com.tuya.smart.sdk.bean.TimerTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class TyWeekSchedulePresenter extends EventListeningPresenter<TyWeekScheduleView>
    implements TyScheduleHandlerThreadListener {
  private static final String TAG = "Lucy";

  private ITuyaDevice mTyDevice;
  private TyScheduleModel mTyScheduleModel;
  /**
   * Week model from the latest timer load; updateMotionDetectionStatus reads it, and it stays null
   * until a load completes.
   */
  private ScheduleMotionModel mScheduleMotionModel;
  /**
   * Main-looper handler that carries the timer-list callbacks onto the main thread; onDestroy
   * clears its pending posts.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper());
  private String mDevId;
  private TyScheduleHandlerThread mHandlerThread;

  /**
   * Set when a schedule update is sent or the motion status push fails. It is cleared only after a
   * reload returns at least one timer, so the next such reload pushes the motion status.
   */
  private boolean mChangeMotionStatusNeeded = false;

  /**
   * This presenter is registered as the thread's listener before the thread starts, and
   * prepareHandler is called only after start.
   */
  public TyWeekSchedulePresenter(String devId) {
    super();
    mDevId = devId;
    mTyDevice = TuyaHomeSdk.newDeviceInstance(devId);
    mTyScheduleModel = new TyScheduleModel();

    mHandlerThread = new TyScheduleHandlerThread(mDevId);
    mHandlerThread.setScheduleListener(this);
    mHandlerThread.start();
    mHandlerThread.prepareHandler();
  }

  @Subscribe
  public void onEvent(Object event) {
    // implement if you want to handle another events
  }

  /**
   * Sticky delivery lets an edit posted before this presenter subscribed still arrive; removing it
   * afterwards stops the same edit from redrawing the view again on a later registration.
   */
  @Subscribe(sticky = true)
  public void onEvent(ScheduleListEditedEvent event) {
    if (view != null) {
      view.refreshWeekView(event.getScheduleMotionModel());
    }

    // clean sticky event
    removeSticky(ScheduleListEditedEvent.class);
  }

  @Subscribe
  public void onEvent(EditScheduleDoneEvent event) {
    Log.d("Lucy", "onEditScheduleDone");
    loadScheduleData();
  }

  @Override
  public void onProcessingSchedule() {
    if (view != null) {
      view.showLoading(true);
    }
  }

  /**
   * The reload started here is where the pending motion-status push happens, if any timers remain.
   */
  @Override
  public void onUpdateScheduleSuccess() {
    Log.d("Lucy", "onUpdateScheduleSuccess");
    if (view != null) {
      view.showLoading(false);
      view.showToastUpdateSuccess();
    }
    loadScheduleData();
  }

  /**
   * No reload happens here, so mChangeMotionStatusNeeded stays set for a later reload.
   */
  @Override
  public void onUpdateScheduleError(String error) {
    Log.d("Lucy", "onUpdateScheduleError: " + error);
    if (view != null) {
      view.showLoading(false);
      view.showToast(error);
    }
  }

  public void loadScheduleData() {
    loadTimers();
  }

  /**
   * Replaces the baseline that updateMotionSchedule diffs against, without contacting the device.
   */
  public void setScheduleData(ScheduleMotionModel model) {
    mTyScheduleModel = MotionScheduleConverter.convertToTyScheduleModel(model);
  }

  /**
   * The schedule that updateMotionSchedule compares with, as last loaded or set.
   */
  public ScheduleMotionModel getScheduleData() {
    return MotionScheduleConverter.convertToLucyScheduleModel(mTyScheduleModel);
  }

  /**
   * A null task or list is stored as a null timer list and still redraws the view. The status is
   * pushed only when the flag is set and at least one timer came back; after every event is
   * deleted, the flag stays set.
   */
  private void handleTimerListResponse(TimerTask timerTask) {
    List<Timer> timerList = null;
    if (timerTask != null) {
      timerList = timerTask.getTimerList();
      Log.d(TAG, "On load timer list response, size: " + (timerList != null ? timerList.size() : 0));
    } else {
      Log.d(TAG, "On load timer list response, timer task null");
    }

    mTyScheduleModel.setAllTimerList(timerList);

    mScheduleMotionModel = MotionScheduleConverter.convertToLucyScheduleModel(mTyScheduleModel);

    if (view != null) {
      view.refreshWeekView(mScheduleMotionModel);
    }

    if (mChangeMotionStatusNeeded) {
      if (timerList != null && !timerList.isEmpty()) {
        Log.d(TAG, "Update motion detection status after updating schedule");
        mChangeMotionStatusNeeded = false;
        updateMotionDetectionStatus();
      } else {
        Log.d(TAG, "No remaining timer, don't need to update motion detection status");
      }
    }
  }

  /**
   * Success is handled on the main thread 2000 ms after it arrives, errors at once; both paths
   * hide the loading indicator.
   */
  private void loadTimers() {
    if (view != null) {
      view.showLoading(true);
    }

    TuyaHomeSdk.getTimerInstance().getTimerList("ty_motion_schedule", mDevId, TimerDeviceTypeEnum.DEVICE,
        new ITuyaDataCallback<TimerTask>() {
          @Override
          public void onSuccess(final TimerTask result) {
            Log.d(TAG, "Load timers success");

            mHandler.postDelayed(new Runnable() {
              @Override
              public void run() {
                handleTimerListResponse(result);

                if (view != null) {
                  view.showLoading(false);
                }
              }
            }, 2000);
          }

          @Override
          public void onError(final String errorCode, final String msg) {
            Log.d(TAG, "Load timers error, code: " + errorCode + ", msg: " + msg);

            mHandler.post(new Runnable() {
              @Override
              public void run() {
                if (view != null) {
                  view.showLoading(false);
                  view.showToast(msg);
                }
              }
            });
          }
        });
  }

  /**
   * Publishes data point "134" as JSON, e.g. {"134":true} when now lies inside an event of
   * mScheduleMotionModel. On failure the flag is set again so a later reload with timers retries.
   */
  private void updateMotionDetectionStatus() {
    if (mTyDevice != null) {
      if (view != null) {
        view.showLoading(true);
      }

      boolean isInSchedulePeriod = MotionScheduleConverter.isInSchedulePeriod(mScheduleMotionModel);
      Log.d(TAG, "Update motion detection status, isInSchedulePeriod? " + isInSchedulePeriod);

      Map<String, Object> params = new HashMap<>();
      params.put("134", isInSchedulePeriod);

      Log.d(TAG, "Set motion detection command: " + JSON.toJSONString(params));

      mTyDevice.publishDps(JSON.toJSONString(params), new IResultCallback() {
        @Override
        public void onSuccess() {
          Log.d(TAG, "Set motion detection success");

          if (view != null) {
            view.showLoading(false);
          }
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
          Log.d(TAG, "Set motion detection error, code: " + errorCode + ", msg: " + errorMessage);
          mChangeMotionStatusNeeded = true;

          if (view != null) {
            view.showLoading(false);
            view.showToast(errorMessage);
          }
        }
      });
    } else {
      Log.d(TAG, "Update motion detection failed, TY device not exist");
    }
  }

  /**
   * The handler thread works out the changes from the current baseline and the converted target.
   * The baseline itself is replaced only by the next load or by setScheduleData.
   */
  public void updateMotionSchedule(ScheduleMotionModel scheduleMotion) {
    Log.d(TAG, "Update TY motion schedule, devId: " + mDevId);
    TyScheduleModel targetTyScheduleModel = MotionScheduleConverter.convertToTyScheduleModel(scheduleMotion);
    List<Timer> currentTimerList = mTyScheduleModel.getAllTimerList();
    List<Timer> targetTimerList = targetTyScheduleModel.getAllTimerList();

    if (view != null) {
      view.showLoading(true);
    }

    mChangeMotionStatusNeeded = true;

    mHandlerThread.produceScheduleRequest(currentTimerList, targetTimerList);
  }

  /**
   * Pending main-thread posts are cleared first so a delayed timer result can't reach the view
   * after teardown; any exception from interrupt is ignored.
   */
  public void onDestroy() {
    mHandler.removeCallbacksAndMessages(null);
    if (mHandlerThread != null) {
      // stop handler thread
      mHandlerThread.stopRun();
      mHandlerThread.quit();
      
      try {
        mHandlerThread.interrupt();
      } catch (Exception e) {
      }
    }

    if (mTyDevice != null) {
      mTyDevice.onDestroy();
    }
  }
}
