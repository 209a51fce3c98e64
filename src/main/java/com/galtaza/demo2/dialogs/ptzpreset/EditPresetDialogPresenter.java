/*
 * Sends camera preset save and remove commands through a CommandSession and turns the text replies
 * into view updates and bus events. savePreset and removePreset show a progress dialog, build a
 * CommandRequest with a one-based pos_id and send it. The reply handler either matches a success
 * prefix or parses the error code that follows it. Results are posted to a Handler so the view is
 * touched on the thread that created the presenter. start must run before any command, and
 * setCommandSession must run before anything is sent.
 */
package com.galtaza.demo2.dialogs.ptzpreset;

import android.os.Handler;
import android.util.Log;

import com.android.appkit.AndroidApplication;
import com.android.appkit.presenter.EventPostingPresenter;
import com.obdavio.command.CommandRequest;
import com.obdavio.command.CommandSession;
import com.obdavio.command.ICommandCommunicatorHandler;
import com.galtaza.demo2.R;
import com.galtaza.demo2.events.CameraCalibratingEvent;
import com.galtaza.demo2.events.PresetRemovedEvent;
import com.galtaza.demo2.events.PresetSavedEvent;

import java.util.Locale;

public class EditPresetDialogPresenter extends EventPostingPresenter {

    final String tag = "EditPresetDialog";

    CommandSession commandSession;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the presenter. The fragment creates it in onCreate.
     */
    Handler handler = new Handler();
    /**
     * Set by start and cleared by stop. Posted blocks read it when they run, so a reply that
     * arrives after stop changes nothing on screen.
     */
    EditPresetView view;

    private void showRemoveError(String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideProgressDialog();
                    view.showToast(AndroidApplication.getStringResource(R.string.remove_preset_fail));
                }
            }
        });
    }

    /**
     * Hides progress, closes the dialog and posts PresetRemovedEvent with the zero-based position,
     * but only while a view is attached.
     */
    private void onRemoveSuccess(final int pos) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideProgressDialog();
                    view.close();
                    view.showToast(AndroidApplication.getStringResource(R.string.remove_preset_success));

                    post(new PresetRemovedEvent(pos));
                }
            }
        });
    }

    private void showSaveError(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.hideProgressDialog();
                    view.showToast(message);
                }
            }
        });
    }

    /**
     * The saved event is posted even after the view is detached. Only the toast, progress and
     * close steps depend on the view.
     */
    private void onSaveSuccess(final int pos, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                post(new PresetSavedEvent(pos, duration));
                if (view != null) {
                    view.showToast(AndroidApplication.getStringResource(R.string.set_preset_success));
                    view.hideProgressDialog();
                    view.close();
                }
            }
        });
    }

    void removePreset(final int pos) {
        // Needs an attached view from start, otherwise this throws before any command is sent.
        view.showProgressDialog(AndroidApplication.getStringResource(R.string.preset_removing));

        // Positions are zero-based here and one-based on the device, so pos 0 is sent as
        // &pos_id=1.
        String commandParams = String.format(Locale.ENGLISH, "&pos_id=%d", pos + 1);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("remove_pos");
        commandRequest.setCommandParams(commandParams);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(tag, "Remove ptz preset success failed");
                showRemoveError(null);
            }

            @Override
            public void onCommandResponse(String commandName, String response) {
                Log.d(tag, "Remove ptz preset success, res: " + response);
                // A reply that starts with the command name, a colon and 0 means success. A null
                // reply is ignored.
                if (response != null && response.startsWith("remove_pos: 0")) {

                    onRemoveSuccess(pos);

                } else if (response != null) {
                    int errorCode;
                    try {
                        // Parses the text after the 12-character prefix "remove_pos: ". For
                        // "remove_pos: -3" this gives -3, and text that does not parse becomes
                        // -100.
                        errorCode = Integer.parseInt(response.substring(12));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        errorCode = -100;
                    }

                    showRemoveError("Error code: " + errorCode);
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    void savePreset(final int pos, final int duration) {
        view.showProgressDialog(AndroidApplication.getStringResource(R.string.preset_saving));

        // stop_time is the duration in milliseconds from the seek bar. For example, pos 2 and
        // 15000 give &pos_id=3&stop_time=15000.
        String commandParams = String.format(Locale.ENGLISH, "&pos_id=%d&stop_time=%d", pos + 1, duration);
        CommandRequest commandRequest = new CommandRequest();
        commandRequest.setCommand("set_pos");
        commandRequest.setCommandParams(commandParams);

        commandRequest.setCommandCommunicatorHandler(new ICommandCommunicatorHandler() {
            @Override
            public void onCommandFailed() {
                Log.d(tag, "Set ptz preset failed");
                showSaveError(AndroidApplication.getStringResource(R.string.set_preset_fail));
            }

            @Override
            public void onCommandResponse(String commandName, String response) {
                Log.d(tag, "Set ptz preset success, res: " + response);
                if (response != null && response.startsWith("set_pos: 0")) {

                    onSaveSuccess(pos, duration);

                } else if (response != null) {
                    int errorCode;
                    try {
                        Log.d(tag, "savePreset, res code: '" + response.substring(9).trim() + "'");
                        // Parses the text after the 9-character prefix "set_pos: ", so "set_pos:
                        // -8" gives -8. parseInt does not trim, so surrounding whitespace leads to
                        // -100.
                        errorCode = Integer.parseInt(response.substring(9));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        errorCode = -100;
                    }
                    // In this case the dialog closes without a toast. CameraCalibratingEvent is
                    // posted straight from the reply callback, not through the handler.
                    if (errorCode == -5) { // -5: camera is calibrating
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.hideProgressDialog();
                                    view.close();
                                }
                            }
                        });
                        post(new CameraCalibratingEvent());
                    } else if (errorCode == -8) { // -8: duplicate preset
                        showSaveError(AndroidApplication.getStringResource(R.string.preset_duplicate));
                    } else {
                        showSaveError(AndroidApplication.getStringResource(R.string.set_preset_fail));
                    }
                }
            }
        });

        commandSession.sendCommandRequest(commandRequest);
    }

    /**
     * Must be called before savePreset or removePreset, which send through this session.
     */
    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
    }

    public void start(EditPresetView view) {
        this.view = view;
    }

    public void stop() {
        view = null;
    }
}
