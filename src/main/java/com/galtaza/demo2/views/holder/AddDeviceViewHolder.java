/*
 * Renders the add-device tile: the constructor binds the views and sizes the container to the row,
 * and bindView routes taps on the container to the listener given through setItemClickListener.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

public class AddDeviceViewHolder extends SmartDeviceViewHolder {
    @BindView(R.id.item_container)
    public View mContainer;
    @BindView(R.id.imageview_device_pager_add_1)
    public View mAddView1;
    private OnAddDeviceClickListener clickListener;

    public AddDeviceViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        adjustContainerHeight();
    }

    /**
     * Mirrors the row's layout height onto the container unchanged, whether it is a pixel value or
     * a size constant.
     */
    private void adjustContainerHeight() {
        ViewGroup.LayoutParams itemViewLayoutParams = itemView.getLayoutParams();

        //Force to resize to the same size with itemView
        mContainer.getLayoutParams().height = itemViewLayoutParams.height;
    }

    public void bindView() {
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set before or after bindView;
                // with none set, taps do nothing.
                if (clickListener != null) {
                    clickListener.onClickAddDevice();
                }
            }
        });
    }

    public void setItemClickListener(OnAddDeviceClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAddDeviceClickListener {
        void onClickAddDevice();
    }
}
