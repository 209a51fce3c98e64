/*
 * Converts between the SDK's flat timer list and the week-view event model, and computes
 * differences between two timer lists. Each event becomes a start timer with the on value and an
 * end timer with the off value, and timers sharing a time and value are merged into one timer
 * covering several days. Going back, each day's timers are paired in order into events. The diff
 * helpers match timers on time and value alone, so a key present in both lists can only be
 * updated, never added or removed.
 */
package com.tuya.smart.android.demo.setting;

import android.text.TextUtils;

import com.galtaza.demo2.models.ScheduleMotionModel;
import com.galtaza.demo2.utils.CalendarUtils;
import com.galtaza.demo2.utils.ScheduleUtils;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;
import com.tuya.smart.sdk.bean.Timer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MotionScheduleConverter {
  private static final String TAG = "Lucy";

  /**
   * A null input gives null rather than an empty model; days are filled from the per-day getters,
   * Monday through Sunday.
   */
  public static ScheduleMotionModel convertToLucyScheduleModel(TyScheduleModel tyScheduleModel) {
    ScheduleMotionModel scheduleMotionModel = null;

    if (tyScheduleModel != null) {
      scheduleMotionModel = new ScheduleMotionModel();
      addWeekViewList(scheduleMotionModel, Calendar.MONDAY, tyScheduleModel.getMonTimerList());
      addWeekViewList(scheduleMotionModel, Calendar.TUESDAY, tyScheduleModel.getTueTimerList());
      addWeekViewList(scheduleMotionModel, Calendar.WEDNESDAY, tyScheduleModel.getWedTimerList());
      addWeekViewList(scheduleMotionModel, Calendar.THURSDAY, tyScheduleModel.getThuTimerList());
      addWeekViewList(scheduleMotionModel, Calendar.FRIDAY, tyScheduleModel.getFriTimerList());
      addWeekViewList(scheduleMotionModel, Calendar.SATURDAY, tyScheduleModel.getSatTimerList());
      addWeekViewList(scheduleMotionModel, Calendar.SUNDAY, tyScheduleModel.getSunTimerList());
    }

    return scheduleMotionModel;
  }

  /**
   * motionModel must not be null. Days are gathered Sunday first, and after merging, the result
   * keeps the order in which each time/value pair first appears.
   */
  public static TyScheduleModel convertToTyScheduleModel(ScheduleMotionModel motionModel) {
    TyScheduleModel scheduleModel = new TyScheduleModel();

    List<Timer> newTimerList = new ArrayList<>();
    newTimerList.addAll(getTyTimerList(Calendar.SUNDAY, motionModel.getEventByDayOfWeek(Calendar.SUNDAY)));
    newTimerList.addAll(getTyTimerList(Calendar.MONDAY, motionModel.getEventByDayOfWeek(Calendar.MONDAY)));
    newTimerList.addAll(getTyTimerList(Calendar.TUESDAY, motionModel.getEventByDayOfWeek(Calendar.TUESDAY)));
    newTimerList.addAll(getTyTimerList(Calendar.WEDNESDAY, motionModel.getEventByDayOfWeek(Calendar.WEDNESDAY)));
    newTimerList.addAll(getTyTimerList(Calendar.THURSDAY, motionModel.getEventByDayOfWeek(Calendar.THURSDAY)));
    newTimerList.addAll(getTyTimerList(Calendar.FRIDAY, motionModel.getEventByDayOfWeek(Calendar.FRIDAY)));
    newTimerList.addAll(getTyTimerList(Calendar.SATURDAY, motionModel.getEventByDayOfWeek(Calendar.SATURDAY)));

    newTimerList = combineTyTimerList(newTimerList);

    scheduleModel.setAllTimerList(newTimerList);

    return scheduleModel;
  }

  /**
   * Starts from a clone of timer1 and replaces only its loops with both timers' days combined, so
   * timer2's id and status are not carried over.
   */
  private static Timer zipTyTimer(Timer timer1, Timer timer2) {
    Timer targetTimer = ScheduleUtils.cloneTimer(timer1);
    targetTimer.setLoops(TextUtils.join("",
        ScheduleUtils.combineRepeatDataToDayList(timer1.getLoops(), timer2.getLoops())));

    return targetTimer;
  }

  /**
   * Works on a copy, leaving the caller's list untouched. The first timer absorbs and removes
   * every later timer with the same time and value, ignoring case, and the rest is merged
   * recursively. Example: [08:00 on Sun, 18:00 off Sun, 08:00 on Mon, 18:00 off Mon] becomes
   * [08:00 on Sun+Mon, 18:00 off Sun+Mon].
   */
  private static List<Timer> combineTyTimerList(List<Timer> sourceTimerList) {
    List<Timer> timerList = new ArrayList<>(sourceTimerList);
    List<Timer> resultTimerList = new ArrayList<>();

    if (timerList.size() > 1) {
      Iterator<Timer> iterator = timerList.iterator();
      Timer targetTimer = iterator.next();
      while (iterator.hasNext()) {
        Timer sourceTimer = iterator.next();
        if (sourceTimer.getTime().equalsIgnoreCase(targetTimer.getTime()) && sourceTimer.getValue().equalsIgnoreCase(targetTimer.getValue())) {
          targetTimer = zipTyTimer(targetTimer, sourceTimer);
          iterator.remove();
        }
      }

      resultTimerList.add(targetTimer);

      // Rechecked because merging may have left only the first timer.
      if (timerList.size() > 1) {
        resultTimerList.addAll(combineTyTimerList(timerList.subList(1, timerList.size())));
      }
    } else {
      resultTimerList.addAll(timerList);
    }

    return resultTimerList;
  }

  /**
   * Null or empty events give an empty list. Each event yields a start and an end timer that share
   * the same days and status, reuse the event's stored timer ids, and have app push off.
   */
  private static List<Timer> getTyTimerList(int dow, List<WeekViewEvent> eventList) {
    List<Timer> resultTimerList = new ArrayList<>();

    if (eventList != null && !eventList.isEmpty()) {
      for (WeekViewEvent event : eventList) {
        List<Integer> days = ScheduleUtils.dayOfWeekToDayIndexes(dow);
        Timer startTimer = new Timer();
        startTimer.setTimerId(event.getStartTimerId());
        startTimer.setAppPush(false);
        startTimer.setStatus(event.getTimerStatus());
        startTimer.setTime(CalendarUtils.showDateWithStringFormat(event.getStartTime(), CalendarUtils.TY_TIME_FORMAT));
        startTimer.setLoops(TextUtils.join("", days));
        startTimer.setValue(ScheduleUtils.getTimerValue(true));
        resultTimerList.add(startTimer);

        Timer endTimer = new Timer();
        endTimer.setTimerId(event.getEndTimerId());
        endTimer.setAppPush(false);
        endTimer.setStatus(event.getTimerStatus());
        endTimer.setTime(CalendarUtils.showDateWithStringFormat(event.getEndTime(), CalendarUtils.TY_TIME_FORMAT));
        endTimer.setLoops(TextUtils.join("", days));
        endTimer.setValue(ScheduleUtils.getTimerValue(false));
        resultTimerList.add(endTimer);
      }
    }

    return resultTimerList;
  }

  /**
   * Returns clones of source timers, which keep their ids, whose time and value match a target but
   * whose loops or status differ; the target's loops and status are copied in. Example: source
   * 08:00 on for Sun against target 08:00 on for Sun+Mon gives one updated timer.
   */
  public static List<Timer> getUpdatingTimerList(List<Timer> sourceList, List<Timer> targetList) {
    List<Timer> resultList = new ArrayList<>();

    for (Timer source : sourceList) {
      for (Timer target : targetList) {
        if (source.getTime().equalsIgnoreCase(target.getTime()) && source.getValue().equalsIgnoreCase(target.getValue())) {
          if (!source.getLoops().equalsIgnoreCase(target.getLoops()) || source.getStatus() != target.getStatus()) {
            Timer timer = ScheduleUtils.cloneTimer(source);
            timer.setLoops(target.getLoops());
            timer.setStatus(target.getStatus());
            resultList.add(timer);
            break;
          }
        }
      }
    }

    return resultList;
  }

  /**
   * Returns the target objects themselves. Moving an event's start time shows up as one new timer
   * here and one removed timer in getRemovingTimerList.
   */
  public static List<Timer> getNewTimerList(List<Timer> sourceList, List<Timer> targetList) {
    List<Timer> resultList = new ArrayList<>();

    for (Timer targetTimer : targetList) {
      boolean added = false;

      for (Timer sourceTimer : sourceList) {
        if (sourceTimer.getTime().equalsIgnoreCase(targetTimer.getTime()) && sourceTimer.getValue().equalsIgnoreCase(targetTimer.getValue())) {
          added = true;
          break;
        }
      }

      if (!added) {
        resultList.add(targetTimer);
      }
    }

    return resultList;
  }

  /**
   * Source timers with no time-and-value match in the target, returned as the same objects.
   */
  public static List<Timer> getRemovingTimerList(List<Timer> sourceList, List<Timer> targetList) {
    List<Timer> resultList = new ArrayList<>();

    for (Timer sourceTimer : sourceList) {
      boolean deleted = false;

      for (Timer target : targetList) {
        if (sourceTimer.getTime().equalsIgnoreCase(target.getTime()) && sourceTimer.getValue().equalsIgnoreCase(target.getValue())) {
          deleted = true;
          break;
        }
      }

      if (!deleted) {
        resultList.add(sourceTimer);
      }
    }

    return resultList;
  }

  /**
   * Pairs timers in list order: an on timer opens an event if none is open, a second on is
   * ignored, an off timer closes the open event, and a lone off is skipped. An event still open at
   * the end is dropped. Example: on 08:00, off 12:00, on 18:00 gives one event from 08:00 to
   * 12:00.
   */
  private static void addWeekViewList(ScheduleMotionModel scheduleMotionModel, int dayOfWeek, List<Timer> tyTimerList) {
    if (tyTimerList != null && !tyTimerList.isEmpty()) {
      boolean isStartDetected = false;
      WeekViewEvent tempEvent = null;

      Iterator<Timer> iterator = tyTimerList.iterator();
      while (iterator.hasNext()) {
        Timer timer = iterator.next();

        if (ScheduleUtils.isMotionDetectionOn(timer)) {
          if (!isStartDetected) {
            isStartDetected = true;

            Calendar startTime = CalendarUtils.getDateWithDefaultLocaleFormat(timer.getTime(), CalendarUtils.TY_TIME_FORMAT);

            // Placed on the given weekday of the current week with seconds and milliseconds
            // zeroed; only hour and minute come from the timer.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            start.set(Calendar.HOUR_OF_DAY, startTime.get(Calendar.HOUR_OF_DAY));
            start.set(Calendar.MINUTE, startTime.get(Calendar.MINUTE));
            start.set(Calendar.SECOND, 0);
            start.set(Calendar.MILLISECOND, 0);

            tempEvent = new WeekViewEvent();
            tempEvent.setName("");
            tempEvent.setId(ScheduleMotionModel.genNewId());
            tempEvent.setStartTime(start);
            tempEvent.setStartTimerId(timer.getTimerId());
            tempEvent.setTimerStatus(timer.getStatus());
          }
        } else {
          if (isStartDetected) {
            isStartDetected = false;

            Calendar endTime = CalendarUtils.getDateWithDefaultLocaleFormat(timer.getTime(), CalendarUtils.TY_TIME_FORMAT);

            endTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);

            Calendar end = Calendar.getInstance();
            end.set(Calendar.DAY_OF_WEEK, dayOfWeek);
            end.set(Calendar.HOUR_OF_DAY, endTime.get(Calendar.HOUR_OF_DAY));
            end.set(Calendar.MINUTE, endTime.get(Calendar.MINUTE));
            end.set(Calendar.SECOND, 0);
            end.set(Calendar.MILLISECOND, 0);

            tempEvent.setEndTime(end);
            tempEvent.setEndTimerId(timer.getTimerId());

            scheduleMotionModel.addEvent(tempEvent);

            tempEvent = null;
          }
        }
      }
    }
  }

  /**
   * Gives false for a null model or no events. Since && binds tighter than ||, a match means now
   * equals the start or lies strictly between start and end. Example: an event this Monday from
   * 08:00 to 12:00 matches at 09:30.
   */
  public static boolean isInSchedulePeriod(ScheduleMotionModel scheduleMotionModel) {
    if (scheduleMotionModel != null) {
      List<WeekViewEvent> weekViewEventList = scheduleMotionModel.getWeekViewEvents();
      if (weekViewEventList != null && !weekViewEventList.isEmpty()) {
        Calendar current = Calendar.getInstance();
        for (WeekViewEvent event : weekViewEventList) {
          Calendar start = event.getStartTime();
          Calendar end = event.getEndTime();

          if (current.equals(start) || current.after(start) && current.before(end)) {
            return true;
          }
        }
      }
    }

    return false;
  }
}
