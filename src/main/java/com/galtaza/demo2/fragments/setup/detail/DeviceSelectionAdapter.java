/*
 * Adapter listing selectable devices, where each row shows a name and an image and forwards taps
 * to an optional listener. setItems replaces the whole list and redraws every row. Rows are
 * created from one layout and bound by position.
 */
package com.galtaza.demo2.fragments.setup.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSelectionAdapter extends RecyclerView.Adapter<DeviceSelectionAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Raw list that holds DeviceSelectionItem objects only; onBindViewHolder casts each entry
     * back.
     */
    private List items;
    private DeviceSelectionClickListener clickListener;

    public DeviceSelectionAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        view = layoutInflater.inflate(R.layout.setup_device_selection_item_view, parent, false);
        return new ItemViewHolder(view);
    }

    public void setItems(List<DeviceSelectionItem> list) {
        items.clear();
        // Copies the caller's list, so later changes to it do not reach the adapter; a null list
        // fails in the ArrayList constructor.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void setListener(DeviceSelectionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final DeviceSelectionItem item = (DeviceSelectionItem) items.get(position);
        // When the full name is null or empty, the name string resource is formatted with the
        // upper-cased brand name as its argument.
        if (!TextUtils.isEmpty(item.getDeviceNameFull())) {
            holder.deviceModelName.setText(item.getDeviceNameFull());
        } else {
            String brandName = AndroidApplication.getStringResource(R.string.brand_name).toUpperCase();
            holder.deviceModelName.setText(AndroidApplication.getStringResource(item.getDeviceNameResId(), brandName));
        }

        // Images come from resource ids, and disk caching is turned off for them.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(item.getDeviceImageResId())
                .apply(options)
                .into(holder.deviceImg);

        // The listener is read at tap time, so one set after binding still receives clicks, and
        // taps are ignored while it is null.
        holder.deviceContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDeviceItemClick(item);
                }
            }
        });
    }

    public interface DeviceSelectionClickListener {
        void onDeviceItemClick(DeviceSelectionItem cameraItem);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.layout_device_container)
        View deviceContainer;

        @BindView(R.id.img_device)
        ImageView deviceImg;

        @BindView(R.id.text_device_model)
        TextView deviceModelName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
