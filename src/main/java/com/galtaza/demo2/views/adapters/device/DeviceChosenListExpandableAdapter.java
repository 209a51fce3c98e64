/*
 * Drives the expandable device picker, where groups become header rows and their children become
 * checkable device rows. Selection is kept in two maps keyed by device id, selected and
 * unselected, and the constructor reset, setSelectedDevices and checkbox toggles each move items
 * from one map to the other. Each bind reads the maps to set its checkbox, so every map change is
 * followed by a notify that rebinds rows. Clicks and check changes go to an optional listener.
 */
package com.galtaza.demo2.views.adapters.device;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DeviceChosenListExpandableAdapter extends ExpandableRecyclerViewAdapter<DeviceChosenListGroupView, DeviceChosenListChildView> {
    private DeviceChosenClickListener listener;
    private RequestManager requestManager;
    /**
     * Keys are the child items' own device ids; the getters copy the values into new lists.
     */
    private ConcurrentMap<String, DeviceChosenListChildItem> selectedDevices;
    private ConcurrentMap<String, DeviceChosenListChildItem> unselectedDevices;

    public DeviceChosenListExpandableAdapter(RequestManager requestManager, List<? extends ExpandableGroup> items) {
        super(items);
        this.requestManager = requestManager;

        selectedDevices = new ConcurrentHashMap<>();
        unselectedDevices = new ConcurrentHashMap<>();

        // Starts with nothing selected: every child goes into the unselected map.
        resetDeviceMaps();
    }

    /**
     * With a non-empty id list, each id is compared case-insensitively against children group by
     * group, and the first match moves to selected; ids with no match are skipped. A null or empty
     * list selects every child with a non-empty id. A match is stored under the child's own id, so
     * an input of "CAM1" that matches a child id "cam1" is stored as "cam1".
     */
    private void selectDevicesByIds(List<String> deviceIds){
        if(deviceIds != null && !deviceIds.isEmpty()){
            for(String deviceId : deviceIds){
                DeviceChosenListChildItem matchDevice = null;
                List<? extends ExpandableGroup> groups = getGroups();
                boolean deviceFound = false;

                if(groups != null && !groups.isEmpty()) {
                    for (ExpandableGroup group : groups) {
                        // The cast requires every group given to the constructor to be a
                        // DeviceChosenListGroupItem; any other group type throws
                        // ClassCastException.
                        DeviceChosenListGroupItem groupItem = (DeviceChosenListGroupItem) group;
                        List<DeviceChosenListChildItem> childItems = groupItem.getItems();
                        if(childItems != null && !childItems.isEmpty()) {
                            for (DeviceChosenListChildItem childItem: childItems){
                                if(!TextUtils.isEmpty(childItem.getDeviceId())
                                    && childItem.getDeviceId().equalsIgnoreCase(deviceId)){
                                    deviceFound = true;
                                    matchDevice = childItem;
                                    break;
                                }
                            }
                        }

                        // The inner break only leaves the child loop, and this flag also ends the
                        // group loop, so the first match wins.
                        if(deviceFound){
                            break;
                        }
                    }
                }

                if(deviceFound){
                    selectedDevices.put(matchDevice.getDeviceId(), matchDevice);
                    unselectedDevices.remove(matchDevice.getDeviceId());
                }
            }
        } else {
            List<? extends ExpandableGroup> groups = getGroups();

            if(groups != null && !groups.isEmpty()) {
                for (ExpandableGroup group : groups) {
                    DeviceChosenListGroupItem groupItem = (DeviceChosenListGroupItem) group;
                    List<DeviceChosenListChildItem> childItems = groupItem.getItems();

                    if(childItems != null && !childItems.isEmpty()) {
                        for (DeviceChosenListChildItem childItem: childItems){
                            if(!TextUtils.isEmpty(childItem.getDeviceId())){
                                selectedDevices.put(childItem.getDeviceId(), childItem);
                                unselectedDevices.remove(childItem.getDeviceId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Empties selected and writes every child into unselected; an entry that is already there is
     * overwritten under the same key, so all children end up unselected.
     */
    private void resetDeviceMaps(){
        selectedDevices.clear();
        List<? extends ExpandableGroup> groups = getGroups();
        if(groups != null && !groups.isEmpty()) {
            for (ExpandableGroup group : groups) {
                DeviceChosenListGroupItem groupItem = (DeviceChosenListGroupItem) group;
                List<DeviceChosenListChildItem> childItems = groupItem.getItems();
                if(childItems != null && !childItems.isEmpty()){
                    for (DeviceChosenListChildItem childItem: childItems){
                        unselectedDevices.put(childItem.getDeviceId(), childItem);
                    }
                }
            }
        }
    }

    /**
     * Deselects everything, then rebinds all rows so each checkbox reads the reset maps.
     */
    public void clearSelectedDevices(){
        resetDeviceMaps();
        notifyDataSetChanged();
    }

    public void collapseAll() {
        int positionToCollapse;

        // Scans flat positions while re-reading getItemCount each pass, since a toggle changes how
        // many rows are shown; each expanded group found is toggled closed and its header
        // refreshed so the icon updates.
        for(int i = 0; i < getItemCount(); i++) {
            if(isGroupExpanded(i)){
                positionToCollapse = i;
                toggleGroup(positionToCollapse);
                notifyItemChanged(positionToCollapse);
            }
        }
    }

    /**
     * Mirror of collapseAll: each collapsed group found at a scanned position is toggled open and
     * its header refreshed.
     */
    public void expandAll() {
        int positionToExpand;
        for(int i = 0; i < getItemCount(); i++) {
            if(!isGroupExpanded(i)){
                positionToExpand = i;
                toggleGroup(positionToExpand);
                notifyItemChanged(positionToExpand);
            }
        }
    }

    /**
     * Ids come out in the map's iteration order, which has no relation to the order of the list
     * rows.
     */
    public List<String> getSelectedDeviceIds(){
        List<String> selectedDeviceIds = new ArrayList<>();
        List<DeviceChosenListChildItem> selectedDeviceList = new ArrayList<>(selectedDevices.values());
        for(DeviceChosenListChildItem item : selectedDeviceList){
            selectedDeviceIds.add(item.getDeviceId());
        }
        return selectedDeviceIds;
    }

    /**
     * Returns a snapshot: later selection changes do not reach it, and editing it does not change
     * the adapter.
     */
    public List<DeviceChosenListChildItem> getSelectedDevices(){
        return new ArrayList<>(selectedDevices.values());
    }

    public List<DeviceChosenListChildItem> getUnselectedDevices(){
        return new ArrayList<>(unselectedDevices.values());
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // Converts the flat row position to a group index before the lookup. The listener is told
        // before the base class toggles the group, and the base result is returned unchanged.
        int groupPos = expandableList.getUnflattenedPosition(flatPos).groupPos;
        DeviceChosenListGroupItem groupItem = (DeviceChosenListGroupItem) expandableList.groups.get(groupPos);
        if (listener != null) {
            listener.onGroupClick(groupItem);
        }
        return super.onGroupClick(flatPos);
    }

    public void setListener(DeviceChosenClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole selection. For children a, b and c with ids ["B"], the reset leaves all
     * three unselected and the select step moves only b, leaving a and c unselected.
     */
    public void setSelectedDevices(List<String> deviceIds){
        clearSelectedDevices();
        selectDevicesByIds(deviceIds);
        notifyDataSetChanged();
    }

    @Override
    public void onBindChildViewHolder(final DeviceChosenListChildView holder, final int flatPosition, ExpandableGroup group, final int childIndex) {
        final DeviceChosenListGroupItem groupItem = (DeviceChosenListGroupItem) group;
        // childIndex counts within this group's items, not within the flattened list.
        final DeviceChosenListChildItem item = groupItem.getItems().get(childIndex);

        holder.bind(item);

        // A new listener is set on each bind so a recycled holder reports the group and index of
        // the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChildClick(groupItem, childIndex);
                }
            }
        });

        // clear to avoid wrong trigger logic when using view holder (the list is long) with old checkbox state
        // e.g: the view holder has checkbox unchecked, but layout is shown as checked
        holder.mCheckBox.setOnCheckedChangeListener(null);

        // The checkbox state comes only from the selected map, so a recycled row does not keep
        // another device's check.
        holder.mCheckBox.setChecked(selectedDevices.containsKey(item.getDeviceId()));

        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked puts the id only in selected, keeping any entry already there; unchecked
                // puts it only in unselected.
                if(isChecked){
                    if(!selectedDevices.containsKey(item.getDeviceId())) {
                        selectedDevices.put(item.getDeviceId(), item);
                    }
                    unselectedDevices.remove(item.getDeviceId());
                } else {
                    selectedDevices.remove(item.getDeviceId());
                    unselectedDevices.put(item.getDeviceId(), item);
                }

                if (listener != null) {
                    listener.onChildCheckedChanged(groupItem, childIndex, isChecked);
                }
                // Rebinds this row from the updated maps.
                notifyItemChanged(flatPosition);
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(DeviceChosenListGroupView holder, int flatPosition, ExpandableGroup group) {
        DeviceChosenListGroupItem item = (DeviceChosenListGroupItem) group;

        // bind resets the header to the collapsed icon, so expand or collapse must run after it to
        // show the real state.
        holder.bind(item);

        if (isGroupExpanded(flatPosition)) {
            holder.expand();
        } else {
            holder.collapse();
        }
    }

    @Override
    public DeviceChosenListChildView onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself.
        View view = inflater.inflate(R.layout.item_device_chosen, parent, false);
        return new DeviceChosenListChildView(view, requestManager);
    }

    @Override
    public DeviceChosenListGroupView onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.device_chosen_list_group_item, parent, false);
        return new DeviceChosenListGroupView(view);
    }

    /**
     * Callbacks identify a child by its group and its index in that group; onChildCheckedChanged
     * fires after the maps have been updated.
     */
    public interface DeviceChosenClickListener {
        void onGroupClick(DeviceChosenListGroupItem groupItem);
        void onChildClick(DeviceChosenListGroupItem groupItem, int childIndex);
        void onChildCheckedChanged(DeviceChosenListGroupItem groupItem, int childIndex, boolean isChecked);
    }
}
