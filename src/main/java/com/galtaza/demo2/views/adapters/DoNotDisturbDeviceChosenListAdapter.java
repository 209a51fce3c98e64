/*
 * Lists devices for do-not-disturb settings, with each row showing a name, a camera icon, a
 * selection checkbox and a notification switch. setItems loads the rows and seeds the selection
 * from the saved device filter, or selects every device when no filter is saved. Checkbox taps
 * change the selection without notifying anyone, and the result is read later as a comma-joined
 * string through getSelectedDevices. Switch changes go straight to the OnClickItemListener.
 */
package com.galtaza.demo2.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.views.adapters.dnd.DoNotDisturbChildItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DoNotDisturbDeviceChosenListAdapter extends RecyclerView.Adapter<DoNotDisturbDeviceChosenListAdapter.ItemViewHolder> {
    private OnClickItemListener itemListener;
    private List<DoNotDisturbChildItem> items = new ArrayList<>();
    /**
     * Ids of the devices currently checked. Checkbox taps never add the same id twice.
     */
    private List<String> selectedDevices = new ArrayList<>();
    SettingPreferences settingPreferences = new SettingPreferences();

    /**
     * Rebinds all rows, so every checkbox is drawn from the cleared selection.
     */
    public void clearSelectedDevices() {
        if (selectedDevices != null) {
            selectedDevices.clear();
        }
        notifyDataSetChanged();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relativelayout_device_chosen)
        RelativeLayout mContainer;

        @BindView(R.id.textview_device_chosen)
        TextView mTextView;

        @BindView(R.id.checkbox_device_chosen)
        CheckBox mCheckBox;

        @BindView(R.id.switch_device_chosen)
        Switch deviceSwitch;

        @BindView(R.id.icon_camera)
        ImageView cameraIcon;

        ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: selected ids "a" and "b" give "a,b"; an empty selection gives an empty string.
     */
    public String getSelectedDevices() {
        if (selectedDevices != null && selectedDevices.size() != 0) {
            return TextUtils.join(",", selectedDevices);
        }
        return "";
    }

    public void setItems(List<DoNotDisturbChildItem> list) {
        // Null or empty input keeps the current rows and selection.
        if (list == null || list.size() == 0) {
            return;
        }

        items.clear();
        // Copies the input, so later changes to the caller's list do not alter the rows.
        items = new ArrayList<>(list);

        selectedDevices.clear();
        String deviceFilter = settingPreferences.getEventDeviceFilter();
        // Example: a saved filter "a,c" selects exactly those ids, even ones not in the new list.
        // With no saved filter, every listed device starts selected.
        if (deviceFilter != null && !deviceFilter.isEmpty()) {
            String[] deviceList = deviceFilter.split(",");
            if (deviceList != null) {
                selectedDevices.addAll(Arrays.asList(deviceList));
            }
        } else {
            for (DoNotDisturbChildItem item : list) {
                selectedDevices.add(item.getDeviceId());
            }
        }

        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.itemListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        DoNotDisturbChildItem item = items.get(position);

        holder.mTextView.setText(item.getName());

        holder.mCheckBox.setOnClickListener(null);
        // The checked state is read from selectedDevices on every bind, so a recycled row never
        // shows another device's choice.
        holder.mCheckBox.setChecked(selectedDevices.contains(item.getDeviceId()));
        holder.mCheckBox.setEnabled(true);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click listener runs after the box has toggled, so isChecked already holds
                // the new state. The contains checks keep adds and removes idempotent.
                if (holder.mCheckBox.isChecked()) {
                    if (!selectedDevices.contains(item.getDeviceId())) {
                        selectedDevices.add(item.getDeviceId());
                    }
                } else {
                    if (selectedDevices.contains(item.getDeviceId())) {
                        selectedDevices.remove(item.getDeviceId());
                    }
                }
            }
        });

        // The old listener is removed first so that setChecked does not report a change during
        // bind, whether for this row's stored state or for a recycled row.
        holder.deviceSwitch.setOnCheckedChangeListener(null);
        holder.deviceSwitch.setChecked(item.isNotificationEnabled());
        holder.deviceSwitch.setEnabled(true);
        holder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The adapter does not write the new state back to the item, so
                // isNotificationEnabled keeps its old value unless the listener changes it.
                if (itemListener == null) return;
                itemListener.onNotificationChanged(item, isChecked);
            }
        });

        // The camera icon is chosen by device id.
        holder.cameraIcon.setImageResource(LayoutUtils.getImageDefault(item.getDeviceId()));
    }

    @Override
    public DoNotDisturbDeviceChosenListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_do_not_disturb_device_chosen, parent, false);

        DoNotDisturbDeviceChosenListAdapter.ItemViewHolder viewHolder = new DoNotDisturbDeviceChosenListAdapter.ItemViewHolder(view);
        return viewHolder;
    }

    public interface OnClickItemListener {
        void onNotificationChanged(DoNotDisturbChildItem item, boolean isChecked);
    }
}
