/*
 * Runs a screen where the user picks an issue, when it happened and which device, writes a
 * description, and submits feedback with application and device logs. The three option adapters
 * share one FeedbackPresenter and one listener. Picking an issue rebuilds the device list, and the
 * last device row opens a device picker. Submission is a chain of callbacks: the presenter checks
 * that the device exists and then its type, an AsyncTask collects app logs, and a device log is
 * downloaded only when exactly one device is picked. Finally sendFeedbackLogs hands everything to
 * the presenter, while the streaming and pu answers gathered by optional dialogs along the way are
 * reset at each submit.
 */
package com.galtaza.demo2.fragments.feedback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.MultipleChoicesDialogFragment;
import com.galtaza.demo2.dialogs.SendFeedbackAgainDialogFragment;
import com.galtaza.demo2.dialogs.SingleChoiceDialogFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.loading.LoadingCancelDialog;
import com.galtaza.demo2.fragments.log.download.DeviceLogPresenter;
import com.galtaza.demo2.fragments.log.download.DeviceLogView;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends ButterKnifeFragment implements
        FeedbackView,
        DeviceLogView,
        CollectAppLogListener {

    /**
     * Argument key under which newInstance stores the preselected device id; onCreate reads it
     * back.
     */
    private static final String EXTRA_SELECTED_DEVICE_ID = "extra_selected_device_id";

    @BindView(R.id.list_issue)
    RecyclerView mIssueListView;
    @BindView(R.id.list_when)
    RecyclerView mWhenListView;
    @BindView(R.id.list_which)
    RecyclerView mWhichListView;

    @BindView(R.id.edittext_description)
    EditText mDescriptionEdittext;

    @BindView(R.id.text_which_device)
    TextView mWhichDevText;

    /**
     * Both presenters are created in onCreate, given this view in onViewCreated and stopped in
     * onDestroyView.
     */
    private FeedbackPresenter feedbackPresenter;
    private DeviceLogPresenter deviceLogPresenter;

    /**
     * All three adapters share feedbackPresenter and optionListener; the listener tells them apart
     * by identity, so each must stay a distinct instance.
     */
    private FeedbackOptAdapter issueAdapter;
    private FeedbackOptAdapter whenAdapter;
    private FeedbackOptAdapter whichAdapter;

    /**
     * Device id from the arguments; null when none was passed, which keeps the device list
     * selectable.
     */
    private String selectedDeviceId;
    /**
     * Current background app-log job; it is cancelled from the loading dialog's cancel button and
     * in onDestroy.
     */
    private CollectAppLogTask collectAppLogTask;

    /**
     * Null when no device-log download was made or it failed; otherwise a fresh list, empty if the
     * download returned no files.
     */
    private List deviceLogFiles = null;
    /**
     * App log paths from the last CollectAppLogTask run, copied into a new list in
     * onCollectAppLogDone.
     */
    private List appLogFiles = null;

    /**
     * Reacts only to taps in the device and issue lists; taps in the when list do nothing here. In
     * the device list, the last row opens the device picker and any other row drops the picked
     * device. A new issue rebuilds the device list because its rows depend on the issue.
     */
    private FeedbackOptAdapter.FeedbackOptAdapterListener optionListener = new FeedbackOptAdapter.FeedbackOptAdapterListener() {
        @Override
        public void onClickOption(FeedbackOptAdapter sender, int position) {
            if (sender == whichAdapter) {
                if (feedbackPresenter.isLastListIndex(whichAdapter.getOptions(), position)) {
                    feedbackPresenter.showDevicePicker(false);
                } else {
                    feedbackPresenter.removeSelectedDevice();
                }
            } else if (sender == issueAdapter) {
                updateWhichOptions();
            }
        }
    };

    /**
     * Keeps the last shown loading dialog so showDownloadingLogDialog can skip creating a second
     * one while it is showing.
     */
    private LoadingCancelDialog loadingDialog = null;
    /**
     * Extra answers gathered during one submit: the comma-joined streaming sub-options, the chosen
     * pu mode, and the pu signal as a percentage or an empty string; submitFeedback resets all
     * three to null.
     */
    private String streamingSubOptions = null;
    private String puMode = null;
    private String puSignal = null;

    public static FeedbackFragment newInstance(String selectedDeviceId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SELECTED_DEVICE_ID, selectedDeviceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    //MARK: - Fragment lifeCycle()

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the done item never appears.
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            selectedDeviceId = args.getString(EXTRA_SELECTED_DEVICE_ID);
        }

        feedbackPresenter = new FeedbackPresenter();
        // The presenter gets the id before getFeedbackDevices is queried below to decide whether a
        // device is already picked.
        feedbackPresenter.setSelectedDeviceId(selectedDeviceId);

        deviceLogPresenter = new DeviceLogPresenter();

        issueAdapter = new FeedbackOptAdapter(feedbackPresenter);
        issueAdapter.setListener(optionListener);

        whenAdapter = new FeedbackOptAdapter(feedbackPresenter);
        whenAdapter.setListener(optionListener);

        whichAdapter = new FeedbackOptAdapter(feedbackPresenter);
        whichAdapter.setListener(optionListener);

        // A device counts as picked only when an id was passed and the presenter resolved it to a
        // non-empty device list; in that case the device list is made non-selectable.
        boolean hasDevicePicked = (selectedDeviceId != null &&
                feedbackPresenter.getFeedbackDevices() != null &&
                !feedbackPresenter.getFeedbackDevices().isEmpty());

        whichAdapter.setSelectable(!hasDevicePicked);

        CurrentScreenTracker.getInstance().setCurrentScreenName(FeedbackFragment.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The keyboard starts hidden, and the window resizes when it opens so the description
        // field is not covered.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Presenters are started before setupListViews, which reads its options from
        // feedbackPresenter.
        feedbackPresenter.start(this);
        deviceLogPresenter.start(this);

        initView();
        setupListViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.feedback_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.done_event_menu_item) {
            // The keyboard is hidden before submitFeedback can show an error dialog.
            hideKeyboard();
            submitFeedback();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Mira", "Feedback screen, onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            // storage permission request for sending feedback logs
            case 11:
                // A grant restarts submission from the beginning, including validation and the
                // device checks.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    submitFeedback();
                } else {
                    Log.d("Mira", "Storage permission denied, can't send feedback device log");
                    if (!AndroidFrameworkUtils.canShowStoragePermissionRequest(this)) {
                        //user deny with Don't Ask Again Option, need to show explanation dialog for user to manually allow it
                        Log.d("Mira", "Use has denied Storage with Don't Ask Again option, need to show explanation dialog");
                        showStoragePermissionDialog();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The screen is released here and again in onDestroy.
        CurrentScreenTracker.getInstance().releaseScreen();
        // The adapters are created in onCreate and outlive the view, so they are detached from the
        // RecyclerViews here; the null checks cover views that were never bound.
        if (mIssueListView != null) {
            mIssueListView.setAdapter(null);
        }
        if (mWhenListView != null) {
            mWhenListView.setAdapter(null);
        }
        if (mWhichListView != null) {
            mWhichListView.setAdapter(null);
        }
        feedbackPresenter.stop();
        deviceLogPresenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CurrentScreenTracker.getInstance().releaseScreen();
        // Listeners are cleared so late adapter callbacks do not reach this fragment, and a
        // running app-log task is cancelled with interruption.
        issueAdapter.setListener(null);
        whenAdapter.setListener(null);
        whichAdapter.setListener(null);
        if (collectAppLogTask != null) {
            collectAppLogTask.cancel(true);
        }
    }

    /**
     * Implement FeedbackView
     */
    @Override
    public void showLoading(boolean show) {
        // Both submission loading states use the same cancelable downloading-log dialog.
        if (show) {
            showDownloadingLogDialog();
        } else {
            dismissDownloadingLogDialog();
        }
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        // With no activity the fragment is detached, and no dialog is shown.
        if (getActivity() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.feedback_lbl))
                .setMessage(errorMsg)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        //Create the AlertDialog object
        Dialog dialog = builder.create();
        // Any exception from show is swallowed, so a failed dialog never throws out of this
        // callback.
        try {
            dialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void hideKeyboard() {
        //hide keyboard
        try {
            if (getActivity() != null) {
                // Uses the application context to get the service and the token of the activity's
                // focused view; when nothing has focus, nothing is hidden.
                InputMethodManager imm = (InputMethodManager) AppApplication.getAppContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void setDevicePicked(boolean selected, boolean isNeedValidateExist) {
        // When the device is deselected and the selection still sits on the last row, which is the
        // picker row, it moves back to row 0; the issue list is then rebuilt.
        if (!selected) {
            if (feedbackPresenter.isLastListIndex(whichAdapter.getOptions(), whichAdapter.getSelectedIndex())) {
                //last item selected, however, we removed most of device, so forward to first item
                whichAdapter.setSelectedIndex(0);
            }

            refreshIssueOptions();
        } else {
            //make selected item is device most
            whichAdapter.setSelectedIndex(feedbackPresenter.getDeviceOptionsForPosition(issueAdapter.getSelectedIndex()).length - 1);

            // With validation requested, the existence check for the current issue starts and
            // continues the submission chain; otherwise only the issue list is rebuilt.
            if (isNeedValidateExist) {
                feedbackPresenter.checkFeedbackDeviceExist(issueAdapter.getSelectedIndex());
            } else {
                //refresh issue option
                refreshIssueOptions();
            }
        }
    }

    /**
     * The picked devices were dropped; the issue list depends on them, so it is rebuilt.
     */
    @Override
    public void onSelectedDeviceChanged() {
        refreshIssueOptions();
    }

    @Override
    public void onCheckFeedbackDevExistDone() {
        // Second step of submission: the device exists, so the presenter now checks its type for
        // the chosen issue.
        feedbackPresenter.checkFeedbackDeviceType(issueAdapter.getSelectedIndex());
    }

    @Override
    public void onCheckFeedbackDevTypeDone() {
        // Third step: the type check is done, so app-log collection begins.
        collectAppLog();
    }

    @Override
    public void onGetPuSignalDone(int signalLevel) {
        // A negative level means no reading and is sent as an empty string; for example, 75
        // becomes "75%".
        if (signalLevel > -1) {
            puSignal = signalLevel + "%";
        } else {
            puSignal = "";
        }

        collectAppLog();
    }

    @Override
    public void showStreamingIssueOpts() {
        // Shows a non-cancelable multi-choice dialog. The checked values are joined into
        // streamingSubOptions; if the checked keys include the pu sub-option, the pu mode dialog
        // follows, otherwise log collection starts.
        String title = AndroidApplication.getStringResource(R.string.feedback_stream_issue);
        String desc = AndroidApplication.getStringResource(R.string.tick_those_applicable);
        String submitLabel = AndroidApplication.getStringResource(R.string.next_label);
        MultipleChoicesDialogFragment choicesDialogFragment = MultipleChoicesDialogFragment.newInstance(
                feedbackPresenter.getStreamingSubOptions(), title, desc, submitLabel);
        choicesDialogFragment.setOnValueChangeListener(new MultipleChoicesDialogFragment.OnValueCheckedChange() {
            @Override
            public void onValueChange(List selectedKeys, List selectedValues) {
                // For example, the checked values "A" and "B" become "A,B".
                streamingSubOptions = TextUtils.join(",", selectedValues);

                if (feedbackPresenter.isPickPuSubOpt(selectedKeys)) {
                    showPuModeOpts();
                } else {
                    collectAppLog();
                }
            }
        });

        choicesDialogFragment.setCancelable(false);
        // If show throws, the error is ignored and no further step of the chain runs.
        try {
            choicesDialogFragment.show(getFragmentManager(), "streaming_issue_sub_opt_dialog");
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void showPuModeOpts() {
        // Shows a non-cancelable single-choice dialog. The choice is mapped by index back into the
        // presenter's mode array, then the signal is requested, and onGetPuSignalDone continues to
        // log collection.
        String title = AndroidApplication.getStringResource(R.string.feedback_pu_mode, AndroidApplication.getStringResource(R.string.parent_unit_label));
        String submitLabel = AndroidApplication.getStringResource(R.string.next_label);
        SingleChoiceDialogFragment singleChoiceDialogFragment = SingleChoiceDialogFragment.newInstance(feedbackPresenter.getPuModeOptions(),
                title, submitLabel);
        singleChoiceDialogFragment.setOnValueChangeListener(new SingleChoiceDialogFragment.OnValueCheckedChange() {
            @Override
            public void onValueChange(int selectedIndex) {
                puMode = feedbackPresenter.getPuModeOptions()[selectedIndex];

                requestPuSignal();
            }
        });

        singleChoiceDialogFragment.setCancelable(false);
        try {
            singleChoiceDialogFragment.show(getFragmentManager(), "pu_mode_opt_dialog");
        } catch (Exception ex) {
            //ignore
        }
    }

    /**
     * Implement DeviceLogView
     */

    @Override
    public void showDownloadingLogDialog() {
        // Returns early while a dialog from an earlier call is still showing, so repeated
        // showLoading(true) calls do not stack dialogs.
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            return;
        }

        loadingDialog = LoadingCancelDialog.newInstance(
                AndroidApplication.getStringResource(R.string.feedback_downloading_log),
                new LoadingCancelDialog.LoadingDialogListener() {
                    @Override
                    public void onCancelClick() {
                        // Cancel stops the device-log request and the app-log task, then closes
                        // this dialog.
                        deviceLogPresenter.cancelSendDialogLog();

                        if (collectAppLogTask != null) {
                            collectAppLogTask.cancel(true);
                        }

                        dismissDownloadingLogDialog();
                    }
                });

        try {
            loadingDialog.show(getFragmentManager(), "feedback_frag_device_log_waiting_dialog");
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    public void dismissDownloadingLogDialog() {
        if (getActivity() == null) return;

        // Finds the dialog by the tag used in showDownloadingLogDialog; dismissAllowingStateLoss
        // lets this run even after the fragment state has been saved.
        Fragment frag = getFragmentManager().findFragmentByTag("feedback_frag_device_log_waiting_dialog");
        if (frag != null) {
            DialogFragment waitingDeviceDialogFrag = (DialogFragment) frag;

            try {
                waitingDeviceDialogFrag.dismissAllowingStateLoss();
            } catch (Exception ex) {

            }
        }
    }

    @Override
    public void onDownloadDeviceLogCompleted(List<String> files) {
        Log.d("Mira", "Feedback, on download device log is successful");
        // A null file list becomes an empty list before sending.
        deviceLogFiles = new ArrayList();
        if (files != null) {
            deviceLogFiles.addAll(files);
        }

        sendFeedbackLogs();
    }

    @Override
    public void onDownloadDeviceLogFailed(String errorMessage) {
        Log.d("Mira", "Feedback, on download device log failed, still send app log");
        deviceLogFiles = null;

        // Issue rows are positional: the second-to-last row counts as app-related and the last row
        // as others. For any other issue with picked devices, the user gets a send-again dialog;
        // otherwise feedback is sent without device logs.
        boolean isAppRelated = feedbackPresenter.isSecondToLastOption(issueAdapter.getOptionsArray(), issueAdapter.getSelectedIndex());
        boolean isOthersFeedback = feedbackPresenter.isLastOption(issueAdapter.getOptionsArray(), issueAdapter.getSelectedIndex());

        Log.d("Mira", "Feedback, on download device log failed, isAppRelated? " + isAppRelated + ", isOthersFeedback? " +
                isOthersFeedback + ", isDevicePicked? " + feedbackPresenter.hasFeedbackDevices());

        if (!isAppRelated && !isOthersFeedback && feedbackPresenter.hasFeedbackDevices()) {
            showSendFeedbackAgainDialog();
        } else {
            sendFeedbackLogs();
        }
    }

    @Override
    public void onCollectAppLogDone(List<String> files) {
        // Fourth step: the app logs are stored, then a device log is fetched if one is needed.
        appLogFiles = new ArrayList(files);

        requestDeviceLogIfNeeded();
    }

    //MARK: - Private Methods

    private void showSendFeedbackAgainDialog() {
        // Non-cancelable dialog shown when a device issue's log download failed.
        DialogFragment dialog = SendFeedbackAgainDialogFragment.newInstance();
        dialog.setCancelable(false);

        try {
            dialog.show(getFragmentManager(), "send_feedback_again_dialog");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showStoragePermissionDialog() {
        // No title is given. Confirm opens the app settings, where the user can grant storage
        // access by hand, and cancel does nothing.
        String title = null;
        String message = AndroidApplication.getStringResource(R.string.storage_permission_required_for_sending_device_log_msg);
        String confirmLabel = AndroidApplication.getStringResource(R.string.setting_label);
        String cancelLabel = AndroidApplication.getStringResource(R.string.cancel_label);

        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(title, message, confirmLabel, cancelLabel, null);
        dialog.setConfirmDialogListener(new CustomConfirmDialogFragment.CustomConfirmDialogListener() {
            @Override
            public void onConfirmClick() {
                AndroidFrameworkUtils.openAppSetting(FeedbackFragment.this);
            }

            @Override
            public void onCancelClick() {
            }
        });

        dialog.setCancelable(false);

        // Shown only when no dialog with this tag is already attached, so repeated denials do not
        // stack explanations.
        if (getFragmentManager() != null
                && getFragmentManager().findFragmentByTag("feedback_device_log_storage_permission_explanation_dialog") == null) {
            try {
                dialog.show(getFragmentManager(), "feedback_device_log_storage_permission_explanation_dialog");
            } catch (Exception ex) {

            }
        }
    }

    private void executeCollectAppLogTask() {
        // The loading dialog appears before the task starts. The task reports back through
        // onCollectAppLogDone, and THREAD_POOL_EXECUTOR runs it in parallel instead of on the
        // serial default executor.
        showLoading(true);

        collectAppLogTask = new CollectAppLogTask(this);
        collectAppLogTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshIssueOptions() {
        // The issue rows depend on the picked devices, so they are rebuilt from the presenter
        // after any device change.
        String[] issueOptions = feedbackPresenter.getIssueOptions();
        issueAdapter.updateOptions(issueOptions);
    }

    private void updateWhichOptions() {
        // The forward index marks the last row, the one that opens the device picker, or 0 when
        // there are no options; for example, 4 options give forward index 3. An unselected list
        // defaults to row 0.
        int selectedIndex = issueAdapter.getSelectedIndex();
        String[] deviceOptions = feedbackPresenter.getDeviceOptionsForPosition(selectedIndex);
        whichAdapter.updateOptions(deviceOptions);
        whichAdapter.setForwardIndex((deviceOptions != null && deviceOptions.length > 0) ? deviceOptions.length - 1 : 0);

        if (whichAdapter.getSelectedIndex() < 0 && deviceOptions != null && deviceOptions.length > 0) {
            whichAdapter.setSelectedIndex(0);
        }

        boolean isStreaming = feedbackPresenter.isStreamingOption(selectedIndex);
        boolean isOfflineOption = feedbackPresenter.isOfflineOption(selectedIndex);

        // For issues that are neither streaming nor offline, the picker row stays selected only
        // when devices were actually picked; otherwise the selection returns to row 0.
        if (!isStreaming && !isOfflineOption) {
            if (whichAdapter.getSelectedIndex() == whichAdapter.getForwardIndex() && !feedbackPresenter.hasFeedbackDevices()) {
                whichAdapter.setSelectedIndex(0);
            }
        }

        Log.d("Mira", "Validate which adapter, issue selected index: " + issueAdapter.getSelectedIndex() + ", which selected index: " + whichAdapter.getSelectedIndex());
    }

    private void initView() {
        // The heading text takes the device label as its format argument.
        String feedbackWhich = AndroidApplication.getStringResource(R.string.feedback_which_device,
                AndroidApplication.getStringResource(R.string.device_label));
        mWhichDevText.setText(feedbackWhich);
    }

    private void submitFeedback() {
        // First step of submission: an issue row must be selected.
        if (issueAdapter.getSelectedIndex() < 0) {
            showErrorMessage(AndroidApplication.getStringResource(R.string.feedback_option_required,
                    AndroidApplication.getStringResource(R.string.feedback_what_issue)));
            return;
        }

        //checking description
        if (mDescriptionEdittext.getText().toString().trim().length() < 6) {
            showErrorMessage(AndroidApplication.getStringResource(R.string.feedback_desc_min_length_message,
                    AndroidApplication.getStringResource(R.string.feedback_description),
                    6));
            return;
        }

        // Extras from a previous submit are cleared before the existence check starts the callback
        // chain.
        streamingSubOptions = null;
        puMode = null;
        puSignal = null;

        feedbackPresenter.checkFeedbackDeviceExist(issueAdapter.getSelectedIndex());
    }

    private void requestDeviceLogIfNeeded() {
        List<Device> devices = feedbackPresenter.getFeedbackDevices();

        // A device log is fetched only for exactly one picked device. With none or several, app
        // logs are sent alone and deviceLogFiles is null.
        if (devices != null && devices.size() == 1) {
            deviceLogPresenter.requestDeviceLog(devices.get(0));
        } else {
            showLoading(false);
            deviceLogFiles = null;
            sendFeedbackLogs();
        }
    }

    private void collectAppLog() {
        executeCollectAppLogTask();
    }

    private void requestPuSignal() {
        feedbackPresenter.getPuSignal();
    }

    private void sendFeedbackLogs() {
        // Last step: closes the loading dialog and passes each list's options and selected index,
        // the untrimmed description, the extras, the devices and both log lists to the presenter.
        dismissDownloadingLogDialog();
        List<Device> devices = feedbackPresenter.getFeedbackDevices();

        feedbackPresenter.sendAppAndDeviceLog(
                issueAdapter.getOptionsArray(),
                issueAdapter.getSelectedIndex(),
                streamingSubOptions,
                puMode,
                puSignal,
                whenAdapter.getOptionsArray(),
                whenAdapter.getSelectedIndex(),
                whichAdapter.getOptionsArray(),
                whichAdapter.getSelectedIndex(),
                mDescriptionEdittext.getText().toString(),
                devices,
                deviceLogFiles,
                appLogFiles);
    }

    private void setupListViews() {
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mIssueListView.setLayoutManager(layoutManager);
        issueAdapter.updateOptions(feedbackPresenter.getIssueOptions());
        mIssueListView.setAdapter(issueAdapter);
        mIssueListView.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(getActivity());
        mWhenListView.setLayoutManager(layoutManager);
        whenAdapter.updateOptions(feedbackPresenter.getWhenOptions());
        // The when list starts on row 0, while the issue list is left with no preset selection.
        whenAdapter.setSelectedIndex(0);
        mWhenListView.setAdapter(whenAdapter);
        mWhenListView.setVisibility(View.VISIBLE);

        layoutManager = new LinearLayoutManager(getActivity());
        mWhichListView.setLayoutManager(layoutManager);
        // The device rows come from the issue list's current selection, and the forward index is
        // set to the last row as in updateWhichOptions; here the options array must be non-null.
        String[] deviceOptions = feedbackPresenter.getDeviceOptionsForPosition(issueAdapter.getSelectedIndex());
        whichAdapter.updateOptions(deviceOptions);
        whichAdapter.setSelectedIndex(0);
        whichAdapter.setForwardIndex(deviceOptions.length - 1);
        mWhichListView.setAdapter(whichAdapter);
        mWhichListView.setVisibility(View.VISIBLE);
    }
}
