/*
 * Shows the owner's devices as expandable groups with a checkbox on each device row, and tracks
 * which devices are ticked. setShareDevices fills two maps keyed by device id: selectedDevices for
 * ticks and shareDevicesById for status labels. onBindChildViewHolder reads both maps on every
 * bind, and each checkbox listener adds or removes ids in selectedDevices. Share ids are matched
 * to rows ignoring case, in fullGroups when it is set and otherwise in the shown groups.
 * setListener and setFullGroups must run before setShareDevices, because it reads both only at the
 * moment it is called.
 */
package com.galtaza.demo2.dialogs.sharing.edit;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.dialogs.sharing.GrantAccessShareDevice;
import com.galtaza.demo2.utils.LayoutUtils;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Expandable list of the owner's devices for editing a share. The devices already shared with the
 * user start ticked and show a granted or pending label. The selection is kept by device id, apart
 * from the row views, so it survives recycling.
 */
public class GrantAccessEditDeviceExpandableAdapter extends ExpandableRecyclerViewAdapter<
        GrantAccessEditDeviceExpandableAdapter.GroupView, GrantAccessEditDeviceExpandableAdapter.ChildView> {

    /**
     * Callbacks out of the adapter. Every call site checks for a null listener, so if none is set
     * the events are simply dropped.
     */
    public interface GrantAccessEditDeviceClickListener {
        void onCheckTypeShare(GrantAccessShareDevice item);

        void onGroupClick(GrantAccessEditDeviceGroupItem group);

        /**
         * For onChildCheckedChanged and onChildClick, pos is the child's index inside group,
         * captured at bind time, not the flat adapter position.
         */
        void onChildCheckedChanged(GrantAccessEditDeviceGroupItem group, int pos, boolean checked);

        void onChildClick(GrantAccessEditDeviceGroupItem group, int pos);
    }

    /**
     * The Glide manager is tied to the fragment's lifecycle, so row image loads follow that
     * fragment.
     */
    private final RequestManager requestManager;
    private GrantAccessEditDeviceClickListener listener;
    /** When set, shared devices are looked up here instead of in the shown groups. */
    private List<GrantAccessEditDeviceGroupItem> fullGroups;
    /**
     * Ticked rows keyed by device id. A ConcurrentHashMap rejects null keys, so put, get, remove
     * and containsKey throw NullPointerException for a row or share with a null device id.
     */
    private final ConcurrentMap<String, GrantAccessEditDeviceChildItem> selectedDevices = new ConcurrentHashMap<>();
    /**
     * Holds a share record per device id for the granted or pending label. It can hold ids that
     * match no row; those ids are simply never looked up during binding.
     */
    private final ConcurrentMap<String, GrantAccessShareDevice> shareDevicesById = new ConcurrentHashMap<>();

    public GrantAccessEditDeviceExpandableAdapter(Fragment fragment, List<? extends ExpandableGroup> groups) {
        super(groups);
        requestManager = Glide.with(fragment);
    }

    public void setListener(GrantAccessEditDeviceClickListener listener) {
        this.listener = listener;
    }

    public void setFullGroups(List<GrantAccessEditDeviceGroupItem> fullGroups) {
        this.fullGroups = fullGroups;
    }

    /**
     * Ticks every shared device found in the groups and remembers its share for the status label.
     * The first share of type 2 is reported to the listener.
     */
    public void setShareDevices(List<GrantAccessShareDevice> shareDevices) {
        // Clearing first means any earlier selection, including ticks the user made, is replaced
        // by exactly the shares passed in.
        selectedDevices.clear();
        shareDevicesById.clear();
        boolean notified = false;
        if (shareDevices != null) {
            for (GrantAccessShareDevice shareDevice : shareDevices) {
                shareDevicesById.put(shareDevice.getDeviceId(), shareDevice);
                GrantAccessEditDeviceChildItem item = findItem(shareDevice.getDeviceId());
                if (item != null) {
                    selectedDevices.put(item.getDeviceId(), item);
                    // The row's id can differ in case from the share's. For a share id "ABC" and a
                    // row id "abc", both keys are stored, so the bind-time lookup by the row's id
                    // still finds the share.
                    shareDevicesById.put(item.getDeviceId(), shareDevice);
                }
                // If no listener is set at this point, the type-2 share is not reported at all.
                // notified starts false again on every call.
                if (shareDevice.getShareType() == 2 && !notified && listener != null) {
                    listener.onCheckTypeShare(shareDevice);
                    notified = true;
                }
            }
        }
        // A full rebind, so every visible row picks up its new tick and status label.
        notifyDataSetChanged();
    }

    private GrantAccessEditDeviceChildItem findItem(String deviceId) {
        // Searching fullGroups lets a share be ticked in selectedDevices even when its device is
        // not in the groups being shown.
        List<? extends ExpandableGroup> groups = fullGroups != null ? fullGroups : getGroups();
        if (groups == null || deviceId == null) return null;
        for (ExpandableGroup group : groups) {
            // Every group must be a GrantAccessEditDeviceGroupItem, or this cast throws
            // ClassCastException.
            List<GrantAccessEditDeviceChildItem> items = ((GrantAccessEditDeviceGroupItem) group).getItems();
            if (items == null) continue;
            for (GrantAccessEditDeviceChildItem item : items) {
                // The first case-insensitive match wins, so a later row with the same id is never
                // returned.
                if (deviceId.equalsIgnoreCase(item.getDeviceId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The selection keyed by device id; the adapter's own map. */
    public Map<String, GrantAccessEditDeviceChildItem> getSelectedDeviceMap() {
        // Returns the live map, so changes made by a caller show up as ticks the next time rows
        // are bound.
        return selectedDevices;
    }

    /** A copy of the selected rows, in map order. */
    public List<GrantAccessEditDeviceChildItem> getSelectedDevices() {
        return new ArrayList<>(selectedDevices.values());
    }

    /** Opens every collapsed group; the row count grows while this runs. */
    public void expandAll() {
        // getItemCount is read again on each pass as child rows are inserted. For a child's flat
        // position, isGroupExpanded reports its already open parent, so children are skipped.
        // Example with two collapsed groups of three rows each: i=0 opens the first group (count
        // goes from 2 to 5), i=1..3 are its children, and i=4 opens the second group (count 8).
        for (int i = 0; i < getItemCount(); i++) {
            if (!isGroupExpanded(i)) {
                toggleGroup(i);
                // Rebinds the header so onBindGroupViewHolder switches its arrow to the expanded
                // drawable.
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public GroupView onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupView(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grant_access_group_item, parent, false));
    }

    @Override
    public ChildView onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ChildView(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grant_access_edit_device_list_item, parent, false));
    }

    @Override
    public void onBindChildViewHolder(final ChildView holder, final int flatPosition, ExpandableGroup group, final int childIndex) {
        final GrantAccessEditDeviceGroupItem groupItem = (GrantAccessEditDeviceGroupItem) group;
        final GrantAccessEditDeviceChildItem childItem = groupItem.getItems().get(childIndex);

        holder.mTextView.setText(childItem.getName());
        holder.mTextView.setTextColor(AndroidApplication.getIntColor(holder.mTextView.getContext(), R.color.grant_access_text_color));
        int iconSize = AndroidApplication.getDimenPixelSize(R.dimen.grant_access_device_icon_size);
        if (!TextUtils.isEmpty(childItem.getIconUrl())) {
            AppUtils.loadImageRectFit(requestManager, childItem.getIconUrl(), holder.cameraIcon, iconSize);
        } else {
            AppUtils.loadImageRectFit(requestManager, LayoutUtils.getImageDefault(childItem.getDeviceId()), holder.cameraIcon, iconSize);
        }

        // Only devices from the last setShareDevices call get a label. Hiding the view otherwise
        // also clears a label left over from the row this recycled holder showed before.
        GrantAccessShareDevice shareDevice = shareDevicesById.get(childItem.getDeviceId());
        if (shareDevice != null) {
            holder.mShareStatusText.setVisibility(View.VISIBLE);
            boolean verified = shareDevice.isVerified();
            holder.mShareStatusText.setText(verified ? R.string.share_user_status_granted : R.string.share_user_status_pending);
            holder.mShareStatusText.setTextColor(AndroidApplication.getIntColor(holder.mShareStatusText.getContext(),
                    verified ? R.color.share_status_text_color_granted : R.color.share_status_text_color_pending));
        } else {
            holder.mShareStatusText.setVisibility(View.GONE);
        }

        // A new listener on each bind captures this row's group and index, replacing the one from
        // the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(groupItem, childIndex);
                }
            }
        });

        holder.deviceSwitch.setOnCheckedChangeListener(null);
        holder.mCheckBox.setButtonTintList(ColorStateList.valueOf(
                AndroidApplication.getIntColor(holder.mCheckBox.getContext(), R.color.grant_access_checkbox_color)));
        // Detached before the state is restored, so restoring does not count as a change.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(selectedDevices.containsKey(childItem.getDeviceId()));
        holder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedDevices.put(childItem.getDeviceId(), childItem);
                } else {
                    selectedDevices.remove(childItem.getDeviceId());
                }
                if (listener != null) {
                    // Called after the map is updated, so a listener that reads getSelectedDevices
                    // sees the new state.
                    listener.onChildCheckedChanged(groupItem, childIndex, isChecked);
                }
                // getAdapterPosition is negative (NO_POSITION) while the holder is detached or its
                // position is pending, so the rebind is skipped in that case.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition >= 0) {
                    // Rebinding reruns onBindChildViewHolder, which reapplies the tick from
                    // selectedDevices and the share label.
                    notifyItemChanged(currentPosition);
                }
            }
        });
    }

    @Override
    public void onBindGroupViewHolder(GroupView holder, int flatPosition, ExpandableGroup group) {
        holder.bind((GrantAccessEditDeviceGroupItem) group);
        if (isGroupExpanded(flatPosition)) {
            holder.expand();
        } else {
            holder.collapse();
        }
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // Maps the flat row position back to a group index to find the clicked group.
        ExpandableListPosition position = expandableList.getUnflattenedPosition(flatPos);
        GrantAccessEditDeviceGroupItem groupItem = (GrantAccessEditDeviceGroupItem) expandableList.groups.get(position.groupPos);
        if (listener != null) {
            // Reported before super toggles the group, so the listener sees the group as it was
            // before the expand or collapse.
            listener.onGroupClick(groupItem);
        }
        // super performs the expand or collapse and returns the library's result.
        return super.onGroupClick(flatPos);
    }

    static class GroupView extends GroupViewHolder {
        final ImageView groupRightImg;
        final TextView groupTitleText;
        /**
         * Drawable ids copied from the group at bind time; expand and collapse swap between them.
         */
        int expandedDrawableId;
        int collapsedDrawableId;

        GroupView(View itemView) {
            super(itemView);
            groupRightImg = itemView.findViewById(R.id.account_setting_forward);
            groupTitleText = itemView.findViewById(R.id.account_setting_title);
        }

        void bind(GrantAccessEditDeviceGroupItem item) {
            groupTitleText.setText(item.getTitle());
            expandedDrawableId = item.groupRightExpandedDrawableId;
            collapsedDrawableId = item.groupRightCollapsedDrawableId;
            // Every bind resets the model's expanded flag and shows the collapsed arrow.
            // onBindGroupViewHolder then calls expand() if the adapter has the group open.
            item.expanded = false;
            groupRightImg.setImageResource(collapsedDrawableId);
            // SRC_ATOP tints the arrow's visible pixels with the highlight colour and keeps its
            // shape.
            groupRightImg.setColorFilter(AndroidApplication.getIntColor(itemView.getContext(),
                    R.color.grant_access_highlight_bar_text_color), PorterDuff.Mode.SRC_ATOP);
        }

        @Override
        public void expand() {
            groupRightImg.setImageResource(expandedDrawableId);
        }

        @Override
        public void collapse() {
            groupRightImg.setImageResource(collapsedDrawableId);
        }
    }

    static class ChildView extends ChildViewHolder {
        final TextView mTextView;
        final TextView mShareStatusText;
        final CheckBox mCheckBox;
        final Switch deviceSwitch;
        final ImageView cameraIcon;

        ChildView(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textview_device_chosen);
            mShareStatusText = itemView.findViewById(R.id.text_share_status);
            mCheckBox = itemView.findViewById(R.id.checkbox_device_chosen);
            deviceSwitch = itemView.findViewById(R.id.switch_device_chosen);
            cameraIcon = itemView.findViewById(R.id.icon_camera);
        }
    }
}
