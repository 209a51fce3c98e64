/*
 * Keeps a weekly schedule of WeekViewEvent time ranges, with one list per Calendar weekday (1 =
 * Sunday through 7 = Saturday) and a master list that refreshAllEventList rebuilds by joining the
 * day lists Monday through Sunday. Ranges come in two ways: unmerged from server strings through
 * parseData, or through addEvent, which folds a new range into any same-day range it overlaps or
 * comes within a minute of. disarmedEvent cuts a range out, trimming or splitting the ranges it
 * hits. addEvent, disarmedEvent and parseData replace day-list objects and then refresh the master
 * list, so list references taken earlier from the getters can go stale. genScheduleMotionDTOData
 * exports a timezone-shifted clone, while genScheduleMotionData serializes this model's own lists
 * unshifted.
 */
package com.galtaza.demo2.models;

import android.util.Log;

import com.galtaza.demo2.models.responses.ScheduleMotionEvent;
import com.galtaza.demo2.views.customs.calendar.WeekViewEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleMotionModel implements Serializable{
    /**
     * Log tag, used only by updateEvent.
     */
    private static final String TAG = ScheduleMotionModel.class.getSimpleName();
    /**
     * Fixed serialization id, so stored instances stay readable as long as this value is kept.
     */
    private static final long serialVersionUID = -517300936803389922L;
    /*Event Id generator*/
    private static int eventIdCounter = 0;
    /**
     * Per-day cap, read only by reachDayLimit; addEvent, parseData and setWeekViewEvents do not
     * consult it, so a day list can grow past it.
     */
    final int MAX_EVENT_PER_DAY = 5;
    /**
     * Holds until setDeviceId or parseData replaces it; clearData sets it to an empty string, not
     * back to this default.
     */
    private String mDeviceId = "DEFAULT";

    /**
     * Copied by parseData and cloneWithTimezoneDiff and left alone by clearData; both export
     * methods take their own isActive argument instead of reading it.
     */
    private boolean mIsEnable;
    //Master List
    private List<WeekViewEvent> mWeekViewEvents = new ArrayList<WeekViewEvent>();

    /**
     * Each switch in this class maps Calendar.DAY_OF_WEEK values onto these lists: 2 to Monday
     * through 7 to Saturday, and 1 to Sunday. Entries are not sorted; mergeEvent puts the new or
     * merged range last.
     */
    private List<WeekViewEvent> mMondayEvents = new ArrayList<WeekViewEvent>();
    private List<WeekViewEvent> mTuesdayEvents = new ArrayList<WeekViewEvent>();
    private List<WeekViewEvent> mWednesdayEvents = new ArrayList<WeekViewEvent>();
    private List<WeekViewEvent> mThursdayEvents = new ArrayList<WeekViewEvent>();
    private List<WeekViewEvent> mFridayEvents = new ArrayList<WeekViewEvent>();
    private List<WeekViewEvent> mSaturdayEvents= new ArrayList<WeekViewEvent>();
    private List<WeekViewEvent> mSundayEvents= new ArrayList<WeekViewEvent>();
    /**
     * The field initializers already supply empty lists and the "DEFAULT" device id.
     */
    public ScheduleMotionModel(){

    }

    /**
     * Maps each event to its getServerTime value in list order; null or empty input gives an empty
     * list.
     */
    private List toServerTimes(List<WeekViewEvent> list){
        List<String> serverTimes = new ArrayList<String>();
        if(list!=null && !list.isEmpty()){
            for(WeekViewEvent event: list){
                serverTimes.add(event.getServerTime());
            }
        }

        return serverTimes;

    }

    /**
     * Wraps the server times in an object with a single "durations" array. A null list throws
     * inside the try, and the catch then returns the object empty, with no "durations" key.
     */
    private JSONObject toDurationJson(List<WeekViewEvent> list){

        JSONObject durationObject = new JSONObject();

        try {

            JSONArray array = new JSONArray();
            for(WeekViewEvent event: list){
                array.put(event.getServerTime());
            }
            durationObject.put("durations",array);

        }catch (Exception e){
            e.printStackTrace();
        }

        return durationObject;


    }

    /**
     * Builds one event per string without merging, so overlapping ranges sent by the server stay
     * separate, in input order.
     */
    private List parseTimeRanges(int dayOfWeek,List<String> timeRanges){

        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

        if(timeRanges !=null && !timeRanges.isEmpty()){
            for(String durationTime: timeRanges){

                try {

                    // Fixed layout: start hour at indexes 0-1, start minute at 2-3, end hour at
                    // 5-6, end minute at 7-8. Index 4 is never read. So "0830-1745" gives 08:30 to
                    // 17:45.
                    int startHH = Integer.parseInt(durationTime.substring(0, 2));
                    int startMM = Integer.parseInt(durationTime.substring(2, 4));

                    int endHH = Integer.parseInt(durationTime.substring(5, 7));
                    int endMM = Integer.parseInt(durationTime.substring(7, 9));

                    // Parsing assigns fresh ids, so ids from an earlier parse no longer match
                    // after parseData.
                    WeekViewEvent newEvent = new WeekViewEvent(ScheduleMotionModel.genNewId(), "", dayOfWeek, startHH, startMM, endHH, endMM);
                    events.add(newEvent);

                }catch (Exception e){
                    // A string that is too short or not numeric is printed and skipped, and the
                    // other entries are still parsed.
                    e.printStackTrace();
                }


            }
        }

        return events;
    }

    /**
     * Returns a new list holding the day's events that do not touch the new event, followed by
     * either the new event itself or a single range covering it and everything it touches.
     * Matching entries are also removed from the passed list through its iterator.
     */
    private List mergeEvent(List<WeekViewEvent> weekViewEvents, WeekViewEvent mScheduleEvent) {

        List<WeekViewEvent> result = new ArrayList<WeekViewEvent>();

        if (weekViewEvents != null && !weekViewEvents.isEmpty()) {

            //candidate events
            ArrayList<WeekViewEvent> mergingEvents = new ArrayList<WeekViewEvent>();
            final long newEventStartTime = mScheduleEvent.getStartTimeInMillis();
            final long newEventEndTime = mScheduleEvent.getEndTimeInMillis();

            // The new event seeds the candidates, so a merge always includes it.
            mergingEvents.add(mScheduleEvent);

            Iterator<WeekViewEvent> it = weekViewEvents.iterator();

            while (it.hasNext()) {

                WeekViewEvent exitEvent = it.next();
                long exit_start_time = exitEvent.getStartTimeInMillis();
                // The test below widens both sides by 60 000 ms, so touching ranges merge as well
                // as overlapping ones. For example, existing 09:00-10:00 and new 10:01-11:00 pass,
                // because 09:00 <= 11:01 and 10:01 >= 10:01.
                long exit_end_time = exitEvent.getEndTimeInMillis();

                //check the event for merging
                if(       (exit_start_time <= (newEventEndTime + 60 * 1000) && (exit_end_time + 60 * 1000) >= newEventStartTime)
                        ||  ((exit_end_time + 60 * 1000) >= newEventStartTime && exit_start_time <= (newEventStartTime + 60 * 1000))
                        ){

                    mergingEvents.add(exitEvent);
                    //remove out of master list
                    it.remove();

                }else{

                    // Untouched events keep their original relative order.
                    result.add(exitEvent);

                }

            }


            // Size 1 means only the new event is a candidate, so nothing touched it and it is
            // simply appended.
            if(mergingEvents.size() ==1){

                //all events are good to go
                result.addAll(mergingEvents);

            }else{

                // Zero serves as the "not yet set" marker for both bounds.
                long mergeEventStartTime = 0 ;
                long mergeEventEndTime = 0;

                //loop through all, find out min of start time, max of end time
                for(WeekViewEvent event : mergingEvents){

                    if(mergeEventStartTime ==0){
                        mergeEventStartTime = event.getStartTimeInMillis();
                    }

                    if(mergeEventEndTime==0){
                        // The end is seeded with the first start and then raised by the max check
                        // below, so it ends as the latest end among the candidates.
                        mergeEventEndTime = event.getStartTimeInMillis();
                    }

                    //set min for start time
                    if(mergeEventStartTime > event.getStartTimeInMillis()){
                        mergeEventStartTime = event.getStartTimeInMillis();
                    }

                    //set max for end time
                    if(mergeEventEndTime < event.getEndTimeInMillis()){
                        mergeEventEndTime = event.getEndTimeInMillis();
                    }

                }

                // Calendar.getInstance uses the default timezone, so the merged day and times come
                // from the millis as seen locally. In the example above the result is 09:00-11:00
                // with a new id, and the ids of the absorbed events and the passed event are
                // dropped.
                Calendar mergeEventStartCalendar = Calendar.getInstance();
                mergeEventStartCalendar.setTimeInMillis(mergeEventStartTime);

                Calendar mergeEventEndCalendar = Calendar.getInstance();
                mergeEventEndCalendar.setTimeInMillis(mergeEventEndTime);

                WeekViewEvent mergedEvent = new WeekViewEvent(ScheduleMotionModel.genNewId(),
                        "",
                        mergeEventStartCalendar.get(Calendar.DAY_OF_WEEK),
                        mergeEventStartCalendar.get(Calendar.HOUR_OF_DAY),
                        mergeEventStartCalendar.get(Calendar.MINUTE),
                        mergeEventEndCalendar.get(Calendar.HOUR_OF_DAY),
                        mergeEventEndCalendar.get(Calendar.MINUTE));


                result.add(mergedEvent);



            }






        } else {
            // An empty or null day list yields a one-element list holding the new event.
            result.add(mScheduleEvent);
        }

        return result;

    }

    /**
     * Returns the day's events with the subtracted range removed. A range outside it is kept, one
     * inside it is dropped, one overlapping a single end is trimmed in place, and one containing
     * it is replaced by up to two new pieces.
     */
    private List subtractEvent(List<WeekViewEvent> weekViewEvents, WeekViewEvent subtractEvent) {

        List<WeekViewEvent> result = new ArrayList<WeekViewEvent>();

        if (weekViewEvents != null && !weekViewEvents.isEmpty()) {

            final long newEventStartTimeInMillis = subtractEvent.getStartTimeInMillis();
            final long newEventEndTimeInMillis = subtractEvent.getEndTimeInMillis();
            Iterator<WeekViewEvent> it = weekViewEvents.iterator();

            while (it.hasNext()) {

                WeekViewEvent curEvent = it.next();
                long curEventStartTimeInMillis = curEvent.getStartTimeInMillis();
                // Branch order matters: a range ending exactly at the subtracted end and starting
                // earlier is taken by the end-trim branch before reaching the split branch.
                long curEventEndTimeInMillis = curEvent.getEndTimeInMillis();
                //범위 밖에 있으면 그냥 놔둠
                if (( curEventStartTimeInMillis < newEventStartTimeInMillis && curEventEndTimeInMillis <= newEventStartTimeInMillis)
                        || ( curEventStartTimeInMillis >= newEventEndTimeInMillis && curEventEndTimeInMillis > newEventEndTimeInMillis)
                        ) {

                    //boundary out
                    result.add(curEvent);

                } else if (curEventStartTimeInMillis >= newEventStartTimeInMillis && curEventEndTimeInMillis <= newEventEndTimeInMillis) {

                    //fully overlap = remove it

                } else if(curEventStartTimeInMillis < newEventStartTimeInMillis
                        && curEventEndTimeInMillis <= newEventEndTimeInMillis
                        && curEventEndTimeInMillis > newEventStartTimeInMillis) {

                    //overlap at ending = just adjust end time
                    curEvent.setEndHour(subtractEvent.getStartHour());
                    // Mutates the existing object, which is also referenced from the master list.
                    // For example, 08:00-10:00 minus 09:00-11:00 leaves 08:00-09:00.
                    curEvent.setEndMinute(subtractEvent.getStartMinute());
                    result.add(curEvent);

                } else if (curEventStartTimeInMillis > newEventStartTimeInMillis
                        && curEventStartTimeInMillis < newEventEndTimeInMillis
                        && curEventEndTimeInMillis > newEventEndTimeInMillis) {

                    //overlap at starting = just adjust start time
                    curEvent.setStartHour(subtractEvent.getEndHour());
                    // Also in place. For example, 10:00-12:00 minus 09:00-11:00 leaves
                    // 11:00-12:00.
                    curEvent.setStartMinute(subtractEvent.getEndMinute());
                    result.add(curEvent);

                } else {

                    //break to half = new 2 events
                    //create new 2 events
                    Calendar curEventStartCalendar = Calendar.getInstance();
                    // Reached when the current range contains the subtracted one, or starts with
                    // it and ends later. For example, 08:00-12:00 minus 09:00-10:00 gives
                    // 08:00-09:00 and 10:00-12:00, while 09:00-12:00 minus 09:00-10:00 gives only
                    // 10:00-12:00.
                    curEventStartCalendar.setTimeInMillis(curEventStartTimeInMillis);

                    Calendar subEventStartCalendar =  Calendar.getInstance();
                    subEventStartCalendar.setTimeInMillis(newEventStartTimeInMillis);

                    Calendar subEventEndCalendar =  Calendar.getInstance();
                    subEventEndCalendar.setTimeInMillis(newEventEndTimeInMillis);

                    Calendar curEventEndCalendar = Calendar.getInstance();
                    curEventEndCalendar.setTimeInMillis(curEventEndTimeInMillis);

                    //avoid excessive event
                    if(curEventStartTimeInMillis !=newEventStartTimeInMillis){
                        WeekViewEvent newBeginEvent = new WeekViewEvent(ScheduleMotionModel.genNewId(),
                                "",
                                curEventStartCalendar,
                                subEventStartCalendar);
                        result.add(newBeginEvent);
                    }
                    //avoid excessive event
                    if(newEventEndTimeInMillis != curEventEndTimeInMillis){
                        WeekViewEvent newEndEvent = new WeekViewEvent(ScheduleMotionModel.genNewId(),
                                    "",
                                    subEventEndCalendar,
                                    curEventEndCalendar);
                        result.add(newEndEvent);
                    }


                }

            }

        }

        // Empty when the input is null or empty; split pieces carry new ids.
        return result;

    }


    /**
     * The counter is shared by all instances and counts up from 0. Being static, it is not part of
     * the serialized state and restarts at 0 in a new process.
     */
    public static int genNewId(){

        return eventIdCounter++;
    }

    /**
     * Shifts every event by the given timezone difference and rebuilds the per-day lists.
     * Events that cross midnight after the shift are split into two events.
     * @param diff timezone difference in minutes
     */
    private void applyTimezoneOffset(int diff){

        // addEvent calls refreshAllEventList, which clears and refills mWeekViewEvents. The old
        // list is held here and a new one installed so that the loop below is not iterating the
        // list being cleared.
        List<WeekViewEvent> cloneSchedule = this.mWeekViewEvents;

        this.mWeekViewEvents = new ArrayList<WeekViewEvent>();
        mMondayEvents.clear();
        mTuesdayEvents.clear();
        mWednesdayEvents.clear();
        mThursdayEvents.clear();
        mFridayEvents.clear();
        mSaturdayEvents.clear();
        mSundayEvents.clear();

        for(WeekViewEvent event: cloneSchedule){

            // Shifts the event object itself, so whichever model owns these objects sees them
            // changed.
            event.updateTimezoneDifferent(diff);

            // A range that now crosses midnight is re-added as two pieces, start to 23:59 on its
            // start day and 00:00 to its end on the next day, with new ids.
            if(event.isSpan2Days()){
                WeekViewEvent dayEnding = new WeekViewEvent(genNewId(),"",event.getStartTime().get(Calendar.DAY_OF_WEEK),event.getStartHour(),event.getStartMinute(),23,59);
                // Going through addEvent merges each piece with shifted ranges already on that
                // day.
                this.addEvent(dayEnding);
                WeekViewEvent dayBeginning = new WeekViewEvent(genNewId(),"",event.getEndTime().get(Calendar.DAY_OF_WEEK),0,0,event.getEndHour(),event.getEndMinute());
                this.addEvent(dayBeginning);
            }else{
                this.addEvent(event);
            }
        }

        refreshAllEventList();
    }

    /**
     * Merges into the matching day list and rebuilds the master list. It returns true for any
     * non-null event, even when its day number is outside 1-7 and nothing changes.
     */
    public boolean addEvent(WeekViewEvent newEvent){
        if(newEvent==null){
            return false;
        }

        switch (newEvent.getDayOfWeek()){
            case 2:{
                // mergeEvent also removes merged entries from the old list object before this
                // field is replaced.
                mMondayEvents = this.mergeEvent(mMondayEvents,newEvent);
                break;
            }
            case 3:{
                mTuesdayEvents = this.mergeEvent(mTuesdayEvents,newEvent);
                break;
            }
            case 4:{
                mWednesdayEvents = this.mergeEvent(mWednesdayEvents,newEvent);
                break;
            }
            case 5:{
                mThursdayEvents = this.mergeEvent(mThursdayEvents,newEvent);
                break;
            }
            case 6:{
                mFridayEvents = this.mergeEvent(mFridayEvents,newEvent);
                break;
            }
            case 7:{
                mSaturdayEvents = this.mergeEvent(mSaturdayEvents,newEvent);
                break;
            }
            case 1:{
                mSundayEvents = this.mergeEvent(mSundayEvents,newEvent);
                break;
            }

        }

        refreshAllEventList();


        return true;

    }

    /**
     * Empties all lists in place, so references from the getters see the cleared state; the enable
     * flag is kept.
     */
    public void clearData() {

        this.mDeviceId ="";

        mWeekViewEvents.clear();

        mMondayEvents.clear();
        mTuesdayEvents.clear();
        mWednesdayEvents.clear();
        mThursdayEvents.clear();
        mFridayEvents.clear();
        mSaturdayEvents.clear();
        mSundayEvents.clear();


    }

    /**
     * Returns a new model holding copies of the events, shifted by diff minutes; the shift is
     * applied to the copies built here.
     */
    public  ScheduleMotionModel cloneWithTimezoneDiff(float timezoneDiff){

        ScheduleMotionModel clonedModel= new ScheduleMotionModel();
        clonedModel.mDeviceId = this.mDeviceId;
        clonedModel.mIsEnable = this.mIsEnable;

        for(WeekViewEvent event: this.mWeekViewEvents){
            // Only the clone's master list is filled; applyTimezoneOffset rebuilds its day lists
            // from it.
            clonedModel.mWeekViewEvents.add(new WeekViewEvent(event));
        }

        // Target offset minus the device's raw offset, in minutes; getRawOffset excludes daylight
        // saving. For example, a device at UTC+9 exporting with timezoneDiff 0 gets 0 - 540 =
        // -540.
        int diff = (int)(timezoneDiff*60 -  TimeZone.getDefault().getRawOffset()/(60*1000));

        clonedModel.applyTimezoneOffset(diff);
        return clonedModel;

    }

    /**
     * Subtracts the range from its day list, then rebuilds the master list. It returns true for
     * any non-null event.
     */
    public boolean disarmedEvent(WeekViewEvent newEvent){
        if(newEvent==null){
            return false;
        }

        switch (newEvent.getDayOfWeek()){
            case 2:{
                mMondayEvents = this.subtractEvent(mMondayEvents,newEvent);
                break;
            }
            case 3:{
                mTuesdayEvents = this.subtractEvent(mTuesdayEvents,newEvent);
                break;
            }
            case 4:{
                mWednesdayEvents = this.subtractEvent(mWednesdayEvents,newEvent);
                break;
            }
            case 5:{
                mThursdayEvents = this.subtractEvent(mThursdayEvents,newEvent);
                break;
            }
            case 6:{
                mFridayEvents = this.subtractEvent(mFridayEvents,newEvent);
                break;
            }
            case 7:{
                mSaturdayEvents = this.subtractEvent(mSaturdayEvents,newEvent);
                break;
            }
            case 1:{
                mSundayEvents = this.subtractEvent(mSundayEvents,newEvent);
                break;
            }

        }

        refreshAllEventList();


        return true;
    }

    /**
     * Works on a timezone-shifted clone, so the server times are in the requested offset; this
     * model's day lists are left as they are.
     */
    public ScheduleMotionEventDTO genScheduleMotionDTOData(boolean isActive,float timezoneDiff){
        ScheduleMotionModel cloneModel = this.cloneWithTimezoneDiff(timezoneDiff);
        // The day arguments are passed Monday through Sunday.
        ScheduleMotionEventDTO eventDTO = new ScheduleMotionEventDTO(isActive, new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mMondayEvents)),new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mTuesdayEvents)),new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mWednesdayEvents))
                ,new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mThursdayEvents)),new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mFridayEvents)),new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mSaturdayEvents)),new ScheduleMotionDuration(cloneModel.toServerTimes(cloneModel.mSundayEvents)));


        return eventDTO;
    }


    /**
     * Serializes this model's ranges without any timezone shift, keyed "mon" to "sun" plus
     * "isEnable".
     */
    public JSONObject genScheduleMotionData(boolean isActive){


        JSONObject scheduleData = new JSONObject();
        try {
            scheduleData.put("isEnable",isActive);
            scheduleData.put("mon",this.toDurationJson(mMondayEvents));
            scheduleData.put("tue",this.toDurationJson(mTuesdayEvents));
            scheduleData.put("wed",this.toDurationJson(mWednesdayEvents));
            scheduleData.put("thu",this.toDurationJson(mThursdayEvents));
            scheduleData.put("fri",this.toDurationJson(mFridayEvents));
            scheduleData.put("sat",this.toDurationJson(mSaturdayEvents));
            scheduleData.put("sun",this.toDurationJson(mSundayEvents));
        } catch (Exception e) {
            // A failure part way is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return scheduleData;
    }



    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Returns the live day list, or null for day numbers outside 1-7. addEvent, disarmedEvent and
     * parseData later swap in new list objects, so a held reference stops tracking the model.
     */
    public List<WeekViewEvent> getEventByDayOfWeek(int dayOfWeek){


        switch (dayOfWeek){
            case 1:{
                return mSundayEvents;
            }
            case 2:{
                return mMondayEvents;
            }
            case 3:{
                return mTuesdayEvents;
            }
            case 4:{
                return mWednesdayEvents;
            }
            case 5:{
                return mThursdayEvents;
            }
            case 6:{
                return mFridayEvents;
            }
            case 7:{
                return mSaturdayEvents;
            }
            default:{
                return null;
            }
        }

    }

    /**
     * Looks at today and the following numberDayDelta days and keeps the candidate with the
     * smallest start millis across all of them, rather than stopping at the first day with events.
     * It returns null when no day yields a candidate.
     */
    public WeekViewEvent getNextScheduleEvent(Calendar calendar,int numberDayDelta){

        WeekViewEvent nextEvent=null;

        int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
        int targetDay = calendar.get(Calendar.DAY_OF_WEEK);

        for(int i=0;i<=numberDayDelta;i++){

            targetDay = currentDay + i;

            if(targetDay>7){
                // Wraps past Saturday: 8 becomes 1 (Sunday).
                targetDay =targetDay%7;
            }

            List<WeekViewEvent> eventList = getEventByDayOfWeek(targetDay);
            if(eventList==null || eventList.isEmpty()){
                continue;
            }

            // On the current day only events starting after the given calendar's time qualify.
            if(currentDay == targetDay){
                for(WeekViewEvent event: eventList){

                    if(event.getStartTimeInMillis() > calendar.getTimeInMillis()){

                        if(nextEvent==null){
                            nextEvent = event;
                        }

                        if(nextEvent.getStartTimeInMillis() > event.getStartTimeInMillis()){
                            nextEvent = event;
                        }

                    }


                }
            }else{

                // On later days every event qualifies.
                for(WeekViewEvent event: eventList){

                    if(nextEvent==null){
                        nextEvent = event;
                    }

                    if(nextEvent.getStartTimeInMillis() > event.getStartTimeInMillis()){
                        nextEvent = event;
                    }

                }
            }


        }

        return nextEvent;

    }

    /**
     * Live master list, rebuilt in place by refreshAllEventList.
     */
    public List<WeekViewEvent> getWeekViewEvents() {
        return mWeekViewEvents;
    }

    public boolean isEnable() {
        return this.mIsEnable;
    }

    /**
     * Replaces the whole schedule with the server's data, taking the device id and enable flag as
     * given.
     */
    public void parseData(ScheduleMotionEvent scheduleMotionEvent){

        this.clearData();

        mDeviceId = scheduleMotionEvent.getDeviceId();
        mIsEnable = scheduleMotionEvent.isEnable();

        // Day lists come straight from parsing, without going through mergeEvent.
        mMondayEvents = parseTimeRanges(Calendar.MONDAY,scheduleMotionEvent.getMon());
        mTuesdayEvents = parseTimeRanges(Calendar.TUESDAY,scheduleMotionEvent.getTue());
        mWednesdayEvents = parseTimeRanges(Calendar.WEDNESDAY,scheduleMotionEvent.getWed());
        mThursdayEvents = parseTimeRanges(Calendar.THURSDAY,scheduleMotionEvent.getThu());
        mFridayEvents = parseTimeRanges(Calendar.FRIDAY,scheduleMotionEvent.getFri());
        mSaturdayEvents = parseTimeRanges(Calendar.SATURDAY,scheduleMotionEvent.getSat());
        mSundayEvents = parseTimeRanges(Calendar.SUNDAY,scheduleMotionEvent.getSun());

        refreshAllEventList();

    }

    /**
     * True when the day already holds MAX_EVENT_PER_DAY (5) or more ranges; false for day numbers
     * outside 1-7.
     */
    public boolean reachDayLimit(int dayOfWeek){

        switch (dayOfWeek){
            case 2:{
                return (mMondayEvents.size() < MAX_EVENT_PER_DAY) ? false: true;

            }
            case 3:{
                return (mTuesdayEvents.size() < MAX_EVENT_PER_DAY) ? false: true;
            }
            case 4:{
                return (mWednesdayEvents.size() < MAX_EVENT_PER_DAY) ? false: true;
            }
            case 5:{
                return (mThursdayEvents.size() < MAX_EVENT_PER_DAY) ? false: true;
            }
            case 6:{
                return (mFridayEvents.size() < MAX_EVENT_PER_DAY) ? false : true;
            }
            case 7:{
                return (mSaturdayEvents.size() < MAX_EVENT_PER_DAY) ? false : true;
            }
            case 1:{
                return (mSundayEvents.size() < MAX_EVENT_PER_DAY) ? false : true;
            }

        }

        return false;

    }


    /**
     * Call after any change to a day list; it rebuilds the master list in place, Monday first and
     * Sunday last.
     */
    public void refreshAllEventList(){
        mWeekViewEvents.clear();
        mWeekViewEvents.addAll(mMondayEvents);
        mWeekViewEvents.addAll(mTuesdayEvents);
        mWeekViewEvents.addAll(mWednesdayEvents);
        mWeekViewEvents.addAll(mThursdayEvents);
        mWeekViewEvents.addAll(mFridayEvents);
        mWeekViewEvents.addAll(mSaturdayEvents);
        mWeekViewEvents.addAll(mSundayEvents);
    }



    /**
     * Removes only the first day-list entry whose id matches. It does not call
     * refreshAllEventList, so the master list keeps the entry until the next refresh.
     */
    public boolean removeEvent(WeekViewEvent removedEvent){

        if(removedEvent==null){
            return false;
        }

        List<WeekViewEvent> eventList= null;
        switch (removedEvent.getDayOfWeek()){
            case 2:{
                eventList = mMondayEvents;
                break;
            }
            case 3:{
                eventList = mTuesdayEvents;
                break;
            }
            case 4:{
                eventList = mWednesdayEvents;
                break;
            }
            case 5:{
                eventList = mThursdayEvents;
                break;
            }
            case 6:{
                eventList = mFridayEvents;
                break;
            }
            case 7:{
                eventList = mSaturdayEvents;
                break;
            }
            case 1:{
                eventList = mSundayEvents;
                break;
            }

        }

        if(eventList ==null){
            return false;
        }

        Iterator<WeekViewEvent> mIterator = eventList.iterator();

        while(mIterator.hasNext()){
            WeekViewEvent currentItem = mIterator.next();

            // Matches by id only; the times of the passed event are ignored.
            if(currentItem.getId() == removedEvent.getId()){
                mIterator.remove();
                return true;
            }

        }

        return false;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setEnable(boolean isEnable) {
        this.mIsEnable = isEnable;
    }


    /**
     * Starts from fresh lists and feeds each event through addEvent, so overlapping or touching
     * inputs are merged. A null argument throws NullPointerException in the loop.
     */
    public void setWeekViewEvents(List<WeekViewEvent> weekViewEvents) {
        this.mWeekViewEvents = new ArrayList<WeekViewEvent>();

        this.mWeekViewEvents = new ArrayList<WeekViewEvent>();
        this.mMondayEvents = new ArrayList<WeekViewEvent>();
        this.mTuesdayEvents = new ArrayList<WeekViewEvent>();
        this.mWednesdayEvents = new ArrayList<WeekViewEvent>();
        this.mThursdayEvents = new ArrayList<WeekViewEvent>();
        this.mFridayEvents = new ArrayList<WeekViewEvent>();
        this.mSaturdayEvents = new ArrayList<WeekViewEvent>();
        this.mSundayEvents = new ArrayList<WeekViewEvent>();

        for(WeekViewEvent event :weekViewEvents){
            this.addEvent(event);
        }


    }

    /**
     * Requires a non-empty master list and an existing entry with the same id; otherwise it
     * returns false and adds nothing.
     */
    public boolean updateEvent(WeekViewEvent event){


        if(mWeekViewEvents == null || mWeekViewEvents.isEmpty()){
            Log.d(TAG,"Event list is empty");
            return false;
        }else{

            if(this.removeEvent(event)){
                // Re-adding merges the event with its neighbours, so the stored result can end up
                // with a different id and span.
                return this.addEvent(event);
            }else{
                return false;
            }

        }


    }

    /**
     * Converts the schedule from the given timezone offset to the device's local timezone.
     * @param offSetInHour offset in hours of the timezone the schedule is currently in
     */
    public void updateTimeToLocalTimeZone(float offSetInHour) {

        // The reverse of cloneWithTimezoneDiff: the device's raw offset minus the schedule's
        // offset, in minutes. For example, a device at UTC+9 with offSetInHour 0 gives 540 - 0 =
        // 540. Half-hour offsets such as 5.5 become 330.
        int diff = (int)((TimeZone.getDefault().getRawOffset()/(60 * 1000)) - offSetInHour*60 );


        applyTimezoneOffset(diff);

    }

}
