/*
 * Keeps a countdown in step with a device timer and shows it on a TimeView. getTimer either trusts
 * a caller-supplied length or sends the command through the CommandSession, whose reply
 * parseTimerResponse turns into a stop time and mode. initTimer, startTimer and resumTimer then
 * drive one Android CountDownTimer whose ticks write remainingTime and refresh the text and
 * progress. setTimerInfo writes new values through the same command, and both command callbacks
 * post their work to mainHandler. setCommandSession must come first, since the command methods do
 * nothing while the session is null.
 */
package com.galtaza.demo2.fragments.dashboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.utils.CameraUtils;

import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Countdown presenter for the device timer. Its state comes from, and is written through, the
 * "galtaza_timer" command on the command session.
 */
public class TimePresenter extends EventListeningPresenter<TimeView> {

    public enum TimeState {
        Stopped, Paused, Running
    }
    private CommandSession commandSession;
    /**
     * Full timer length in seconds; progress is totalTime minus remainingTime, and onTimerFinished
     * resets remainingTime to it.
     */
    long totalTime = 0;

    CountDownTimer timer;
    TimeState state = TimeState.Stopped;
    /**
     * Seconds left, except while usingServerTime, where getTimer and resumTimer store milliseconds
     * that startTimer divides back to seconds.
     */
    long remainingTime = 0;
    long startTimestamp= Calendar.getInstance().getTimeInMillis()/1000;
    /**
     * Device-reported times compared with System.currentTimeMillis()/1000, so epoch seconds; a
     * stopTs of 0 means no stop time is known.
     */
    int startTs=0, stopTs=0;
    /**
     * Set by getTimer; chooses whether remainingTime is handed to startTimer in milliseconds
     * (true) or seconds (false).
     */
    boolean usingServerTime;
    Context context;
    /**
     * Bound to the main looper so command callbacks, which may arrive on another thread, touch
     * fields and the view there.
     */
    Handler mainHandler;

    public TimePresenter(Context context){
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Expects "<cmd>: key=value&key=value"; replies for other commands are ignored, and fields
     * absent from a reply keep their earlier values.
     */
    private void parseTimerResponse(String cmd, String msg) {
        // Response params follow "<cmd>: " as '&'-separated key=value pairs
        if (msg == null || !msg.startsWith(cmd)) {
            return;
        }
        String params = null;
        try {
            // Skips the command name and its ": " separator, so "galtaza_timer: value=30&mode=1"
            // gives "value=30&mode=1". A message too short for this leaves params null, and
            // nothing is parsed.
            params = msg.substring(cmd.length() + 2);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(params)) {
            if (params.contains("UNSUPPORTED")) {
                if (view != null) {
                    view.unSupport();
                }
            } else {
                String[] paramsData = null;
                // A single pair has no '&', so it is wrapped in a one-element array to keep one
                // lookup path.
                if (params.contains("&")) {
                    paramsData = params.split("&");
                } else {
                    paramsData = new String[1];
                    paramsData[0] = params;
                }

                String interval_time = CameraUtils.getCamInfoValue(paramsData, "value=");
                String mode = CameraUtils.getCamInfoValue(paramsData, "mode=");
                String start_ts = CameraUtils.getCamInfoValue(paramsData, "start_ts=");
                String stop_ts = CameraUtils.getCamInfoValue(paramsData, "stop_ts=");

                // Both parses share one try, so a non-numeric stop_ts throws before start_ts is
                // read, leaving startTs unchanged too.
                try{
                    if(!stop_ts.isEmpty()){
                        stopTs =  Integer.valueOf(stop_ts);
                    }
                    if(!start_ts.isEmpty()) {
                        startTs = Integer.valueOf(start_ts);
                    }
                } catch (NumberFormatException nfe){
                }

                try{
                    if(!mode.isEmpty()) {
                        int modeValue = Integer.parseInt(mode);
                        if(view!=null) view.updateMode(modeValue);
                    }
                }catch (Exception e){
                }

                // stopTs may still hold a value from an earlier reply, so a reply without stop_ts
                // can restart the countdown.
                if(stopTs>0){
                    state = TimeState.Running;
                    initTimer();
                }
                if (view != null) {
                    view.updateTimeEnd(stopTs);
                }
            }
        }
    }

    /**
     * A negative stopTs or no server time asks the device; otherwise stopTs is taken as
     * milliseconds left, so getTimer(90000, true) runs a 90-second countdown.
     */
    public void getTimer(int stopTs, boolean usingServerTime){
        if(stopTs<0 || !usingServerTime) {
            this.usingServerTime = false;
            if(view!=null) view.showLoading(true);
            getTimerInfo();
        } else {
            this.usingServerTime = true;
            this.remainingTime = stopTs;

            state = TimeState.Running;
            initTimer();
            if(view!=null) view.updateTimeEnd(stopTs);
        }
    }

    /**
     * Sends the command with no params, which reads the device timer; the reply reaches
     * parseTimerResponse on the main thread.
     */
    public void getTimerInfo(){
        if (commandSession != null) {
            CommandRequest commandRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                commandRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            commandRequest.setCommand("galtaza_timer");
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandResponse(final String cmd, final String msg) {
                    // Parsing and showLoading are both posted to the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            parseTimerResponse(cmd, msg);
                            if(view!=null) view.showLoading(false);
                        }
                    });
                }

                @Override
                public void onCommandFailed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.errorMqtt();
                                view.showLoading(false);
                            }
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        }
    }

    /**
     * Without server time the length comes from stopTs minus now: a stopTs of 1090 at second 1000
     * gives 90 seconds, and no stopTs falls back to totalTime.
     */
    public void initTimer(){
        setNewTimerLength();
        if(!usingServerTime) {
            if (stopTs > 0)
                remainingTime = printDifference(System.currentTimeMillis() / 1000, stopTs);
            else remainingTime = totalTime;
        }

        if (remainingTime <= 0){
            // onTimerFinished calls the view directly, so it is only reached when a view is
            // attached.
            if(view!=null) onTimerFinished();
        } else {
            startTimer();
            if(view!=null) view.updateGUI();
        }
        if(view!=null) updateCountdownUI();
    }

    /**
     * Callers check view first, because setProgress and timeFinish here are called without a null
     * check.
     */
    public void onTimerFinished(){
        state = TimeState.Stopped;
        if (timer!=null) timer.cancel();
        setNewTimerLength();
        view.setProgress(0);
        remainingTime = totalTime;
        view.timeFinish();
        updateCountdownUI();
    }

    /**
     * Only a running timer pauses; remainingTime keeps the last tick's value for resumTimer.
     */
    public void pause() {
        if(state== TimeState.Running){
            if (timer!=null) timer.cancel();
            state = TimeState.Paused;
        }
    }

    /**
     * Returns endDate minus startDate in seconds, split into hours, minutes and seconds and summed
     * back: 3725 gives 1, 2 and 5, then 3725. A negative gap gives negative parts with the same
     * sum, so -65 gives -65.
     */
    public int printDifference(long startDate, long endDate){
        long different = endDate - startDate;

        long secondsInMilli = 1;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        System.out.printf(
                "%d hours, %d minutes, %d seconds%n",
                elapsedHours, elapsedMinutes, elapsedSeconds);
        return (int)(elapsedHours*60*60+elapsedMinutes*60+elapsedSeconds);
    }

    /**
     * Only a paused timer resumes; the stop time and the difference come from two clock reads, so
     * the result can be one second off remainingTime.
     */
    public void resumTimer()
    {
        if(state!= TimeState.Paused) return;
        setNewTimerLength();

        long stopTsMillis = System.currentTimeMillis() + remainingTime*1000;
        remainingTime = printDifference(System.currentTimeMillis() / 1000, stopTsMillis / 1000);

        if (remainingTime <= 0){
            if(view!=null) onTimerFinished();
        }
        else
        {
            // startTimer reads remainingTime as milliseconds in server mode, so the seconds are
            // scaled up here.
            if (usingServerTime) remainingTime = remainingTime * 1000;
            startTimer();
            if(view!=null) view.updateGUI();
        }
        if(view!=null) updateCountdownUI();
    }

    @Subscribe
    public void onEvent(Object event) {
    }

    public void setNewTimerLength() {
    }

    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    /**
     * Locale.US keeps the digits ASCII; (30, 1, 0, 60) gives
     * "&timer_val=30&timer_mod=1&force=0&timer_dur=60".
     */
    public void setTimerInfo(long interval_time, int mode, int force, final int duration) {
        if (commandSession != null) {

            final String cmdParams = String.format(Locale.US, "&timer_val=%d&timer_mod=%d&force=%d&timer_dur=%d",
                    interval_time,
                    mode,
                    force,
                    duration);

            CommandRequest commandRequest = new CommandRequest();
            if (commandSession.getDeviceProfile() != null) {
                commandRequest.setRegistrationId(commandSession.getDeviceProfile().getRegistrationId());
            }
            commandRequest.setCommand("galtaza_timer");
            commandRequest.setCommandParams(cmdParams);
            commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
                @Override
                public void onCommandFailed() {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.errorMqtt();
                                view.showLoading(false);
                            }
                        }
                    });
                }

                @Override
                public void onCommandResponse(final String cmd, final String resp) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reply "galtaza_timer: 0" means success and "-100" means duplicate. A
                            // null or any other reply means failure.
                            if (resp != null && resp.contains("galtaza_timer: 0")) {
                                if (view != null) {
                                    // In server mode a confirmed write replaces remainingTime with
                                    // the new duration, but the running CountDownTimer is not
                                    // restarted here.
                                    if (usingServerTime) remainingTime = duration;

                                    view.setTimeSuccess(duration);
                                }
                            } else if (resp != null && resp.contains("galtaza_timer: -100")) {
                                if (view != null) view.setTimeDuplicate();
                            } else {
                                if (view != null) view.setTimeFailed();
                            }
                            if (view != null) view.showLoading(false);
                        }
                    });
                }
            });
            commandSession.sendCommandRequest(commandRequest);
        }
    }

    /**
     * Clearing stopTs makes initTimer fall back to totalTime when server time is off.
     */
    public void start(){
        stopTs=0;
        state = TimeState.Running;
        initTimer();
    }

    /**
     * Any earlier timer is cancelled first so two countdowns never write remainingTime at once.
     */
    public void startTimer() {
        if (timer != null) timer.cancel();
        state = TimeState.Running;

        long interval = 1000;

        long msRemainingTime;
        if(usingServerTime) msRemainingTime = remainingTime;
        else msRemainingTime = remainingTime * 1000;
        // Seconds 90 become 90000 ms; in server mode 90000 stays 90000 ms and remainingTime
        // becomes 90.
        remainingTime = msRemainingTime / 1000;

        timer = new CountDownTimer(msRemainingTime, interval) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds are rounded down, so 89999 ms shows as 89.
                remainingTime = millisUntilFinished/1000;
                if(view!=null) updateCountdownUI();
            }

            public void onFinish() {
                if (view!=null) onTimerFinished();
            }

        }.start();
    }

    /**
     * Cancels and drops the timer without touching state or remainingTime.
     */
    public void stopTimer(){
        if(timer!=null) {
            timer.cancel();
            timer = null;
        }
    }

    @SuppressLint("DefaultLocale")
    public void updateCountdownUI() {
        // 3725 seconds formats as "01h:02m:05s"; the spans below shrink the h, m and s letters at
        // indices 2, 6 and 10.
        String fullTime = String.format("%02dh:%02dm:%02ds", remainingTime / 3600, (remainingTime % 3600) / 60, remainingTime % 60);
        SpannableString ss = new SpannableString(fullTime);
        ss.setSpan(new RelativeSizeSpan(0.5f), 2,3, 0); // set size
        ss.setSpan(new RelativeSizeSpan(0.5f), 6,7, 0); // set size
        ss.setSpan(new RelativeSizeSpan(0.5f), 10,11, 0); // set size
        view.setText(ss);

        // Progress is elapsed seconds, so setMax is expected to use the same totalTime scale.
        view.setProgress((int)(totalTime-remainingTime));
    }
}
