/*
 * Shows one row per entry in a list of day flags, position 0 being Sunday, each row with its short
 * day name and a checkbox. setDayIndexes copies the caller's flags in. Each checkbox change writes
 * 1 or 0 back at its position. getDayIndexes returns the live list, so the caller reads the user's
 * choices from it.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TyScheduleRepeatAdapter extends RecyclerView.Adapter<TyScheduleRepeatAdapter.ItemViewHolder> {

    /**
     * Position i holds the flag for Calendar day i+1; 1 means selected, any other value or null
     * means not selected.
     */
    private List<Integer> mDayIndexes;

    public TyScheduleRepeatAdapter() {
        this.mDayIndexes = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mDayIndexes.size();
    }

    public void setDayIndexes(List<Integer> dayIndexes) {
        // A null or empty list is ignored, so the flags already shown stay.
        if (null == dayIndexes || dayIndexes.size() == 0) {
            return;
        }

        this.mDayIndexes.clear();
        // Copied, so later changes to the caller's list don't reach the adapter.
        this.mDayIndexes = new ArrayList<>(dayIndexes);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so checkbox edits are visible through it.
     */
    public List<Integer> getDayIndexes() {
        return mDayIndexes;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ty_schedule_repeat, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        final Integer dayIndex = mDayIndexes.get(position);

        holder.mDayNameText.setText(getDayName(position));
        // The old listener is removed before setChecked, so a recycled holder's listener doesn't
        // fire and overwrite another position's flag.
        holder.mDaySelectedCheckBox.setOnCheckedChangeListener(null);
        holder.mDaySelectedCheckBox.setChecked(dayIndex != null && dayIndex == 1);
        holder.mDaySelectedCheckBox.setEnabled(true);
        holder.mDaySelectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the one captured at bind time; notifyItemChanged rebinds the row
                // from the updated flag.
                mDayIndexes.set(position, (isChecked ? 1 : 0));
                notifyItemChanged(position);
            }
        });
    }

    private String getDayName(int pos) {
        // Example: pos 0 maps to Calendar.SUNDAY (1) and pos 6 to SATURDAY (7); pos 7 or more
        // returns null, which leaves the label empty.
        int dayNum = pos + 1;
        if (dayNum < Calendar.SUNDAY || dayNum > Calendar.SATURDAY) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        // Only the weekday field changes, so the date lands on that weekday near today, which is
        // then formatted with the pattern "EEE".
        calendar.set(Calendar.DAY_OF_WEEK, dayNum);

        String dayName = CalendarUtils.showDateWithDefaultLocaleFormat(calendar, "EEE");
        return dayName;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.relativelayout_day_chosen)
        RelativeLayout mContainer;

        @BindView(R.id.text_day_name)
        TextView mDayNameText;

        @BindView(R.id.checkbox_day_selected)
        CheckBox mDaySelectedCheckBox;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
