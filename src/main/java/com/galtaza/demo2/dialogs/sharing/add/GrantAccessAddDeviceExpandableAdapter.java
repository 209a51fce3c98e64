/*
 * Drives the expandable add-device list, where groups become header rows and their devices become
 * checkable child rows. Checked devices live in selectedDevices, keyed by device id, and each bind
 * reads a row's checkbox from that map, so a selection survives scrolling and recycling. Checkbox,
 * row and group taps update the map where needed and go on to the optional listener.
 * setSelectedDevices preloads the map from a list of ids, and getSelectedDevices returns a copy of
 * the current picks.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class GrantAccessAddDeviceExpandableAdapter
        extends ExpandableRecyclerViewAdapter<GrantAccessAddDeviceGroupView, GrantAccessAddDeviceChildView> {
    private RequestManager requestManager;
    private String sharingType;
    /**
     * Groups searched when restoring a selection; they may differ from the groups passed to the
     * constructor, and when null the displayed groups are searched instead.
     */
    private List fullGroups;
    /**
     * Checked devices by device id, so each id has at most one entry.
     */
    private ConcurrentMap<String, GrantAccessAddDeviceChildItem> selectedDevices =
            new ConcurrentHashMap<>();
    private GrantAccessAddDeviceClickListener listener;

    public void setListener(GrantAccessAddDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setSharingType(String sharingType) {
        this.sharingType = sharingType;
    }

    public GrantAccessAddDeviceExpandableAdapter(Fragment fragment, List<? extends ExpandableGroup> groups) {
        super(groups);
        // One Glide request manager, tied to the fragment's lifecycle, is shared by all child rows
        // for icon loading.
        requestManager = Glide.with(fragment);
    }

    public void setFullGroups(List<GrantAccessAddDeviceGroupItem> fullGroups) {
        this.fullGroups = fullGroups;
    }

    @Override
    public GrantAccessAddDeviceGroupView onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grant_access_group_item, parent, false);
        return new GrantAccessAddDeviceGroupView(view);
    }

    @Override
    public GrantAccessAddDeviceChildView onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grant_access_add_device_child_item, parent, false);
        return new GrantAccessAddDeviceChildView(view, requestManager);
    }

    @Override
    public void onBindChildViewHolder(GrantAccessAddDeviceChildView holder, int flatPosition,
                                      ExpandableGroup group, final int childIndex) {
        final GrantAccessAddDeviceGroupItem groupItem = (GrantAccessAddDeviceGroupItem) group;
        final GrantAccessAddDeviceChildItem childItem =
                (GrantAccessAddDeviceChildItem) groupItem.getItems().get(childIndex);

        // Bind data
        holder.bind(childItem);

        // Rows are enabled on every bind so a recycled view does not keep an earlier state.
        holder.itemView.setEnabled(true);

        // Set onClick on view
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onChildClick(groupItem, childIndex);
                }
            }
        });

        // Set clickable, tintlist color
        holder.mTextView.setClickable(true);
        holder.mTextView.setTextColor(
                AndroidApplication.getIntColor(holder.mTextView.getContext(), R.color.grant_access_text_color));

        holder.mCheckBox.setButtonTintList(
                ColorStateList.valueOf(AndroidApplication.getIntColor(holder.mCheckBox.getContext(),
                        R.color.grant_access_checkbox_color)));

        holder.mCheckBox.setClickable(true);
        // The old listener is removed before setChecked; otherwise restoring a recycled checkbox
        // would fire the previous row's listener and change the map for the wrong device.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        
        // Restore selected state
        holder.mCheckBox.setChecked(selectedDevices.containsKey(childItem.getDeviceId()));

        // Updates the map, tells the listener, then rebinds this row. Example: checking device
        // "cam1" adds key "cam1" and unchecking removes it; the rebind then reads the checkbox
        // back from the map.
        holder.mCheckBox.setOnCheckedChangeListener((CompoundButton compoundButton, boolean isChecked) -> {
            if (isChecked) {
                if (!selectedDevices.containsKey(childItem.getDeviceId())) {
                    selectedDevices.put(childItem.getDeviceId(), childItem);
                }
            } else {
                selectedDevices.remove(childItem.getDeviceId());
            }

            // On checked change
            if (listener != null) {
                listener.onChildCheckedChanged(groupItem, childIndex, isChecked);
            }

            // The live position is used instead of the one captured at bind time; it is -1 when
            // the holder is not attached to a position, and the refresh is skipped then.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition >= 0) {
                notifyItemChanged(currentPosition);
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(GrantAccessAddDeviceGroupView holder, int flatPosition,
                                      ExpandableGroup group) {
        holder.bind((GrantAccessAddDeviceGroupItem) group);
        // Group bind always shows the collapsed icon, so this call is needed to show the expanded
        // icon for open groups.
        if (isGroupExpanded(flatPosition)) {
            holder.expand();
        } else {
            holder.collapse();
        }
    }

    @Override
    public boolean onGroupClick(int flatPos) {

        // Flat positions count child rows too, so they are turned into a group index. Example:
        // with group 0 open and holding 3 children, flat position 4 is group 1.
        ExpandableListPosition position = expandableList.getUnflattenedPosition(flatPos);
        final GrantAccessAddDeviceGroupItem groupItem =
                (GrantAccessAddDeviceGroupItem) expandableList.groups.get(position.groupPos);


        if (listener != null) {
            listener.onGroupClick(groupItem);
        }

        // The listener is told first, then the library toggles the group's expansion and its
        // return value is passed on.
        return super.onGroupClick(flatPos);
    }

    /**
     * Replaces the whole selection: clears the map, adds the devices matching the given ids, then
     * redraws every row so the checkboxes follow. A null or empty list leaves nothing selected.
     */
    public void setSelectedDevices(List<String> hasSelectedDevices) {
        selectedDevices.clear();

        restoreSelectedDevices(hasSelectedDevices);

        notifyDataSetChanged();
    }

    /**
     * Returns a new list that callers can change without touching the map; its order follows the
     * map's iteration, not the order of selection.
     */
    public List<GrantAccessAddDeviceChildItem> getSelectedDevices() {
        return new ArrayList<>(selectedDevices.values());
    }

    public interface GrantAccessAddDeviceClickListener {
        void onGroupClick(GrantAccessAddDeviceGroupItem item);

        void onChildClick(GrantAccessAddDeviceGroupItem item, int childIndex);

        void onChildCheckedChanged(GrantAccessAddDeviceGroupItem groupItem, int childIndex, boolean isChecked);
    }

    /**
     * Matching ignores case, and only the first matching item across all groups is kept. The map
     * key is the item's own id, not the id as passed in.
     */
    private void restoreSelectedDevices(List<String> hasSelectedDevices) {
        // Example: ids ["CAM1", "x"] with a group holding device "cam1" store key "cam1", and "x"
        // matches nothing and is skipped.
        if (hasSelectedDevices != null && !hasSelectedDevices.isEmpty()) {

            // Look up each selected id in the groups and keep the first matching item
            for (String deviceId : hasSelectedDevices) {
                // The groups to search are chosen again for each id; null or empty groups and item
                // lists are skipped.
                List groups = fullGroups != null ? fullGroups : getGroups();

                boolean isFound = false;
                GrantAccessAddDeviceChildItem foundItem = null;

                if (groups != null && !groups.isEmpty()) {
                    for (Object groupObj : groups) {
                        GrantAccessAddDeviceGroupItem grantGroupItem =
                                (GrantAccessAddDeviceGroupItem) groupObj;


                        List<GrantAccessAddDeviceChildItem> items =
                                (List<GrantAccessAddDeviceChildItem>) grantGroupItem.getItems();

                        if (items != null && !items.isEmpty()) {
                            for (GrantAccessAddDeviceChildItem childItem : items) {

                                if (childItem.getDeviceId().equalsIgnoreCase(deviceId)) {
                                    isFound = true;
                                    foundItem = childItem;
                                    break;
                                }
                            }
                        }

                        if (isFound) {
                            break;
                        }
                    }
                }

                if (isFound) {
                    selectedDevices.put(foundItem.getDeviceId(), foundItem);
                }
            }
        }
    }

    /**
     * getItemCount is read again on each pass and grows as groups open, so the loop also reaches
     * rows added by expanding; each closed group is toggled open and its row redrawn so the icon
     * switches.
     */
    public void expandAll() {
        for (int i = 0; i < getItemCount(); i++) {
            if (!isGroupExpanded(i)) {
                toggleGroup(i);
                notifyItemChanged(i);
            }
        }
    }
}
