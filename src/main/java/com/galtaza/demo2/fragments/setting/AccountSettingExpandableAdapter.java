/*
 * Feeds groups of settings into the expandable list, inflating a layout for each group and child
 * row and binding items to their holders. It passes group clicks, child clicks and switch toggles
 * to an optional listener set through setListener, and every callback skips the listener when it
 * is null. Groups must be AccountSettingGroupItem instances whose items are
 * AccountSettingChildItem, or the casts throw ClassCastException.
 */
package com.galtaza.demo2.fragments.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.galtaza.demo2.R;
import com.thoughtbot.expandablerecyclerview.ExpandableRecyclerViewAdapter;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.models.ExpandableListPosition;

import java.util.List;

public class AccountSettingExpandableAdapter extends ExpandableRecyclerViewAdapter<AccountSettingGroupView, AccountSettingChildView> {

    private AccountSettingExpandableClickListener listener;

    public AccountSettingExpandableAdapter(List<? extends ExpandableGroup> groups) {
        super(groups);
    }

    @Override
    public boolean onGroupClick(int flatPos) {
        // Converts the flat adapter position into a group index; for example, if group 0 is
        // expanded with 3 children, flat position 4 is group 1.
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(flatPos);
        final AccountSettingGroupItem item = (AccountSettingGroupItem) expandableList.groups.get(listPosition.groupPos);

        if(listener !=null){
            listener.onGroupClick(item);
        }
        // The listener is told first, then the superclass handles the click and its result is
        // returned unchanged.
        return super.onGroupClick(flatPos);
    }

    public void setListener(AccountSettingExpandableClickListener listener) {
        this.listener = listener;
    }

    @Override
    public AccountSettingGroupView onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View groupItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_setting_group_item, parent, false);
        return new AccountSettingGroupView(groupItem);
    }

    @Override
    public AccountSettingChildView onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View childItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_setting_child_item, parent, false);
        return new AccountSettingChildView(childItem);
    }

    @Override
    public void onBindChildViewHolder(final AccountSettingChildView holder, final int flatPos,
                                      ExpandableGroup group, final int childIndex) {

        final AccountSettingGroupItem groupItem = (AccountSettingGroupItem) group;
        final AccountSettingChildItem childItem = (AccountSettingChildItem) groupItem.getItems().get(childIndex);

        holder.bind(childItem);
        // The click listener is replaced on every bind, so a recycled holder reports the group and
        // childIndex of the row it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChildClick(groupItem, childIndex);
                }
            }
        });

        if (childItem.hasRightSwitch) {
            // The old listener is removed before setChecked, so restoring the stored state on a
            // recycled holder does not report a toggle for the previous row.
            holder.childRightSwitch.setOnCheckedChangeListener(null);
            // The toggle callback below does not change childItem, so a rebind shows whatever
            // rightSwitchChecked holds at that time.
            holder.childRightSwitch.setChecked(childItem.rightSwitchChecked);
            holder.childRightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        listener.onChildCheckedChanged(groupItem, childIndex, isChecked);
                    }
                }
            });
        } else {
            // Rows without a switch drop any toggle listener left over from an earlier bind of
            // this holder.
            holder.childRightSwitch.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public void onBindGroupViewHolder(AccountSettingGroupView holder, int flatPos, ExpandableGroup group) {
        holder.bind((AccountSettingGroupItem) group);
        holder.collapse();
    }

    /**
     * Callbacks for user actions; childIndex is the position within groupItem.getItems().
     */
    public interface AccountSettingExpandableClickListener {
        void onGroupClick(AccountSettingGroupItem groupItem);

        void onChildCheckedChanged(AccountSettingGroupItem groupItem, int childIndex, boolean isChecked);

        void onChildClick(AccountSettingGroupItem groupItem, int childIndex);
    }
}
