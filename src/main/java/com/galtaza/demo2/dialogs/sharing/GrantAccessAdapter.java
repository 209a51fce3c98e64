/*
 * RecyclerView adapter that lists share users by email. Each row forwards taps on its delete icon
 * and on the row itself to an optional OnClickItemListener. setShareUsers replaces the whole list
 * and redraws it.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class GrantAccessAdapter extends RecyclerView.Adapter<GrantAccessViewHolder> {

    private Context context;
    private List<GrantAccessItem> items;
    private OnClickItemListener onClickItemListener;

    public GrantAccessAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Copies the given list, so later changes by the caller do not reach the adapter; null or
     * empty input leaves the list empty. notifyDataSetChanged redraws every row.
     */
    public synchronized void setShareUsers(List<GrantAccessItem> shareUsers) {
        items.clear();
        if (shareUsers != null && shareUsers.size() > 0) {
            items = new ArrayList<>(shareUsers);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GrantAccessViewHolder holder, int position) {
        final GrantAccessItem item = items.get(position);
        holder.emailText.setText(item.getEmail());
        // The status text is always hidden on these rows.
        holder.statusText.setVisibility(View.GONE);
        // The handlers capture the item bound at this position and read the listener at tap time,
        // so a listener set after binding still gets taps; with no listener, taps do nothing.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickDelete(item);
                }
            }
        });

        holder.shareUserRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItem(item);
                }
            }
        });
    }

    @Override
    public GrantAccessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grant_access_list_item, parent, false);
        return new GrantAccessViewHolder(view);
    }

    /**
     * Callbacks for taps on a row's delete icon and on the row itself.
     */
    public interface OnClickItemListener {
        void onClickDelete(GrantAccessItem item);

        void onClickItem(GrantAccessItem item);
    }
}
