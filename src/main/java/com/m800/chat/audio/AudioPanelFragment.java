/*
 * Audio panel where a tap on the record button starts recording through AudioRecordPresenter, and
 * the next tap stops it and sends the file to the room named in the fragment arguments. While the
 * presenter starts the recorder off the main thread, the button stays disabled.
 * onAudioRecordingStart re-enables it and switches the icon, hint, timer and pulsing indicator to
 * the recording state, and resetRecorderViews puts them back. The recording flag decides whether a
 * tap starts or stops, and the failure and send callbacks clear it.
 */
package com.m800.chat.audio;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galtaza.demo2.R;
import com.m800.sdk.chat.M800ChatRoomError;

import java.util.Locale;

public class AudioPanelFragment extends Fragment implements AudioPanelPresenter.View, View.OnTouchListener
{
    public static final String DEBUG_TAG = "AudioPanelFragment";
    public static final String ARG_ROOM_ID = "roomId";

    private TextView statusText;
    private ImageView recordButton;
    private Chronometer recordTimer;
    private ImageView recordIndicator;

    /**
     * Pulsing indicator shown while recording; resetRecorderViews stops it and swaps back to the
     * static inactive icon.
     */
    private AnimationDrawable indicatorAnimation;
    /**
     * Stays "00:00" and is used as the timer text whenever the panel is idle.
     */
    private String elapsedText = "00:00";
    /**
     * True between onAudioRecordingStart and the next send result or recording failure; onTouch
     * uses it to choose between start and stop.
     */
    private boolean recording;

    private AudioPanelPresenter presenter;

    private void onRecordPressed()
    {
        Log.d(DEBUG_TAG, "On press record button");
        // The button stays disabled until the presenter reports start or failure, so onTouch
        // ignores taps made during the asynchronous start.
        recordButton.setEnabled(false);
        presenter.startRecording();
    }

    private void onRecordReleased()
    {
        Log.d(DEBUG_TAG, "On release button");
        recordButton.setEnabled(false);
        // AudioRecordPresenter runs stopAndSend on this thread and reports the send result, which
        // clears recording, before the views are reset below.
        presenter.stopAndSend();
        resetRecorderViews();
        recordButton.setEnabled(true);
    }

    /**
     * Stops the recorder and deletes its file, then returns the views to idle.
     */
    private void cancelRecording()
    {
        presenter.cancelRecording();
        resetRecorderViews();
    }
    private void resetRecorderViews()
    {
        recordButton.setImageResource(R.drawable.audio_record_off);
        recordTimer.stop();
        recordTimer.setText(elapsedText);
        statusText.setText(R.string.record_audio_hint);
        indicatorAnimation.stop();
        recordIndicator.setImageResource(R.drawable.ico_record_inactive);
    }

    public static Fragment newInstance(@NonNull String roomId)
    {
        Fragment fragment = new AudioPanelFragment();
        Bundle b = new Bundle();
        b.putString(ARG_ROOM_ID, roomId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAudioRecordingFailed()
    {
        Log.d(DEBUG_TAG, "On audio recording failed");

        // State is cleared first so the next tap starts a new recording; cancelRecording also
        // stops the recorder and removes any file it wrote.
        recording = false;
        recordButton.setEnabled(true);
        cancelRecording();

        Toast.makeText(getContext(), R.string.audio_recording_failed_cannot_start_recorder, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAudioRecordingStart()
    {
        Log.d(DEBUG_TAG, "On audio recording start");
        recording = true;
        recordButton.setEnabled(true);

        Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // A 500 ms vibration marks that recording has actually started.
        v.vibrate(500);

        recordButton.setImageResource(R.drawable.audio_record_on);
        statusText.setText(R.string.send_audio_hint);
        // The base is set to now so the tick listener counts up from 0.
        recordTimer.setBase(SystemClock.elapsedRealtime());
        recordTimer.start();
        recordIndicator.setImageDrawable(indicatorAnimation);
        indicatorAnimation.start();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Expects the arguments set by newInstance; for a fragment created any other way,
        // getArguments is null and this line throws.
        String roomId = b.getString(ARG_ROOM_ID);
        presenter = new AudioRecordPresenter(this, roomId);
        presenter.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_audio_panel, container, false);

        AudioVisualizerView audioVisualizerView = view.findViewById(R.id.audio_visualizer_view);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(0, 162, 232));
        // A blur radius of 40 px gives the visualizer circle a soft edge.
        paint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        audioVisualizerView.setPaint(paint);

        final View recorderContainer = view.findViewById(R.id.recorder_container);
        // Touches are taken on the whole container, and onTouch hit-tests the button inside it.
        recorderContainer.setOnTouchListener(this);

        statusText = view.findViewById(R.id.tv_recorder_status);
        statusText.setText(R.string.record_audio_hint);

        recordButton = view.findViewById(R.id.iv_recorder);

        recordTimer = view.findViewById(R.id.record_time_stamp);
        recordIndicator = view.findViewById(R.id.iv_recorder_indicator);
        recordIndicator.setImageResource(R.drawable.ico_record_inactive);

        // This animation is started and stopped by hand in onAudioRecordingStart and
        // resetRecorderViews.
        indicatorAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.recorder_animation);
        indicatorAnimation.setVisible(true, true);
        recordTimer.setText(elapsedText);
        recordTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener()
        {
            @Override
            public void onChronometerTick(Chronometer chronometer)
            {
                // Shows whole seconds since the base as mm:ss, so 75 s gives "01:15". Minutes are
                // not capped, so past 99 minutes the text grows to three digits.
                long elapsed = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
                String text = String.format(Locale.getDefault(), "%02d:%02d", elapsed / 60, elapsed % 60);
                recordTimer.setText(text);
            }
        });

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d(DEBUG_TAG, "onDestroy");
        // Lets the presenter drop pending start callbacks and stop any recorder still running.
        presenter.onDestroy();
    }

    @Override
    public void onSendAudioFailed(@NonNull M800ChatRoomError error)
    {
        // Only clears the flag, because onRecordReleased resets the views right after stopAndSend
        // returns.
        recording = false;
    }

    @Override
    public void onSendAudioSuccess()
    {
        recording = false;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The button bounds from getTop and getLeft are in its parent's coordinates, while the
        // event x and y are relative to the container this listener is set on.
        int top = recordButton.getTop();
        int left = recordButton.getLeft();
        int right = recordButton.getRight();
        int bottom = recordButton.getBottom();
        int x = (int) event.getX();
        int y = (int) event.getY();

        boolean isInsideButton = x >= left && x <= right && y >= top && y <= bottom;

        // Only ACTION_DOWN inside an enabled button acts: it starts recording when recording is
        // false, and stops and sends when it is true. Touches elsewhere and other actions do
        // nothing.
        if (isInsideButton && recordButton.isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (!recording)
            {
                onRecordPressed();
            }
            else
            {
                onRecordReleased();
            }
        }
        // Consuming every event keeps the rest of each gesture coming to this listener.
        return true;
    }
}
