package com.galtaza.demo2.fragments.notification;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galtaza.demo2.R;

/**
 * One live notification row: the camera name, the description and the time.
 */
public class LiveNotificationItemView extends RecyclerView.ViewHolder {
    @BindView(R.id.text_cam_name)
    TextView camNameText;
    @BindView(R.id.text_description)
    TextView descText;
    @BindView(R.id.text_notif_time)
    TextView notifTimeText;

    public LiveNotificationItemView(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
