/*
 * Binds a timeline row for a KodakDeviceEvent. bindEvent runs the base binding, then
 * bindEventDetails sets the title, main image and not-uploaded note. When the event carries data
 * entries, bindVideoAndSnapshotFiles picks the video and snapshot entries and sets the play, share
 * and storage-location controls. Later steps override visibilities set by earlier ones, so the
 * order of these calls matters.
 */
package com.galtaza.demo2.views.holder;

import android.text.TextUtils;
import android.view.View;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.responses.DeviceEvent;
import com.galtaza.demo2.models.responses.DeviceEventData;
import com.galtaza.demo2.push.PushConstant;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.views.adapters.timeline.KodakDeviceEvent;
import com.galtaza.demo2.views.adapters.timeline.TimelineEvent;
import com.utils.AppUtils;
import com.utils.DeviceCap;

import java.util.Map;

public class KodakEventItemViewHolder extends DeviceEventItemViewHolder {
  /**
   * File-type codes compared with DeviceEventData.getFileType(); entries with other codes are
   * ignored.
   */
  public final static int EVENT_DATA_SNAPSHOT_TYPE = 1;
  public final static int EVENT_DATA_VIDEO_TYPE = 2;

  /**
   * Device id to display name, used to add the camera name to the title. It is a raw type, so
   * lookups are cast to String.
   */
  private Map deviceNames;

  public KodakEventItemViewHolder(View itemView, RequestManager requestManager, Map<String, String> deviceNames) {
    super(itemView, requestManager);
    this.deviceNames = deviceNames;
  }

  /**
   * Only reached with a non-empty data list. The video entry drives play, share and the location
   * icon. The snapshot entry drives them only when there is no video, and the not-uploaded note is
   * set on every path past the null check.
   */
  private void bindVideoAndSnapshotFiles(KodakDeviceEvent event) {
    final DeviceEvent deviceEvent = event.getDeviceEvent();
    if (deviceEvent == null) return;

    // bind video and play/share for this video
    // bind image
    DeviceEventData videoData = null;
    DeviceEventData snapshotData = null;
    // If several entries share a type, the last one wins.
    for (DeviceEventData deviceEventData : deviceEvent.getData()) {
      if (deviceEventData.getFileType() == EVENT_DATA_VIDEO_TYPE) {
        videoData = deviceEventData;
      } else if (deviceEventData.getFileType() == EVENT_DATA_SNAPSHOT_TYPE) {
        snapshotData = deviceEventData;
      }
    }

    if (videoData != null) {
      mPlayImageView.setVisibility(View.VISIBLE);

      mPlayImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          OnItemClickListener itemClickListener = mItemClickListener;
          if (itemClickListener != null) {
            itemClickListener.onPlayClick();
          }
        }
      });

      locationContainer.setVisibility(View.VISIBLE);

      // Video saved to the SD card gets no share button.
      if ("sdcard".equalsIgnoreCase(videoData.getSnapDestination())) {
        mShareVideoImg.setVisibility(View.GONE);
      } else {
        mShareVideoImg.setVisibility(View.VISIBLE);
      }

      // videoData is reassigned in the loop, so the anonymous class cannot capture it; this copy
      // can.
      DeviceEventData shareData = videoData;
      mShareVideoImg.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          OnItemClickListener itemClickListener = mItemClickListener;
          if (itemClickListener != null) {
            // Shares the video file together with the event's snapshot URL.
            itemClickListener.onShareClick(shareData.getFile(), deviceEvent.getSnapshot());
          }
        }
      });

      mPlayImageView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          OnItemClickListener mItemClickListener = KodakEventItemViewHolder.this.mItemClickListener;
          if (mItemClickListener != null) {
            mItemClickListener.onItemLongClick();
          }

          // Returning true consumes the long press, so no click is delivered after it.
          return true;
        }
      });

      mVideoLocationImg.setVisibility(View.VISIBLE);

      // Storage id 0 shows the card icon, and any other value shows the cloud icon.
      if (videoData.getStorageId() == 0) {
        mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_card);
      } else {
        mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_cloud);
      }
    }

    if (snapshotData != null) {
      // Snapshot-only event: share passes a null file, play is hidden, and the icon follows the
      // snapshot's destination.
      if (videoData == null) {
        mShareVideoImg.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            OnItemClickListener itemClickListener = mItemClickListener;
            if (itemClickListener != null) {
              itemClickListener.onShareClick(null, deviceEvent.getSnapshot());
            }
          }
        });

        locationContainer.setVisibility(View.VISIBLE);

        if ("sdcard".equalsIgnoreCase(snapshotData.getSnapDestination())) {
          mShareVideoImg.setVisibility(View.GONE);
        } else {
          mShareVideoImg.setVisibility(View.VISIBLE);
        }

        mPlayImageView.setVisibility(View.GONE);
        mVideoLocationImg.setVisibility(View.VISIBLE);

        // A non-empty destination decides first: sdcard gives the card icon, cloud gives the cloud
        // icon, and any other text hides the icon. Only an empty destination falls back to the
        // storage id rule used for video.
        if (!TextUtils.isEmpty(snapshotData.getSnapDestination())) {
          if ("sdcard".equalsIgnoreCase(snapshotData.getSnapDestination())) {
            mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_card);
          } else if ("cloud".equalsIgnoreCase(snapshotData.getSnapDestination())) {
            mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_cloud);
          } else {
            mVideoLocationImg.setVisibility(View.GONE);
          }
        } else {
          if (snapshotData.getStorageId() == 0) {
            mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_card);
          } else {
            mVideoLocationImg.setImageResource(R.drawable.ic_camera_menu_cloud);
          }
        }
      }

      // This runs after bindEventDetails set the note, so it overrides that choice. The note shows
      // only when the snapshot URL is empty and the snapshot went to the SD card, e.g. snapshot ""
      // with destination "SDCARD" shows it, and with "cloud" hides it.
      if (!TextUtils.isEmpty(deviceEvent.getSnapshot())) {
        mSnapshotNotUploadedText.setVisibility(View.GONE);
      } else {
        if ("sdcard".equalsIgnoreCase(snapshotData.getSnapDestination())) {
          mSnapshotNotUploadedText.setVisibility(View.VISIBLE);
        } else {
          mSnapshotNotUploadedText.setVisibility(View.GONE);
        }
      }
    } else {
      mSnapshotNotUploadedText.setVisibility(View.GONE);
    }
  }

  private void bindEventDetails(KodakDeviceEvent event) {
    DeviceEvent deviceEvent = event.getDeviceEvent();

    // The title starts as the label for the event type and becomes camera_name_format(label,
    // device name) when the map knows this device id.
    String eventName = (AndroidApplication.getStringResource(PushConstant.getLabelEventId(deviceEvent.getEventType())));
    String deviceName;

    if ((deviceName = (String) deviceNames.get(deviceEvent.getDeviceId())) != null) {
      eventName = AndroidApplication.getStringResource(R.string.camera_name_format, eventName, deviceName);
    }

    mNameTextView.setText(eventName);

    // The image area stays visible for any non-null snapshot, and for event types "1" and "6" even
    // without one.
    if (deviceEvent.getSnapshot() != null || (deviceEvent.getEventType() != null && (deviceEvent.getEventType().equals("1") || deviceEvent.getEventType().equals("6")))) {
      mImageView.setVisibility(View.VISIBLE);
    } else {
      mImageView.setVisibility(View.GONE);
    }

    // load image
    int defaultBg;

    if (deviceEvent.isTyEvent()) {
      defaultBg = LayoutUtils.getEventBackgroundResourceTyDefault(deviceEvent.getDeviceId());
    } else {
      defaultBg = LayoutUtils.getEventBackgroundResourceDefault(deviceEvent.getDeviceId());
    }

    // check supported video rotation
    boolean needRotate = DeviceCap.hasVideoRotation(deviceEvent.getDeviceId());

    // Target width is three quarters of the screen width in integer math, e.g. 1080 px gives 1080
    // * 3 / 4 = 810.
    int imageWidthRect = AndroidApplication.getDeviceSize().x * 3 / 4;
    if (!TextUtils.isEmpty(deviceEvent.getSnapshot())) {
      AppUtils.loadImageRectFitRotate(mGlideRequestManager, deviceEvent.getSnapshot(), defaultBg, mImageView, imageWidthRect, needRotate);
      mSnapshotNotUploadedText.setVisibility(View.GONE);
    } else {
      // Types "1" and "6" without a snapshot show the default background and the not-uploaded
      // note; other types load nothing here.
      if ("1".equalsIgnoreCase(deviceEvent.getEventType()) || "6".equalsIgnoreCase(deviceEvent.getEventType())) {
        AppUtils.loadImageRectFit(mGlideRequestManager, defaultBg, mImageView, imageWidthRect);
        mSnapshotNotUploadedText.setVisibility(View.VISIBLE);
      } else {
        mSnapshotNotUploadedText.setVisibility(View.GONE);
      }
    }

    // With no data entries there is nothing to play, share or locate, so all of those controls are
    // hidden.
    if (deviceEvent.getData() != null && !deviceEvent.getData().isEmpty()) {
      bindVideoAndSnapshotFiles(event);
    } else {
      mPlayImageView.setVisibility(View.GONE);
      mShareVideoImg.setVisibility(View.GONE);
      mVideoLocationImg.setVisibility(View.GONE);
      locationContainer.setVisibility(View.GONE);
    }
    // play and share stand each in a cell with its word, shown and hidden with it
    ((View) mPlayImageView.getParent()).setVisibility(mPlayImageView.getVisibility());
    ((View) mShareVideoImg.getParent()).setVisibility(mShareVideoImg.getVisibility());
  }

  @Override
  public void bindEvent(TimelineEvent event) {
    super.bindEvent(event);
    // Throws ClassCastException for any other TimelineEvent type. The base binding runs first, so
    // the settings made in this class win.
    KodakDeviceEvent kodakEvent = (KodakDeviceEvent) event;
    bindEventDetails(kodakEvent);
  }
}
