/*
 * Lets the user pick one server location from a supplied list with a NumberPicker inside an
 * AlertDialog, and reports a changed pick to a listener. The caller fills the list, the current
 * location and the listener through the setters before the dialog is built. onCreateDialog
 * preselects the current entry and tracks the picker in selectedServerLocation. On OK it calls the
 * listener only when the pick differs, ignoring case, from the current location. The list and the
 * current location survive recreation through the instance-state Bundle, but the listener does
 * not.
 */
package com.galtaza.demo2.dialogs.changeurl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

public class ChangeServerLocationDialogFragment extends DialogFragment {

    private static final String TAG = ChangeServerLocationDialogFragment.class.getSimpleName();
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateDialog; both sides must
     * use the same key.
     */
    private static final String STATE_SERVER_LOCATIONS = "server_locations";
    private static final String STATE_CURRENT_SERVER_LOCATION = "current_server_location";

    @BindView(R.id.picker_server_location)
    NumberPicker mServerPicker;

    private OnServerLocationChangeListener serverLocationListener;

    private String[] serverLocations;
    private String currentServerLocation;
    private String selectedServerLocation;
    private Unbinder unbinder;

    static String getLogTag() {
        return TAG;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_change_server_location, null);

        unbinder = ButterKnife.bind(this, dialogView);

        // Restores only when the setters have not already filled the list, as after recreation;
        // values given through the setters take priority over saved ones.
        if (savedInstanceState != null && serverLocations == null) {
            serverLocations = savedInstanceState.getStringArray(STATE_SERVER_LOCATIONS);
            currentServerLocation = savedInstanceState.getString(STATE_CURRENT_SERVER_LOCATION);
        }

        // Select current location
        int currentLocationIndex = 0;
        // The search ignores case, and if nothing matches the index stays 0, so the first entry is
        // shown; for example, list {"EU","US"} with current "us" gives index 1.
        for (int i  = 0; i < serverLocations.length; i++) {
            if (serverLocations[i].equalsIgnoreCase(currentServerLocation)) {
                currentLocationIndex = i;
                break;
            }
        }

        Log.d(TAG, "Current location: " + currentServerLocation + ", index: " + currentLocationIndex);

        // Seeded with the shown entry so that pressing OK without scrolling reports what is shown,
        // and fires no callback when it matches the current location.
        selectedServerLocation = serverLocations[currentLocationIndex];

        // Picker values are the indices 0 to length-1, and setDisplayedValues shows the strings in
        // their place, so each picker value maps straight back into serverLocations.
        mServerPicker.setMinValue(0);
        mServerPicker.setMaxValue(serverLocations.length - 1);
        mServerPicker.setValue(currentLocationIndex);
        mServerPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // newVal always lies in the min/max range set above, so this index lookup stays
                // inside the array.
                selectedServerLocation = serverLocations[newVal];
            }
        });
        mServerPicker.setWrapSelectorWheel(true);
        mServerPicker.setDisplayedValues(serverLocations);

        return new AlertDialog.Builder(getActivity())
                .setTitle(AndroidApplication.getStringResource(R.string.change_server_location))
                .setView(dialogView)
                .setPositiveButton(AndroidApplication.getStringResource(R.string.ok_label), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Fires only with a listener, a non-empty pick, and a pick that differs
                        // from currentServerLocation ignoring case; with current "US", choosing
                        // "us" or leaving the picker untouched sends nothing.
                        if (serverLocationListener != null && !TextUtils.isEmpty(selectedServerLocation) && !selectedServerLocation.equalsIgnoreCase(currentServerLocation)) {
                            Log.d(getLogTag(), "On server location changed, newVal: " + selectedServerLocation);
                            serverLocationListener.onLocationChange(selectedServerLocation);
                        }
                    }
                }).setNegativeButton(AndroidApplication.getStringResource(R.string.cancel_label), null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(STATE_SERVER_LOCATIONS, serverLocations);
        outState.putString(STATE_CURRENT_SERVER_LOCATION, currentServerLocation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is not saved in the Bundle, so a recreated instance has none until
        // setOnServerLocationChangeListener is called again.
        serverLocationListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the ButterKnife bindings made in onCreateDialog; mServerPicker must not be
        // touched after dismissal.
        unbinder.unbind();
    }

    /**
     * Must be set before the dialog is created, because onCreateDialog reads it once to choose the
     * initial entry.
     */
    public void setCurrentServerLocation(String currentServerLocation) {
        this.currentServerLocation = currentServerLocation;
    }

    public void setOnServerLocationChangeListener(OnServerLocationChangeListener listener) {
        this.serverLocationListener = listener;
    }

    /**
     * Must be set before the dialog is created and hold at least one entry, since onCreateDialog
     * reads index 0 by default and sizes the picker from the array length.
     */
    public void setServerLocations(String[] serverLocations) {
        this.serverLocations = serverLocations;
    }

    public interface OnServerLocationChangeListener {
        void onLocationChange(String location);
    }
}
