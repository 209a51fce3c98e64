/*
 * Shows up to five zones in a RecyclerView and reports delete and edit taps to a single
 * ZoneClickedListener. Callers fill the backing list with setData, updateZone, removeZone or
 * clearData, and each of these redraws every row with notifyDataSetChanged. Binding a row renames
 * its model after its position and picks an icon from the model's id through ZoneConfig. After an
 * edit tap at most one zone is in editing state, because tapping one clears the flag on all the
 * others.
 */
package com.galtaza.demo2.fragments.zonedetection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.ZoneDetectionModel;

import java.util.ArrayList;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneViewHolder> {

    /**
     * Backing list; it is never reassigned, and the adapter changes it in place.
     */
    private ArrayList<ZoneDetectionModel> zones = new ArrayList<>();
    private ZoneClickedListener zoneClickedListener;

    public ZoneAdapter() {
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.zone_item, parent, false);

        return new ZoneViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ZoneViewHolder holder, final int position) {
        // The listeners below capture this model and position. Every list change goes through
        // notifyDataSetChanged, which rebinds the visible rows with fresh values.
        final ZoneDetectionModel model = zones.get(position);

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zoneClickedListener != null) {
                    zoneClickedListener.onZoneDeleteClicked(model);
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the editing row ends its editing, and tapping any other row makes it the
                // only editing row. For example, with row 0 editing, a tap on row 2 sets row 2 to
                // true and rows 0 and 1 to false.
                if (model.isEditing()) {
                    model.setEditing(false); // done editing this item
                } else {
                    setEditingPosition(position);
                }
                // Redraws all rows so that each edit button switches between the done and edit
                // icons.
                notifyDataSetChanged();

                if (zoneClickedListener != null) {
                    zoneClickedListener.onZoneEditClicked(model, position);
                }
            }
        });

        // Names depend on list order: the row at position 0 uses argument 1. After the first zone
        // is removed, the former second zone gets argument 1 on its next bind.
        String zoneName = AndroidApplication.getStringResource(R.string.zone_item_name, position + 1);

        holder.nameText.setText(zoneName);
        // The displayed name is written back into the model, so the model's name follows its last
        // bind.
        model.setName(zoneName);

        // Ids outside ZoneConfig's table fall back to its first drawable.
        int drawableResId = ZoneConfig.getDrawableResourceId(model.getId());
        if (drawableResId > -1) {
            holder.zoneColorView.setImageResource(drawableResId);
            holder.zoneColorView.setVisibility(View.VISIBLE);
        } else {
            holder.zoneColorView.setVisibility(View.GONE);
        }

        if (model.isEditing()) {
            holder.editButton.setImageResource(R.drawable.ic_done);
        } else {
            holder.editButton.setImageResource(R.drawable.ic_edit);
        }
    }

    @Override
    public int getItemCount() {
        if (zones == null) return 0;

        int size = zones.size();

        // Caps the count at five, so with seven zones only the first five rows appear; the other
        // two stay in the list and in getData.
        return ((size < 5) ? size : 5);
    }

    /*
     * set which item to be editable, others will be not
     * */
    private void setEditingPosition(int position) {
        // Walks the whole list, not just the visible rows, so zones past the fifth are also set to
        // not editing.
        for (int i = 0; i < zones.size(); i++) {
            ZoneDetectionModel item = zones.get(i);
            if (i == position) {
                item.setEditing(true);
            } else {
                item.setEditing(false);
            }
        }
    }

    /**
     * Appends rather than replaces, so clearData must run first to replace the contents.
     */
    public void setData(ZoneDetectionModel model) {
        zones.add(model);
        notifyDataSetChanged();
    }

    public void setData(ArrayList<ZoneDetectionModel> models) {
        zones.addAll(models);
        notifyDataSetChanged();
    }

    public void updateZone(int position, ZoneDetectionModel model) {
        // Throws IndexOutOfBoundsException when position is not an existing index.
        zones.set(position, model);
        notifyDataSetChanged();
    }

    public void clearData() {
        zones.clear();
        notifyDataSetChanged();
    }

    public void removeZone(ZoneDetectionModel model) {
        // Removes the first element that equals model, and changes nothing if none matches.
        zones.remove(model);
        notifyDataSetChanged();
    }

    public void setZoneClickListener(ZoneClickedListener listener) {
        zoneClickedListener = listener;
    }

    public boolean isTempZoneExist() {
        if (zones == null || zones.size() == 0) return false;

        for (ZoneDetectionModel zone : zones) {
            if (zone.isTemp()) return true;
        }

        return false;
    }

    /**
     * Returns the adapter's own list, so changes the caller makes reach the rows without a notify
     * call.
     */
    public ArrayList<ZoneDetectionModel> getData() {
        return zones;
    }

    public ZoneDetectionModel getLastZone() {
        // Returns null on an empty list.
        if (zones.size() == 0) return null;
        return zones.get(zones.size() - 1);
    }

    public ZoneDetectionModel getZoneAt(int position) {
      return zones.get(position);
    }

    public interface ZoneClickedListener {
        void onZoneDeleteClicked(ZoneDetectionModel model);

        void onZoneEditClicked(ZoneDetectionModel model, int position);
    }

    class ZoneViewHolder extends RecyclerView.ViewHolder {
        ImageView zoneColorView;
        TextView nameText;
        ImageView deleteButton;
        ImageView editButton;

        public ZoneViewHolder(View view) {
            super(view);
            zoneColorView = view.findViewById(R.id.zone_color);
            nameText = view.findViewById(R.id.zone_name);
            deleteButton = view.findViewById(R.id.delete_button);
            editButton = view.findViewById(R.id.edit_button);
        }
    }
}
