/*
 * Lets the user pick owned devices and share them with another account, either by email or by a
 * generated QR code, depending on the share type passed in the arguments. onCreate reads the
 * arguments and builds the presenter. onViewCreated starts the presenter, sets up the views and
 * asks for the device list, which comes back through updateExpandableDeviceList. The email text
 * watcher, the adapter observer and the device click listener all route into refreshShareState,
 * which enables the share button and shows the access switch. On the QR path a timer polls the
 * presenter every 4 seconds until someone scans the code, then asks the owner to confirm that
 * user.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceChildItem;
import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceExpandableAdapter;
import com.galtaza.demo2.dialogs.sharing.add.GrantAccessAddDeviceGroupItem;
import com.galtaza.demo2.dialogs.sharing.add.LucyGrantAccessAddDeviceChildItem;
import com.galtaza.demo2.models.ShareUserDevice;
import com.galtaza.demo2.models.VerifyShareUserDevice;
import com.galtaza.demo2.models.responses.SharingUser;
import com.galtaza.demo2.utils.NetworkUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's view. Presenter callbacks arrive through the AddShareUserView methods,
 * and user actions go back to the presenter.
 */
public class AddShareUserFragment extends ButterKnifeFragment implements AddShareUserView {
    /**
     * Compared against "email" and "qrcode". Any other value, including null, leaves canShareUser
     * false, so the share button stays disabled.
     */
    private String shareType;
    private String deviceId;
    /**
     * Holds the argument device id when one is given. updateExpandableDeviceList passes it to the
     * adapter to preselect that device.
     */
    private List selectedDeviceIds;
    private AddShareUserPresenter presenter;

    /**
     * Stays null until the presenter calls updateExpandableDeviceList. canShareUser and
     * getSelectedLucyDevices check for null; buildShareUserDevices does not.
     */
    private GrantAccessAddDeviceExpandableAdapter deviceAdapter;
    @BindView(R.id.edittext_email)
    EditText mEmailText;
    @BindView(R.id.img_email_cross)
    ImageView mEmailCrossImg;
    @BindView(R.id.img_email_check)
    ImageView mEmailCheckImg;
    @BindView(R.id.btn_add_share_user)
    Button mAddShareUserButton;
    @BindView(R.id.text_email_constraint)
    TextView mEmailConstraint;
    @BindView(R.id.list_own_devices)
    RecyclerView mOwnDeviceListView;
    @BindView(R.id.layout_no_own_device)
    View mNoOwnDeviceView;
    @BindView(R.id.layout_access_rights)
    View mAllowAccessContainer;
    @BindView(R.id.sw_allow_access_rights)
    Switch mAllowAccessSwitch;

    @BindView(R.id.layout_enter_email)
    ViewGroup mLayoutEmail;
    /**
     * Set only when a QR share succeeds. Once it is non-null, onResume restarts polling, and each
     * poll sends it to the presenter.
     */
    private String shareQrCode;
    /**
     * Created in onCreate, so it posts to the thread the fragment lifecycle runs on. Timer tasks
     * use it to leave the timer's background thread.
     */
    private Handler handler;
    /**
     * Holds at most one live timer, because startPolling cancels the previous one before making a
     * new one.
     */
    private Timer pollTimer = null;
    /**
     * Replaced by each showImage call. onGetListSharingUserSuccess cancels it once a scanning user
     * is found.
     */
    private Dialog barcodeDialog;

    /**
     * Group clicks do nothing. Checking or unchecking a child device re-evaluates whether sharing
     * is possible.
     */
    private GrantAccessAddDeviceExpandableAdapter.GrantAccessAddDeviceClickListener deviceClickListener = new GrantAccessAddDeviceExpandableAdapter.GrantAccessAddDeviceClickListener() {
        @Override
        public void onGroupClick(GrantAccessAddDeviceGroupItem group) {

        }

        @Override
        public void onChildClick(GrantAccessAddDeviceGroupItem group, int childPosition) {
            // The cast assumes every item in a group is a GrantAccessAddDeviceChildItem.
            GrantAccessAddDeviceChildItem device = (GrantAccessAddDeviceChildItem) group.getItems().get(childPosition);
            onChildDeviceClicked(device);
        }

        @Override
        public void onChildCheckedChanged(GrantAccessAddDeviceGroupItem group, int childPosition, boolean isChecked) {
            GrantAccessAddDeviceChildItem device = (GrantAccessAddDeviceChildItem) group.getItems().get(childPosition);
            // Selection changes what canShareUser and updateAllowAccessVisibility see, so both are
            // recomputed.
            refreshShareState();
        }
    };

    private TextWatcher emailTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String email = editable.toString().trim();
            updateEmailValidation(email);
            refreshShareState();
        }
    };
    /**
     * Every kind of change the adapter reports leads to the same recomputation of the button and
     * the access switch.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            refreshShareState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            refreshShareState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshShareState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            refreshShareState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshShareState();
        }
    };

    /**
     * These argument keys must match the ones read back in onCreate.
     */
    public static AddShareUserFragment newInstance(String deviceId, String typeShare) {
        AddShareUserFragment fragment = new AddShareUserFragment();
        Bundle args = new Bundle();
        args.putString("extra_device_id", deviceId);
        args.putString("extra_type_share", typeShare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the arguments are read, so it is never null, even when no
        // arguments were given.
        selectedDeviceIds = new ArrayList<>();
        handler = new Handler();
        if (getArguments() != null) {
            deviceId = getArguments().getString("extra_device_id");
            // A null or empty id is not added. The list then stays empty, and
            // updateExpandableDeviceList skips preselection.
            if (!TextUtils.isEmpty(deviceId)) {
                selectedDeviceIds.add(deviceId);
            }
            shareType = getArguments().getString("extra_type_share");
        }
        // The presenter receives the share type even when it is null.
        presenter = new AddShareUserPresenter(shareType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_share_user, container, false);
    }

    /**
     * Detaches the observer and listener so the adapter no longer calls back into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceAdapter != null) {
            deviceAdapter.unregisterAdapterDataObserver(adapterDataObserver);
            deviceAdapter.setListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with presenter.start in onViewCreated. Each view creation starts it and each view
        // teardown stops it.
        presenter.stop();
    }

    @OnClick(R.id.img_email_cross)
    public void onEmailClearClick() {
        // Clearing the text fires the watcher, which hides the clear icon and disables the button
        // again.
        if (mEmailText != null) {
            mEmailText.setText("");
            mEmailText.requestFocus();
        }
    }

    @OnClick(R.id.btn_add_share_user)
    public void onAddShareUserClick() {
        Log.d("Lucy", "On edit share user click");
        requestShareUser();
    }

    /**
     * Both success callbacks end the same way, in onShareSuccess.
     */
    @Override
    public void onAddShareTyUserSuccess() {
        onShareSuccess();
    }

    @Override
    public void onAddShareUserFailed(String message) {
        // Re-evaluates the button first, so it reflects the current input after a failure.
        refreshShareState();

        // When online, the server's message is shown. When offline, a no-network dialog is shown
        // instead.
        if (NetworkUtils.isOnline()) {
            showAddShareUserFailedDialog(message);
        } else {
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.add_friend_failed));
        }
    }

    @Override
    public void onAddShareUserSuccess() {
        onShareSuccess();
    }

    /**
     * Builds a fresh adapter on every call. The shared list is what gets displayed, and the full
     * list is handed over as the complete group set.
     */
    @Override
    public void updateExpandableDeviceList(List<GrantAccessAddDeviceGroupItem> sharedDeviceList, List<GrantAccessAddDeviceGroupItem> allDeviceList) {
        deviceAdapter = new GrantAccessAddDeviceExpandableAdapter(AddShareUserFragment.this, sharedDeviceList);
        // Registered before the setup calls below, so any change notifications those calls raise
        // reach refreshShareState.
        deviceAdapter.registerAdapterDataObserver(adapterDataObserver);
        deviceAdapter.setFullGroups(allDeviceList);
        deviceAdapter.setSharingType(shareType);
        deviceAdapter.setListener(deviceClickListener);
        mOwnDeviceListView.setAdapter(deviceAdapter);
        deviceAdapter.expandAll();
        // Preselects only when an argument device id was stored in onCreate.
        if (selectedDeviceIds.size() > 0){
            deviceAdapter.setSelectedDevices(selectedDeviceIds);
        }
        // A null or empty displayed list swaps the list for the no-device placeholder.
        if (sharedDeviceList == null || sharedDeviceList.isEmpty()) {
            mOwnDeviceListView.setVisibility(View.GONE);
            mNoOwnDeviceView.setVisibility(View.VISIBLE);
        } else {
            mOwnDeviceListView.setVisibility(View.VISIBLE);
            mNoOwnDeviceView.setVisibility(View.GONE);
        }
        // Called explicitly in case the setup above raised no change notification.
        refreshShareState();
    }


    @Override
    public void showRegisterAccountWarningDialog() {
        // The dialog is not cancelable, so the user has to tap OK to close it.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.add_friend_label),
                    AndroidApplication.getStringResource(R.string.register_acc_for_sharing_ty_devices, AndroidApplication.getStringResource(R.string.brand_name)),
                AndroidApplication.getStringResource(R.string.ok_label), null, null);

        dialog.setCancelable(false);

        // FragmentManager.show can throw once the activity state is saved; here the exception is
        // swallowed and no dialog appears.
        try {
            dialog.show(getFragmentManager(), "register_account_warning_dialog");
        } catch (Exception ex) {
            // silently catch
        }
    }

    /**
     * True goes straight to submitShareUser. False sends the trimmed email to
     * presenter.addTyShareNonExistAccount instead.
     */
    @Override
    public void onCheckUserDcDone(boolean isDuplicated) {
        Log.d("Lucy", "On check user DC done, accountExist: " + isDuplicated);
        if (isDuplicated) {
            submitShareUser();
        } else {
            String emailText = mEmailText.getText().toString().trim();
            presenter.addTyShareNonExistAccount(emailText);
        }
    }

    @Override
    public void onGetListSharingUserFailed() {

    }

    /**
     * Stops polling before anything else so no further requests go out. Only the first returned
     * user is used: one VerifyShareUserDevice is built with isVerified 1 and that user's id, the
     * QR dialog is cancelled, and the owner is asked to confirm that user.
     */
    @Override
    public void onGetListSharingUserSuccess(List<SharingUser> users) {
        stopPolling();
        List<VerifyShareUserDevice> verifyShareUsers = new ArrayList<>();
        VerifyShareUserDevice verifyShareUser = new VerifyShareUserDevice();
        verifyShareUser.setIsVerified(1);
        verifyShareUser.setShareUserId(users.get(0).getSharingUserId());
        verifyShareUsers.add(verifyShareUser);
        barcodeDialog.cancel();
        showVerifyShareUserDialog(users.get(0).getSharingUserName(), verifyShareUsers, shareQrCode);
    }

    /**
     * The code is stored before display so that polling and onResume can use it.
     */
    @Override
    public void onAddShareUserByQrCodeSuccess(String qrCode, String note) {
        this.shareQrCode = qrCode;
        generateQrCode(qrCode, note);
        startPolling();
    }

    @Override
    public void onAddShareUserByQrCodeFailed(String message) {
        showAddShareUserFailedDialog(message);
    }

    /**
     * Does nothing when the button is not bound, for example outside the view's lifetime.
     */
    @Override
    public void setShareUserButtonEnabled(boolean isEnabled) {
        if (mAddShareUserButton != null) {
            mAddShareUserButton.setEnabled(isEnabled);
        }
    }

    /**
     * Polling stops whenever the fragment pauses or stops. It restarts in onResume only if a QR
     * code has been issued.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shareQrCode != null) {
            startPolling();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        stopPolling();
    }

    @Override
    public void cancelVerifyShareUserByQrCodeFailed(String message) {
        showToast(message);
    }

    @Override
    public void cancelVerifyShareUserByQrCodeSuccess() {

    }

    @Override
    public void onVerifyShareUserByQrCodeFailed(String message) {
        showToast(message);
    }

    @Override
    public void onVerifyShareUserByQrCodeSuccess() {
        Log.d("Lucy", "On verify share user by QR code success");
        onShareSuccess();
    }

    /**
     * The presenter starts before initView and loadOwnDevices, so it already has this view when
     * the device list comes back.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        initView();
        loadOwnDevices();
    }

    private void loadOwnDevices() {
        presenter.loadOwnDeviceList();
    }

    /**
     * Shows the success toast, then lets the presenter move on to the grant-access screen.
     */
    private void onShareSuccess() {
        Log.d("Lucy", "On add share user done");
        showToast(AndroidApplication.getStringResource(R.string.share_device_success_label));
        presenter.showGrantAccess();
    }

    /**
     * Does nothing when the fragment is detached. OK verifies the scanning user against the QR
     * code; Cancel tells the presenter to cancel that code. The dialog is not cancelable, so one
     * of the two buttons must be chosen.
     */
    private void showVerifyShareUserDialog(String nickname, final List shareUsers, final String qrCode) {
        if (getActivity() == null) {
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog
                .setTitle(AndroidApplication.getStringResource(R.string.verify_share_qr_code_title))
                .setMessage(
                        AndroidApplication.getStringResource(R.string.verify_share_qr_code, nickname))
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                        presenter.verifyShareUserByQrCode(shareUsers, qrCode);
                    }
                })
                .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.cancelShareUserByQrcode(qrCode);
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        AlertDialog alert = dialog.create();
        try {
            alert.show();
        } catch (Exception ex) {
            // silently catch
        }
    }

    /**
     * For "qrcode" only a selected device counts. For "email" the trimmed email must also pass
     * validateEmail. With any other type the result is false. For example, type "email" with one
     * device selected but an empty email gives false.
     */
    private boolean canShareUser() {
        String email = mEmailText.getText().toString().trim();
        boolean isEmailValid = StringUtils.validateEmail(email);
        List<GrantAccessAddDeviceChildItem> selectedDevices = null;
        if (deviceAdapter != null) {
            selectedDevices = deviceAdapter.getSelectedDevices();
        }
        boolean hasSelectedDevice = selectedDevices != null && selectedDevices.size() > 0;
        boolean canShare = false;
        if (shareType != null && shareType.equals("qrcode")) {
            // For QrCode sharing
            canShare = hasSelectedDevice;
        } else if (shareType != null && shareType.equals("email")) {
            // For email sharing
            canShare = isEmailValid && hasSelectedDevice;
        }

        return canShare;
    }

    /**
     * The access-rights switch appears only when at least one selected item is a
     * LucyGrantAccessAddDeviceChildItem. getSelectedLucyDevices may return null, which also hides
     * it.
     */
    private void updateAllowAccessVisibility() {
        List selectedLucyDevices = getSelectedLucyDevices();
        boolean hasLucyDevice = selectedLucyDevices != null && !selectedLucyDevices.isEmpty();
        if (mAllowAccessContainer != null) {
            mAllowAccessContainer.setVisibility(hasLucyDevice ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The single place that syncs the button state and switch visibility with the current email
     * and selection.
     */
    private void refreshShareState() {
        setShareUserButtonEnabled(canShareUser());
        updateAllowAccessVisibility();
    }

    private void initView() {
        // Setup list device view
        mOwnDeviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // deviceAdapter may still be null here; updateExpandableDeviceList sets the real adapter
        // later.
        mOwnDeviceListView.setAdapter(deviceAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                mOwnDeviceListView.getContext(), DividerItemDecoration.VERTICAL);
        Drawable drawable = AndroidApplication.getDrawableResource(getActivity(), R.drawable.vertical_divider_bg);
        dividerItemDecoration.setDrawable(drawable);
        mOwnDeviceListView.addItemDecoration(dividerItemDecoration);

        // Setup email
        mEmailConstraint.setText(AndroidApplication.getStringResource(R.string.email_constraint));
        // The watcher is added on each view creation, to the EditText bound for that view.
        addEmailTextWatcher();
        // Email sharing shows the email field. QR sharing hides it and relabels the button for
        // generating a code.
        if (shareType != null && shareType.equals("email")) {
            mLayoutEmail.setVisibility(View.VISIBLE);
        } else if (shareType != null && shareType.equals("qrcode")) {
            mLayoutEmail.setVisibility(View.GONE);
            mAddShareUserButton.setText(AndroidApplication.getStringResource(R.string.genaral_qr_code));
        }
        // Validates whatever text is already in the field, so the icons and constraint text match
        // it from the start.
        String email = mEmailText.getText().toString().trim();
        updateEmailValidation(email);

        refreshShareState();
    }

    /**
     * Only LucyGrantAccessAddDeviceChildItem selections become share entries. If there are none,
     * it reports success without calling the presenter. Type "email" goes to addShareUser with the
     * email; any other type goes to addShareUserByQrCode.
     */
    private void submitShareUser() {
        if (mEmailText != null) {
            String newUserEmail = mEmailText.getText().toString().trim();
            List shareUserTyDevices = buildShareUserDevices();
            if (shareUserTyDevices == null || shareUserTyDevices.isEmpty()) {
                Log.d("Lucy", "No Lucy dev selected, go to share TY device");
                completeWithoutLucyDevices();
            } else {
                Log.d("Lucy", "Share Lucy devices, list size: " + shareUserTyDevices.size());
                if (shareType.equals("email")) {
                    presenter.addShareUser(newUserEmail, shareUserTyDevices);
                } else {
                    presenter.addShareUserByQrCode(shareUserTyDevices);
                }
            }
        }
    }

    /**
     * The share button's only entry point; it currently just delegates to submitShareUser.
     */
    private void requestShareUser() {
        submitShareUser();
    }

    private void updateEmailValidation(String email) {
        // The clear icon, with its word, appears only when there is text.
        boolean isEmailEmpty = TextUtils.isEmpty(email);
        if (!isEmailEmpty) {
            // The parent view is toggled together with the icon, so the whole clear control
            // appears or disappears.
            mEmailCrossImg.setVisibility(View.VISIBLE);
            ((View) mEmailCrossImg.getParent()).setVisibility(View.VISIBLE);
        } else {
            mEmailCrossImg.setVisibility(View.GONE);
            ((View) mEmailCrossImg.getParent()).setVisibility(View.GONE);
        }


        boolean isEmailValid = StringUtils.validateEmail(email);
        // The check icon stays visible at all times and only swaps between the correct and
        // incorrect drawables.
        setValidationIcon(mEmailCheckImg, isEmailValid);
        // INVISIBLE keeps the constraint text's space in the layout while the email is valid,
        // unlike GONE.
        mEmailConstraint.setVisibility(isEmailValid ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Forces the icon visible, then picks the drawable. A null view is ignored.
     */
    private void setValidationIcon(ImageView iv, boolean isValid) {
        if (iv != null) {
            iv.setVisibility(View.VISIBLE);
            if (isValid) {
                iv.setImageResource(R.drawable.ic_input_correct);
            } else {
                iv.setImageResource(R.drawable.ic_input_incorrect);
            }
        }
    }

    private void addEmailTextWatcher() {
        if (mEmailText != null) {
            mEmailText.addTextChangedListener(emailTextWatcher);
        }
    }


    private void onChildDeviceClicked(GrantAccessAddDeviceChildItem device) {


    }

    /**
     * Finishes the share flow with a success even though no share request was sent.
     */
    private void completeWithoutLucyDevices() {
        Log.d("Lucy", "No TY devices selected for sharing");
        onShareSuccess();
    }

    /**
     * With the switch on, both event and setting permission are 2. With it off or unbound, event
     * is 1 and setting is 0. Notifications are always enabled. Selected items of other child types
     * are skipped, so the list can be empty even when devices are selected.
     */
    private List buildShareUserDevices() {
        List shareUserDevices = new ArrayList();

        boolean isAllowEditSetting = mAllowAccessSwitch != null && mAllowAccessSwitch.isChecked();
        int eventPermission = isAllowEditSetting ? 2 : 1;
        int settingPermission = isAllowEditSetting ? 2 : 0;

        // deviceAdapter is dereferenced without a null check here.
        List<GrantAccessAddDeviceChildItem> selectedDevices = deviceAdapter.getSelectedDevices();
        if (selectedDevices != null && selectedDevices.size() > 0) {
            for (GrantAccessAddDeviceChildItem selectedDevice : selectedDevices) {
                if (selectedDevice instanceof LucyGrantAccessAddDeviceChildItem) {
                    String deviceId = selectedDevice.getDeviceId();

                    ShareUserDevice dev = new ShareUserDevice();
                    dev.setDeviceId(deviceId);
                    dev.setEventPermission(eventPermission);
                    dev.setNotificationEnable(true);
                    dev.setSettingPermission(settingPermission);
                    shareUserDevices.add(dev);
                }
            }
        }

        return shareUserDevices;
    }

    /**
     * The QR matrix is square, with a side of half the screen width: a 1080-pixel-wide screen
     * gives 540x540. On WriterException only the stack trace is printed and no dialog is shown,
     * while the caller still starts polling.
     */
    private void generateQrCode(String content, String note) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            Display disp = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            disp.getMetrics(metrics);
            Log.i("Lucy", "Generate QR code size: " + metrics.widthPixels + "x" + metrics.heightPixels);
            BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, metrics.widthPixels / 2, metrics.widthPixels / 2);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            showImage(bitmap, note);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new untitled dialog showing the bitmap and the centered note. Dismissing it by any
     * means, including cancel, stops polling.
     */
    public void showImage(Bitmap myBitmap, String note) {
        barcodeDialog = new Dialog(getActivity());
        barcodeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        barcodeDialog.setContentView(R.layout.dialog_scan_barcode);
        barcodeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                barcodeDialog.dismiss();
                stopPolling();
            }
        });
        ImageView myImage = barcodeDialog.findViewById(R.id.iv_barcode);
        TextView info = barcodeDialog.findViewById(R.id.textview_note);
        myImage.setImageBitmap(myBitmap);
        info.setText(note);
        info.setPadding(10, 0, 10, 10);
        info.setGravity(Gravity.CENTER);
        barcodeDialog.show();
    }

    /**
     * Same pattern as the register warning: not cancelable, and any exception from show is
     * swallowed.
     */
    private void showAddShareUserFailedDialog(String message) {
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                AndroidApplication.getStringResource(R.string.add_friend_failed),
                message,
                AndroidApplication.getStringResource(R.string.ok_label), null, null);

        dialog.setCancelable(false);

        try {
            dialog.show(getFragmentManager(), "add_share_user_failed_dialog");
        } catch (Exception ex) {
            // silently catch
        }
    }

    /**
     * Returns null when there is no adapter or nothing is selected. Returns an empty list when
     * devices are selected but none is a LucyGrantAccessAddDeviceChildItem.
     */
    private List<GrantAccessAddDeviceChildItem> getSelectedLucyDevices() {
        List<GrantAccessAddDeviceChildItem> selectedLucyDevices = null;

        if (deviceAdapter != null) {
            List<GrantAccessAddDeviceChildItem> selectedDevices = deviceAdapter.getSelectedDevices();
            if (selectedDevices != null && selectedDevices.size() > 0) {
                selectedLucyDevices = new ArrayList<>();
                for (GrantAccessAddDeviceChildItem selectedDevice : selectedDevices) {
                    if (selectedDevice instanceof LucyGrantAccessAddDeviceChildItem) {
                        selectedLucyDevices.add(selectedDevice);
                    }
                }
            }
        }

        return selectedLucyDevices;
    }

    /**
     * Runs on the Timer's background thread. It only posts the presenter call to the fragment's
     * handler, so the request is made on the handler's thread.
     */
    private class PollSharingUserTask extends TimerTask {
        private WeakReference<AddShareUserFragment> fragmentRef;

        public PollSharingUserTask(AddShareUserFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // The fragment is read through the weak reference on every tick.
            fragmentRef.get().handler.post(new Runnable() {
                @Override
                public void run() {
                    presenter.getSharingUserList(shareQrCode);
                }
            });
        }
    }

    /**
     * Cancels any running timer first, so only one poll loop exists. The first poll fires after
     * 4000 ms and then every 4000 ms.
     */
    private void startPolling() {
        stopPolling();

        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new PollSharingUserTask(this),
                4000L,
                4000L);
    }

    /**
     * Cancelling stops future ticks, and clearing the field lets a later startPolling build a new
     * Timer, since a cancelled Timer cannot be rescheduled.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }
}
