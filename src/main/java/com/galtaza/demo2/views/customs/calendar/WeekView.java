/*
 * Draws a week grid, with hour rows down and day columns across, and turns touches into callbacks.
 * onDraw paints the hour lines, the column lines, the events clipped to the grid, and then the
 * header on top. Events come lazily from the WeekViewLoader and stay cached until
 * notifyDatasetChanged clears them. Each draw records the rectangle of every event in eventRects.
 * The gesture handlers hit-test taps and long presses against those rectangles, or turn the point
 * into a Calendar through timeAt. The pixel offsets scrollX and scrollY are shared by drawing and
 * hit-testing and are clamped to limits derived from the view size.
 */
package com.galtaza.demo2.views.customs.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A weekly schedule: one column per day of the week (starting at the first day of the week), one
 * row per hour. Events repeat every week, so each event is drawn in the column of its day of the
 * week. Fewer columns than seven scroll sideways; the hours scroll up and down. Taps and long
 * presses go to the event listeners, or to the empty-view listeners with the tapped day and time.
 */
public class WeekView extends View {

    /**
     * Called on a tap inside a drawn event, with the rectangle where that event was last drawn.
     */
    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    /**
     * Called on a long press inside a drawn event, after haptic feedback.
     */
    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    /**
     * Called on a tap over the grid outside any event, with the weekday and time under the finger.
     */
    public interface EmptyViewClickListener {
        void onEmptyViewClicked(Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    private static final int DAYS_IN_WEEK = 7;
    /**
     * Fill used when an event's colour is 0.
     */
    private static final int DEFAULT_EVENT_COLOR = 0xFF00796B;

    private final Paint headerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint headerBackgroundPaint = new Paint();
    private final Paint eventPaint = new Paint();
    private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Drives scrolling, taps and long presses, and is fed by onTouchEvent.
     */
    private final GestureDetector gestureDetector;

    private final float hourHeight;
    private final float headerHeight;
    private final float timeColumnWidth;
    private final float eventPadding;

    /**
     * Number of columns across the view width; setNumberOfVisibleDays keeps it in 1..7.
     */
    private int numberOfVisibleDays = 3;
    /**
     * A Calendar day constant, defaulting to the default locale's first day of the week.
     */
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private boolean showFirstDayOfWeekFirst = true;
    /**
     * Horizontal offset in pixels, 0..maxScrollX(). It is subtracted from every column's left edge
     * and added back to a tap's x.
     */
    private float scrollX;
    /**
     * Vertical offset in pixels, 0..maxScrollY(), used the same way for rows.
     */
    private float scrollY;

    private WeekViewLoader weekViewLoader;
    /**
     * Null means not loaded; loadEvents fills it on the next draw.
     */
    private List<WeekViewEvent> events;
    /**
     * Rectangles of the events drawn in the last frame, in draw order, rebuilt on every onDraw.
     */
    private final List<EventRect> eventRects = new ArrayList<>();

    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewClickListener emptyViewClickListener;
    private EmptyViewLongPressListener emptyViewLongPressListener;

    /**
     * Pairs an event with where it was drawn, so a hit can report both.
     */
    private static class EventRect {
        final WeekViewEvent event;
        final RectF rect;

        EventRect(WeekViewEvent event, RectF rect) {
            this.event = event;
            this.rect = rect;
        }
    }

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes in pixels; at density 3, dp(48) is 144.
        hourHeight = dp(48);
        headerHeight = dp(32);
        timeColumnWidth = dp(48);
        eventPadding = dp(2);

        headerTextPaint.setTextSize(sp(13));
        headerTextPaint.setTextAlign(Paint.Align.CENTER);
        headerTextPaint.setColor(Color.BLACK);
        timeTextPaint.setTextSize(sp(11));
        timeTextPaint.setTextAlign(Paint.Align.RIGHT);
        timeTextPaint.setColor(Color.DKGRAY);
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1);
        headerBackgroundPaint.setColor(Color.WHITE);
        eventTextPaint.setColor(Color.WHITE);
        eventTextPaint.setTextSize(sp(11));

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the gesture from its first event. Without this, onTouchEvent would return
                // false on the down event, and the rest of a drag or press would not arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the content follows the
                // finger. Clamping stops the grid at its first and last columns and at the 00:00
                // and 24:00 rows.
                scrollX = clamp(scrollX + distanceX, 0, maxScrollX());
                scrollY = clamp(scrollY + distanceY, 0, maxScrollY());
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Events take precedence: a tap inside one is consumed even with no event
                // listener, so it never reaches the empty-view listener.
                EventRect hit = findEvent(e.getX(), e.getY());
                if (hit != null) {
                    if (eventClickListener != null) {
                        eventClickListener.onEventClick(hit.event, hit.rect);
                    }
                    return true;
                }
                // time is null over the header, over the time column or past the grid, and then
                // the tap does nothing.
                Calendar time = timeAt(e.getX(), e.getY());
                if (time != null && emptyViewClickListener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    emptyViewClickListener.onEmptyViewClicked(time);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // As with taps, a long press on an event stops here; haptic feedback is given only
                // when a listener will receive it.
                EventRect hit = findEvent(e.getX(), e.getY());
                if (hit != null) {
                    if (eventLongPressListener != null) {
                        performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                        eventLongPressListener.onEventLongPress(hit.event, hit.rect);
                    }
                    return;
                }
                Calendar time = timeAt(e.getX(), e.getY());
                if (time != null && emptyViewLongPressListener != null) {
                    performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
                    emptyViewLongPressListener.onEmptyViewLongPress(time);
                }
            }
        });
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // region settings

    public void setNumberOfVisibleDays(int numberOfVisibleDays) {
        // Clamps to 1..7, so 0 becomes 1 and 9 becomes 7. It then re-clamps scrollX, since fewer
        // hidden columns lower maxScrollX.
        this.numberOfVisibleDays = Math.max(1, Math.min(DAYS_IN_WEEK, numberOfVisibleDays));
        scrollX = clamp(scrollX, 0, maxScrollX());
        invalidate();
    }

    public int getNumberOfVisibleDays() {
        return numberOfVisibleDays;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        invalidate();
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * With true the columns start at the first day of the week; with false they start at today.
     */
    public void setShowFirstDayOfWeekFirst(boolean show) {
        this.showFirstDayOfWeekFirst = show;
        invalidate();
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        // Wraps the listener in a MonthLoader and clears the cache, so the next draw asks the new
        // loader.
        this.weekViewLoader = new MonthLoader(listener);
        notifyDatasetChanged();
    }

    public void setWeekViewLoader(WeekViewLoader loader) {
        this.weekViewLoader = loader;
        notifyDatasetChanged();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        this.eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        this.eventLongPressListener = listener;
    }

    public void setEmptyViewClickListener(EmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        this.emptyViewLongPressListener = listener;
    }

    /** Drops the loaded events; they are asked for again at the next draw. */
    public void notifyDatasetChanged() {
        events = null;
        invalidate();
    }

    // endregion

    private float dayWidth() {
        // The view width less the time column, split over the visible days; for a 1080 px view at
        // density 3, (1080 − 144) / 3 = 312. The floor of 1 keeps the width positive before
        // layout, when getWidth() is 0, and keeps timeAt's division away from zero.
        return Math.max(1f, (getWidth() - timeColumnWidth) / numberOfVisibleDays);
    }

    private float maxScrollX() {
        // Width of the columns that do not fit: with 3 visible days, 312 × 4 = 1248 px, and 0 when
        // all seven fit.
        return dayWidth() * (DAYS_IN_WEEK - numberOfVisibleDays);
    }

    private float maxScrollY() {
        // Full day height minus the grid's visible height, or 0 when the day fits; at density 3
        // with an 1800 px view, 3456 − (1800 − 96) = 1752.
        return Math.max(0f, 24 * hourHeight - (getHeight() - headerHeight));
    }

    /** The Calendar day constant of column i (0 = leftmost day of the week shown). */
    private int dayOfColumn(int column) {
        // Starts from firstDayOfWeek or from today's weekday and wraps past Saturday; with start
        // MONDAY (2), column 6 gives (2 − 1 + 6) % 7 + 1 = 1, SUNDAY.
        int start = showFirstDayOfWeekFirst ? firstDayOfWeek : Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return (start - 1 + column) % DAYS_IN_WEEK + 1;
    }

    private int columnOfDay(int calendarDay) {
        // Inverts dayOfColumn by search; it returns -1 when no column holds the day, and onDraw
        // then skips the event.
        for (int column = 0; column < DAYS_IN_WEEK; column++) {
            if (dayOfColumn(column) == calendarDay) return column;
        }
        return -1;
    }

    private float columnLeft(int column) {
        // On-screen left edge; column 7 gives the right edge of the last column.
        return timeColumnWidth + column * dayWidth() - scrollX;
    }

    private List<WeekViewEvent> loadEvents() {
        if (events == null) {
            // An empty list is stored even without a loader, so nothing is reloaded until
            // notifyDatasetChanged.
            events = new ArrayList<>();
            if (weekViewLoader != null) {
                // Asks the loader once, for the period index it derives from the current moment.
                List<WeekViewEvent> loaded = weekViewLoader.onLoad((int) weekViewLoader.toWeekViewPeriodIndex(Calendar.getInstance()));
                if (loaded != null) {
                    for (WeekViewEvent event : loaded) {
                        // Events without a start or end are dropped, and each kept event is
                        // replaced by the list that splitWeekViewEvents returns.
                        if (event != null && event.getStartTime() != null && event.getEndTime() != null) {
                            events.addAll(event.splitWeekViewEvents());
                        }
                    }
                }
            }
        }
        return events;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dayWidth = dayWidth();

        // hour rows and labels
        for (int hour = 0; hour < 24; hour++) {
            float top = headerHeight + hour * hourHeight - scrollY;
            // Skips rows lying wholly above the header or below the view.
            if (top + hourHeight < headerHeight || top > getHeight()) continue;
            canvas.drawLine(timeColumnWidth, top, getWidth(), top, gridPaint);
            // The label sits one text height below the row's line, right-aligned just left of the
            // grid.
            canvas.drawText(String.format(Locale.getDefault(), "%02d:00", hour), timeColumnWidth - dp(4),
                    top + timeTextPaint.getTextSize(), timeTextPaint);
        }
        // day columns
        for (int column = 0; column <= DAYS_IN_WEEK; column++) {
            // The loop runs to 7 inclusive, so eight lines bound all seven columns, including the
            // right edge of the last one.
            float left = columnLeft(column);
            canvas.drawLine(left, headerHeight, left, getHeight(), gridPaint);
        }

        // events
        eventRects.clear();
        // Clipping keeps scrolled events off the time column and header; the header is painted
        // after restore, so it also covers them.
        canvas.save();
        canvas.clipRect(timeColumnWidth, headerHeight, getWidth(), getHeight());
        for (WeekViewEvent event : loadEvents()) {
            // Only the start's weekday picks the column, so which week the date falls in does not
            // matter.
            int column = columnOfDay(event.getStartTime().get(Calendar.DAY_OF_WEEK));
            if (column < 0) continue;
            float startMinutes = event.getStartTime().get(Calendar.HOUR_OF_DAY) * 60 + event.getStartTime().get(Calendar.MINUTE);
            float endMinutes = event.getEndTime().get(Calendar.HOUR_OF_DAY) * 60 + event.getEndTime().get(Calendar.MINUTE);
            // An end at or before the start is read as running to midnight: 22:00 to 01:00 gives
            // 1320 and 60 minutes, and the 60 becomes 1440.
            if (endMinutes <= startMinutes) endMinutes = 24 * 60;
            // Minutes map linearly to pixels: 09:30 is 570 minutes, or 9.5 hours, so its top is
            // 9.5 × hourHeight below the header, less scrollY.
            RectF rect = new RectF(columnLeft(column) + eventPadding,
                    headerHeight + startMinutes / 60f * hourHeight - scrollY,
                    columnLeft(column) + dayWidth - eventPadding,
                    headerHeight + endMinutes / 60f * hourHeight - scrollY);
            eventPaint.setColor(event.getColor() == 0 ? DEFAULT_EVENT_COLOR : event.getColor());
            canvas.drawRect(rect, eventPaint);
            String label = event.getName();
            // Falls back to the display time when the name is empty; nothing is written if both
            // are empty.
            if (TextUtils.isEmpty(label)) label = event.getDisplayTime();
            if (!TextUtils.isEmpty(label)) {
                canvas.drawText(label, rect.left + eventPadding, rect.top + eventTextPaint.getTextSize(), eventTextPaint);
            }
            // Rectangles are added in draw order, which findEvent uses to prefer the topmost of
            // overlapping events.
            eventRects.add(new EventRect(event, rect));
        }
        canvas.restore();

        // header with the weekday names
        canvas.drawRect(0, 0, getWidth(), headerHeight, headerBackgroundPaint);
        for (int column = 0; column < DAYS_IN_WEEK; column++) {
            float center = columnLeft(column) + dayWidth / 2;
            // Labels whose centre lies left of the grid or past the right edge are skipped.
            if (center < timeColumnWidth || center > getWidth()) continue;
            canvas.drawText(Weekdays.getShortWeekday(dayOfColumn(column)), center,
                    headerHeight / 2 + headerTextPaint.getTextSize() / 2, headerTextPaint);
        }
        canvas.drawLine(0, headerHeight, getWidth(), headerHeight, gridPaint);
    }

    private EventRect findEvent(float x, float y) {
        // Searches from the last drawn, so of overlapping events the one painted on top wins;
        // positions are those of the last onDraw.
        for (int i = eventRects.size() - 1; i >= 0; i--) {
            if (eventRects.get(i).rect.contains(x, y)) return eventRects.get(i);
        }
        return null;
    }

    /** The day and time under a point of the grid, or null outside it. */
    private Calendar timeAt(float x, float y) {
        if (x < timeColumnWidth || y < headerHeight) return null;
        // Adding scrollX back gives the position within the full week.
        int column = (int) ((x - timeColumnWidth + scrollX) / dayWidth());
        if (column < 0 || column >= DAYS_IN_WEEK) return null;
        // With hourHeight 144, a point 360 px into the content (after adding scrollY) is 2.5
        // hours, or 150 minutes, which gives 02:30.
        float minutes = (y - headerHeight + scrollY) / hourHeight * 60f;
        if (minutes < 0 || minutes >= 24 * 60) return null;
        // Starts from today at midnight, so seconds and milliseconds are 0, and then moves to the
        // column's weekday within the Calendar's current week.
        Calendar time = WeekViewUtil.today();
        time.set(Calendar.DAY_OF_WEEK, dayOfColumn(column));
        time.set(Calendar.HOUR_OF_DAY, (int) (minutes / 60));
        time.set(Calendar.MINUTE, (int) (minutes % 60));
        return time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the default handling when the detector does not consume the event.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
