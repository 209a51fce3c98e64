/*
 * Feeds a RecyclerView with a single-choice list. The constructor pairs each summary with the
 * value at the same index, and binding checks the radio button whose value equals selectedValue. A
 * tap on the row or its radio button stores the new value, rebinds all rows so only one stays
 * checked, and passes the value to the listener. A tap on the row that is already selected does
 * nothing.
 */
package com.galtaza.demo2.views.customs.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleOptionsAdapter extends RecyclerView.Adapter<MultipleOptionsAdapter.ItemViewHolder> {

    private List<SettingItem> items = new ArrayList<>();
    private OnListItemClickListener listener;
    private String selectedValue;

    public MultipleOptionsAdapter(CharSequence[] summary, CharSequence[] values, CharSequence currentValue) {


        // Iterates over summary, so values must have at least as many entries; currentValue must
        // be non-null because toString is called on it.
        for (int i = 0; i < summary.length; i++) {
            items.add(new SettingItem(summary[i].toString(), values[i].toString()));
        }

        selectedValue = currentValue.toString();

    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (items != null && position < items.size()) {
            final SettingItem item = items.get(position);
            holder.titleView.setText(item.title);

            // Values are compared as strings, so a row is checked only when its value text is
            // identical to the current value.
            if (item.value.equals(selectedValue)) {
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }

            // A new listener is attached on each bind and replaces the one from the row's earlier
            // position, so a recycled holder always reports its current item.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignoring a tap on the already checked row avoids a redundant rebind and a
                    // repeated callback.
                    if (!item.value.equals(selectedValue)) {
                        selectedValue = item.value;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onListItemClicked(selectedValue);
                        }
                    }
                }
            };

            holder.container.setOnClickListener(clickListener);
            // The radio button shares the listener, so a tap on it changes the selection through
            // the adapter and the rebind keeps the other buttons unchecked.
            holder.radioButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_settings_list_dialog_item, parent, false));
    }

    @Override
    public void onViewDetachedFromWindow(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // With the listener dropped here, picks stop being reported once the adapter leaves its
        // RecyclerView.
        listener = null;
    }

    public interface OnListItemClickListener {
        void onListItemClicked(String value);
    }

    public class SettingItem {
        String title;
        String value;

        public SettingItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView titleView;
        RadioButton radioButton;

        ItemViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.tvItemTitle);
            radioButton = itemView.findViewById(R.id.radioItem);
        }
    }
}
