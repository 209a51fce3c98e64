/*
 * Shows GrantAccessDevice rows with a name, a default image picked by device id and a checkbox,
 * and keeps the list of checked device ids. Callers load rows with setItems and may preselect ids
 * with setSelectedDevices. That call must come after setItems, because a non-empty setItems resets
 * the selection. Checkbox clicks edit the selected ids directly and tell the registered listener.
 * The choice is read back with getSelectedDevices or getSelectedItems, and every data change calls
 * notifyDataSetChanged so bound rows redraw.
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

import com.galtaza.demo2.R;
import com.galtaza.demo2.persistances.SettingPreferences;
import com.galtaza.demo2.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

public class GrantAccessDeviceChosenListAdapter extends RecyclerView.Adapter<GrantAccessDeviceChosenListAdapter.ItemViewHolder> {

    /**
     * Optional. When it is null, checkbox clicks still update the selection but tell no one.
     */
    private OnClickItemListener itemChangeListener;

    private List<GrantAccessDevice> items = new ArrayList<>();

    /**
     * Checked device ids. These may include ids that match no row: getSelectedDevices still
     * returns them, while getSelectedItems drops them.
     */
    private List<String> selectedDeviceIds = new ArrayList<>();
    SettingPreferences settingPreferences = new SettingPreferences();

    public void clearSelectedDevices() {
        selectedDeviceIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns a copy, so a caller cannot change the adapter's selection through the returned list.
     */
    public List<String> getSelectedDevices() {
        return new ArrayList<>(selectedDeviceIds);
    }

    /**
     * Walks items, so the result follows row order, not the order in which devices were checked.
     * Example: with rows A, B, C and selection [C, A], the result is A, C.
     */
    public List<GrantAccessDevice> getSelectedItems() {
        List<GrantAccessDevice> result = new ArrayList<>();
        for (GrantAccessDevice device : items) {
            if (selectedDeviceIds.contains(device.getDeviceId())) {
                result.add(device);
            }
        }

        return result;
    }


    /**
     * For a non-empty list, replaces the rows and drops every selection. For null or empty input,
     * the rows are cleared but the selection is kept.
     */
    public void setItems(List<GrantAccessDevice> items) {
        this.items.clear();
        if (items == null || items.size() == 0) {
            notifyDataSetChanged();
        } else {
            // Copying keeps later edits to the caller's list from changing the rows without a
            // notify.
            this.items = new ArrayList<>(items);
            selectedDeviceIds = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    public void setListener(OnClickItemListener listener) {
        this.itemChangeListener = listener;
    }

    /**
     * Replaces the selection with a copy of devices. Null or empty input just leaves the selection
     * cleared.
     */
    public void setSelectedDevices(List<String> devices) {
        selectedDeviceIds.clear();
        if (devices == null || devices.size() <= 0) {

        } else {
            selectedDeviceIds = new ArrayList<>(devices);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final GrantAccessDevice device = items.get(position);
        holder.mTextView.setText(device.getName());

        // The previous listener captured another device and position when this holder was last
        // bound; it is dropped here and replaced below.
        holder.mCheckBox.setOnClickListener(null);

        if (selectedDeviceIds.contains(device.getDeviceId())) {


            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }

        // By the time onClick runs, the click has already toggled the box, so isChecked gives the
        // new state. The id is added only if absent and removed if present, which keeps the list
        // free of duplicates from clicks.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mCheckBox.isChecked()) {
                    if (!selectedDeviceIds.contains(device.getDeviceId())) {
                        selectedDeviceIds.add(device.getDeviceId());
                    }
                } else {
                    if (selectedDeviceIds.contains(device.getDeviceId())) {
                        selectedDeviceIds.remove(device.getDeviceId());
                    }
                }

                if(itemChangeListener != null) {
                    itemChangeListener.onListChanged();
                }

                // Rebinds this row from selectedDeviceIds, so the box shows the stored selection.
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
                .inflate(R.layout.grant_access_device_chosen_item, parent, false));
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields and throws if any id is
     * missing from the item layout.
     */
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

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    /**
     * Called after each checkbox click, once the selection has been updated.
     */
    public interface OnClickItemListener {
        void onListChanged();
    }
}
