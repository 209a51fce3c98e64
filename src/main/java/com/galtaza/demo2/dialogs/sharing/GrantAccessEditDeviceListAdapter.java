/*
 * Lists Device rows for editing which devices a user shares, marking already-shared devices with a
 * checked box and a granted or pending status. setItems loads the rows and resets the selection.
 * setShareDevices then fills both the selected ids and the id-to-share map from the user's current
 * shares, and reports the first share of type 2 to the listener. Checkbox clicks change only the
 * local selection, which getSelectedDevices returns as a copy. The share map is only read when
 * rows are bound.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GrantAccessEditDeviceListAdapter extends RecyclerView.Adapter<GrantAccessEditDeviceListAdapter.ItemViewHolder> {

    /**
     * setShareDevices calls this without a null check when a share has type 2, so it must be set
     * before then.
     */
    private OnCheckTypeListener checkTypeListener;

    private List<Device> items = new ArrayList<>();

    /**
     * Checked device ids. They start as the ids of current shares and then follow checkbox clicks.
     */
    private List<String> selectedDeviceIds = new ArrayList<>();

    /**
     * Current shares keyed by device id; if two shares have the same id, the later one wins. Used
     * only to pick each row's status text.
     */
    private ConcurrentMap<String, GrantAccessShareDevice> shareDevicesById = new ConcurrentHashMap<>();

    SettingPreferences settingPreferences = new SettingPreferences();

    public void clearSelectedDevices() {
        selectedDeviceIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<String> getSelectedDevices() {
        return new ArrayList<>(selectedDeviceIds);
    }

    /**
     * For a non-empty list, the rows are replaced and the selection reset, so setShareDevices must
     * be called after this. Null or empty input clears the rows but keeps the selection and the
     * share map.
     */
    public void setItems(List<Device> items) {
        this.items.clear();
        if (items == null || items.size() == 0) {
            notifyDataSetChanged();
        } else {
            this.items = new ArrayList<>(items);
            selectedDeviceIds = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    public void setOnCheckTypeListener(OnCheckTypeListener listener) {
        this.checkTypeListener = listener;
    }

    /**
     * Clears the selection and the share map first, so shares from an earlier call never linger.
     * Every share's id is added without a duplicate check, so a repeated id appears more than once
     * in selectedDeviceIds.
     */
    public void setShareDevices(List<GrantAccessShareDevice> shareDevices) {
        selectedDeviceIds.clear();
        shareDevicesById.clear();

        if (shareDevices == null || shareDevices.size() <= 0) {

        } else {
            // Example: shares with types 1, 2, 2 call onCheckTypeShare once, passing the second
            // share.
            boolean notified = false;
            for(GrantAccessShareDevice shareDevice : shareDevices) {
                selectedDeviceIds.add(shareDevice.getDeviceId());
                shareDevicesById.put(shareDevice.getDeviceId(), shareDevice);
                // Only the first device with share type 2 is reported
                if(shareDevice.getShareType() == 2 && !notified) {
                    checkTypeListener.onCheckTypeShare(shareDevice);
                    notified = true;
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final Device device = items.get(position);
        holder.mTextView.setText(device.getName());

        // A device with no share hides the status. GONE also resets a recycled row that showed a
        // status for another device.
        GrantAccessShareDevice shareDevice = shareDevicesById.get(device.getDeviceId());
        if(shareDevice != null) {
            holder.mShareStatusText.setVisibility(View.VISIBLE);
            // A verified share shows the granted text and color, any other share the pending ones;
            // colors are resolved from the row's own context.
            if(shareDevice.isVerified()) {
                holder.mShareStatusText.setText(R.string.share_user_status_granted);
                holder.mShareStatusText.setTextColor(AndroidApplication.getIntColor(holder.mShareStatusText.getContext(), R.color.share_status_text_color_granted));
            } else {
                holder.mShareStatusText.setText(R.string.share_user_status_pending);
                holder.mShareStatusText.setTextColor(AndroidApplication.getIntColor(holder.mShareStatusText.getContext(), R.color.share_status_text_color_pending));
            }
        } else {
            holder.mShareStatusText.setVisibility(View.GONE);
        }

        // Drops the listener captured for the device this holder showed before, before the checked
        // state is set.
        holder.mCheckBox.setOnClickListener(null);

        if (selectedDeviceIds.contains(device.getDeviceId())) {


            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        // Always set click listener to show what user change.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mCheckBox.isChecked()) {
                    if (!selectedDeviceIds.contains(device.getDeviceId())) {
                        selectedDeviceIds.add(device.getDeviceId());
                    }
                } else {
                    // A loop rather than one remove, because setShareDevices can add the same id
                    // more than once and List.remove(Object) drops only the first match. Example:
                    // [a, a] takes two passes before a is unchecked.
                    while (selectedDeviceIds.contains(device.getDeviceId())) {
                        selectedDeviceIds.remove(device.getDeviceId());
                    }
                }
                // No callback is made here; the caller reads the result through
                // getSelectedDevices.
                notifyItemChanged(position);
            }
        });

        // No switch listener is set in this adapter; this removes any listener left on a recycled
        // view.
        holder.deviceSwitch.setOnCheckedChangeListener(null);
        holder.cameraIcon.setImageResource(LayoutUtils.getImageDefault(device.getDeviceId()));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grant_access_edit_device_list_item, parent, false));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.relativelayout_device_chosen)
        RelativeLayout mContainer;

        @BindView(R.id.textview_device_chosen)
        TextView mTextView;

        @BindView(R.id.text_share_status)
        TextView mShareStatusText;

        @BindView(R.id.checkbox_device_chosen)
        CheckBox mCheckBox;

        @BindView(R.id.switch_device_chosen)
        Switch deviceSwitch;

        @BindView(R.id.icon_camera)
        ImageView cameraIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Receives the first share of type 2 found by setShareDevices.
     */
    public interface OnCheckTypeListener {
        void onCheckTypeShare(GrantAccessShareDevice shareDevice);
    }
}
