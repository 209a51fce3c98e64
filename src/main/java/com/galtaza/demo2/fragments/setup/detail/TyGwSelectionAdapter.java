/*
 * Shows a vertical list of SmartDevice rows, each with the device name and a fixed base-station
 * image, and reports a tapped row to one registered listener. setItems replaces the backing list
 * with a copy and redraws every row. onCreateViewHolder inflates a row whose views ItemViewHolder
 * binds, and onBindViewHolder fills it and attaches a click handler that captures that row's
 * device.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.device.SmartDevice;

import java.util.ArrayList;
import java.util.List;

public class TyGwSelectionAdapter extends RecyclerView.Adapter<TyGwSelectionAdapter.ItemViewHolder> {

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_device_container)
        View deviceContainer;
        @BindView(R.id.img_device)
        ImageView deviceImg;
        @BindView(R.id.text_device_model)
        TextView deviceModelName;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public interface GwSelectionClickListener {
        void onDeviceItemClick(SmartDevice item);
    }

    /**
     * Raw list that is filled only through setItems, so onBindViewHolder can cast each element
     * back to SmartDevice.
     */
    private List items;
    private Context context;
    private GwSelectionClickListener listener;

    public TyGwSelectionAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final SmartDevice device = (SmartDevice) items.get(position);

        holder.deviceModelName.setText(device.getName());

        // Every row gets the same local drawable, and disk caching is turned off for it.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(R.drawable.ic_base_station).apply(requestOptions).into(holder.deviceImg);

        // A new click listener is set on each bind, so a recycled row always reports the device it
        // shows now rather than an earlier one.
        holder.deviceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener(null) stops callbacks even
                // for rows already on screen.
                if (listener != null) {
                    listener.onDeviceItemClick(device);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ty_gw_selection_item_view, parent, false);
        return new ItemViewHolder(v);
    }

    public void setItems(List<SmartDevice> newList) {
        items.clear();
        // The incoming list is copied, so later changes to the caller's list show only after
        // setItems is called again. newList must not be null, because the copy constructor throws
        // on null.
        items = new ArrayList(newList);
        // The whole list is swapped at once, so every row is redrawn rather than only the changed
        // items.
        notifyDataSetChanged();
    }

    public void setListener(GwSelectionClickListener listener) {
        this.listener = listener;
    }
}
