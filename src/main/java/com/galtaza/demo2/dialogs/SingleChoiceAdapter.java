/*
 * Shows a list of labels as radio-button rows in a RecyclerView and tracks which single row is
 * selected. The constructor turns each CharSequence into a SettingItem and takes the starting
 * selection. onBindViewHolder checks only the row whose position equals selectedPosition and gives
 * the row and its radio button one shared click handler. A click on an unselected row moves the
 * selection, rebinds all rows so the old check clears, then reports the new position to the
 * listener if one is set.
 */
package com.galtaza.demo2.dialogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter<SingleChoiceAdapter.ItemViewHolder> {
    /**
     * -1 means no row is selected, so no radio button is checked until a click or a non-negative
     * checkedIndex sets one.
     */
    private int selectedPosition = -1;
    private List items = new ArrayList<>();
    private OnListItemClickListener listener;

    /**
     * summaries must be non-null with no null entries, since each entry is converted with
     * toString; checkedIndex is stored without a range check.
     */
    public SingleChoiceAdapter(CharSequence[] summaries, int checkedIndex) {
        for (int i = 0; i < summaries.length; i++) {
            items.add(new SettingItem(summaries[i].toString()));
        }

        this.selectedPosition = checkedIndex;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(OnListItemClickListener clickListener) {
        this.listener = clickListener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (items != null && position < items.size()) {
            final SettingItem item = (SettingItem) items.get(position);
            holder.mItemTitleTextView.setText(item.text);
            holder.mRadioButton.setChecked(position == selectedPosition);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already selected does nothing, so the listener
                    // fires only on a real change.
                    if (position != selectedPosition) {
                        selectedPosition = position;
                        // Each row's checked state is set only in onBindViewHolder, so rebinding
                        // every row is what unchecks the previously selected radio button.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onListItemClicked(selectedPosition);
                        }

                    }
                }
            };

            // The row container and the radio button share one handler, so a tap anywhere on the
            // row selects it.
            holder.mContainer.setOnClickListener(clickListener);
            holder.mRadioButton.setOnClickListener(clickListener);

        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_choice_adapter_item, parent, false);

        return new ItemViewHolder(v);
    }

    public class SettingItem {
        String text;

        public SettingItem(String text) {
            this.text = text;
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.container)
        View mContainer;

        @BindView(R.id.tvItemTitle)
        TextView mItemTitleTextView;

        @BindView(R.id.radioItem)
        RadioButton mRadioButton;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnListItemClickListener {
        void onListItemClicked(int selectedPosition);
    }
}
