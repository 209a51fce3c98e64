/*
 * Shows one device card without a live preview: its name, a shared marker, online status, a blur
 * overlay for offline devices, and either the last cached snapshot or a default image. bindDevice
 * stores the device and redraws every part. Taps on the card or its setting icon are passed, with
 * the device, to an optional listener. Each step raises views to the front, so the order of the
 * redraw steps decides what ends up on top.
 */
package com.galtaza.demo2.views.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.appkit.AndroidApplication;
import com.bumptech.glide.RequestManager;
import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.models.device.KodakGenericDevice;
import com.galtaza.demo2.utils.LayoutUtils;
import com.galtaza.demo2.utils.SmartDeviceUtils;
import com.galtaza.demo2.utils.StringUtils;
import com.utils.AppUtils;
import com.utils.CaptureUtils;

import java.io.File;

public class DeviceNoPreviewViewHolder extends SmartDeviceViewHolder {
	//viewPager wrapper
	@BindView(R.id.relativelayout_device_pager_1_container)
	public View mContainer1;
	@BindView(R.id.imageview_device_pager_setting_1)
	public ImageView mSettingImageView1;
	@BindView(R.id.textview_device_pager_name_1)
	public TextView mNameTextView1;
	@BindView(R.id.layout_device_pager_status_1)
	public View mDevStatusView1;
	@BindView(R.id.img_device_pager_status_1)
	public ImageView mDevStatusImg1;
	@BindView(R.id.text_device_pager_status_1)
	public TextView mDevStatusText1;
	@BindView(R.id.blur_view_1)
	public View mBlurView1;

	@BindView(R.id.img_caching_1)
	public ImageView mImgCaching1;
	@BindView(R.id.text_cache_time_1)
	public TextView mTextCacheTime1;
	@BindView(R.id.rightBottomMenuContainer_1)
	public View mRightBottomMenu1;

	@BindView(R.id.share_status_img_1)
	public ImageView shareStatusImg1;

	private RequestManager glideRequestManager;

	private OnItemClickListener itemClickListener;
	/**
	 * Set by bindDevice and read by every other method and by the click handlers, which use
	 * whatever device is bound at the moment of the tap.
	 */
	private KodakGenericDevice device;

	public DeviceNoPreviewViewHolder(@NonNull View itemView, RequestManager glideRequestManager) {
		super(itemView);
		ButterKnife.bind(this, itemView);
		this.glideRequestManager = glideRequestManager;
	}

	private void updateDeviceStatus() {
		// The status colour and dot follow SmartDeviceUtils' view of online status, while the blur
		// overlay follows device.isOnline(); the two are computed separately.
		boolean isOnline = SmartDeviceUtils.isStatusOnline(device);

		if (mDevStatusImg1 != null) {
			if (device != null && isOnline) {
				mDevStatusImg1.setImageResource(R.drawable.circle_green_radius);
			} else {
				mDevStatusImg1.setImageResource(R.drawable.circle_red_radius);
			}
		}

		if (mDevStatusText1 != null) {
			String statusDisplay = SmartDeviceUtils.getDeviceStatusText(device);
			mDevStatusText1.setText(statusDisplay);
			mDevStatusText1.setTextColor(isOnline ? AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.green) : AndroidApplication.getIntColor(mDevStatusText1.getContext(), R.color.red));
		}
	}

	/**
	 * Assumes a non-null device: its name, shared flag, id and online state are read directly.
	 */
	private void refreshViews() {
		mContainer1.setVisibility(View.VISIBLE);
		mRightBottomMenu1.setVisibility(View.VISIBLE);
		mNameTextView1.setText(device.getName());
		mContainer1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onClickDevice(device);
				}
			}
		});

		mSettingImageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onClickDeviceSetting(device);
				}
			}
		});

		shareStatusImg1.setVisibility(device.isShared() ? View.VISIBLE : View.GONE);

		//update device status
		updateDeviceStatus();

		//blur

		showBlurView();

		// image caching
		loadCacheImage();
	}

	/**
	 * The device must be stored before refreshViews, which reads it throughout.
	 */
	public void bindDevice(KodakGenericDevice device) {
		this.device = device;
		refreshViews();
	}

	public void loadCacheImage() {
		String deviceId = device.getDeviceId();

		ImageView imgCaching = mImgCaching1;
		ImageView imgSetting = mSettingImageView1;
		ImageView imgStatusShare = shareStatusImg1;
		TextView name = mNameTextView1;
		TextView cacheTime = mTextCacheTime1;
		View devStatusView = mDevStatusView1;
		TextView devStatusText = mDevStatusText1;
		View rightBottomMenuView = mRightBottomMenu1;
		// The cached snapshot path comes from the device id. Whether that file exists decides
		// between the snapshot with its age label and the default image for the id.
		String cachedPath = CaptureUtils.getCacheImagePath(AppApplication.getAppContext(), deviceId);

		File cacheFile = new File(cachedPath);

		// Images are cropped square to half the screen width, e.g. 540 for a 1080-wide screen.
		int imageWidth = AndroidApplication.getDeviceSize().x / 2;
		if (cacheFile.exists()) {
			if (imgCaching != null) {
				imgCaching.setVisibility(View.VISIBLE);
				AppUtils.loadImageSquareCrop(glideRequestManager, cacheFile, imgCaching, imageWidth);
			}
			if (cacheTime != null) {
				cacheTime.setVisibility(View.VISIBLE);
				String timeString = StringUtils.getCacheTimeString(AppApplication.getAppContext(), cacheFile);
				cacheTime.setText(timeString);
			}

		} else {
			if (imgCaching != null) {
				imgCaching.setVisibility(View.VISIBLE);
				AppUtils.loadImageSquareCrop(glideRequestManager, LayoutUtils.getImageResourceDefault(deviceId), imgCaching, imageWidth);
			}
			if (cacheTime != null) {
				// INVISIBLE hides the age label but keeps its space in the layout.
				cacheTime.setVisibility(View.INVISIBLE);
			}
		}

		// In refreshViews this runs after showBlurView, so these labels and controls are raised
		// above the blur or the cached image. Each later call ends on top, which leaves the status
		// text topmost.
		LayoutUtils.bringViewToFront(imgSetting);
		LayoutUtils.bringViewToFront(imgStatusShare);
		LayoutUtils.bringViewToFront(name);
		LayoutUtils.bringViewToFront(rightBottomMenuView);
		LayoutUtils.bringViewToFront(cacheTime);
		LayoutUtils.bringViewToFront(devStatusView);
		LayoutUtils.bringViewToFront(devStatusText);
	}

	@Override
	public void setItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void showBlurView() {
		boolean isDeviceOnline = device.isOnline();
		if (isDeviceOnline) {
			mBlurView1.setVisibility(View.GONE);
			// Online, the blur is removed and the cached image raised; offline, the blur covers
			// it. loadCacheImage then lifts the labels above whichever one is in front.
			LayoutUtils.bringViewToFront(mImgCaching1); //bring caching image to front
		} else {
			mBlurView1.setVisibility(View.VISIBLE);
			LayoutUtils.bringViewToFront(mBlurView1);
		}
	}
}
