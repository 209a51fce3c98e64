/*
 * Fills one timeline row for a device message: a title built from the message type and device
 * name, a snapshot or a default background, a play button shown only when the device reports
 * playback, and listeners for play, long press and share. bindEvent lets the parent bind its part,
 * then casts to TyDeviceEvent and calls bindEventDetails. Playback is read from the SDK's local
 * device data, using the parent device for a child device. Listeners are attached only when the
 * event has a snapshot.
 */
package com.galtaza.demo2.views.holder;

import android.util.Log;
import android.view.View;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.galtaza.demo2.views.adapters.timeline.TyDeviceEvent;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.message.MessageBean;
import com.utils.AppUtils;

import java.util.Map;

public class TyEventItemViewHolder extends DeviceEventItemViewHolder  {

    /**
     * Raw map from device id to display name, given by the creator; values are cast back to String
     * when read.
     */
    private Map deviceNames;

    public TyEventItemViewHolder(View itemView, RequestManager glideRequestManager, Map<String, String> deviceNames) {
        super(itemView, glideRequestManager);
        this.deviceNames = deviceNames;
    }

    /**
     * All three handlers read mItemClickListener when tapped, so a listener set after binding
     * still receives the taps.
     */
    private void setButtonListeners(TyDeviceEvent event) {
        mPlayImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onPlayClick();
                }
            }
        });

        mPlayImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    return mItemClickListener.onItemLongClick();
                }

                // With no listener the long press still returns true, so the press counts as
                // handled.
                return true;
            }
        });

        mShareVideoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // Share passes null as its first argument and the event's snapshot as its
                    // second.
                    mItemClickListener.onShareClick(null, event.getSnapshot());
                }
            }
        });
    }

    private void bindEventDetails(TyDeviceEvent event) {
        MessageBean bean = event.getMessageBean();
        // An id absent from the map gives null, and the title then falls back to the event type
        // alone.
        String devName = (String)deviceNames.get(event.getDeviceId());
        String eventType = StringUtils.capitalizeFirstLetterOfEachWord(bean.getMsgTypeContent());
        // With a device name, both parts go into the camera_name_format string; without one, the
        // capitalized message type is the whole title.
        String title = devName != null
                ? AndroidApplication.getStringResource(R.string.camera_name_format, eventType, devName)
                : eventType;

        mNameTextView.setText(title);

        String snapshot = event.getSnapshot();
        // Share, video location and the location container are hidden on every row, so a recycled
        // row never keeps them from an earlier bind.
        mShareVideoImg.setVisibility(View.GONE);
        mVideoLocationImg.setVisibility(View.GONE);
        locationContainer.setVisibility(View.GONE);

        // Chosen by device id. Used as the whole image when there is no snapshot, and also passed
        // along with the snapshot load.
        int imgId = LayoutUtils.getEventBackgroundResourceTyDefault(event.getDeviceId());

        int deviceWidth = AndroidApplication.getDeviceSize().x;
        // Images load at three quarters of screen width, for example 1080 gives 810.
        int scaledWidth = deviceWidth * 3 / 4;
        // Null when the SDK has no record of this id, and the row is then never playable.
        DeviceBean dev = TuyaHomeSdk.getDataInstance().getDeviceBean(event.getDeviceId());

        // playable state comes from the parent device's dp "102" or the device's own dp "110"
        boolean playable;
        if(dev != null) {
            if(dev.getParentDevId() != null) {
                DeviceBean parentDev = TuyaHomeSdk.getDataInstance().getDeviceBean(dev.getParentDevId());
                if (parentDev != null) {
                    Map<String, Object> map = parentDev.getDps();
                    if(map != null) {
                        Log.d("TyEventItem", "No dp map exist in dev bean");
                        Object dpValue = map.get("102");

                        // Integer 1 means playable and any other integer means not. A Boolean is
                        // used as is. A missing key or any other type means not playable.
                        if(dpValue instanceof Integer) {
                            int playVal = ((Integer) dpValue).intValue();
                            playable = playVal == 1;

                        } else if(dpValue instanceof Boolean) {
                            playable = ((Boolean) dpValue).booleanValue();

                        } else {
                            playable = false;
                        }

                    } else {
                        playable = false;
                    }
                } else {
                    playable = false;
                }

            } else {
                Map<String, Object> map = dev.getDps();
                if (map != null) {
                    // A device with no parent is judged by its own key instead of the parent's.
                    Object dpValue = map.get("110");
                    if (dpValue instanceof Integer) {
                        int playVal = ((Integer) dpValue).intValue();
                        playable = playVal == 1;

                    } else if (dpValue instanceof Boolean) {
                        playable = ((Boolean) dpValue).booleanValue();

                    } else {
                        playable = false;
                    }

                } else {
                    playable = false;
                }

            }
        } else {
            playable = false;
        }

        if (snapshot != null) {
            mImageView.setVisibility(View.VISIBLE);
            // The image itself is shown in both branches; only the play button depends on the
            // playable flag.
            mPlayImageView.setVisibility(playable ? View.VISIBLE : View.GONE);

            AppUtils.loadImageRectFitRotate(mGlideRequestManager, event.getSnapshot(), imgId, mImageView, scaledWidth, false);
            // Listeners are attached only in the snapshot branch, since play and share both act on
            // the snapshot.
            setButtonListeners(event);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mPlayImageView.setVisibility(View.GONE);

            AppUtils.loadImageRectFit(mGlideRequestManager, imgId, mImageView, scaledWidth);
        }

        // play and share stand each in a cell with its word, shown and hidden with it
        ((View) mPlayImageView.getParent()).setVisibility(mPlayImageView.getVisibility());
        ((View) mShareVideoImg.getParent()).setVisibility(mShareVideoImg.getVisibility());
    }

    @Override
    public void bindEvent(TimelineEvent timelineEvent) {
        // The parent binds first, so the settings made in bindEventDetails are applied after its
        // own.
        super.bindEvent(timelineEvent);

        // The cast throws ClassCastException if the event is not a TyDeviceEvent.
        TyDeviceEvent event = (TyDeviceEvent)timelineEvent;
        bindEventDetails(event);
    }
}
