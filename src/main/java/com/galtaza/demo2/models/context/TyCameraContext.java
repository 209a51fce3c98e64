/*
 * Drives one camera tile by binding a camera device to its view holder and running live preview
 * through a presenter, serving as that presenter's view. Callers must call bindView before start,
 * since start reads the holder without a null check. stop ends preview, and unbindView drops the
 * holder. Each presenter callback forwards to the holder only while one is bound, so updates that
 * arrive after unbind are ignored.
 */
package com.galtaza.demo2.models.context;

import com.galtaza.demo2.models.device.TySmartCameraDevice;
import com.galtaza.demo2.views.holder.SmartDeviceViewHolder;
import com.galtaza.demo2.views.holder.TyCameraViewHolder;
import com.tuya.smart.android.demo.preview.TyPreviewPresenter;
import com.tuya.smart.android.demo.preview.TyPreviewView;
import com.tuya.smart.camera.middleware.widget.TuyaCameraView;
import com.tuya.smart.sdk.bean.DeviceBean;

public class TyCameraContext extends BaseDeviceContext implements TyPreviewView {

    private DeviceBean deviceBean;

    private TyPreviewPresenter previewPresenter;

    private TyCameraViewHolder viewHolder;

    public TyCameraContext(TySmartCameraDevice device) {
        super(device);
        deviceBean = device.getDeviceInfo();
        // One presenter per context, keyed by the device id and reused across every start and
        // stop.
        previewPresenter = new TyPreviewPresenter(deviceBean.getDevId());
    }

    @Override
    public void bindView(SmartDeviceViewHolder holder) {
        // Throws ClassCastException for any holder that is not a camera holder.
        viewHolder = (TyCameraViewHolder) holder;
    }

    @Override
    public void start() {
        viewHolder.bindDevice((TySmartCameraDevice) mDevice);
        previewPresenter.start(this);
        // Stopping before starting means start always begins preview from a stopped state, even if
        // it is called twice.
        previewPresenter.stopPreview();
        previewPresenter.startPreview();
    }

    @Override
    public void stop() {
        // Reverse of start: preview stops before the presenter is stopped.
        previewPresenter.stopPreview();
        previewPresenter.stop();
    }

    @Override
    public void unbindView() {
        viewHolder = null;
    }

    @Override
    public TuyaCameraView getVideoView() {
        return viewHolder != null ? viewHolder.mVideoView : null;
    }

    @Override
    public void onVideoViewClick() {
        if (viewHolder != null) {
            viewHolder.onItemClick();
        }
    }

    @Override
    public void setCachingStatusVisible(boolean visible) {
        if (viewHolder != null) {
            viewHolder.setCachingStatusVisible(visible);
        }
    }

    @Override
    public void setCachingVisible(boolean visible) {
        if (viewHolder != null) {
            viewHolder.setCachingVisible(visible);
        }
    }

    @Override
    public void setPreviewSuccess(boolean success) {
        if (viewHolder != null) {
            viewHolder.setPreviewSuccess(success);
        }
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        if (viewHolder != null) {
            viewHolder.setPreviewVisible(visible);
        }
    }

    @Override
    public void showPreviewLoading(boolean loading) {
        if (viewHolder != null) {
            viewHolder.showLoading(loading);
        }
    }
}
