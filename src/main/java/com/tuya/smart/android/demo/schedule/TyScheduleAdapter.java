/*
 * RecyclerView adapter that lists schedule timer entries, one row per entry. setItems replaces the
 * list and redraws every row. onBindViewHolder fills a row with the entry's time, note, readable
 * repeat days and on/off labels for notification and motion detection. It dims the text when the
 * timer is off and wires the row click and status switch to an optional OnItemClickListener.
 */
package com.tuya.smart.android.demo.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.ScheduleUtils;

import java.util.ArrayList;
import java.util.List;

public class TyScheduleAdapter extends RecyclerView.Adapter<TyScheduleAdapter.ItemViewHolder> {

    private List<ScheduleTimerEntry> mItems = new ArrayList<>();

    private OnItemClickListener listener;

    /**
     * Row callbacks: a tap on the whole row, and a change of the status switch with its new
     * checked value; neither fires when no listener is set.
     */
    public interface OnItemClickListener {

        void onChildClick(ScheduleTimerEntry timerEntry);

        void onChildCheckedChange(ScheduleTimerEntry timerEntry, boolean isChecked);

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ty_schedule, parent, false));
    }

    /**
     * A null or empty argument leaves the adapter empty; otherwise the entries are copied into a
     * new list, so later changes to the caller's list do not reach the adapter until setItems is
     * called again.
     */
    public void setItems(List<ScheduleTimerEntry> timerList) {
        mItems.clear();
        if (timerList == null || timerList.isEmpty()) {
            // Do nothing
        } else {
            mItems = new ArrayList<>(timerList);
        }

        this.notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The entry is captured as final so both listeners report the entry bound at this
        // position, not the one the holder shows after being reused.
        final ScheduleTimerEntry timerEntry = mItems.get(position);

        boolean timerOn = timerEntry.isOpen();
        holder.mTimeText.setText(timerEntry.getTime());
        holder.mNoteText.setText(timerEntry.getNote());

        // The stored repeat string is expanded into a day list and then turned into display text,
        // both by ScheduleUtils.
        List<Integer> scheduleRepeatDayList = ScheduleUtils.parseRepeatDataToDayList(timerEntry.getRepeat());
        String scheduleRepeatText = ScheduleUtils.scheduleRepeatDayListToText(scheduleRepeatDayList);

        holder.mRepeatText.setText(scheduleRepeatText);

        boolean timerNotificationOn = timerEntry.isNotificationOn();
        // Builds a line such as "<notification label>: <on label>" from string resources, picking
        // the on or off label from the entry.
        String notificationText = AndroidApplication.getStringResource(R.string.notification_label) + ": "
                + (timerNotificationOn ? AndroidApplication.getStringResource(R.string.on_label) : AndroidApplication.getStringResource(R.string.off_label));
        holder.mNotificationText.setText(notificationText);

        boolean timerMotionDetectionOn = timerEntry.isMotionDetectionOn();
        String motionDetectionText = AndroidApplication.getStringResource(R.string.motion_detection_label) + ": "
                + (timerMotionDetectionOn ? AndroidApplication.getStringResource(R.string.on_label) : AndroidApplication.getStringResource(R.string.off_label));
        holder.mMotionDetectionText.setText(motionDetectionText);

        // The old listener is removed before setChecked; otherwise a reused holder would report
        // this programmatic change to the previous entry's listener as a user toggle.
        holder.mStatusSw.setOnCheckedChangeListener(null);
        holder.mStatusSw.setChecked(timerOn);
        // Re-enabled on every bind so a holder reused from another row starts with a usable
        // switch.
        holder.mStatusSw.setEnabled(true);
        holder.mStatusSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (listener != null) {
                    listener.onChildCheckedChange(timerEntry, b);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onChildClick(timerEntry);
                }
            }
        });

        // Text uses the normal color when the timer is on and the disabled color when it is off;
        // the switch itself keeps its own styling.
        int color_enable = AndroidApplication.getIntColor(holder.itemView.getContext(), R.color.adapter_item_bg_color);
        int color_disable = AndroidApplication.getIntColor(holder.itemView.getContext(), R.color.adapter_item_bg_disabled_color);
        holder.mTimeText.setTextColor(timerOn ? color_enable : color_disable);
        holder.mNoteText.setTextColor(timerOn ? color_enable : color_disable);
        holder.mRepeatText.setTextColor(timerOn ? color_enable : color_disable);
        holder.mNotificationText.setTextColor(timerOn ? color_enable : color_disable);
        holder.mMotionDetectionText.setTextColor(timerOn ? color_enable : color_disable);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text_time)
        TextView mTimeText;

        @BindView(R.id.text_note)
        TextView mNoteText;

        @BindView(R.id.text_repeat)
        TextView mRepeatText;

        @BindView(R.id.text_notification)
        TextView mNotificationText;

        @BindView(R.id.text_motion_detection)
        TextView mMotionDetectionText;

        @BindView(R.id.switch_status)
        Switch mStatusSw;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
