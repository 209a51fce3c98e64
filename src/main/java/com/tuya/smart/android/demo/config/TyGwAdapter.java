/*
 * Shows discovered gateways in a RecyclerView and reports a tapped row to one listener. setItems
 * replaces the whole list and redraws all rows. Each row holder is inflated from ty_gw_item_view
 * and gets its views through ButterKnife. onBindViewHolder puts the gateway's IP in the row and
 * sets a click handler that passes that row's HgwBean to the current listener. The listener is
 * read at click time, so setting it to null stops callbacks for rows already shown.
 */
package com.tuya.smart.android.demo.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.tuya.smart.android.hardware.bean.HgwBean;

import java.util.ArrayList;
import java.util.List;

public class TyGwAdapter extends RecyclerView.Adapter<TyGwAdapter.TyGwViewHolder> {
    private Context mContext;
    private OnItemClickListener mListener;
    private List<HgwBean> mGwList;

    public TyGwAdapter(Context context) {
        this.mContext = context;
        mGwList = new ArrayList<>();
    }

    /**
     * Copies the caller's list, so later changes to it do not reach the adapter; a null or empty
     * list leaves the adapter empty after clear(). Example: passing two gateways, then null, shows
     * two rows and then none.
     */
    public void setItems(List<HgwBean> scanList) {
        mGwList.clear();
        if (scanList != null && !scanList.isEmpty()) {
            mGwList = new ArrayList<>(scanList);
        }
        // A full refresh, as the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mGwList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TyGwViewHolder holder, int position) {
        final HgwBean gwDevice = mGwList.get(position);

        // The IP address is used as the row's label.
        holder.gwNameText.setText(gwDevice.getIp());
        // A new listener per bind captures this position's gateway, so a recycled holder reports
        // the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be cleared, as TyGwDiscoveryFragment does in onDestroy.
                if (mListener != null) {
                    mListener.onClick(gwDevice);
                }
            }
        });
    }

    @NonNull
    @Override
    public TyGwViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ty_gw_item_view, parent, false);

        return new TyGwViewHolder(itemView);
    }

    public interface OnItemClickListener {
        void onClick(HgwBean scanDevice);
    }

    /**
     * Non-static inner class, so ButterKnife.bind fills the annotated fields through the generated
     * binding.
     */
    public class TyGwViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ic_gw)
        ImageView gwImg;

        @BindView(R.id.text_gw_name)
        TextView gwNameText;

        public TyGwViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
