/*
 * Feeds a RecyclerView with login-access records, one row per record, showing the login date and
 * time, device, IP address and country. setItems replaces the list and refreshes the view.
 * onCreateViewHolder inflates a row whose holder binds its views, and onBindViewHolder fills the
 * value fields from the record at that position. The login date arrives as a text timestamp and is
 * reparsed, then shown in the device's default date-time style.
 */
package com.galtaza.demo2.views.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.LoginAccessInfo;
import com.galtaza.demo2.utils.CalendarUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoginAccessHistoryAdapter extends RecyclerView.Adapter<LoginAccessHistoryAdapter.ItemViewHolder> {
    /**
     * The adapter's own copy of the last non-empty list passed in; it starts empty, so the item
     * count is zero before any data arrives.
     */
    private List<LoginAccessInfo> items = new ArrayList<>();
    /**
     * Date-time formatter in the default style and locale, shared by every row.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance();

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null or empty list is ignored, so the previous rows stay on screen. Otherwise the list is
     * copied, so later changes to the caller's list do not appear until setItems is called again.
     */
    public void setItems(List<LoginAccessInfo> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        this.items.clear();
        this.items = new ArrayList<>(items);
        // Full refresh: every visible row is bound again.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        LoginAccessInfo item = items.get(position);
        // An empty or null date clears the text, so a recycled row does not keep an older record's
        // date.
        if (!TextUtils.isEmpty(item.getLoginDate())) {
            // The pattern expects year-month-day, a literal T, then hour:minute:second, followed
            // by a quoted Z that is matched as a literal character. If parsing gives null, val
            // stays null and the field is cleared.
            Calendar calendar = CalendarUtils.getDateWithStringFormat(item.getLoginDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            String val = null;
            if (calendar != null) {
                val = dateFormat.format(calendar.getTime());
            }
            holder.textDateTimeValue.setText(val);
        } else {
            holder.textDateTimeValue.setText(null);
        }

        // These are set without checks, so null values also clear any text left in a recycled row.
        holder.textPhoneModelValue.setText(item.getDevice());
        holder.textIpAddressValue.setText(item.getIp());
        holder.textCountryValue.setText(item.getCountry());
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        return new ItemViewHolder(inflater.inflate(R.layout.item_login_access_history, parent, false));
    }

    /**
     * Holds the row's labelled sections; onBindViewHolder writes only the value fields, so titles
     * and layouts keep their inflated content.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layout_date_time)
        RelativeLayout layoutDateTime;
        @BindView(R.id.text_date_time_title)
        TextView textDateTimeTitle;
        @BindView(R.id.text_date_time_value)
        TextView textDateTimeValue;
        @BindView(R.id.layout_phone_model)
        RelativeLayout layoutPhoneModel;
        @BindView(R.id.text_phone_model_title)
        TextView textPhoneModelTitle;
        @BindView(R.id.text_phone_model_value)
        TextView textPhoneModelValue;
        @BindView(R.id.layout_ip_address)
        RelativeLayout layoutIpAddress;
        @BindView(R.id.text_ip_address_title)
        TextView textIpAddressTitle;
        @BindView(R.id.text_ip_address_value)
        TextView textIpAddressValue;
        @BindView(R.id.layout_country)
        RelativeLayout layoutCountry;
        @BindView(R.id.text_country_title)
        TextView textCountryTitle;
        @BindView(R.id.text_country_value)
        TextView textCountryValue;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
