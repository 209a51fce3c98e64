/*
 * Shows sensor entries, each with an image, a name and a power area, in a RecyclerView. Items
 * arrive through the constructor, onCreateViewHolder inflates one row per holder, and
 * onBindViewHolder fills that row from the item at its position. The power area is visible only
 * for SENSOR_DEVICE entries. Taps go to one optional listener set with setSensorItemClickListener,
 * and only for items whose type is not NONE.
 */
package com.galtaza.demo2.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;

import java.util.ArrayList;

public class SensorAdapter extends RecyclerView.Adapter<SensorAdapter.SensorViewHolder>{
    /**
     * Raw list that holds the constructor's list itself, not a copy; onBindViewHolder casts each
     * element back to SensorItem.
     */
    ArrayList items;
    Context context;

    public SensorAdapter(Context context, ArrayList<SensorItem> list) {
        this.items = list;
        this.context = context;
    }

    public static class SensorItem {
        public SensorItem(String name, int imageResId, SENSOR_TYPE type) {
            this.name = name;
            this.imageResId = imageResId;
            this.type = type;
        }

        String name;
        int imageResId;
        SENSOR_TYPE type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SensorItemClickListener {
        void onItemClicked();
    }

    /**
     * Stays null until a listener is set, and clicks are dropped while it is null.
     */
    SensorItemClickListener itemClickListener;

    public void setSensorItemClickListener(SensorItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public enum SENSOR_TYPE {
        NONE,
        SENSOR,
        SENSOR_DEVICE
    }

    @Override
    public void onBindViewHolder(SensorViewHolder holder, int pos) {
        SensorItem item = (SensorItem) items.get(pos);
        switch (item.type) {
            case NONE:
                // INVISIBLE rather than GONE keeps the power area's space, so NONE and SENSOR rows
                // keep the same layout as SENSOR_DEVICE rows.
                holder.powerContainer.setVisibility(View.INVISIBLE);
                break;
            case SENSOR:
                holder.powerContainer.setVisibility(View.INVISIBLE);
                break;
            case SENSOR_DEVICE:
                holder.powerContainer.setVisibility(View.VISIBLE);
                break;
        }
        holder.image.setImageResource(item.imageResId);
        holder.nameText.setText(item.name);

        // A new handler is set on every bind, so a recycled row reacts to the item it now shows;
        // the listener learns only that a click happened, not which item was clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && item.type != SENSOR_TYPE.NONE) {
                    itemClickListener.onItemClicked();
                }
            }
        });
    }

    @Override
    public SensorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.sensor_item_layout, parent, false);
        SensorViewHolder holder = new SensorViewHolder(v);
        return holder;
    }

    public class SensorViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView nameText;
        LinearLayout powerContainer;
        public SensorViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.sensor_img);
            nameText = (TextView) itemView.findViewById(R.id.sensor_name);
            powerContainer = (LinearLayout) itemView.findViewById(R.id.container_power);
        }
    }

}
