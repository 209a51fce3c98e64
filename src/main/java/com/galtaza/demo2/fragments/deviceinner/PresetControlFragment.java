/*
 * Shows three camera preset slots, an edit menu and a calibration button, and passes every tap to
 * a PresetControlPresenter, which answers through the PresetControlView methods this class
 * implements. newInstance stores the initial slot statuses and flags as arguments; onCreate builds
 * the presenter; onViewCreated starts it, wires the slots and applies the arguments;
 * setCommandSession then hands over the session and triggers a reload if it was asked for.
 * setCommandSession needs onCreate to have run, and sees shouldReload as false unless
 * onViewCreated has already run. Landscape mode flattens the edit menu into one horizontal row.
 */
package com.galtaza.demo2.fragments.deviceinner;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.obdavio.command.CommandSession;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PresetControlFragment extends ButterKnifeFragment implements PresetControlView {
    static String TAG = "PresetControlFragment";
    private PresetControlPresenter presenter;

    /**
     * Argument keys shared by newInstance, which writes them, and onViewCreated, which reads them,
     * so both sides must use the same constants.
     */
    static String extraStatusArrayKey = "EXTRA_STATUS_ARRAY";
    static String extraCameraCalibratedKey = "EXTRA_CAMERA_CALIBRATED";
    static String extraShouldReloadKey = "EXTRA_SHOULD_RELOAD";
    static String extraIsPortraitKey = "EXTRA_IS_PORTRAIT";

    private CommandSession commandSession;

    /**
     * The position of a slot view in this list is the preset index sent to the presenter, for
     * example preset_2 sits at index 1.
     */
    private List presetViews = new ArrayList();

    /**
     * The view fields below are assigned from the inflated layout by
     * PresetControlFragment_ViewBinding.
     */
    @BindView(R.id.layout_preset_menu)
    View mMenuContainer;

    @BindView(R.id.layout_delete)
    RelativeLayout mDeleteButton;

    @BindView(R.id.layout_save)
    RelativeLayout mSaveButton;

    @BindView(R.id.layout_menu_items)
    LinearLayout mMenuItemsContainer;

    @BindView(R.id.tv_menu_title)
    TextView mMenuTitleTextView;

    @BindView(R.id.img_arrow_down)
    View mArrowDownImage;

    /**
     * The arrow turns 180 degrees while the items are shown and returns to 0 when they are hidden.
     */
    private void setMenuExpanded(boolean isExpand) {
        mMenuItemsContainer.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        mArrowDownImage.setRotation(isExpand ? 180 : 0);
    }

    @OnClick(R.id.layout_save)
    public void onSaveClick() {
        presenter.savePreset();
    }

    @OnClick(R.id.layout_cancel)
    public void onCancelClick() {
        presenter.cancelPresetEdit();
    }

    @OnClick(R.id.layout_delete)
    public void onRemoveClick() {
        showDeleteConfirmDialog();
    }

    @OnClick(R.id.layout_menu_header)
    public void onEditPresetClick() {
        // Toggles based on the current visibility of the items, so every header tap flips the
        // state.
        if (mMenuItemsContainer.getVisibility() == View.VISIBLE) {
            setMenuExpanded(false);
        } else {
            setMenuExpanded(true);
        }
    }

    @OnClick(R.id.btn_calibration)
    public void onCalibrationClick() {
        presenter.forceCalibration();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists from onCreate onward, which setCommandSession relies on even before
        // the view is created.
        presenter = new PresetControlPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ptz_preset, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);

        // The edit menu starts hidden and only appears when the presenter calls showPtzPresetEdit.
        hidePtzPresetEdit();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the three slot views get this listener, so indexOf yields 0, 1 or 2.
                presenter.onClickPresetAtIndex(presetViews.indexOf(view));
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The presenter's return value decides whether the long press is consumed.
                return presenter.onLongClickPresetAtIndex(presetViews.indexOf(v));
            }
        };

        List presetIds = Arrays.asList(R.id.preset_1, R.id.preset_2, R.id.preset_3);
        // A fresh list on each view creation means slot views from an earlier view are never
        // matched by indexOf.
        presetViews = new ArrayList();
        for (int i = 0; i < presetIds.size(); i++) {
            View presetView = getView().findViewById((int) presetIds.get(i));
            presetViews.add(presetView);
            presetView.setOnClickListener(clickListener);
            presetView.setOnLongClickListener(longClickListener);
        }

        // These values come from newInstance, so the fragment must be created through it;
        // shouldReload and isPortrait are kept for setCommandSession and showPtzPresetEdit.
        int[] statusArray = getArguments().getIntArray(extraStatusArrayKey);
        boolean isCameraCalibrated = getArguments().getBoolean(extraCameraCalibratedKey);
        shouldReload = getArguments().getBoolean(extraShouldReloadKey);
        isPortrait = getArguments().getBoolean(extraIsPortraitKey);


        presenter.setPresetStatusArray(statusArray);
        presenter.setCameraCalibrated(isCameraCalibrated);

        // The slots are drawn right away from the arguments, before the presenter reports
        // anything.
        updatePresetStatus(isCameraCalibrated, statusArray);

        // In landscape the header is hidden, so the menu cannot be collapsed, and save and delete
        // shrink to their content in a single horizontal row.
        if (!isPortrait) {
            getView().findViewById(R.id.layout_menu_header).setVisibility(View.GONE);
            getView().findViewById(R.id.line_divider_save).setVisibility(View.GONE);
            getView().findViewById(R.id.line_divider_delete).setVisibility(View.GONE);
            getView().findViewById(R.id.line_divider_cancel).setVisibility(View.GONE);
            getView().findViewById(R.id.line_divider_top).setVisibility(View.GONE);
            getView().findViewById(R.id.line_divider_bottom).setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutSaveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mSaveButton.setLayoutParams(layoutSaveParams);
            LinearLayout.LayoutParams layoutDeleteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mDeleteButton.setLayoutParams(layoutDeleteParams);
            mMenuItemsContainer.setOrientation(LinearLayout.HORIZONTAL);
            mMenuItemsContainer.setPadding(0, 0, 0, 0);
            mMenuItemsContainer.requestLayout();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After stopping the presenter, the dialog is dismissed and dropped so the next
        // showProgressDialog builds one for the current activity.
        presenter.stop();
        hideProgressDialog();
        progressDialog = null;
    }

    boolean shouldReload;
    boolean isPortrait;

    /**
     * Passes the session to the presenter and reloads every preset only when the arguments asked
     * for a reload.
     */
    public void setCommandSession(CommandSession commandSession) {
        this.commandSession = commandSession;
        presenter.setCommandSession(this.commandSession);

        if (shouldReload) {
            presenter.loadAllPresets();
        }
    }

    public boolean shouldShowArrows() {
        return presenter.shouldShowArrows();
    }

    @Override
    public void showCameraIsCalibrating(boolean isCalibrating, String title) {
        if (isCalibrating) {
            showProgressDialog(title);
        } else {
            hideProgressDialog();
        }
    }

    ProgressDialog progressDialog;

    /**
     * The dialog is created once and cannot be cancelled by the user; its message is set on every
     * call, so a reused dialog shows the new title.
     */
    @Override
    public void showProgressDialog(String title) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(title);

        }

        if (progressDialog != null) {
            progressDialog.setMessage(title);
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismisses without clearing the reference, so the same dialog can be shown again.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Confirming removes the preset through the presenter and cancelling does nothing; any
     * exception from show is swallowed, so no dialog appears.
     */
    public void showDeleteConfirmDialog() {
        CustomConfirmDialogFragment confirmDialogFragment = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.preset_delete_title),
                AndroidApplication.getStringResource(R.string.preset_delete_warning),
                AndroidApplication.getStringResource(R.string.confirm_label),
                AndroidApplication.getStringResource(R.string.cancel_label),
                null
        );

        confirmDialogFragment.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                presenter.removePreset();
            }

            @Override
            public void onCancelClick() {

            }
        });

        try {
            confirmDialogFragment.show(getFragmentManager(), "DeleteConfirmDialog");
        } catch (Exception e) {

        }
    }

    @Override
    public void showPresetLoading(boolean isLoading) {
        if (isLoading) {
            getView().findViewById(R.id.layout_preset_loading).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.layout_preset_loading).setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePresetStatus(boolean cameraCalibrated, int[] presetStatusArray) {
        Log.d(TAG, "updatePresetStatus: " + Arrays.toString(presetStatusArray));
        for (int i = 0; i < presetStatusArray.length; i++) {
            if (i >= presetViews.size()) {
                break;
            }
            ((View) presetViews.get(i)).setActivated(presetStatusArray[i] > 0);
        }

        getView().invalidate();
    }

    @Override
    public void updateSelectedPreset(int selectedPreset) {
        // Exactly the slot at selectedPreset is selected, and an index outside 0..2 deselects all
        // of them.
        for (int i = 0; i < presetViews.size(); i++) {
            if (i == selectedPreset) {
                ((View) presetViews.get(i)).setSelected(true);
            } else {
                ((View) presetViews.get(i)).setSelected(false);
            }
        }
    }

    @Override
    public void showPtzPresetEdit(int selectedPreset, boolean isPresetActivated) {
        // In portrait the items start collapsed under the header; the delete button and the edit
        // title appear only for an activated preset, otherwise the title reads as create.
        mMenuContainer.setVisibility(View.VISIBLE);

        if (isPortrait) {
            setMenuExpanded(false);
        }

        if (isPresetActivated) {
            mDeleteButton.setVisibility(View.VISIBLE);
        } else {
            mDeleteButton.setVisibility(View.GONE);
        }

        if (isPresetActivated) {
            mMenuTitleTextView.setText(R.string.preset_edit);
        } else {
            mMenuTitleTextView.setText(R.string.preset_create);
        }
    }

    @Override
    public void hidePtzPresetEdit() {
        mMenuContainer.setVisibility(View.GONE);
    }

    /**
     * params is the per-slot status array that onViewCreated applies.
     */
    public static PresetControlFragment newInstance(int[] params, boolean isCameraCalibrated, boolean shouldReload, boolean isPortrait) {
        Bundle bundle = new Bundle();
        bundle.putIntArray(extraStatusArrayKey, params);
        bundle.putBoolean(extraCameraCalibratedKey, isCameraCalibrated);
        bundle.putBoolean(extraShouldReloadKey, shouldReload);
        bundle.putBoolean(extraIsPortraitKey, isPortrait);

        PresetControlFragment fragment = new PresetControlFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
