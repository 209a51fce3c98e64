/*
 * Shows devices with checkboxes and tracks which device ids are checked. setItems copies the
 * devices and rebuilds the checked ids from the saved event device filter, checking every device
 * when no filter is saved. Checkbox taps add ids to that list or remove them, and
 * getSelectedDevices returns the list as one comma-separated string. clearSelectedDevices empties
 * the list and rebinds, so every box shows unchecked.
 */
package com.galtaza.demo2.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceChosenListAdapter extends RecyclerView.Adapter<DeviceChosenListAdapter.ItemViewHolder> {
    private List devices = new ArrayList();
    /**
     * Checked device ids; this list can hold ids from the saved filter that match no listed
     * device.
     */
    private List selectedDeviceIds = new ArrayList();
    private OnClickItemListener listener;
    SettingPreferences settingPreferences = new SettingPreferences();

    public void clearSelectedDevices() {
        if (selectedDeviceIds != null){
            selectedDeviceIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public String getSelectedDevices() {
        // An empty selection gives an empty string, and ids a and b give "a,b".
        if (selectedDeviceIds == null || selectedDeviceIds.size() == 0) return "";
        return TextUtils.join(",", selectedDeviceIds);
    }

    public void setItems(List<Device> items) {
        // Null or empty input is ignored, so the previous devices and selection stay.
        if (items == null || items.size() == 0) return;
        devices.clear();
        devices.addAll(items);
        selectedDeviceIds.clear();

        // With no saved filter, all devices start checked; otherwise the checked ids are the
        // filter split on commas, so "3,7" gives the ids "3" and "7".
        String deviceIdFilterData = settingPreferences.getEventDeviceFilter();

        if (deviceIdFilterData == null || deviceIdFilterData.isEmpty()) {
            for (Device item : items) {
                selectedDeviceIds.add(item.getDeviceId());
            }
        }else{
            String[] filteredDeviceIds = deviceIdFilterData.split(",");
            if (filteredDeviceIds != null){
                selectedDeviceIds.addAll(Arrays.asList(filteredDeviceIds));
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final Device item = (Device) devices.get(position);
        holder.mTextView.setText(item.getName());
        // Both branches set the box, so a recycled row never keeps the previous row's checked
        // state.
        if (selectedDeviceIds.contains(item.getDeviceId())) {
            holder.mCheckBox.setChecked(true);
        }else {
            holder.mCheckBox.setChecked(false);
        }
        // A tap changes only the id list and does not rebind, since the box already shows its new
        // state; the contains checks stop a tap from adding an id twice.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.mCheckBox.isChecked()) {
                    //is selected
                    if (!selectedDeviceIds.contains(item.getDeviceId())) {
                        selectedDeviceIds.add(item.getDeviceId());
                    }
                } else {
                    //unselected
                    if (selectedDeviceIds.contains(item.getDeviceId())) {
                        selectedDeviceIds.remove(item.getDeviceId());
                    }
                }
            }
        });
        // LayoutUtils chooses the icon image from the device id alone.
        holder.cameraIcon.setImageResource(LayoutUtils.getImageDefault(item.getDeviceId()));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_chosen, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * ButterKnife.bind fills these fields from the BindView ids, which must all exist in
     * item_device_chosen.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relativelayout_device_chosen)
        RelativeLayout mContainer;
        @BindView(R.id.textview_device_chosen)
        TextView mTextView;
        @BindView(R.id.checkbox_device_chosen)
        CheckBox mCheckBox;
        @BindView(R.id.icon_camera)
        ImageView cameraIcon;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickItemListener {
        void onClickDevice(Device device);
    }
}
