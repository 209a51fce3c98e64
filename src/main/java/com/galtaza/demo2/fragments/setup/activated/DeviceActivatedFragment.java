/*
 * Shows the outcome of the device-activation check at the end of setup, with all logic in a
 * presenter that reports back through the view callbacks. onCreate builds the presenter and clears
 * any forced network. onViewCreated attaches this view and starts the check. The result arrives as
 * a success, failure or firmware-status callback that updates the message text and shows the OK
 * control. onDestroyView stops the presenter, and OK hands navigation back to it.
 */
package com.galtaza.demo2.fragments.setup.activated;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.noconnection.NoConnectionDialogFragment;
import com.galtaza.demo2.models.SetupFailInfo;
import com.galtaza.demo2.utils.NetworkUtils;

public class DeviceActivatedFragment extends ButterKnifeFragment implements DeviceActivatedView {
    private static final String logTag = DeviceActivatedFragment.class.getSimpleName();
    @BindView(R.id.textview_device_activated)
    TextView mTextView;

    @BindView(R.id.textview_device_activated_ok)
    TextView mOkTextView;

    private DeviceActivatedPresenter presenter;

    public static DeviceActivatedFragment newInstance() {
        return new DeviceActivatedFragment();
    }

    @OnClick(R.id.textview_device_activated_ok)
    public void onButtonClick() {
        // Relies on the presenter created in onCreate, which always runs before any view can be
        // clicked.
        presenter.directToHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated so it outlives view recreation; each new view
        // re-runs start and each destroyed view runs stop.
        presenter = new DeviceActivatedPresenter();
        //clear force Network
        NetworkUtils.unForceNetwork();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_activated, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("mbp", "Check device activated fragment, on view created");
        // The view must be attached before the check is triggered, or the presenter would have
        // nowhere to deliver its result.
        presenter.start(this);
        presenter.checkDeviceActivated();
    }

    @Override
    public void showFailedResult(SetupFailInfo setupFailInfo) {
        mOkTextView.setVisibility(View.VISIBLE);
        Log.d(logTag, "Setup camera failed");
        // Detailed failure info goes back to the presenter to handle; only a null info falls back
        // to the generic failure text.
        if (setupFailInfo != null) {
            presenter.onSetupFail(setupFailInfo);
        } else {
            mTextView.setText(AndroidApplication.getStringResource(R.string.setup_camera_failed));
        }
    }

    @Override
    public void showNoConnectionDialog() {
        NoConnectionDialogFragment dialog = NoConnectionDialogFragment.newInstance();
        // Shown through the hosting activity's fragment manager with an empty tag, so repeated
        // calls are not deduplicated by tag.
        dialog.show(getActivity().getSupportFragmentManager(), "");
    }

    @Override
    public void showSuccessResult() {
        mOkTextView.setVisibility(View.VISIBLE);
        mTextView.setText(AndroidApplication.getStringResource(R.string.device_activated_announce));
    }

    @Override
    public void showUpdateFirmwareStatus(String msg) {
        mTextView.setText(msg);
    }
}
