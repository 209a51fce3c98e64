/*
 * Lists voice command texts from a list passed to the constructor and reports which one the user
 * tapped. Each row shows the item's voice text. A click on the row container passes that item to
 * the listener if one is set.
 */
package com.galtaza.demo2.views.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.VoicePromoteListItem;

import java.util.List;

public class VoicePromoteAdapter extends RecyclerView.Adapter<VoicePromoteAdapter.ItemViewHolder> {

    private static final String TAG = "VoicePromoteAdapter";

    /**
     * May be null; getItemCount then reports 0, and onBindViewHolder logs and returns without
     * binding.
     */
    private List<VoicePromoteListItem> items;

    private OnVoicePromoteItemClickListener listener;

    public VoicePromoteAdapter(List<VoicePromoteListItem> items) {
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater
                .inflate(R.layout.voice_promote_list_item, parent, false);

        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(OnVoicePromoteItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Guards against a null list or a position past its end; the holder is then left as it
        // was, and the log shows size -1 for a null list.
        if (items == null || position >= items.size()) {
            Log.e(TAG,
                    "Command out of bound. Pos=" + position + " - size=" + (items != null ? items
                            .size() : -1));
            return;
        }

        final VoicePromoteListItem item = items.get(position);

        holder.mCommandTextView.setText(item.getVoiceText());

        // The item is captured at bind time, while the listener is read at click time, so a
        // listener set after binding is still called.
        holder.mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onVoicePromoteItemClicked(item);
            }
        });
    }

    public interface OnVoicePromoteItemClickListener {

        void onVoicePromoteItemClicked(VoicePromoteListItem item);
    }

    static
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvCommand)
        TextView mCommandTextView;

        @BindView(R.id.container)
        View mContainer;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
