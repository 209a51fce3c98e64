/*
 * Holds the views of one device row and fills the name and device icon from a child item. The
 * adapter creates it with a shared image request manager and, after calling bind, sets the
 * checkbox and switch state and attaches their listeners itself.
 */
package com.galtaza.demo2.views.adapters.dnd;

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

public class DoNotDisturbChildView extends ChildViewHolder {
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

    private RequestManager requestManager;
    private int iconSize;

    public DoNotDisturbChildView(View deviceView, RequestManager requestManager) {
        super(deviceView);

        ButterKnife.bind(this, deviceView);
        this.requestManager = requestManager;
        // Icon size in pixels, read once per holder from a dimension resource and passed to every
        // image load.
        iconSize = AndroidApplication.getDimenPixelSize(R.dimen.grant_access_device_icon_size);
    }

    public void bind(DoNotDisturbChildItem doNotDisturbChildItem) {
        mTextView.setText(doNotDisturbChildItem.getName());

        // Drops the listener left from an earlier binding of this recycled holder, so a state
        // change before the adapter attaches a fresh one runs no stale logic.
        deviceSwitch.setOnCheckedChangeListener(null);

        // Shows the default image for this device id at once, so a recycled row does not keep the
        // previous device's icon while the load runs; a null or empty URL loads that same default.
        cameraIcon.setImageResource(LayoutUtils.getImageDefault(doNotDisturbChildItem.getDeviceId()));
        if (!TextUtils.isEmpty(doNotDisturbChildItem.getIconUrl())) {
            AppUtils.loadImageRectFit(requestManager, doNotDisturbChildItem.getIconUrl(), cameraIcon, iconSize);
        } else {
            AppUtils.loadImageRectFit(requestManager, LayoutUtils.getImageDefault(doNotDisturbChildItem.getDeviceId()), cameraIcon, iconSize);
        }
    }
}
