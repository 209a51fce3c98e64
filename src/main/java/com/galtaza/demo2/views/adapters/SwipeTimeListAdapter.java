/*
 * Lists dates as rows that each show a one-letter weekday and the day of month, with one row
 * marked as selected. setItems replaces the list and moves the selection to its last entry.
 * onBindViewHolder draws the selected row with a red circle behind white text and every other row
 * with a transparent background and black text. Clicking a row moves the selection there, rebinds
 * all rows, and then passes the item to the listener if one is set.
 */
package com.galtaza.demo2.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.SwipeTimeListItem;

import java.util.ArrayList;
import java.util.List;

public class SwipeTimeListAdapter extends
        RecyclerView.Adapter<SwipeTimeListAdapter.ItemViewHolder> {

    /**
     * Starts empty so that counting and binding work before setItems is called; setItems stores
     * the caller's list itself rather than a copy.
     */
    private List<SwipeTimeListItem> items = new ArrayList<>();

    private OnClickItemListener listener;

    /**
     * Index of the highlighted row, compared with each bound position. It starts at 0, and a value
     * of -1 or any index past the end highlights nothing.
     */
    private int selectedPosition = 0;

    public SwipeTimeListAdapter() {
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater
                .inflate(R.layout.item_swipe_time, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<SwipeTimeListItem> items) {
        // A null list is ignored, which keeps both the old items and the old selection.
        if (items == null) return;
        // The selection then moves to the last index: a 5-item list highlights row 4, and an empty
        // list gives -1, which matches no row.
        this.items = items;

        // Update selected position
        this.selectedPosition = items.size() - 1;
    }

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final SwipeTimeListItem item = items.get(position);
        // Day of week: 1 = Monday ... 7 = Sunday
        switch (item.getDayOfWeek()) {
            // Tuesday and Thursday both show T, and Saturday and Sunday both show S; values
            // outside 1 to 7 match no case and set no text.
            case 1:
                holder.mDayImageView.setText("M");
                break;
            case 2:
                holder.mDayImageView.setText("T");
                break;
            case 3:
                holder.mDayImageView.setText("W");
                break;
            case 4:
                holder.mDayImageView.setText("T");
                break;
            case 5:
                holder.mDayImageView.setText("F");
                break;
            case 6:
                holder.mDayImageView.setText("S");
                break;
            case 7:
                holder.mDayImageView.setText("S");
                break;
        }

        // Both branches set the background and the text color, since a recycled holder may still
        // carry the selected styling from another row.
        if (position == selectedPosition) {
            holder.mDateImageView
                    .setBackground(
                            AndroidApplication.getDrawableResource(
                                    holder.mDateImageView.getContext(),
                                    R.drawable.circle_red_radius));
            holder.mDateImageView.setTextColor(AndroidApplication.getIntColor(
                    holder.mDateImageView.getContext(),
                    R.color.white));
        } else {
            holder.mDateImageView
                    .setBackgroundColor(AndroidApplication.getIntColor(
                            holder.mDateImageView.getContext(),
                            R.color.transparent));
            holder.mDateImageView.setTextColor(AndroidApplication.getIntColor(
                    holder.mDateImageView.getContext(),
                    R.color.black));
        }

        holder.mDateImageView.setText(String.valueOf(item.getDayOfMonth()));

        // A new click listener is set on each bind, so a click uses the position and item this
        // holder was last bound to.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Update selected position
                selectedPosition = position;

                // Refresh the list
                notifyDataSetChanged();

                if (listener == null) return;
                listener.onChoseDateEvent(item);
            }
        });
    }

    static
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textview_swipe_time_date)
        TextView mDateImageView;

        @BindView(R.id.textview_swipe_time_day)
        TextView mDayImageView;

        @BindView(R.id.relativelayout_swipe_time_container)
        RelativeLayout mContainer;

        ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickItemListener {

        void onChoseDateEvent(SwipeTimeListItem event);
    }
}
