/*
 * Drives the two-level feedback device list on the expandable RecyclerView library, with
 * DeviceFeedbackGroupItem headers and DeviceFeedbackChildItem rows. Beside the groups it keeps a
 * flat device list from setItems and one selected device id that decides which radio button is
 * checked. setSelectedDevice maps that id to an index in the flat list and rebinds everything.
 * Header, row, radio and switch events go to the optional FeedbackDeviceClickListener.
 */
package com.galtaza.demo2.views.adapters.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

import java.util.ArrayList;
import java.util.List;

public class FeedbackDeviceExpandableAdapter extends ExpandableRecyclerViewAdapter<DeviceFeedbackGroupView, DeviceFeedbackChildView> {
    /**
     * childIndex is the row's index within its group.
     */
    public interface FeedbackDeviceClickListener {
        void onGroupClick(DeviceFeedbackGroupItem group);
        void onChildClick(DeviceFeedbackGroupItem group, int childIndex);
        // isOnSwitch tell if callback is fired when the user switch on/off switch button or not.
        void onChildCheckedChanged(DeviceFeedbackGroupItem group, int childIndex, boolean isOnSwitch);
    }

    private FeedbackDeviceClickListener clickListener;
    /**
     * Index into devices of the selected device, or -1 when none matches selectedDeviceId.
     */
    int selectedPosition = - 1;
    String selectedDeviceId = "";
    /**
     * Flat device list for resolving the selection, kept apart from the group children shown in
     * the rows.
     */
    private List devices = new ArrayList();

    public FeedbackDeviceExpandableAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);

    }

    public void collapseAll() {
        // i walks flat positions, and getItemCount() is read again on each pass because toggling a
        // group changes how many rows are visible.
        for (int i = 0; i < getItemCount(); i ++) {
            if (isGroupExpanded(i)) {
                toggleGroup(i);
                notifyItemChanged(i);
            }
        }
    }

    public void expandAll() {
        for (int i = 0; i < getItemCount(); i ++) {
            if (!isGroupExpanded(i)) {
                toggleGroup(i);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Null when no device in the current list matched the selected id.
     */
    public Device getSelectedDevice(){
        if (selectedPosition < 0){
            return null;
        }

        return (Device) devices.get(selectedPosition);
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // Turns the flat adapter position into a group index so the listener gets the group model.
        ExpandableListPosition listPosition = this.expandableList.getUnflattenedPosition(flatPos);
        DeviceFeedbackGroupItem groupItem = (DeviceFeedbackGroupItem) expandableList.groups.get(listPosition.groupPos);

        if (clickListener != null){
            clickListener.onGroupClick(groupItem);
        }

        // The listener runs before the library toggles the group; the library's result is returned
        // unchanged.
        return super.onGroupClick(flatPos);
    }

    public void setItems (List<Device> newDevices){
        devices.clear();

        // A null or empty list leaves devices cleared.
        if (newDevices != null && newDevices.size() > 0){
            devices = new ArrayList(newDevices);
        }

        // Re-resolves the stored id against the new list: an id at index 2 before and index 0 now
        // gives selectedPosition 0, and an id no longer present gives -1.
        setSelectedDevice(selectedDeviceId);
    }

    public void setListener (FeedbackDeviceClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setSelectedDevice(String deviceId){
        selectedDeviceId = deviceId;
        selectedPosition = -1;

        // No break, so if two devices share the id the later index wins.
        for (int i = 0 ; i < devices.size(); i ++){
            Device device = (Device) devices.get(i);
            if (device.getDeviceId().equals(deviceId)){
                selectedPosition = i;
            }
        }

        // Rebinds all rows so each radio button reflects the new selection.
        notifyDataSetChanged();
    }

    @Override
    public void onBindGroupViewHolder(DeviceFeedbackGroupView holder, int flatPosition, ExpandableGroup group) {
        holder.bind((DeviceFeedbackGroupItem) group);

        // Runs after bind, which always shows the collapsed icon, so an expanded group gets its
        // expanded icon back.
        if (isGroupExpanded(flatPosition)) {
            holder.expand();
        } else {
            holder.collapse();
        }
    }

    @Override
    public DeviceFeedbackChildView onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_device_chosen_item, parent, false);
        return new DeviceFeedbackChildView(view);
    }

    @Override
    public DeviceFeedbackGroupView onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_device_group_item, parent, false);
        return new DeviceFeedbackGroupView(view);
    }

    @Override
    public void onBindChildViewHolder(final DeviceFeedbackChildView holder, int flatPosition, ExpandableGroup group, final int childIndex) {
        final DeviceFeedbackGroupItem groupItem = (DeviceFeedbackGroupItem) group;
        final DeviceFeedbackChildItem childItem = (DeviceFeedbackChildItem) groupItem.getItems().get(childIndex);
        final Device device = childItem.getDevice();

        holder.bind(childItem);

        // Set OnClickListener for contain item (which contains the text and checkbox view)
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onChildClick(groupItem, childIndex);
                }
            }
        });

        // Because RadioButton is an object which is reused everytime scroll event happen.
        // So, to fix update the view wrong stuation, we have to unregister the listener first.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        // With the listener detached, this programmatic check cannot call setSelectedDevice.
        holder.mCheckBox.setChecked(selectedDeviceId.equals(device.getDeviceId()));
        // Reassign the listener
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Unchecking passes an empty id instead of this device's id.
                String deviceId = "";

                if (checked){
                    deviceId = device.getDeviceId();
                }

                // Update selected device id before fire event to callback
                setSelectedDevice(deviceId);

                // Tell listener which button is on/off or not
                if (clickListener != null){
                    // false marks a radio change; the switch listener below passes true.
                    clickListener.onChildCheckedChanged(groupItem, childIndex, false);
                }

                // Update adapter.
                notifyDataSetChanged();
            }
        });

        // Unregister the Switch listener as well.
        holder.deviceSwitch.setOnCheckedChangeListener(null);
        // Visibility and checked state come from the item on every bind, so a recycled holder
        // never keeps another row's switch.
        holder.deviceSwitch.setVisibility(childItem.hasRightSwitch ? View.VISIBLE : View.GONE);
        holder.deviceSwitch.setChecked(childItem.rightSwitchChecked);
        holder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Storing the state in the item lets the next bind of this row restore it after
                // scrolling.
                childItem.setRightSwitchChecked(checked);

                if (clickListener != null){
                    clickListener.onChildCheckedChanged(groupItem, childIndex, true);
                }
            }
        });
    }
}
