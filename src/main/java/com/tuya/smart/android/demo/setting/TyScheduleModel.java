/*
 * Keeps a flat list of timers and a sorted per-weekday view of it. setAllTimerList is the only
 * method that changes state: it clears all eight lists, copies in the given timers, then
 * extractTimerList parses each timer's loops string into a day list through ScheduleUtils and
 * sorts each weekday list by time. A timer that repeats on several days appears in several weekday
 * lists. The getters hand out the internal lists themselves, so a held list is emptied and
 * refilled by the next setAllTimerList call.
 */
package com.tuya.smart.android.demo.setting;

import com.galtaza.demo2.utils.ScheduleUtils;
import com.tuya.smart.sdk.bean.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TyScheduleModel {
    private static final String TAG = "Tessa";

    /**
     * Orders by String.compareTo on getTime(), which is a character-by-character order: "09:30"
     * sorts before "10:00", but "9:30" would sort after "10:00".
     */
    private Comparator<Timer> mTimerComparator = new Comparator<Timer>() {

        @Override
        public int compare(Timer t1, Timer t2) {
            return t1.getTime().compareTo(t2.getTime());
        }
    };

    private List<Timer> mAllTimerList = new ArrayList<>();

    private List<Timer> mMonTimerList = new ArrayList<>();
    private List<Timer> mTueTimerList = new ArrayList<>();
    private List<Timer> mWedTimerList = new ArrayList<>();
    private List<Timer> mThuTimerList = new ArrayList<>();
    private List<Timer> mFriTimerList = new ArrayList<>();
    private List<Timer> mSatTimerList = new ArrayList<>();
    private List<Timer> mSunTimerList = new ArrayList<>();

    /**
     * Position i of days stands for day i + 1, with position 0 as Sunday through position 6 as
     * Saturday. Only an entry equal to 1 adds the timer, and positions past the seventh match no
     * case and are ignored. For example, [0,1,0,1,0,0,0] adds the timer to the Monday and
     * Wednesday lists.
     */
    private void addTimerOfDay(Timer timer, List<Integer> days) {
        for (int i = 0; i < days.size(); i++) {
            int value = days.get(i);
            if (value == 1) {
                switch (i + 1) {
                    case 1:
                        mSunTimerList.add(timer);
                        break;
                    case 2:
                        mMonTimerList.add(timer);
                        break;
                    case 3:
                        mTueTimerList.add(timer);
                        break;
                    case 4:
                        mWedTimerList.add(timer);
                        break;
                    case 5:
                        mThuTimerList.add(timer);
                        break;
                    case 6:
                        mFriTimerList.add(timer);
                        break;
                    case 7:
                        mSatTimerList.add(timer);
                        break;
                }
            }
        }
    }

    /**
     * The weekday lists are cleared together with the full list so that a new set of timers
     * replaces the old one. Without this, timers from earlier calls would stay in the lists or be
     * added twice.
     */
    private void clearTimerList() {
        mAllTimerList.clear();
        mMonTimerList.clear();
        mTueTimerList.clear();
        mWedTimerList.clear();
        mThuTimerList.clear();
        mFriTimerList.clear();
        mSatTimerList.clear();
        mSunTimerList.clear();
    }

    private void extractTimerList() {
        if (mAllTimerList != null) {
            for (Timer timer : mAllTimerList) {
                String loops = timer.getLoops();
                List<Integer> days = ScheduleUtils.parseRepeatDataToDayList(loops);

                addTimerOfDay(timer, days);
            }
        }

        // Sorting runs once, after every timer has been placed in its days, rather than once per
        // insertion.
        sortTimers(mMonTimerList);
        sortTimers(mTueTimerList);
        sortTimers(mWedTimerList);
        sortTimers(mThuTimerList);
        sortTimers(mFriTimerList);
        sortTimers(mSatTimerList);
        sortTimers(mSunTimerList);
    }

    /**
     * Collections.sort is stable, so timers with equal time strings keep the order they had in the
     * full list.
     */
    private void sortTimers(List<Timer> timers) {
        if (timers != null && !timers.isEmpty()) {
            Collections.sort(timers, mTimerComparator);
        }
    }

    public List<Timer> getAllTimerList() {
        return mAllTimerList;
    }

    public List<Timer> getFriTimerList() {
        return mFriTimerList;
    }

    public List<Timer> getMonTimerList() {
        return mMonTimerList;
    }

    public List<Timer> getSatTimerList() {
        return mSatTimerList;
    }

    public List<Timer> getSunTimerList() {
        return mSunTimerList;
    }

    public List<Timer> getThuTimerList() {
        return mThuTimerList;
    }

    public List<Timer> getTueTimerList() {
        return mTueTimerList;
    }

    public List<Timer> getWedTimerList() {
        return mWedTimerList;
    }

    /**
     * A null or empty argument leaves all eight lists empty. The timers are copied into the
     * model's own list, so later adding to or removing from the argument list does not change the
     * model.
     */
    public void setAllTimerList(List<Timer> allTimerList) {
        clearTimerList();

        if (allTimerList != null && !allTimerList.isEmpty()) {
            mAllTimerList.addAll(allTimerList);
        }
        extractTimerList();
    }
}
