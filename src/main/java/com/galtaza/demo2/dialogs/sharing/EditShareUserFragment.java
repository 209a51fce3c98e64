/*
 * Lets the owner edit which of their devices are shared with one user, named by email, and whether
 * that user gets access rights, then save the change or remove the user. The presenter drives
 * loading. The own device list comes back through updateOwnDeviceList or
 * updateExpandableDeviceList, and either one, when non-empty, requests the user's current shares.
 * onLoadDeviceForShareUserSuccess stores those shares in shareDeviceList and sets the switch from
 * them. Selection, switch and adapter changes all run refreshEditButtonState, which compares the
 * selection with shareDeviceList. Saves, removals and QR verifications go through the presenter,
 * which reports back through the EditShareUserView callbacks.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.dialogs.confirm.CustomConfirmDialogFragment;
import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceChildItem;
import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceExpandableAdapter;
import com.galtaza.demo2.dialogs.sharing.edit.GrantAccessEditDeviceGroupItem;
import com.galtaza.demo2.dialogs.sharing.edit.LucyGrantAccessEditDeviceChildItem;
import com.galtaza.demo2.models.ShareUserDevice;
import com.galtaza.demo2.models.VerifyShareUserDevice;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.NetworkUtils;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for EditShareUserPresenter and as the check-type listener for the flat device
 * adapter; the expandable adapter reaches the same handling through deviceClickListener.
 */
public class EditShareUserFragment extends ButterKnifeFragment implements EditShareUserView, GrantAccessEditDeviceListAdapter.OnCheckTypeListener
{
    //region Variables declaration
    @BindView(R.id.layout_swipe_refresh_devices)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.text_share_user_email)
    TextView mShareUserEmailText;

    @BindView(R.id.list_own_devices)
    RecyclerView mOwnDeviceListView;

    @BindView(R.id.layout_no_own_device)
    View mNoOwnDeviceView;

    @BindView(R.id.layout_access_rights)
    View mAllowAccessContainer;

    @BindView(R.id.sw_allow_access_rights)
    Switch mAllowAccessSwitch;

    @BindView(R.id.btn_edit_share_user)
    Button mEditShareUserButton;

    /**
     * Read once in onCreate from the arguments set by newInstance, and reused for every load, save
     * and remove request.
     */
    private String shareUserEmail;

    /**
     * Created in onCreate, started in onViewCreated and stopped in onDestroyView, so its callbacks
     * should only touch views between those two points.
     */
    private EditShareUserPresenter presenter;

    private GrantAccessEditDeviceListAdapter ownDeviceAdapter;
    /**
     * Stays null until the presenter delivers groups; every helper that reads it checks for null
     * first.
     */
    private GrantAccessEditDeviceExpandableAdapter expandableDeviceAdapter;

    /**
     * Snapshot of the devices currently shared with the user, taken by
     * onLoadDeviceForShareUserSuccess; it starts empty, never null, and is the baseline for change
     * detection, cancellation ids and removal ids.
     */
    private List shareDeviceList;
    //endregion

    private void showLoadShareDeviceListFailedDialog()
    {
        // Shown when loading the user's shares fails while online; Retry asks for them again with
        // the stored email.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = AndroidApplication.getStringResource(R.string.load_device_list_failed);

        String message = AndroidApplication.getStringResource(R.string.load_share_device_list_failed_msg);
        String retryText = AndroidApplication.getStringResource(R.string.retry_label);
        String cancelText = AndroidApplication.getStringResource(R.string.cancel_label);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(retryText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestShareDeviceList(shareUserEmail);
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        // Any exception from show is swallowed, so the screen simply stays without the dialog.
        try { dialog.show(); }catch (Exception e){}
    }


    /**
     * Its one button returns to the grant-access screen through the presenter; AlertDialog
     * dismisses the dialog itself when a button is pressed.
     */
    private void showEditFriendFailedDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = AndroidApplication.getStringResource(R.string.edit_friend_failed);

        String message = AndroidApplication.getStringResource(R.string.pending_share_request_failed_msg);
        String okText = AndroidApplication.getStringResource(R.string.ok_label);

        builder.setTitle(title)
                .setMessage(message)
                .setNegativeButton(okText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        presenter.showGrantAccess();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try { dialog.show(); }catch (Exception e){}
    }

    /**
     * Used only by the custom removal dialog; confirming runs the same removeShareUser path as the
     * plain AlertDialog.
     */
    private RemoveShareUserDialogFragment.RemoveShareUserListener removeShareUserListener = new RemoveShareUserDialogFragment.RemoveShareUserListener()
    {
        @Override
        public void onCancelClick() {
            Log.d("Lucy", "On remove share user cancel click");
        }

        @Override
        public void onRemoveClick() {
            Log.d("Lucy", "On remove share user confirm click");

            removeShareUser();
        }
    };

    private void showRemoveShareUserDialog()
    {
        // AppUtils decides which confirmation style to show; both styles lead to removeShareUser
        // on confirm and do nothing else on cancel.
        boolean show = AppUtils.shouldShowRemoveShareUserDialogFragment();
        if (show)
        {
            RemoveShareUserDialogFragment dialog  = RemoveShareUserDialogFragment.newInstance();
            dialog.setRemoveShareUserListener(removeShareUserListener);
            dialog.show(getFragmentManager(), "RemoveShareUserDialog");
        }
        else
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String message = AndroidApplication.getStringResource(R.string.remove_share_user_confirm_message);
            String removeText = AndroidApplication.getStringResource(R.string.remove_label);
            String cancelText = AndroidApplication.getStringResource(R.string.cancel_label);

            builder.setMessage(message)
                    .setPositiveButton(removeText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            removeShareUser();
                        }
                    })
                    .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })

                    .setCancelable(false);
            Dialog dialog = builder.create();
            try { dialog.show(); }catch (Exception e){}
        }
    }

    /**
     * Retry calls removeShareUser again, which rebuilds the id list from shareDeviceList at that
     * moment.
     */
    private void showRemoveShareUserFailedDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = AndroidApplication.getStringResource(R.string.remove_friend_label);

        String retryText = AndroidApplication.getStringResource(R.string.retry_label);
        String cancelText = AndroidApplication.getStringResource(R.string.cancel_label);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(retryText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        removeShareUser();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })

                .setCancelable(false);
        Dialog dialog = builder.create();
        try { dialog.show(); }catch (Exception e){}
    }

    private void showUpdateShareUserFailedDialog(String message)
    {
        String title = AndroidApplication.getStringResource(R.string.edit_friend_failed);
        String negativeText = AndroidApplication.getStringResource(R.string.ok_label);

        // Built with the title, the presenter's message and an OK label, with the two remaining
        // arguments passed as null.
        CustomConfirmDialogFragment dialog = CustomConfirmDialogFragment.newInstance(
                title,
                message,
                negativeText,
                null,
                null
        );

        dialog.setCancelable(false);

        try { dialog.show(getFragmentManager(), "edit_share_user_failed_dialog"); }
        catch (Exception ignored){}
    }


    /**
     * Sets the switch from the first Lucy share entry in the list; a null or empty list, or one
     * with no such entry, leaves the switch as it was.
     */
    private void updateAllowAccessSwitch(List shareDeviceList)
    {
        if (shareDeviceList!=null && shareDeviceList.size()>0)
        {
            for(Object object : shareDeviceList)
            {
                if (object instanceof  LucyGrantAccessShareDevice)
                {
                    LucyGrantAccessShareDevice device = (LucyGrantAccessShareDevice) object;
                    if (mAllowAccessSwitch!=null)
                    {
                        // The listener is detached while setChecked runs, because CompoundButton
                        // reports programmatic changes too and this would otherwise trigger
                        // refreshEditButtonState.
                        mAllowAccessSwitch.setOnCheckedChangeListener(null);
                        // Setting permission 2 means access is granted; for example a first Lucy
                        // entry with permission 0 turns the switch off.
                        mAllowAccessSwitch.setChecked(device.getSettingPermission() == 2);
                        mAllowAccessSwitch.setOnCheckedChangeListener(allowAccessCheckedListener);
                    }

                    // Only the first Lucy entry counts, matching the rule used in
                    // hasPendingChanges.
                    return;
                }
            }
        }
    }

    /**
     * Forwards QR share checks to onCheckTypeShare, and re-evaluates the edit button whenever a
     * child's checkbox changes.
     */
    private GrantAccessEditDeviceExpandableAdapter.GrantAccessEditDeviceClickListener deviceClickListener = new GrantAccessEditDeviceExpandableAdapter.GrantAccessEditDeviceClickListener() {
        @Override
        public void onCheckTypeShare(GrantAccessShareDevice item) {
            EditShareUserFragment.this.onCheckTypeShare(item);
        }

        @Override
        public void onGroupClick(GrantAccessEditDeviceGroupItem group)
        {

        }

        @Override
        public void onChildCheckedChanged(GrantAccessEditDeviceGroupItem group, int pos, boolean checked)
        {
            GrantAccessEditDeviceChildItem item = (GrantAccessEditDeviceChildItem) group.getItems().get(pos);
            refreshEditButtonState();
        }

        @Override
        public void onChildClick(GrantAccessEditDeviceGroupItem group, int pos) {
            GrantAccessEditDeviceChildItem item = (GrantAccessEditDeviceChildItem) group.getItems().get(pos);
        }
    };

    /**
     * Toggling access rights can on its own make the selection differ from the saved state, so the
     * button is re-evaluated.
     */
    private CompoundButton.OnCheckedChangeListener allowAccessCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            refreshEditButtonState();
        }
    };

    private void saveShareUser()
    {
        // Holds every currently shared Lucy device id, not only the deselected ones, so the
        // presenter receives the full old set alongside the new one.
        String cancelledList = joinLucyDeviceIds(shareDeviceList);
        List shareUserDeviceList = buildShareUserDeviceList();
        // Nothing is sent when no Lucy device is selected and none is shared now; for example
        // shared ids A and B with only A selected sends list [A] and cancelled "A,B".
        if (shareUserDeviceList.isEmpty() && TextUtils.isEmpty(cancelledList))
        {
            return;
        }
        
        presenter.updateShareUser(shareUserEmail, shareUserDeviceList, cancelledList);
    }

    /**
     * The access-rights row is shown only while at least one selected item is a Lucy child item; a
     * null or Lucy-free selection hides it.
     */
    private void updateAllowAccessContainerVisibility()
    {
        List selectedDevices = getSelectedLucyDevices();
        boolean shouldShow = selectedDevices!=null && !selectedDevices.isEmpty();
        if (mAllowAccessContainer!=null)
        {
            mAllowAccessContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Called from the adapter observer, the switch, child checkbox changes, initView and update
     * failure, so the button and the access row always track the current selection.
     */
    private void refreshEditButtonState()
    {
        boolean hasPendingChanges = hasPendingChanges();
        setShareUserButtonEnabled(hasPendingChanges);
        updateAllowAccessContainerVisibility();
    }

    // True when the selection or access right differs from the current share state, including when every shared device is deselected
    private boolean hasPendingChanges()
    {
        List currentShareDevices = shareDeviceList;

        Map selectedDeviceMap = null;
        if (expandableDeviceAdapter!=null)
        {
            selectedDeviceMap = expandableDeviceAdapter.getSelectedDeviceMap();
        }

        // The map comes from the expandable adapter and is keyed by device id, which the lookup
        // below depends on.
        boolean haveSelectedDevices = selectedDeviceMap!=null && selectedDeviceMap.size()>0;

        if (haveSelectedDevices && (currentShareDevices!=null && currentShareDevices.size()>0))
        {
            // Differing counts already prove a change; for example 3 shared devices against 2
            // selected returns true at once.
            if (currentShareDevices.size() != selectedDeviceMap.size())
            {
                return true;
            }

            // Falls back to the first entry's permission when the list holds no Lucy entry; every
            // element is cast to GrantAccessShareDevice, which holds for lists stored by
            // onLoadDeviceForShareUserSuccess.
            boolean currentCanAccess = ((GrantAccessShareDevice) currentShareDevices.get(0)).getSettingPermission()==2;
            for (Object obj : currentShareDevices)
            {
                // Match updateAllowAccessSwitch: the first Lucy device decides the access right.
                if (obj instanceof LucyGrantAccessShareDevice)
                {
                    currentCanAccess = ((GrantAccessShareDevice) obj).getSettingPermission()==2;
                    break;
                }
            }

            // A missing switch counts as unchecked, matching buildShareUserDeviceList.
            if (currentCanAccess != (mAllowAccessSwitch!=null && mAllowAccessSwitch.isChecked()))
            {
                return true;
            }

            // With equal sizes, every shared id having a key in the map means the same set is
            // selected, so any miss is a change.
            for (Object obj : currentShareDevices)
            {
                GrantAccessShareDevice item = (GrantAccessShareDevice) obj;
                if(!selectedDeviceMap.containsKey(item.getDeviceId()))
                {
                    return true;
                }
            }

            return false;
        }

        // Any selection counts as a change here, and so does deselecting every shared Lucy device.
        return haveSelectedDevices || !TextUtils.isEmpty(joinLucyDeviceIds(currentShareDevices));
    }

    /**
     * Registered on both adapters so that any item change, insertion, move or removal re-evaluates
     * the edit button and the access row.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged()
        {
            super.onChanged();
            refreshEditButtonState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount)
        {
            super.onItemRangeChanged(positionStart, itemCount);
            refreshEditButtonState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount)
        {
            super.onItemRangeInserted(positionStart, itemCount);
            refreshEditButtonState();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount)
        {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
            refreshEditButtonState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount)
        {
            super.onItemRangeRemoved(positionStart, itemCount);
            refreshEditButtonState();
        }
    };

    /**
     * Needs the bound views, so it runs from onViewCreated after ButterKnife binding.
     */
    private void initView()
    {
        mShareUserEmailText.setText(shareUserEmail);

        mOwnDeviceListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The expandable adapter may still be null here on a first showing;
        // updateExpandableDeviceList attaches the real one later.
        mOwnDeviceListView.setAdapter(expandableDeviceAdapter);

        DividerItemDecoration verticalDivider = new DividerItemDecoration(mOwnDeviceListView.getContext(), LinearLayoutManager.VERTICAL);
        verticalDivider.setDrawable(AndroidApplication.getDrawableResource(getActivity(), R.drawable.vertical_divider_bg));

        mOwnDeviceListView.addItemDecoration(verticalDivider);

        // Attached before the first refresh so later user toggles update the button.
        mAllowAccessSwitch.setOnCheckedChangeListener(allowAccessCheckedListener);

        // On first showing there is no selection and shareDeviceList is empty, so the button
        // starts disabled and the access row hidden.
        refreshEditButtonState();
    }

    /**
     * The argument key must match the one onCreate reads, or the email will be null.
     */
    public static EditShareUserFragment newInstance(String userEmail)
    {
        EditShareUserFragment fragment = new EditShareUserFragment();

        Bundle bundle = new Bundle();
        bundle.putString("extra_share_user_email", userEmail);

        fragment.setArguments(bundle);
        return fragment;
    }

    //region Build data list for adapters
    private List buildShareUserDeviceList()
    {
        List shareUserDevices = new ArrayList<>();

        boolean eventAllowNotify = true;

        // A missing switch is treated as unchecked, so access rights default to off.
        boolean canAccess = mAllowAccessSwitch!=null && mAllowAccessSwitch.isChecked();

        // Switch on gives event permission 2 and setting permission 2; off gives 1 and 0, so event
        // access is kept either way.
        int eventPermission = canAccess ? 2 : 1;
        int settingPermission = canAccess ? 2 : 0;

        List<GrantAccessEditDeviceChildItem> selectedList = null;
        if (expandableDeviceAdapter!=null)
        {
            selectedList = expandableDeviceAdapter.getSelectedDevices();
        }

        if (selectedList!=null && selectedList.size()>0)
        {
            for (GrantAccessEditDeviceChildItem item : selectedList)
            {
                if (item instanceof LucyGrantAccessEditDeviceChildItem)
                {
                    ShareUserDevice shareUserDevice = new ShareUserDevice();
                    shareUserDevice.setDeviceId(item.getDeviceId());

                    shareUserDevice.setEventPermission(eventPermission);
                    // Notifications are enabled on every entry whatever the switch says.
                    shareUserDevice.setNotificationEnable(eventAllowNotify);
                    shareUserDevice.setSettingPermission(settingPermission);
                    shareUserDevices.add(shareUserDevice);
                }
            }
        }

        return shareUserDevices;
    }

    /**
     * Never returns null; a null or empty input gives an empty list, and only
     * LucyGrantAccessShareDevice entries contribute ids.
     */
    private List getLucyDeviceIds(List deviceList)
    {
        List idList = new ArrayList();
        if (deviceList!=null && deviceList.size()>0)
        {
            for(Object object : deviceList)
            {
                if (object instanceof LucyGrantAccessShareDevice)
                {
                    idList.add(((GrantAccessShareDevice) object).getDeviceId());
                }
            }
        }
        return idList;
    }


    /**
     * Returns a comma-separated id string, for example ids 5 and 9 give "5,9", and an empty string
     * when there is no Lucy entry.
     */
    private String joinLucyDeviceIds(List deviceList)
    {
        List devices = getLucyDeviceIds(deviceList);
        if (devices!=null && devices.size()>0)
        {
            return TextUtils.join(",", devices);
        }

        return "";
    }


    /**
     * Returns null when there is no adapter or nothing is selected, and an empty list when the
     * selection holds no Lucy items, so callers must handle both.
     */
    private List getSelectedLucyDevices()
    {
        if (expandableDeviceAdapter!=null)
        {
            List<GrantAccessEditDeviceChildItem> selectedDevices = expandableDeviceAdapter.getSelectedDevices();

            List result = null;
            if (selectedDevices!=null && selectedDevices.size()>0)
            {
                result = new ArrayList();

                for (GrantAccessEditDeviceChildItem item : selectedDevices)
                {
                    if (item instanceof LucyGrantAccessEditDeviceChildItem)
                    {
                        result.add(item);
                    }
                }
            }

            return result;
        }

        return null;
    }

    //region View Interaction
    private void loadOwnDeviceList()
    {
        presenter.loadOwnDeviceList();
    }

    private void requestShareDeviceList(String shareUser)
    {
        presenter.loadShareDeviceList(shareUser);
    }

    /**
     * Sends every currently shared Lucy id with the email; an empty shareDeviceList sends an empty
     * string.
     */
    private void removeShareUser()
    {
        String deviceList = joinLucyDeviceIds(shareDeviceList);
        presenter.removeShareUser(shareUserEmail, deviceList);
    }

    private void setupSwipeRefresh()
    {
        // Pulling to refresh reloads the own devices, which in turn reloads the user's shares when
        // any devices come back.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadOwnDeviceList();
            }
        });
    }


    /**
     * Asks the owner to confirm a share made by QR code; the token is carried through to whichever
     * choice is made.
     */
    private void showVerifyShareQrCodeDialog(String distributerName, final List shareUserDevices, final String shareToken)
    {
        // Returns quietly when the fragment is detached, since the builder needs an activity.
        if(getActivity() == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = AndroidApplication.getStringResource(R.string.verify_share_qr_code_title);

        String message = AndroidApplication.getStringResource(R.string.verify_share_qr_code,distributerName);

        builder.setTitle(title).setMessage(message)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.cancel();

                        // The outcome arrives through onVerifyShareUserByQrCodeSuccess or
                        // onVerifyShareUserByQrCodeFailed.
                        presenter.verifyShareUserByQrCode(shareUserDevices, shareToken);
                    }
                })
                .setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();

                        // The outcome arrives through cancelVerifyShareUserByQrCodeSuccess or
                        // cancelVerifyShareUserByQrCodeFailed.
                        presenter.cancelShareUserByQrcode(shareToken);
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try { dialog.show(); }catch (Exception e){}
    }

    /**
     * Shown when loading the owner's devices fails while online; Retry reloads them.
     */
    private void showLoadOwnDeviceListFailedDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = AndroidApplication.getStringResource(R.string.load_device_list_failed);

        String message = AndroidApplication.getStringResource(R.string.load_own_device_list_failed_msg);
        String retryText = AndroidApplication.getStringResource(R.string.retry_label);
        String cancelText = AndroidApplication.getStringResource(R.string.cancel_label);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(retryText,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loadOwnDeviceList();
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false);
        Dialog dialog = builder.create();
        try { dialog.show(); }catch (Exception e){}
    }
    //endregion

    @Override
    public void cancelVerifyShareUserByQrCodeFailed(String message)
    {
        // The presenter's message is shown as is and the screen stays open.
        showToast(message);
    }

    @Override
    public void cancelVerifyShareUserByQrCodeSuccess()
    {
        // A cancelled QR share leaves this screen for the grant-access screen.
        presenter.showGrantAccess();
    }

    @Override
    public void onCheckTypeShare(GrantAccessShareDevice item) {

        // Only share type 2 is handled; other types do nothing.
        if(item.getShareType() == 2)
        {
            List deviceList = new ArrayList();

            VerifyShareUserDevice verifyShareUserDevice = new VerifyShareUserDevice();
            // Builds one entry per call, marked verified with value 1 and holding the share's user
            // id.
            verifyShareUserDevice.setIsVerified(1);
            verifyShareUserDevice.setShareUserId(item.getShareUserId());
            deviceList.add(verifyShareUserDevice);

            showVerifyShareQrCodeDialog(item.getSharedUserName(),deviceList,item.getShareToken());
        }
    }
    //endregion

    //region Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the remove item appears.
        setHasOptionsMenu(true);

        // Fails on a null arguments bundle, so the fragment must be created through newInstance.
        shareUserEmail = getArguments().getString("extra_share_user_email");

        // Starts empty so the id and change helpers never see null before the first share load.
        shareDeviceList = new ArrayList<>();

        presenter = new EditShareUserPresenter(shareUserEmail);

        ownDeviceAdapter = new GrantAccessEditDeviceListAdapter();
        ownDeviceAdapter.setOnCheckTypeListener(this);
        // The observer must be unregistered in onDestroy, since the adapter outlives the view.
        ownDeviceAdapter.registerAdapterDataObserver(adapterDataObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_edit_share_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is started before any load so its callbacks have a view to report to.
        presenter.start(this);
        initView();

        setupSwipeRefresh();
        // Starts the chain: own devices first, then the user's shares from the own-device
        // callback.
        loadOwnDeviceList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops presenter callbacks once the bound views are gone.
        presenter.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the observer and listeners from both adapters so no callback runs on a
        // destroyed fragment.
        ownDeviceAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        ownDeviceAdapter.setOnCheckTypeListener(null);

        if (expandableDeviceAdapter!=null)
        {
            expandableDeviceAdapter.unregisterAdapterDataObserver(adapterDataObserver);
            expandableDeviceAdapter.setListener(null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.edit_share_user_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The remove item opens a confirmation; nothing is removed until the user confirms.
        if (id == R.id.remove_share_user_menu_item)
        {
            showRemoveShareUserDialog();
        }

        return false;
    }
    //endregion

    //region EditShareUserView implementation
    @Override
    public void onUpdateShareUserDone() {
        // Shared by a successful update and a successful QR verification: a toast, then the
        // grant-access screen.
        showToast(AndroidApplication.getStringResource(R.string.edit_friend_success));
        presenter.showGrantAccess();
    }

    @Override
    public void setShareUserButtonEnabled(boolean enabled) {
        // Views may already be unbound when the presenter reports, so each bound view is checked
        // for null.
        if (mEditShareUserButton!=null)
        {
            mEditShareUserButton.setEnabled(enabled);
        }
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout!=null)
        {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }


    @Override
    public void updateOwnDeviceList(List<Device> deviceList)
    {
        // Feeds the flat adapter; the share request is only made when there is something to share.
        ownDeviceAdapter.setItems(deviceList);

        if (deviceList!=null && deviceList.size()>0) {
            mOwnDeviceListView.setVisibility(View.VISIBLE);
            mNoOwnDeviceView.setVisibility(View.GONE);
            requestShareDeviceList(shareUserEmail);
        }else {
            mOwnDeviceListView.setVisibility(View.GONE);
            mNoOwnDeviceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateExpandableDeviceList(List<GrantAccessEditDeviceGroupItem> groups, List<GrantAccessEditDeviceGroupItem> fullGroups)
    {
        // A new adapter is built for each delivery and given the observer, listener and full
        // groups before it is attached.
        expandableDeviceAdapter = new GrantAccessEditDeviceExpandableAdapter(EditShareUserFragment.this, groups);
        expandableDeviceAdapter.setFullGroups(fullGroups);
        expandableDeviceAdapter.registerAdapterDataObserver(adapterDataObserver);
        expandableDeviceAdapter.setListener(deviceClickListener);
        mOwnDeviceListView.setAdapter(expandableDeviceAdapter);

        // All groups open expanded so every device checkbox is visible at once.
        expandableDeviceAdapter.expandAll();

        if (groups!=null && groups.size()>0) {
            mOwnDeviceListView.setVisibility(View.VISIBLE);
            mNoOwnDeviceView.setVisibility(View.GONE);

            // Requested after the new adapter is in place so onLoadDeviceForShareUserSuccess can
            // pass it the shares.
            requestShareDeviceList(shareUserEmail);
        }else {
            mOwnDeviceListView.setVisibility(View.GONE);
            mNoOwnDeviceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpdateShareUserFailed(String message)
    {
        // Refreshed before the dialog so the button reflects the unchanged selection and can be
        // pressed again.
        refreshEditButtonState();

        // Online failures show the presenter's message; offline ones show the generic no-network
        // dialog instead.
        if (NetworkUtils.isOnline())
        {
            showUpdateShareUserFailedDialog(message);
        }
        else
        {
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.edit_friend_failed));
        }
    }

    @Override
    public void onLoadDeviceForShareUserFailed()
    {
        Log.d("Lucy", "Load device for share user failed");

        if (NetworkUtils.isOnline())
        {
            showLoadShareDeviceListFailedDialog();
        }
        else
        {
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.load_device_list_failed));
        }
    }


    @Override
    public void onLoadDeviceForShareUserQrCodeFaile()
    {
        Log.d("Lucy", "onLoadDeviceForShareUserQrCodeFaile");

        if (NetworkUtils.isOnline())
        {
            showEditFriendFailedDialog();
        }
        else
        {
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.load_device_list_failed));
        }
    }


    @Override
    public void onLoadDeviceForShareUserSuccess(List<GrantAccessShareDevice> deviceList)
    {
        // Copied into a new list so later changes to the presenter's list do not alter the
        // baseline.
        shareDeviceList = new ArrayList(deviceList);
        updateAllowAccessSwitch(shareDeviceList);

        if (expandableDeviceAdapter!=null)
        {
            // Without an adapter the shares are still stored, so change detection works once one
            // arrives.
            expandableDeviceAdapter.setShareDevices(deviceList);
        }
    }

    @Override
    public void onLoadOwnDeviceListFailed() {
        // Online failures offer a retry; offline ones show the no-network dialog.
        if (NetworkUtils.isOnline())
        {
            showLoadOwnDeviceListFailedDialog();
        }
        else
        {
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.load_device_list_failed));
        }
    }
    //endregion

    //region Event Listener
    @OnClick(R.id.btn_edit_share_user)
    public void onEditShareUserClick()
    {
        Log.d("Lucy", "On edit share user click");
        // The button is enabled only while hasPendingChanges is true, but saveShareUser still
        // returns early when there is nothing to send.
        saveShareUser();
    }
    //endregion

    @Override
    public void onRemoveShareUserSuccess()
    {
        // A successful removal leaves this screen for the grant-access screen.
        presenter.showGrantAccess();
    }

    @Override
    public void onRemoveShareUserFailed(String message)
    {
        // Online failures offer a retry with the presenter's message; offline ones show the
        // no-network dialog.
        if (NetworkUtils.isOnline())
        {
            showRemoveShareUserFailedDialog(message);
        }
        else
        {
            showNoNetworkDialog(AndroidApplication.getStringResource(R.string.edit_friend_failed));
        }
    }

    @Override
    public void onUpdateShareUserSuccess() {
        // Same handling as a confirmed QR verification.
        onUpdateShareUserDone();
    }

    @Override
    public void onVerifyShareUserByQrCodeSuccess() {

        onUpdateShareUserDone();
    }

    @Override
    public void onVerifyShareUserByQrCodeFailed(String message) {

        // The failure is only shown as a toast; the screen and selection stay as they were.
        showToast(message);
    }
}
