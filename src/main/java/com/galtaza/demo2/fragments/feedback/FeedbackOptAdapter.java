/*
 * Shows a list of text options as rows with radio buttons, keeps one selected index and reports
 * each click to an optional listener. One row can be marked as the forward row: it shows an arrow
 * and asks the presenter for the feedback devices to choose its title, its radio visibility and a
 * default selection. updateOptions replaces the list while keeping the selection on the same text.
 * Changes made through setSelectedIndex, updateOptions and setSelectable redraw all rows.
 */
package com.galtaza.demo2.fragments.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackOptAdapter extends RecyclerView.Adapter<FeedbackOptAdapter.FeedbackOptViewHolder> {

    /**
     * Raw list holding the option strings; rows cast each item to String.
     */
    private List options;
    /**
     * -1 means nothing is selected, and getSelectedOpt then returns "".
     */
    private int selectedIndex = -1;
    private int forwardIndex = -1;
    private boolean selectable = true;
    private FeedbackOptAdapterListener listener;
    private FeedbackPresenter presenter;

    public FeedbackOptAdapter(FeedbackPresenter presenter) {
        this.presenter = presenter;
        options = new ArrayList();
    }

    public static class FeedbackOptViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvItemTitle)
        TextView titleTextView;
        @BindView(R.id.radioItem)
        RadioButton radioButton;
        @BindView(R.id.container)
        View container;
        @BindView(R.id.ic_forward)
        View forwardIcon;

        public FeedbackOptViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }

    @NonNull
    @Override
    public FeedbackOptViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feedback_option, parent, false);
        return new FeedbackOptViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedbackOptViewHolder holder, final int position) {
        String text = (String) options.get(position);
        holder.radioButton.setChecked(position == selectedIndex);

        // Captures the position from this bind. On click it stores the selection, redraws all rows
        // so the previous radio button unchecks, then tells the listener.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();

                if (listener != null) {
                    listener.onClickOption(FeedbackOptAdapter.this, position);
                }
            }
        };

        holder.container.setOnClickListener(clickListener);
        holder.container.setEnabled(selectable);
        holder.radioButton.setOnClickListener(clickListener);
        holder.radioButton.setEnabled(selectable);

        if (position == forwardIndex) {
            holder.forwardIcon.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the radio button's space, so the row layout does not shift once
            // devices exist.
            if (presenter.hasFeedbackDevices()) {
                holder.radioButton.setVisibility(View.VISIBLE);
            } else {
                holder.radioButton.setVisibility(View.INVISIBLE);
            }

            List<Device> feedbackDevices = presenter.getFeedbackDevices();

            // With exactly one device, the row shows that device's name instead of the option
            // text.
            if (feedbackDevices != null && feedbackDevices.size() == 1) {
                holder.titleTextView.setText(feedbackDevices.get(0).getName());
            } else {
                holder.titleTextView.setText(text);
            }
        } else {
            holder.forwardIcon.setVisibility(View.GONE);
            holder.radioButton.setVisibility(View.VISIBLE);
            holder.titleTextView.setText(text);
        }

        // Color and enabled state are set on every bind because recycled rows may carry values
        // from an earlier state.
        holder.titleTextView.setTextColor(getTextColor(holder.titleTextView.getContext()));
        holder.forwardIcon.setEnabled(selectable);
    }

    private int getTextColor(Context context) {
        return selectable
                ? AndroidApplication.getIntColor(context, R.color.resource_tint_color)
                : AndroidApplication.getIntColor(context, R.color.resource_tint_color_disabled);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public interface FeedbackOptAdapterListener {
        void onClickOption(FeedbackOptAdapter adapter, int position);
    }

    public String getSelectedOpt() {
        int count = getItemCount();

        // An empty list or an out-of-range index, including -1, gives an empty string.
        if (count > 0 && (selectedIndex >= 0 && selectedIndex < count)) {
            return (String) options.get(selectedIndex);
        }

        return "";
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        notifyDataSetChanged();
    }

    public void setListener(FeedbackOptAdapterListener listener) {
        this.listener = listener;
    }

    List getOptions() {
        return options;
    }

    String[] getOptionsArray() {
        String[] array = new String[options.size()];
        return (String[]) options.toArray(array);
    }

    void updateOptions(String[] newOptions) {
        String selectedOpt = null;
        // Remembers the selected text before the list is replaced, so the selection can follow it
        // to a new position.
        if (selectedIndex > -1 && selectedIndex < options.size()) {
            selectedOpt = (String) options.get(selectedIndex);
        }

        options.clear();
        Collections.addAll(options, newOptions);

        // Example: options A, B, C with C selected, replaced by C, D. Index 2 is now out of range
        // and is reset to -1, then the loop finds C at 0 and selects it. If C were gone, each miss
        // leaves -1.
        if (selectedIndex >= options.size()) {
            selectedIndex = -1;
        }

        if (selectedOpt != null) {
            for (int i = 0; i < options.size(); i++) {
                if (selectedOpt.equals(options.get(i))) {
                    selectedIndex = i;
                    break;
                } else {
                    selectedIndex = -1;
                }
            }
        }

        notifyDataSetChanged();
    }

    void setForwardIndex(int forwardIndex) {
        // Rows are not redrawn here, so the new forward row and any default selection appear on
        // the next bind.
        this.forwardIndex = forwardIndex;

        // if only one device, select it by default
        List<Device> feedbackDevices = presenter.getFeedbackDevices();
        if (feedbackDevices != null && feedbackDevices.size() == 1) {
            selectedIndex = forwardIndex;
        }
    }

    public int getForwardIndex() {
        return forwardIndex;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;

        notifyDataSetChanged();
    }
}
