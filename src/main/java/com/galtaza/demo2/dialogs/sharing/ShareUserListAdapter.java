/*
 * Shows share users in a RecyclerView, one row per user with its email and a status label coloured
 * by verification. setShareUsers swaps the backing list and redraws all rows. onBindViewHolder
 * fills each inflated row and routes its delete and row taps to the optional listener, which is
 * read at tap time so it can be set after binding.
 */
package com.galtaza.demo2.dialogs.sharing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.ShareUserInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareUserListAdapter extends RecyclerView.Adapter<ShareUserViewHolder> {
    private Context context;
    /**
     * Raw list of ShareUserInfo that starts empty, so getItemCount returns 0 before any data is
     * set; onBindViewHolder casts each element back by index.
     */
    private List shareUsers;
    private OnClickItemListener listener;

    public interface OnClickItemListener {
        void onClickItem(ShareUserInfo shareUserInfo);

        void onClickDelete(ShareUserInfo shareUserInfo);

    }

    @Override
    public int getItemCount() {
        return shareUsers.size();
    }

    public ShareUserListAdapter(Context context) {
        this.context = context;
        shareUsers = new ArrayList();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the current list first, so a null or empty argument leaves zero rows; otherwise a
     * copy of the argument replaces it, so later changes to the caller's list do not show until
     * the next call.
     */
    public synchronized void setShareUsers(List<ShareUserInfo> shareUsers) {
        this.shareUsers.clear();
        if (shareUsers != null && shareUsers.size() > 0) {
            this.shareUsers = new ArrayList(shareUsers);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ShareUserViewHolder holder, int position) {
        final ShareUserInfo shareUserInfo = (ShareUserInfo) shareUsers.get(position);
        holder.emailText.setText(shareUserInfo.getEmail());

        // Verified users read as granted in green, all others as pending in yellow.
        if (shareUserInfo.isVerified()) {
            holder.statusText.setText(R.string.share_user_status_granted);
            holder.statusText.setTextColor(
                    AndroidApplication.getIntColor(holder.statusText.getContext(), R.color.green));
        } else {
            holder.statusText.setText(R.string.share_user_status_pending);
            holder.statusText.setTextColor(
                    AndroidApplication.getIntColor(holder.statusText.getContext(), R.color.yellow));
        }

        // Listeners are set again on every bind so a tap reports the user bound to this row, not
        // one from a recycled earlier position.
        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (listener != null) {
                    listener.onClickDelete(shareUserInfo);
                }
            }
        });

        holder.shareUserRootView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (listener != null) {
                    listener.onClickItem(shareUserInfo);
                }
            }
        });

    }

    @Override public ShareUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.share_user_list_item, parent, false);
        return new ShareUserViewHolder(view);
    }
}
