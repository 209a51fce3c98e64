/*
 * Row holder for one device in the expandable list. It shows the device name and loads the icon at
 * a fixed square size, falling back to a default image keyed by device id when there is no icon
 * URL. The checkbox is bound here, but the adapter sets its state and listener.
 */
package com.galtaza.demo2.views.adapters.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.LayoutUtils;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.utils.AppUtils;

public class DeviceChosenListChildView extends ChildViewHolder{
    @BindView(R.id.relativelayout_device_chosen)
    RelativeLayout mContainer;
    @BindView(R.id.textview_device_chosen)
    TextView mTextView;
    @BindView(R.id.checkbox_device_chosen)
    CheckBox mCheckBox;
    @BindView(R.id.icon_camera)
    ImageView cameraIcon;

    /**
     * Pixel size from a dimension resource, read once per holder in the constructor and reused for
     * every icon load.
     */
    private int iconSize;

    private RequestManager imageRequestManager;
    public DeviceChosenListChildView(View itemView, RequestManager imageRequestManager) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.imageRequestManager = imageRequestManager;
        iconSize = AndroidApplication.getDimenPixelSize(R.dimen.grant_access_device_icon_size);
    }

    public void bind(DeviceChosenListChildItem childItem){
        mTextView.setText(childItem.getName());

        // TextUtils.isEmpty treats null and an empty string alike, so both fall through to the
        // default image chosen by device id.
        if(!TextUtils.isEmpty(childItem.getIconUrl())) {
            AppUtils.loadImageRectFit(imageRequestManager,
                    childItem.getIconUrl(),
                    cameraIcon, iconSize);
        } else {
            AppUtils.loadImageRectFit(imageRequestManager,
                    LayoutUtils.getImageDefault(childItem.getDeviceId()),
                    cameraIcon, iconSize);
        }
    }

}
