/*
 * Row holder for one device in the add-device list: its views are bound from the row layout on
 * construction, and bind shows the device name and loads its icon at a fixed square size through
 * the shared Glide request manager.
 */
package com.galtaza.demo2.dialogs.sharing.add;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.LayoutUtils;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.utils.AppUtils;

/**
 * Represent a device view in add device dialog
 */

public class GrantAccessAddDeviceChildView extends ChildViewHolder {
    @BindView(R.id.relativelayout_device_chosen)
    RelativeLayout mContainer;
    @BindView(R.id.textview_device_chosen)
    TextView mTextView;
    @BindView(R.id.checkbox_device_chosen)
    CheckBox mCheckBox;
    @BindView(R.id.switch_device_chosen)
    Switch deviceSwitch;
    @BindView(R.id.icon_camera)
    ImageView cameraIcon;
    private int iconSize;
    private RequestManager requestManager;

    public GrantAccessAddDeviceChildView(View itemView, RequestManager requestManager) {
        super(itemView);

        ButterKnife.bind(this, itemView);
        this.requestManager = requestManager;
        // The icon size is read once per holder and reused for every bind.
        iconSize = AndroidApplication.getDimenPixelSize(R.dimen.grant_access_device_icon_size);
    }

    /**
     * Only the name and icon are set here; the adapter applies checkbox state and colours after
     * this call, and the switch listener is removed so a recycled row's earlier listener cannot
     * fire.
     */
    public void bind(GrantAccessAddDeviceChildItem item) {
        // Set title
        mTextView.setText(item.getName());

        // Reset listener
        deviceSwitch.setOnCheckedChangeListener(null);

        // Load camera img
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            AppUtils.loadImageRectFit(requestManager, item.getIconUrl(), cameraIcon, iconSize);
        } else {
            // A null or empty icon URL falls back to a default image chosen from the device id.
            AppUtils.loadImageRectFit(requestManager,
                    LayoutUtils.getImageDefault(item.getDeviceId()), cameraIcon, iconSize);
        }
    }
}
