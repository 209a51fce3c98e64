/*
 * Keeps the chosen DeviceFeatureMenu in currentMenu, restores it from the saved state bundle on
 * recreation and applies it to the menu icon and tap hint once the view exists. The device id
 * arrives through the arguments bundle that newInstance builds. The presenter is created in
 * onCreate, started in onViewCreated before the menu is first drawn, and stopped in onDestroyView.
 */
package com.galtaza.demo2.fragments.devicefeature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

/**
 * Feature menu laid over a device's live view. A tap on the menu bar opens or hides the menu;
 * minimize closes this screen and leaves the plain preview.
 */
public class DeviceFeatureFragment extends ButterKnifeFragment implements DeviceFeatureView {
    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    private static final String STATE_MENU = "state_menu";

    @BindView(R.id.linearlayout_feature_container_device_feature)
    LinearLayout mFeatureLinearLayout;
    @BindView(R.id.imageview_menu_device_feature)
    ImageView mMenuImageView;
    @BindView(R.id.textview_tap_device_feature)
    TextView mTabTextView;

    private DeviceFeaturePresenter presenter;
    private String deviceId;
    private DeviceFeatureMenu currentMenu = DeviceFeatureMenu.MAIN_MENU;

    public static DeviceFeatureFragment newInstance(String deviceId) {
        Bundle args = new Bundle();
        args.putString(EXTRA_DEVICE_ID, deviceId);
        DeviceFeatureFragment fragment = new DeviceFeatureFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deviceId = getArguments().getString(EXTRA_DEVICE_ID);
        }
        // A bundle without the key keeps the MAIN_MENU default.
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_MENU) != null) {
            currentMenu = (DeviceFeatureMenu) savedInstanceState.getSerializable(STATE_MENU);
        }
        presenter = new DeviceFeaturePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_feature, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        // Redraws a restored state: for example, a menu hidden before rotation comes back hidden.
        showMenu(currentMenu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as Serializable under the key that onCreate reads back.
        outState.putSerializable(STATE_MENU, currentMenu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A finished tap on the menu bar switches between the open and the hidden menu. The touch is
     * always consumed, so it does not reach the video below.
     */
    public boolean onMenuTouch(View view, MotionEvent event) {
        // Only the release flips the menu, so one tap toggles once rather than on both press and
        // release.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // For example, from MAIN_HIDDEN_MENU it goes to MAIN_MENU, and from MAIN_MENU or NONE
            // it goes to MAIN_HIDDEN_MENU.
            showMenu(currentMenu == DeviceFeatureMenu.MAIN_HIDDEN_MENU
                    ? DeviceFeatureMenu.MAIN_MENU : DeviceFeatureMenu.MAIN_HIDDEN_MENU);
            // performClick keeps accessibility services informed of the tap that this handler
            // consumes.
            view.performClick();
        }
        return true;
    }

    @OnClick(R.id.imageview_minimize_device_feature)
    public void onMinimizeClick() {
        presenter.showPreview();
    }

    private void showMenu(DeviceFeatureMenu menu) {
        currentMenu = menu;
        // With no views bound yet, only the state is stored; onViewCreated applies it later.
        if (mMenuImageView == null || mTabTextView == null) {
            return;
        }
        // NONE is drawn like the hidden menu: the icon is gone and the tap-to-show hint appears.
        boolean hidden = menu == DeviceFeatureMenu.MAIN_HIDDEN_MENU || menu == DeviceFeatureMenu.NONE;
        mMenuImageView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        mTabTextView.setText(hidden ? R.string.device_feature_tap_to_show : R.string.device_feature_tap_to_hide);
    }
}
