/*
 * Runs a hold-to-record voice panel. Pressing the recorder button starts the shared
 * M800AudioRecorder, and dragging downward moves the button toward a cancel area while a cancel
 * background fades in. Lifting the finger cancels the recording if it ends over the cancel area
 * and stops it otherwise. The recorder reports back through onAudioRecorderStateChanged: it
 * reveals the button once prepared, switches the panel to its recording look, and on stop hands
 * the file to the host Listener. A 250 ms CountDownTimer started with each recording sets
 * minDurationReached, and only recordings that outlast it are sent.
 */
package com.m800.uikit.chatroom.views.audiorecorder;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.m800.uikit.M800UIKitBaseFragment;
import com.m800.uikit.R;
import com.m800.uikit.util.toaster.ToastUtils;

import java.io.File;
import java.util.Locale;

public class AudioPanelFragment extends M800UIKitBaseFragment implements View.OnTouchListener, M800AudioRecorder.Listener
{
    public interface Listener
    {
        void onDismiss();

        void onSendVoiceMessage(File file);
    }

    private Listener listener;

    private TextView recStatusTextView;
    private ImageView closeImageView;
    private ImageView cancelImageView;
    private View recorderView;
    private View recorderContainer;
    private Chronometer recordTimeChronometer;
    /**
     * Idle chronometer text, restored each time showIdleState runs.
     */
    private String elapsedTimeText = "00:00";
    private TextView slideDownHintTextView;
    private ViewGroup cancelFrameLayout;
    private View cancelBackgroundView;

    private RecordingCountdownTimer countdownTimer;
    /**
     * Cleared when recording begins and set by the countdown's onFinish; it gates both sending and
     * the start-failure toast.
     */
    private boolean minDurationReached;
    private ToastUtils toastUtils;
    private M800AudioRecorder audioRecorder;

    /**
     * True from the press that starts recording until resetPanel. It blocks a second start and
     * makes the reset happen once per session.
     */
    private boolean isRecording = false;
    /**
     * Y of the press that started recording; drag offsets are measured from it.
     */
    private int touchStartY = 0;

    /**
     * Reused on every touch event and refilled from the views' current layout bounds.
     */
    private Rect recorderRect = new Rect();
    private Rect cancelRect = new Rect();

    /**
     * Set when the recorder reports state 1; until then presses on the button are ignored.
     */
    private boolean recorderReady = false;
    private boolean hasPendingState = false;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host activity is checked before the parent fragment; if neither implements Listener,
        // attaching throws.
        if (context instanceof Listener)
        {
            listener = (Listener) context;
        }
        else if (getParentFragment() instanceof Listener)
        {
            listener = (Listener) getParentFragment();
        }
        else
        {
            throw new IllegalStateException("Parent must implements M800AudioRecorder.Listener");
        }
    }

    public static Fragment newInstance()
    {
        return new AudioPanelFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_audio_recorder, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 250 ms in total; once it finishes, the recording counts as long enough to send.
        countdownTimer = new RecordingCountdownTimer(250L, 250L);
    }

    @Override
    protected void onM800ActivityCreated(@Nullable Bundle savedInstanceState)
    {
        toastUtils = new ToastUtils(getContext());
        audioRecorder = getUtilsModule().getAudioRecorder();
        // The recorder button stays hidden until the listener receives state 1.
        audioRecorder.prepare(getUtilsModule().getConfiguration().getMessageMaxAudioLength());
        audioRecorder.setListener(this);
    }

    @Override
    public void onM800DestroyView()
    {
        // The listener is cleared together with the release, so no recorder callback reaches this
        // fragment's views after they are destroyed.
        audioRecorder.release();
        audioRecorder.setListener(null);
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState)
    {
        recorderContainer = view.findViewById(R.id.recorder_container);
        recorderContainer.setOnTouchListener(this);

        recStatusTextView = view.findViewById(R.id.textview_rec_status);

        closeImageView = view.findViewById(R.id.imageview_close);
        closeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The panel pops itself off the back stack before telling the host it was
                // dismissed.
                getFragmentManager().popBackStack();
                listener.onDismiss();
            }
        });
        cancelImageView = view.findViewById(R.id.imageview_cancel);

        recorderView = view.findViewById(R.id.imageview_recorder);
        recorderView.setVisibility(View.INVISIBLE);

        recordTimeChronometer = view.findViewById(R.id.record_time_stamp);
        recordTimeChronometer.setText(elapsedTimeText);
        recordTimeChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                // The elapsed time runs from the base set at recording start; for example, 75,400
                // ms gives 75 s, which gives 1 minute and 15 seconds and the text "01:15".
                long elapsedMillis = SystemClock.elapsedRealtime() - chronometer.getBase();
                long timeInSeconds = elapsedMillis / 1000;
                long minutes = timeInSeconds / 60;
                long seconds = timeInSeconds % 60;

                String text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
                recordTimeChronometer.setText(text);
            }
        });

        slideDownHintTextView = view.findViewById(R.id.textview_slide_down_hint);

        cancelFrameLayout = view.findViewById(R.id.framelayout_cancel);

        cancelBackgroundView = view.findViewById(R.id.view_cancel_pancel_background);

        cancelBackgroundView.setAlpha(0.0f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Layout bounds ignore the translation applied while dragging, so the hit test uses the
        // button's resting position.
        recorderRect.set(recorderView.getLeft(), recorderView.getTop(), recorderView.getRight(), recorderView.getBottom());
        cancelRect.set(cancelFrameLayout.getLeft(), cancelFrameLayout.getTop(), cancelFrameLayout.getRight(), cancelFrameLayout.getBottom());

        int x = (int) event.getX();
        int y = (int) event.getY();

        // A press counts only when it lands on the button and the recorder is prepared.
        boolean isRecorderTouchPoint = recorderRect.contains(x, y) && recorderReady;
        boolean isCancelTouchPoint = cancelRect.contains(x, y);

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (isRecorderTouchPoint && !isRecording)
                {
                    touchStartY = y;
                    beginRecording();
                }
                break;
            case MotionEvent.ACTION_MOVE:
            {
                // Only downward drags, with a positive offset, move the button; upward movement
                // changes nothing.
                int dragOffset = y - touchStartY;
                if (isRecording && dragOffset > 0)
                {
                    //Slide to cancel
                    recorderView.setTranslationY(dragOffset);

                    float cancelFrameCenterY = cancelRect.bottom - (cancelRect.height() / 2.0f);
                    float recorderCenterY = recorderRect.bottom - (recorderRect.height() / 2.0f);

                    float totalMoveOffset = cancelFrameCenterY - recorderCenterY;
                    // The drag is a fraction of the distance between the two centers and is used
                    // as alpha; for example, centers 400 px apart and a 100 px drag give 0.25.
                    float percent = dragOffset / totalMoveOffset;
                    cancelBackgroundView.setAlpha(percent);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            {
                if (isRecording)
                {

                    // Whether the release lands over the cancel area decides between discarding
                    // and keeping the recording.
                    if (isCancelTouchPoint)
                    {
                        cancelRecordingSession();
                    }
                    else
                    {
                        finishRecording();
                    }
                    // resetPanel acts only while isRecording is true, so whether this call or the
                    // stopped-state callback runs first, the panel resets once.
                    resetPanel();
                }
            }
            break;
        }

        // Consuming every event, including ACTION_DOWN, keeps this container receiving the rest of
        // the gesture.
        return true;
    }

    private void beginRecording()
    {
        // Cleared before the timer restarts, so a flag left from an earlier session cannot let a
        // too-short recording through.
        minDurationReached = false;
        isRecording = true;
        countdownTimer.start();
        audioRecorder.startRecording();
    }

    private void finishRecording()
    {
        audioRecorder.stopRecording();
    }

    private void cancelRecordingSession()
    {
        audioRecorder.cancelRecording();
    }

    private void resetPanel()
    {
        if (isRecording)
        {
            showIdleState();

            isRecording = false;
            touchStartY = 0;
            // Cancelling prevents onFinish, so a release before 250 ms leaves minDurationReached
            // false.
            countdownTimer.cancel();

            // Animates the button and the cancel background back to their resting values.
            ObjectAnimator.ofFloat(recorderView, "translationY", 0).start();
            ObjectAnimator.ofFloat(cancelBackgroundView, "alpha", 0).start();
        }
    }

    private void showIdleState()
    {
        recordTimeChronometer.setVisibility(View.INVISIBLE);
        recordTimeChronometer.stop();
        recordTimeChronometer.setText(elapsedTimeText);

        recStatusTextView.setVisibility(View.VISIBLE);
        cancelImageView.setVisibility(View.INVISIBLE);
        closeImageView.setVisibility(View.VISIBLE);
        // The close button's cell, which holds its word, shows and hides with it.
        ((View) closeImageView.getParent()).setVisibility(View.VISIBLE);
        slideDownHintTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAudioRecorderStateChanged(int state,
                                            @Nullable File outputFile)
    {
        switch (state)
        {
            case 1: // prepared
                recorderReady = true;
                recorderView.setVisibility(View.VISIBLE);
                break;
            case 2: // recording in progress
                // Switches to the recording look only if the user is still holding; an early
                // release may already have reset the panel.
                if (isRecording)
                {
                    recordTimeChronometer.setVisibility(View.VISIBLE);
                    recordTimeChronometer.setBase(SystemClock.elapsedRealtime());
                    recordTimeChronometer.start();

                    recStatusTextView.setVisibility(View.GONE);
                    cancelImageView.setVisibility(View.VISIBLE);
                    closeImageView.setVisibility(View.INVISIBLE);
                    ((View) closeImageView.getParent()).setVisibility(View.INVISIBLE);
                    slideDownHintTextView.setVisibility(View.VISIBLE);
                }
                break;
            case 3: // stopped
                if (isRecording)
                {
                    resetPanel();
                }

                // A recording is sent only when a file exists and the 250 ms countdown finished;
                // shorter recordings are dropped without notice.
                if (outputFile != null &&
                        countdownTimer.isMinDurationReached() &&
                        minDurationReached)
                {
                    listener.onSendVoiceMessage(outputFile);
                }

                break;
        }
    }

    @Override
    public void onAudioRecorderError(int errorCode)
    {
        if (errorCode == 0 && minDurationReached)
        {
            Toast.makeText(getContext(), "Cannot start recorder", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAudioMaxDurationReached()
    {
        toastUtils.showToast(R.string.uikit_maximum_audio_length_reached);
    }

    /**
     * Inner timer that shares minDurationReached with the fragment and tracks the minimum
     * recording length; it does not show a countdown.
     */
    private class RecordingCountdownTimer extends CountDownTimer
    {

        public RecordingCountdownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        public boolean isMinDurationReached()
        {
            return minDurationReached;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Any tick before the end keeps the flag false.
            minDurationReached = false;
        }

        @Override
        public void onFinish()
        {
            minDurationReached = true;
        }
    }
}
