/*
 * View holder for one device row in the expandable feedback list: ButterKnife fills its five view
 * fields from the row layout, and bind shows the device name and an icon picked from the device
 * id. The adapter calls bind first and then sets the row's radio button and switch state and
 * listeners itself.
 */
package com.galtaza.demo2.views.adapters.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.Device;
import com.galtaza.demo2.utils.LayoutUtils;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

public class DeviceFeedbackChildView extends ChildViewHolder {
    @BindView(R.id.relativelayout_device_chosen)
    RelativeLayout mContainer;

    @BindView(R.id.textview_device_chosen)
    TextView mTextView;

    @BindView(R.id.checkbox_device_chosen)
    RadioButton mCheckBox;

    @BindView(R.id.switch_device_chosen)
    Switch deviceSwitch;

    @BindView(R.id.icon_camera)
    ImageView cameraIcon;

    public DeviceFeedbackChildView(View itemView) {
        super(itemView);
        // Must run before bind, since it assigns every view field used there.
        ButterKnife.bind(this, itemView);
    }

    public void bind (final DeviceFeedbackChildItem item){
        Device device = item.getDevice();

        mTextView.setText(device.getName());

        // Clear any listener left over from a recycled view.
        deviceSwitch.setOnCheckedChangeListener(null);

        // The icon is looked up from the device id, not from the name.
        cameraIcon.setImageResource(LayoutUtils.getImageDefault(device.getDeviceId()));
    }

}
