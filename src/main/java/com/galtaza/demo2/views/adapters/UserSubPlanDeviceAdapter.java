/*
 * Lists devices, each with a checkbox and a switch that both show whether the device id is in the
 * selected id list. Either control adds or removes the id, up to subPlanDeviceMax entries, then
 * rebinds the row and notifies the listener. setItems must supply a non-empty list before any row
 * exists, because that call creates the id list that binding reads. getSubPlanDevices hands the
 * caller a copy of the current selection.
 */
package com.galtaza.demo2.views.adapters;

import android.util.Log;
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
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class UserSubPlanDeviceAdapter extends RecyclerView.Adapter<UserSubPlanDeviceAdapter.ItemViewHolder> {
    /**
     * Holds the selected device ids and is edited in place by both controls. It stays null until
     * setItems receives a non-empty device list.
     */
    private List subPlanDevices;
    /**
     * The selection cap. At zero or below, the switch is hidden and both controls reject every new
     * selection.
     */
    private int subPlanDeviceMax = 0;
    /**
     * Holds Device entries without a type argument, so onBindViewHolder casts each element.
     */
    private List devices = new ArrayList();
    private OnClickItemListener listener;
    SettingPreferences settingPreferences = new SettingPreferences();

    public UserSubPlanDeviceAdapter() {

    }

    /**
     * Drops the selection but keeps the devices. Calling this before setItems does nothing except
     * refresh the rows.
     */
    public void clearSubPlanDevices() {
        if(subPlanDevices != null) {
            subPlanDevices.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // This stays zero until setItems gets a non-empty list, so no row binds while
        // subPlanDevices is null.
        return devices.size();
    }

    public List<String> getSubPlanDevices() {
        return subPlanDevices != null ? new ArrayList<>(subPlanDevices) : new ArrayList<>();
    }

    public void setItems(List<Device> items, List<String> subPlanDeviceIds) {
        // Null or empty input keeps both the previous devices and the previous selection.
        if(items == null || items.size() == 0) {
            return;
        }

        devices = new ArrayList<>(items);

        // The selection is always replaced here: null or empty ids give an empty list, and
        // otherwise the ids are copied.
        subPlanDevices = new ArrayList<>();
        if(subPlanDeviceIds != null && subPlanDeviceIds.size() > 0) {
            subPlanDevices = new ArrayList<>(subPlanDeviceIds);
        }

        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setSubPlanDeviceMax(int max) {
        this.subPlanDeviceMax = max;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final Device currentDevice = (Device) devices.get(position);
        holder.mTextView.setText(currentDevice.getName());

        // reset old state because the checkbox is re-used for each bind
        holder.mCheckBox.setOnClickListener(null);
        // The checked state comes from the id list, not from whatever state the reused view last
        // held.
        holder.mCheckBox.setChecked(subPlanDevices.contains(currentDevice.getDeviceId()));
        holder.mCheckBox.setEnabled(true);
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox edits the same id list as the switch, with the same cap check and
                // listener calls; the row is rebound so both show the stored selection.
                if(holder.mCheckBox.isChecked()) {
                    if(!subPlanDevices.contains(currentDevice.getDeviceId())) {
                        // Uses >= so that with a cap of 3 and three ids stored, a fourth check is
                        // undone and the listener is told. A cap of 0 rejects every check.
                        if(subPlanDevices.size() >= subPlanDeviceMax) {
                            holder.mCheckBox.setChecked(false);
                            if(listener != null) {
                                listener.onSubPlanDeviceMaxReached();
                            }
                            return;
                        }
                        subPlanDevices.add(currentDevice.getDeviceId());
                    }
                }else {
                    if(subPlanDevices.contains(currentDevice.getDeviceId())) {
                        subPlanDevices.remove(currentDevice.getDeviceId());
                    }
                }
                // Rebinding redraws the checkbox and switch from the list, so both match the
                // stored selection.
                notifyItemChanged(position);
                if(listener != null) {
                    listener.onSubPlanDeviceChanged();
                }
            }
        });

        if(subPlanDeviceMax <= 0) {
            // INVISIBLE keeps the switch's space in the layout, so rows align whether or not the
            // cap is set.
            holder.deviceSwitch.setVisibility(View.INVISIBLE);
        } else {
            holder.deviceSwitch.setVisibility(View.VISIBLE);
        }

        // reset old state because the switch is re-used for each bind
        holder.deviceSwitch.setOnCheckedChangeListener(null);

        final boolean isDeviceSubPlan = subPlanDevices.contains(currentDevice.getDeviceId());
        holder.deviceSwitch.setChecked(isDeviceSubPlan);

        holder.deviceSwitch.setEnabled(true);
        holder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.d("Robin", "On device sub plan changed: " + currentDevice.getDeviceId() + ", isChecked? " + isChecked);
                if(isChecked) {
                    if(!subPlanDevices.contains(currentDevice.getDeviceId())) {
                        // Uses a strict bound: with a cap of 2, adding works at sizes 0 and 1 and
                        // is refused at size 2.
                        if(subPlanDevices.size() < subPlanDeviceMax) {
                            subPlanDevices.add(currentDevice.getDeviceId());
                            notifyItemChanged(position);

                            if(listener != null) {
                                listener.onSubPlanDeviceChanged();
                            }
                        }else {
                            Log.d("Robin", "Max sub plan devices reach, don't allow to subscribe this device");

                            // switch back to off state
                            holder.deviceSwitch.setOnCheckedChangeListener(null);
                            holder.deviceSwitch.setChecked(!isChecked);
                            holder.deviceSwitch.setOnCheckedChangeListener(this);

                            if(listener != null) {
                                listener.onSubPlanDeviceMaxReached();
                            }
                        }
                    }
                }else {
                    // Unchecking an id that is not stored changes nothing and sends no
                    // notification.
                    if(subPlanDevices.contains(currentDevice.getDeviceId())) {
                        subPlanDevices.remove(currentDevice.getDeviceId());

                        notifyItemChanged(position);

                        if(listener != null) {
                            listener.onSubPlanDeviceChanged();
                        }
                    }
                }
            }
        });

        // The icon resource is chosen by LayoutUtils.getImageDefault from the device id.
        holder.cameraIcon.setImageResource(LayoutUtils.getImageDefault(currentDevice.getDeviceId()));

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_sub_plan, parent, false));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relativelayout_device_chosen) RelativeLayout mContainer;
        @BindView(R.id.textview_device_chosen) TextView mTextView;
        @BindView(R.id.checkbox_device_chosen) CheckBox mCheckBox;
        @BindView(R.id.switch_device_chosen)
        Switch deviceSwitch;
        @BindView(R.id.icon_camera)
        ImageView cameraIcon;
        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills all five fields from the row by their ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickItemListener {
        /**
         * Called after either control adds or removes an id, once the row rebind has been
         * requested.
         */
        void onSubPlanDeviceChanged();
        /**
         * Called when the cap blocks a selection. The id list is unchanged and the control has
         * been set back to off.
         */
        void onSubPlanDeviceMaxReached();
    }
}
