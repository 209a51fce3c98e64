/*
 * Shows welcome device cards in a RecyclerView, one row per WelcomeDataItem. setItems copies the
 * given list, and setListener registers a click callback. onCreateViewHolder inflates a row whose
 * height follows a 16:9 share of the parent's width. onBindViewHolder fills that row from the item
 * and forwards row clicks to the listener. setItems raises no change notification, so a caller
 * that replaces the items of a visible list must trigger the refresh itself.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;

import java.util.ArrayList;
import java.util.List;

public class SetupWelcomeAdapter extends RecyclerView.Adapter<SetupWelcomeAdapter.ItemViewHolder> {

    public interface OnItemClickListener {
        void onClick(WelcomeDataItem item);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_container)
        View itemContainer;
        @BindView(R.id.img_model_background)
        ImageView imgBackground;
        @BindView(R.id.text_model_name)
        TextView modelName;
        @BindView(R.id.text_model_desc)
        TextView modelDesc;
        @BindView(R.id.img_device)
        ImageView imgDevice;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Raw list whose elements are WelcomeDataItem entries; onBindViewHolder casts each one back.
     */
    private List items;
    private OnItemClickListener itemClickListener;

    private Context context;

    public SetupWelcomeAdapter(Context context) {
        this.context = context;
        items = new ArrayList();
    }

    /**
     * Writes the height into the view's existing layout params. It is called only on a freshly
     * inflated row before the holder is returned, so the view already has params from inflation.
     */
    private void setViewHeight(View v, int height) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = height;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents with a copy, so later changes to the caller's list do not show here; a
     * null list throws in the ArrayList constructor.
     */
    public void setItems(List<WelcomeDataItem> listSrc) {
        items.clear();
        items = new ArrayList<>(listSrc);
    }

    public void setListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        WelcomeDataItem item = (WelcomeDataItem) items.get(position);

        holder.modelName.setText(item.getModelName());
        holder.modelName.setTextColor(AndroidApplication.getIntColor(holder.modelName.getContext(), item.getTextColorResId()));

        // A null or empty description removes the text view from layout entirely (GONE), unlike
        // the device image below.
        if (!TextUtils.isEmpty(item.getModelDesc())) {
            holder.modelDesc.setVisibility(View.VISIBLE);
            holder.modelDesc.setText(item.getModelDesc());
        } else {
            holder.modelDesc.setVisibility(View.GONE);
        }

        holder.imgBackground.setImageResource(item.getBackgroundResId());

        // A device resource of 0 or less, as in the series items without device art, hides the
        // image but keeps its space (INVISIBLE).
        if (item.getDeviceResId() > 0) {
            holder.imgDevice.setVisibility(View.VISIBLE);
            holder.imgDevice.setImageResource(item.getDeviceResId());
        } else {
            holder.imgDevice.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind, so a click reports the item now shown at this
        // position rather than the one a reused holder first displayed.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read at click time, so a listener set after binding still
                // gets clicks; with none set, clicks are ignored.
                if (itemClickListener != null) {
                    itemClickListener.onClick(item);
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizing relies on the parent already being measured: a 1080-pixel-wide parent gives 1080
        // / 1.7777778 = 607 after truncation, and an unmeasured parent of width 0 gives height 0.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.setup_welcome_item_view, parent, false);
        // 16:9 aspect ratio based on the parent's width
        setViewHeight(v, (int) (parent.getMeasuredWidth() / 1.7777778f));
        return new ItemViewHolder(v);
    }
}
