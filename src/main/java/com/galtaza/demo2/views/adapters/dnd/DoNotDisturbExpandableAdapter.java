/*
 * Drives an expandable list of device groups in which each child row has a checkbox and a
 * notification switch. Both controls move a device between two concurrent maps keyed by device id,
 * one holding selected items and one unselected, and report to an optional listener. The
 * constructor seeds the maps from each item's notification flag, setSelectedDevices later replaces
 * the selection by id, and the getters hand out fresh lists. After a control changes, the row is
 * rebound and redrawn from the maps and the item.
 */
package com.galtaza.demo2.views.adapters.dnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DoNotDisturbExpandableAdapter extends ExpandableRecyclerViewAdapter<DoNotDisturbGroupView, DoNotDisturbChildView> {
    /**
     * Callbacks for row and header events; child callbacks receive the group and the child's index
     * within it, while the notification callback receives the item itself.
     */
    public interface DoNotDisturbClickListener {
        void onChildClick(DoNotDisturbGroupItem doNotDisturbGroupItem, int selectedIndex);

        void onChildCheckedChanged(DoNotDisturbGroupItem doNotDisturbGroupItem, int selectedIndex, boolean isChecked);

        void onNotificationChanged(DoNotDisturbChildItem doNotDisturbChildItem, boolean isChecked);

        void onGroupClick(DoNotDisturbGroupItem doNotDisturbGroupItem);
    }

    /**
     * Raw maps from device id to child item. Concurrent hash maps reject null keys, so an item
     * with a null device id makes put throw.
     */
    private ConcurrentMap selectedDeviceMap;
    private ConcurrentMap unselectedDeviceMap;
    private DoNotDisturbClickListener listener;
    private RequestManager requestManager;

    public DoNotDisturbExpandableAdapter(RequestManager requestManager, List<? extends ExpandableGroup> groups) {
        super(groups);
        this.requestManager = requestManager;

        selectedDeviceMap = new ConcurrentHashMap();
        unselectedDeviceMap = new ConcurrentHashMap();
        indexDevices();
    }

    /**
     * For each id, the first matching child across all groups (case-insensitive) is put in the
     * selected map under the child's own id. Ids with no match are dropped. A null or empty list does
     * nothing, and the unselected map is never touched.
     */
    private void restoreSelection(List<String> devices) {
        if (devices == null || devices.isEmpty()) return;

        for (String deviceId : devices) {

            boolean found = false;
            DoNotDisturbChildItem foundItem = null;
            List<ExpandableGroup> groups = (List<ExpandableGroup>) getGroups();

            if (groups != null && !groups.isEmpty()) {
                for (ExpandableGroup group : groups) {
                    List<DoNotDisturbChildItem> childItems = ((DoNotDisturbGroupItem) group).getItems();

                    if (childItems == null || childItems.isEmpty()) {
                        continue;
                    }
                    for (DoNotDisturbChildItem item : childItems) {
                        if (item.getDeviceId().equalsIgnoreCase(deviceId)) {
                            found = true;
                            foundItem = item;
                            break;
                        }
                    }
                    if (found) break;
                }
            }

            if (found) {
                selectedDeviceMap.put(foundItem.getDeviceId(), foundItem);
            }
        }
    }

    /**
     * Puts each child in the selected map when its notification flag is set, otherwise in the
     * unselected map, skipping null or empty groups and child lists. A repeated id overwrites the
     * earlier entry, so an id whose copies differ in the flag can end up in both maps.
     */
    private void indexDevices() {
        List<ExpandableGroup> groups = (List<ExpandableGroup>) getGroups();

        if (groups == null || groups.isEmpty()) {
            return;
        }

        for (ExpandableGroup group : groups) {
            List<DoNotDisturbChildItem> childItems = ((DoNotDisturbGroupItem) group).getItems();

            if (childItems == null || childItems.isEmpty()) {
                continue;
            }

            for (DoNotDisturbChildItem item : childItems) {
                if (item.isNotificationEnabled()) {
                    selectedDeviceMap.put(item.getDeviceId(), item);
                } else {
                    unselectedDeviceMap.put(item.getDeviceId(), item);
                }

            }
        }
    }

    @Override
    public DoNotDisturbGroupView onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_not_disturb_group_item, parent, false);
        return new DoNotDisturbGroupView(view);
    }

    @Override
    public DoNotDisturbChildView onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.do_not_disturb_child_item, parent, false);
        return new DoNotDisturbChildView(view, requestManager);
    }

    @Override
    public void onBindChildViewHolder(DoNotDisturbChildView holder, final int flatPosition, ExpandableGroup group, final int childIndex) {
        final DoNotDisturbGroupItem groupItem = (DoNotDisturbGroupItem) group;
        // childIndex indexes the group's own item list, not the flat list position.
        final DoNotDisturbChildItem childItem = ((DoNotDisturbGroupItem) group).getItems().get(childIndex);
        holder.bind(childItem);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onChildClick(groupItem, childIndex);
                }
            }
        });

        // Detaching the listener first lets setChecked restore the box from the map without
        // running the handler, which would move the device between maps and call the listener for
        // a change the user never made.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(selectedDeviceMap.containsKey(childItem.getDeviceId()));
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean fromUser) {
                if (fromUser) {
                    if (!selectedDeviceMap.containsKey(childItem.getDeviceId())) {
                        selectedDeviceMap.put(childItem.getDeviceId(), childItem);
                    }
                    unselectedDeviceMap.remove(childItem.getDeviceId());
                } else {
                    selectedDeviceMap.remove(childItem.getDeviceId());
                    unselectedDeviceMap.put(childItem.getDeviceId(), childItem);
                }
                if (null != listener) {
                    listener.onChildCheckedChanged(groupItem, childIndex, fromUser);
                }

                notifyItemChanged(flatPosition);
            }
        });

        holder.deviceSwitch.setOnCheckedChangeListener(null);
        // The switch shows the item's own notification flag, which only the switch path writes;
        // checkbox changes move the device between maps but leave this flag as it was.
        holder.deviceSwitch.setChecked(childItem.isNotificationEnabled());
        holder.deviceSwitch.setEnabled(true);
        holder.deviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean fromUser) {
                if (fromUser) {
                    if (!selectedDeviceMap.containsKey(childItem.getDeviceId())) {
                        selectedDeviceMap.put(childItem.getDeviceId(), childItem);
                    }
                    unselectedDeviceMap.remove(childItem.getDeviceId());
                } else {
                    selectedDeviceMap.remove(childItem.getDeviceId());
                    unselectedDeviceMap.put(childItem.getDeviceId(), childItem);
                }
                // Storing the state in the item keeps the switch correct when the row is rebound
                // below.
                childItem.setNotificationEnabled(fromUser);

                if (null != listener) {
                    listener.onNotificationChanged(childItem, fromUser);
                }

                notifyItemChanged(flatPosition);
            }
        });

    }

    @Override
    public void onBindGroupViewHolder(DoNotDisturbGroupView holder, int flatPosition, ExpandableGroup group) {
        holder.bind((DoNotDisturbGroupItem) group);

        // expand and collapse must come after bind, because bind resets the header to its
        // collapsed icon.
        if (isGroupExpanded(flatPosition)) {
            holder.expand();
        } else {
            holder.collapse();
        }
    }

    public void collapseAll() {
        // Walks flat positions and toggles each expanded group it finds; getItemCount is read on
        // every pass, so the bound follows rows removed or added by earlier toggles.
        for (int i = 0; i < getItemCount(); i++) {
            if (isGroupExpanded(i)) {
                toggleGroup(i);
                notifyItemChanged(i);
            }
        }
    }

    public void expandAll() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!isGroupExpanded(i)) {
                toggleGroup(i);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the maps; its
     * order follows the concurrent map, not the display order.
     */
    public List<DoNotDisturbChildItem> getSelectedDevices() {
        return new ArrayList<>(selectedDeviceMap.values());
    }

    public List<DoNotDisturbChildItem> getUnselectedDevices() {
        return new ArrayList<>(unselectedDeviceMap.values());
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // Maps the flat position back to its group so the listener gets the group item; the base
        // adapter then handles the click and its result is returned.
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(flatPos);

        DoNotDisturbGroupItem group = (DoNotDisturbGroupItem) expandableList.groups.get(listPosition.groupPos);

        if (listener != null) {
            listener.onGroupClick(group);
        }
        return super.onGroupClick(flatPos);
    }

    public void setListener(DoNotDisturbClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the selection with the matching ids. Devices not selected move to the unselected
     * map. A null or empty list leaves nothing selected.
     */
    public void setSelectedDevices(List<String> mSelectedDeviceIdList) {
        // Example: with A selected and B unselected, passing ["b"] moves A to the unselected map,
        // clears the selection, matches B ignoring case and stores it under "B", then removes B
        // from the unselected map, leaving selected {B} and unselected {A}.
        unselectedDeviceMap.putAll(selectedDeviceMap);
        selectedDeviceMap.clear();
        restoreSelection(mSelectedDeviceIdList);
        unselectedDeviceMap.keySet().removeAll(selectedDeviceMap.keySet());
        notifyDataSetChanged();
    }
}
