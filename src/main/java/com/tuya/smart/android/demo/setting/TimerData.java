/*
 * Mutable holder for one timer's id, device id, actions, loops, note and push flag. create fills
 * all six through the setters in a single call. Nothing is validated, so nulls and any strings are
 * stored as given.
 */
package com.tuya.smart.android.demo.setting;

public class TimerData {

    /**
     * Stays 0 if the object is built without create and setTimerId is never called.
     */
    private long mTimerId;

    private String mDevId;

    private String mActions;

    private String mLoops;

    private String mNote;

    private boolean mPushEnabled;

    /**
     * The arguments go straight to the matching setters in the same order, with no checks.
     */
    public static TimerData create(long mTimerId, String mDevId, String mActions,
            String mLoops, String mNote, boolean mPushEnabled) {
        TimerData timerData = new TimerData();
        timerData.setTimerId(mTimerId);
        timerData.setDevId(mDevId);
        timerData.setActions(mActions);
        timerData.setLoops(mLoops);
        timerData.setNote(mNote);
        timerData.setPushEnabled(mPushEnabled);

        return timerData;
    }

    public String getActions() {
        return mActions;
    }

    public String getDevId() {
        return mDevId;
    }

    public String getLoops() {
        return mLoops;
    }

    public String getNote() {
        return mNote;
    }

    public long getTimerId() {
        return mTimerId;
    }

    public boolean isPushEnabled() {
        return mPushEnabled;
    }

    public void setActions(String mActions) {
        this.mActions = mActions;
    }

    public void setDevId(String mDevId) {
        this.mDevId = mDevId;
    }

    public void setLoops(String mLoops) {
        this.mLoops = mLoops;
    }

    public void setNote(String mNote) {
        this.mNote = mNote;
    }

    public void setPushEnabled(boolean mPushEnabled) {
        this.mPushEnabled = mPushEnabled;
    }

    public void setTimerId(long mTimerId) {
        this.mTimerId = mTimerId;
    }

}
