/*
 * Shows a contact sensor's open/closed state and battery level for one device whose ID arrives in
 * the fragment arguments. onCreate builds the presenter from that ID, onViewCreated starts it with
 * this fragment as its view so it can write values into the two bound text views, and
 * onDestroyView stops it. Because the presenter is created in onCreate, it outlives view
 * recreation, while its device listener follows the view's lifetime.
 */
package com.galtaza.demo2.fragments.deviceinner.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;

import java.util.Locale;

public class ContactSensorInnerFragment extends ButterKnifeFragment implements ContactSensorInnerView{
    @BindView(R.id.text_close_status) TextView mSwitchStatusTextView;
    @BindView(R.id.text_battery) TextView mBatteryTextView;
    private ContactSensorInnerPresenter presenter;

    /**
     * The ID is stored under "EXTRA_DEVICE", the same key onCreate reads back; a String put with
     * putSerializable can still be read with getString.
     */
    public static ContactSensorInnerFragment newInstance(String deviceID) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DEVICE", deviceID);
        ContactSensorInnerFragment fragment = new ContactSensorInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() is non-null only when the fragment was built through newInstance or given
        // arguments some other way.
        String deviceId = getArguments().getString("EXTRA_DEVICE");
        presenter = new ContactSensorInnerPresenter(deviceId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_inner_menu, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_contact_sensor_inner, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped when the view goes away, not when the fragment is destroyed, so
        // device pushes stop reaching these text views once they are torn down.
        presenter.stop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // No menu item is handled here, so every selection falls through to the default
            // handling.
            default:
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this class as the current screen each time the fragment resumes, including
        // returns from other screens.
        CurrentScreenTracker.getInstance().setCurrentScreenName(getClass());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter starts only once the view exists, because start immediately writes the
        // cached device state into the text views.
        presenter.start(this);
    }

    @Override
    public void updateSwitchStatus(boolean isOpen) {
        mSwitchStatusTextView.setText(isOpen ? "Opened": "Closed");
    }

    @Override
    public void updateBattery(int battery) {
        // "%d%%" prints the number followed by a literal percent sign, so 85 becomes "85%".
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
        mBatteryTextView.setText(String.format(Locale.ENGLISH, "%d%%", battery));
    }
}
