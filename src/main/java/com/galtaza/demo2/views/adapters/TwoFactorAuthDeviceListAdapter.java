/*
 * Shows a list of two-factor devices, one row per device with its model name and a remove button.
 * The caller replaces the whole list through setItems, and each bind wires the row's button to
 * report that row's device to the listener. The adapter never removes a device itself, so the list
 * changes only when the caller calls setItems again.
 */
package com.galtaza.demo2.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.TwoFactorAuthDevice;
import com.galtaza.demo2.persistances.SettingPreferences;

import java.util.ArrayList;
import java.util.List;

public class TwoFactorAuthDeviceListAdapter  extends RecyclerView.Adapter<TwoFactorAuthDeviceListAdapter.ItemViewHolder>{
    /**
     * Holds TwoFactorAuthDevice entries without a type argument, so onBindViewHolder casts each
     * element.
     */
    private List items = new ArrayList();
    private OnClickItemListener listener;
    SettingPreferences settingPreferences = new SettingPreferences();

    public TwoFactorAuthDeviceListAdapter() {

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<TwoFactorAuthDevice> items) {
        // A null list leaves the current rows untouched, while an empty list clears them.
        if (items == null) {
            return;
        }

        this.items.clear();
        // The adapter keeps its own copy, so later changes to the caller's list do not show until
        // setItems is called again.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        TwoFactorAuthDevice twoFactorAuthDevice = (TwoFactorAuthDevice) items.get(position);

        holder.deviceText.setText(twoFactorAuthDevice.getDeviceModel());

        // Holders are reused, so the previous click handler is dropped before the new one is
        // attached.
        holder.deviceRemoveBtn.setOnClickListener(null);
        holder.deviceRemoveBtn.setEnabled(true);
        // The handler captures this bind's device, so a recycled row always reports the device it
        // currently shows.
        holder.deviceRemoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    // Until setListener is called, taps on remove are ignored.
                    listener.onDeviceRemoved(twoFactorAuthDevice);
                }
            }
        });


    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_two_factor_auth_device, parent, false));
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_device)
        TextView deviceText;

        @BindView(R.id.img_device)
        ImageView deviceImg;

        @BindView(R.id.btn_remove)
        ImageView deviceRemoveBtn;

        ItemViewHolder(View itemView) {
            super(itemView);
            // Fills deviceText, deviceImg and deviceRemoveBtn from the row by their ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickItemListener {
        /**
         * Receives the device whose remove button was tapped.
         */
        void onDeviceRemoved(TwoFactorAuthDevice twoFactorAuthDevice);
    }
}
