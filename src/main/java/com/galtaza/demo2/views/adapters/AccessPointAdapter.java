/*
 * Lists Wi-Fi access points in a RecyclerView and forwards taps to one optional listener. setItems
 * swaps in a new list and rebinds. onBindViewHolder shows either a manual-entry row with only a
 * name or a scanned network row with a signal strength image. When warnings are allowed, a scanned
 * row also shows a weak-signal icon, a lock for secured networks and a forward arrow. The
 * allowWarning flag is read at bind time and again when the warning icon is tapped.
 */
package com.galtaza.demo2.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.NameAndSecurity;
import com.galtaza.demo2.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessPointAdapter  extends RecyclerView.Adapter<AccessPointAdapter.ItemViewHolder> {
    private List items = new ArrayList();
    private OnClickItemListener listener;
    private boolean allowWarning = false;

    /**
     * Maps the level from NetworkUtils to a drawable: levels 1 to 4 each get their own image, and
     * any other value, such as 0, gets the level 0 image.
     */
    public static int getWifiStrengthImage(int rssi) {
        int wifiImgResourceId;
        switch (NetworkUtils.getWifiSignalStrengthLevel(rssi)) {
            case 1:
                wifiImgResourceId = R.drawable.wifi_strength_level_1;
                break;
            case 2:
                wifiImgResourceId = R.drawable.wifi_strength_level_2;
                break;
            case 3:
                wifiImgResourceId = R.drawable.wifi_strength_level_3;
                break;
            case 4:
                wifiImgResourceId = R.drawable.wifi_strength_level_4;
                break;
            default:
                wifiImgResourceId = R.drawable.wifi_strength_level_0;
                break;
        }

        return wifiImgResourceId;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public boolean isAllowWarning() {
        return allowWarning;
    }

    public void setAllowWarning(boolean allowWarning) {
        this.allowWarning = allowWarning;
    }

    /**
     * A null list is ignored and the current items stay; otherwise the caller's list itself is
     * kept, not copied.
     */
    public void setItems(List<NameAndSecurity> items) {
        if (items == null) return;
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final NameAndSecurity item = (NameAndSecurity) items.get(position);
        // The arrow tint is applied again on every bind, for both kinds of row.
        holder.imgForward.setColorFilter(AndroidApplication.getIntColor(holder.imgForward.getContext(), R.color.setup_main_text_color));
        // Manual rows hide the strength, warning and lock icons and report taps without an item.
        if (item.isManual()) {
            holder.wifiStrength.setVisibility(View.GONE);
            holder.wifiName.setText(item.getName());
            holder.weakSignalWarning.setVisibility(View.GONE);
            holder.imgWifiLock.setVisibility(View.GONE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onClickManualAccessPoint();
                }
            });
        } else {

            if (holder.wifiName != null) {
                // Scanned rows show the item's toString text rather than getName.
                holder.wifiName.setText(item.toString());
                holder.wifiName.setSelected(true);
            }

            if (holder.wifiStrength != null) {
                holder.wifiStrength.setVisibility(View.VISIBLE);
                int wifiStrengthResId = getWifiStrengthImage(item.getLevel());
                holder.wifiStrength.setBackgroundResource(wifiStrengthResId);
            }

            if (isAllowWarning()) {
                if (item.isTooWeakSignal()) {
                    holder.weakSignalWarning.setVisibility(View.VISIBLE);
                }else{
                    holder.weakSignalWarning.setVisibility(View.GONE);
                }
                // The lock shows when the security text is non-empty and is not OPEN in any letter
                // case, so WPA2 shows it while open or an empty value hides it.
                if (!TextUtils.isEmpty(item.security) && !item.security.equalsIgnoreCase("OPEN")) {
                    holder.imgWifiLock.setVisibility(View.VISIBLE);
                }else{
                    holder.imgWifiLock.setVisibility(View.GONE);
                }
                holder.imgForward.setVisibility(View.VISIBLE);
            }else{
                holder.imgForward.setVisibility(View.GONE);
            }

            // Listeners are set again on each bind, so recycled rows report the item they now
            // show.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null) return;
                    listener.onClickAccessPoint(item);
                }
            });
            holder.weakSignalWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is checked again at tap time, so turning warnings off stops these
                    // taps without a rebind.
                    if (!isAllowWarning() || listener == null) {
                        return;
                    }
                    listener.onClickWarningIcon(item);
                }
            });
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_access_point, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * ButterKnife.bind fills these fields from the ids in the BindView annotations, so each id
     * must exist in item_access_point.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.linearlayout_access_point_item_container)LinearLayout container;
        @BindView(R.id.textview_access_point_item_name)TextView wifiName;
        @BindView(R.id.imaveview_access_point_item_quality)ImageView wifiStrength;
        @BindView(R.id.image_weak_signal_warning)ImageView weakSignalWarning;
        @BindView(R.id.img_wifi_lock) ImageView imgWifiLock;
        @BindView(R.id.img_forward) ImageView imgForward;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Three callbacks: a tap on a scanned row and a tap on its warning icon, each passing the
     * item, and a tap on the manual row, which passes nothing.
     */
    public interface OnClickItemListener {
        void onClickAccessPoint(NameAndSecurity item);
        void onClickWarningIcon(NameAndSecurity item);
        void onClickManualAccessPoint();
    }
}
