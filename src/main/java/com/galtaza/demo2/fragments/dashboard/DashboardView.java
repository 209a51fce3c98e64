/*
 * Declares the operations a dashboard view implements: location and setup requests, showing the
 * device list, weather and air readings, and success or failure results for device settings such
 * as time, fan, sleep, on/off and auto mode.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.text.SpannableString;

import com.galtaza.demo2.models.responses.AirPollutionData;
import com.galtaza.demo2.models.responses.Device;

import java.util.List;

public interface DashboardView {
    void checkConnectToValidNetworkBeforeSetup();

    void startCameraSetup();
    void requestLocationUpdateOnce();
    void getLastLocation();
    void requestLocationEnabled();
    void requestLocationPermissionRuntime();
    void showDeviceList(List<Device> deviceList);
    void showLoading(boolean show);
    void updateEmptyDeviceList();
    void updateStatusOfCachedDeviceList(List<Device> deviceList);
    void showDetectLocationLoading(boolean show);
    void showCheckingWifiDialog();
    void dismissCheckingWifiDialog();
    void updateWeatherInfo(AirPollutionData airPollutionData);
    void updateAirPollutionInfo(AirPollutionData airPollutionData);
    void showSnackBar(String message);
    /**
     * Results come in success and failure pairs. The auto fan and sleep failures carry both an
     * error string and an int, the fan and on/off failures carry only the error string, and
     * setTimeFailed carries nothing.
     */
    void setTimeSuccess();
    void setTimeFailed();
    void getMQTTFailed();
    void setMQTTFail(String msg);
    void setModeAutoFanSuccess(int sleep_timer);
    void setModeAutoFanFali(String err, int sleep_timer);
    void setModeFanSuccess(int fanmode);
    void setModeFanFaile(String err);
    void setModeSleepSuccess(int mode);
    void setModeSleepFaile(String err, int mode);
    void setModeOnOffSuccess(int onoff);
    void setModeOnOffFali(String err);
    void loadTimer(Device device, int timeRemaining, int camMode);
    void setMax(int max);

    void setProgress(int progress);

    /**
     * Dust readings are passed as float, while power, fan, sleep and timer modes are passed as
     * int.
     */
    void updateGUI(int power_mode, float dust);

    void timeFinish();

    void updatePower(int power_mode);

    void updateFanMode(int fan_mode);

    void updateSleep(int sleep_mode, int sleep_timer);

    void updateTimerMode(int timer_mode);

    void updateCleaning(int cleaning);

    void setTextDuration(SpannableString spannableString);

    void updateColorProgessbar(float dust);
    /**
     * The schedule arrives as a single String, so the implementation must handle any parsing.
     */
    void updateSchedule( String schedule );
    /**
     * connectionInfo arrives as a String, while the other readings are numeric.
     */
    void updateStatusAP( float temp, float humidity, float ppm,
                      float pmi, String connectionInfo, int power, int value, int fan,int state );
}
