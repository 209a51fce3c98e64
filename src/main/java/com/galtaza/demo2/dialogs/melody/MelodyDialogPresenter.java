/*
 * Drives the melody dialog. changeMelody builds a command request for the chosen slot, sends it
 * through the command session, and attaches a MelodyCommandHandler for the reply. That handler
 * posts runnables to the main-thread handler held here, and they call back into the view and
 * showMelodyError. setCommandSession must be called before changeMelody, otherwise the request is
 * dropped with only a log line.
 */
package com.galtaza.demo2.dialogs.melody;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventListeningPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.utils.DeviceCap;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

public class MelodyDialogPresenter extends EventListeningPresenter<MelodyDialogView> {

    /**
     * Positions 0 to 4 select the five melodies and 5 selects stop. The same values reach the view
     * and showMelodyError.
     */
    public static final int MELODY1_POS = 0;
    public static final int MELODY2_POS = 1;
    public static final int MELODY3_POS = 2;
    public static final int MELODY4_POS = 3;
    public static final int MELODY5_POS = 4;

    public static final int MELODY_STOP_POS = 5;

    private CommandSession commandSession;

    /**
     * Bound to the main looper, so runnables posted by the command handler run on the UI thread
     * whatever thread delivers the response.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    @Subscribe
    public void onEvent(Object event) {
    }

    private String getMelodyCommand(int melodyPos) {
        // Any position outside 0 to 5 matches no case and keeps this default, so it plays the
        // first melody.
        String melodyCommand = "melody1";
        switch (melodyPos) {
            case MELODY1_POS:
                melodyCommand = "melody1";
                break;

            case MELODY2_POS:
                melodyCommand = "melody2";
                break;

            case MELODY3_POS:
                melodyCommand = "melody3";
                break;

            case MELODY4_POS:
                melodyCommand = "melody4";
                break;

            case MELODY5_POS:
                melodyCommand = "melody5";
                break;

            case MELODY_STOP_POS:
                melodyCommand = "melodystop";
                break;
        }
        return melodyCommand;
    }

    private String getDurationParams(int melodyPos) {
        String durationParams = null;
        // Stop requests carry no duration. Other requests read the stored duration on each call,
        // so a stored 30 yields "&duration=30".
        if (melodyPos != MELODY_STOP_POS) {
            SettingPreferences preferences = new SettingPreferences();
            int duration = preferences.getMelodyPlaybackDuration();
            durationParams = String.format(Locale.US, "&duration=%d", duration);
        }
        return durationParams;
    }

    final void showMelodyError(int melodyPos, int errorCode) {
        if (view != null) {
            if (melodyPos == MELODY_STOP_POS) {
                view.showToast(AndroidApplication.getStringResource(R.string.stop_melody_failed));
            } else if (errorCode == -2) {
                view.showToast(AndroidApplication.getStringResource(R.string.play_melody_error_talkback_is_enabled));
            } else {
                view.showToast(AndroidApplication.getStringResource(R.string.play_melody_failed));
            }
        }
    }

    /**
     * Only forwards the position to the view; nothing is sent to the device.
     */
    public void getMelody(int current) {
        if (view != null) {
            view.updateMelodyPos(current);
        }
    }

    void changeMelody(final int melodyPos) {
        if (commandSession != null) {
            // The controls stay disabled with a spinner until a posted runnable restores them on a
            // response or a failure.
            if (view != null) {
                view.setMelodyViewEnabled(false);
                view.showLoading(true);
            }

            CommandRequest cmd = new CommandRequest();
            // Stays null when the session has no device profile. It is then not set on the request
            // but is still passed to the duration capability check.
            String registrationId = null;
            if (commandSession.getDeviceProfile() != null) {
                registrationId = commandSession.getDeviceProfile().getRegistrationId();
            }
            if (commandSession.getDeviceProfile() != null) {
                cmd.setRegistrationId(registrationId);
            }
            String command = getMelodyCommand(melodyPos);
            // Params end up null either when the device lacks duration support or for the stop
            // position.
            String params = DeviceCap.supportMelodyPlaybackDuration(registrationId)
                    ? getDurationParams(melodyPos) : null;
            cmd.setCommand(command);
            cmd.setCommandParams(params);
            cmd.setCommandCommunicatorHandler(new MelodyCommandHandler(this, melodyPos));
            commandSession.sendCommandRequest(cmd);
        } else {
            Log.d("Melody", "Change melody fail, command session is null");
        }
    }

    void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }
}
