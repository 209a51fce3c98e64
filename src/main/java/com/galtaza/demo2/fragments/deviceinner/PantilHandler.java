/*
 * Turns arrow taps, arrow long presses and drag gestures into pan/tilt command strings for a
 * PtzCallback, paced by a 500 ms gap. Input methods set arrowDirection and post
 * commandCycleRunnable on a Handler. The runnable waits out the gap and calls sendPtzDirection,
 * which tracks whether a movement sequence is running and sends a stop when the direction changes.
 * Direction codes are 0 left, 1 right, 2 down, 3 up and 4 stop, with -1 meaning none. init must
 * supply the callback before anything is sent; destroy removes pending cycles and drops it.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.intro.support.IntroUtils;
import com.galtaza.demo2.persistances.AppSettingPreferences;
import com.utils.PublicConstant1;

public class PantilHandler {

    /**
     * Null until init and again after destroy; every send and notification checks it first.
     */
    PtzCallback callback;

    String TAG = PantilHandler.class.getSimpleName();
    private boolean longTapStarted = false;
    /**
     * Time in ms of the last command, or of when a delayed stop is due, so it can lie in the
     * future.
     */
    private long lastCommandTime = 0;
    private boolean ptzSequenceActive = false;
    /**
     * Read once in the constructor, so this handler does not see later changes to the setting.
     */
    private boolean naturalPtzDirection = false;
    /**
     * arrowDirection is what the next cycle sends; currentDirection is the direction of the
     * running sequence, or -1 when none is running.
     */
    private int arrowDirection = -1;
    private int currentDirection = -1;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, and
     * every cycle runs there.
     */
    private Handler handler = new Handler();
    private float touchStartX = 0;
    private float touchStartY = 0;
    private boolean longTapActive = false;
    Runnable commandCycleRunnable = new Runnable() {
        @Override
        public void run() {
            // There are three cases against lastCommandTime (L). If at least 500 ms have passed
            // since L, it sends now and, during a long tap, repeats in 500 ms. Inside the window
            // it waits out the rest: L = 1000 and now = 1300 waits 200 ms. If L is still in the
            // future after a delayed stop, it retries in 500 ms. A waiting cycle re-posts even
            // after a click, so the click goes out once the gap has passed.
            long now = System.currentTimeMillis();
            long waitTime;
            if (now >= lastCommandTime + 500L) {
                sendPtzDirection(arrowDirection);
                if (longTapActive) {
                    handler.postDelayed(commandCycleRunnable, 500L);
                }
            } else if (now >= lastCommandTime) {
                waitTime = lastCommandTime + 500L - now;
                handler.postDelayed(commandCycleRunnable, waitTime);

            } else {
                Log.d(TAG, "Waiting until next command cycle");
                handler.postDelayed(commandCycleRunnable, 500L);
            }
        }
    };

    public PantilHandler() {
        naturalPtzDirection = AppSettingPreferences.instance().isNaturalPtzDirectionEnabled();
    }

    /**
     * Swaps left with right and down with up when natural direction is on, and leaves other codes
     * unchanged. Only drag gestures pass through here, so arrow buttons keep their direction. For
     * example, a rightward drag gives 1, which becomes 0 and sends a left command.
     */
    private int mapDirection(int direction) {
        switch (direction) {
            case 0:
                return naturalPtzDirection ? 1 : 0;
            case 1:
                return naturalPtzDirection ? 0 : 1;
            case 2:
                return naturalPtzDirection ? 3 : 2;
            case 3:
                return naturalPtzDirection ? 2 : 3;
            default:
                return direction;
        }
    }

    private void startLongTap() {
        longTapActive = true;
        handler.post(commandCycleRunnable);
    }

    private void sendPtzDirection(int directionLike) {
        if (directionLike != -1) {
            long now = System.currentTimeMillis();
            String command = null;
            long delay = 0;
            // A stop is sent only inside an active sequence, delayed so it lands at least 500 ms
            // after the previous command. lastCommandTime moves to when the stop lands so the next
            // cycle waits.
            if (directionLike == 4) {
                if (ptzSequenceActive) {
                    long diff = now - lastCommandTime;
                    if (diff < 500L) {
                        delay += 500L - diff;
                    }
                    command = directionToCommand(directionLike);
                    currentDirection = -1;
                    ptzSequenceActive = false;
                    lastCommandTime = now + delay;
                    Log.d(TAG, "Stop PTZ sequence after: " + delay);
                } else {
                    Log.d(TAG, "PTZ sequence not started yet, no need to send PTZ stop");
                }
            } else if (ptzSequenceActive) {
                // A new direction inside a running sequence does not move the camera yet: this
                // call only sends a stop and ends the sequence, and the next cycle starts the new
                // direction. For example, moving left then dragging right gives a stop now and
                // right on the following cycle.
                if (directionLike != currentDirection && currentDirection != -1) {
                    Log.d(TAG, "PTZ direction changed, stop old PTZ sequence first");
                    command = PublicConstant1.COMMAND_PANTIL_STOP;
                    currentDirection = -1;
                    ptzSequenceActive = false;
                } else {
                    command = directionToCommand(directionLike);
                    currentDirection = directionLike;
                }
                lastCommandTime = System.currentTimeMillis();
            } else {
                Log.d(TAG, "Start PTZ sequence");
                command = directionToCommand(directionLike);
                currentDirection = directionLike;
                ptzSequenceActive = true;
                lastCommandTime = System.currentTimeMillis();
            }
            // Only a non-empty command reaches the callback. delay is non-zero only for a stop
            // sent less than 500 ms after the previous command.
            if (!TextUtils.isEmpty(command) && callback != null) {
                callback.sendCommand(command, delay);
            }
        } else {
            Log.d(TAG, "Skip unknown ptz direction");
        }
    }

    private String directionToCommand(int directionLike) {
        switch (directionLike) {
            case 0:
                return PublicConstant1.COMMAND_PANTIL_LEFT;
            case 1:
                return PublicConstant1.COMMAND_PANTIL_RIGHT;
            case 2:
                return PublicConstant1.COMMAND_PANTIL_DOWN;
            case 3:
                return PublicConstant1.COMMAND_PANTIL_UP;
            case 4:
                return PublicConstant1.COMMAND_PANTIL_STOP;
            default:
                return null;
        }
    }

    /**
     * Removes pending cycles only; it neither sends a stop nor changes longTapActive.
     */
    public void cancelLongTap() {
        handler.removeCallbacks(commandCycleRunnable);
    }

    public void destroy() {
        if (handler != null) {
            handler.removeCallbacks(commandCycleRunnable);
        }
        callback = null;
    }

    /**
     * Sends no stop itself; it only ends further cycles of a running long tap.
     */
    public void handleArrowButtonCancel() {
        if (longTapActive) {
            cancelLongTap();
        }
    }

    /**
     * Clearing longTapActive before posting makes the cycle send this direction once instead of
     * repeating it.
     */
    public void handleArrowClick(int directionLike) {
        longTapActive = false;
        this.arrowDirection = directionLike;
        handler.post(commandCycleRunnable);
    }

    /**
     * Repeats this direction every 500 ms until cancelLongTap or destroy removes the cycle.
     */
    public void handleArrowLongTap(int directionLike) {
        longTapActive = true;
        this.arrowDirection = directionLike;
        handler.post(commandCycleRunnable);
    }

    public void handleTouchEvent(MotionEvent event) {
        long now = System.currentTimeMillis();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                boolean activate = false;
                int direction = -1;
                float currentX = event.getX();
                float currentY = event.getY();
                float diffX = currentX - touchStartX;
                float diffY = currentY - touchStartY;
                // The start point is reset after every move, so each MOVE is judged by its own
                // delta, not the whole drag. The larger axis wins and must exceed 2 dp in pixels:
                // diffX 10 with diffY 3, where 10 is above the threshold, gives 1 (right), and a
                // negative diffY of larger size gives 3 (up).
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (diffX > IntroUtils.convertDpToPixel(AppApplication.getAppContext(), 2)) {
                        activate = true;
                        direction = 1;
                    } else if (diffX < -IntroUtils.convertDpToPixel(AppApplication.getAppContext(), 2)) {
                        activate = true;
                        direction = 0;
                    }
                } else {
                    if (diffY > IntroUtils.convertDpToPixel(AppApplication.getAppContext(), 2)) {
                        activate = true;
                        direction = 2;
                    } else if (diffY < -IntroUtils.convertDpToPixel(AppApplication.getAppContext(), 2)) {
                        activate = true;
                        direction = 3;
                    }
                }
                if (activate) {
                    arrowDirection = mapDirection(direction);
                    if (callback != null) {
                        // The callback receives the unmapped direction, while arrowDirection holds
                        // the mapped one.
                        callback.onDirectionChanged(direction);
                    }

                    // Starts the cycle only once per gesture; later moves just change
                    // arrowDirection.
                    if (!longTapStarted) {
                        startLongTap();
                        longTapStarted = true;
                    }
                }
                touchStartX = currentX;
                touchStartY = currentY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the cycle is removed and listeners get 4. A stop is attempted only
                // when lastCommandTime is strictly earlier than now, and sendPtzDirection skips it
                // anyway when no sequence is running.
                cancelLongTap();
                if (callback != null) {
                    callback.onDirectionChanged(4);
                }
                if (now - lastCommandTime > 0) {
                    sendPtzDirection(4);
                }
                longTapStarted = false;
                break;
        }
    }

    /**
     * Must be called before any command or direction change can reach a callback.
     */
    public void init(PtzCallback callback) {
        this.callback = callback;
    }

    interface PtzCallback {
        void onDirectionChanged(int arrowDirection);

        void sendCommand(String command, long delay);
    }
}
