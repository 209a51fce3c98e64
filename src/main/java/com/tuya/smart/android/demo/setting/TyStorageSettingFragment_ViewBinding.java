/*
 * Connects the fragment's eleven @BindView fields to views in its inflated layout, and clears them
 * again. The constructor looks up each id under source and assigns the result to the matching
 * target field. unbind sets the same fields to null and drops the reference to the target.
 */
package com.tuya.smart.android.demo.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtaza.demo2.R;
import com.galtaza.demo2.views.customs.settings.SimpleDetailSettings;

public class TyStorageSettingFragment_ViewBinding implements Unbinder {
  private TyStorageSettingFragment target;

  /**
   * findRequiredView and findRequiredViewAsType fail with an exception if the id is missing or the
   * view has another type. The quoted field text is used in that error message.
   */
  @UiThread
  public TyStorageSettingFragment_ViewBinding(TyStorageSettingFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mStorageCapacityHeaderView = Utils.findRequiredView(source, R.id.layout_storage_capacity_header, "field 'mStorageCapacityHeaderView'");
    target.mStorageCapacityDetailView = Utils.findRequiredView(source, R.id.layout_storage_capacity_detail, "field 'mStorageCapacityDetailView'");
    target.mTotalCapacityText = Utils.findRequiredViewAsType(source, R.id.text_total_capacity_value, "field 'mTotalCapacityText'", TextView.class);
    target.mUsedCapacityText = Utils.findRequiredViewAsType(source, R.id.text_used_capacity_value, "field 'mUsedCapacityText'", TextView.class);
    target.mRemainingCapacityText = Utils.findRequiredViewAsType(source, R.id.text_remaining_capacity_value, "field 'mRemainingCapacityText'", TextView.class);
    target.mStorageSettingHeaderView = Utils.findRequiredView(source, R.id.layout_storage_setting_header, "field 'mStorageSettingHeaderView'");
    target.mStorageSettingContainerView = Utils.findRequiredView(source, R.id.layout_storage_setting_container, "field 'mStorageSettingContainerView'");
    target.mLocalRecordingContainer = Utils.findRequiredView(source, R.id.local_recording_container, "field 'mLocalRecordingContainer'");
    target.mLocalRecordingSw = Utils.findRequiredViewAsType(source, R.id.sw_local_recording, "field 'mLocalRecordingSw'", SwitchCompat.class);
    target.mRecordingModeOpt = Utils.findRequiredViewAsType(source, R.id.recording_mode_opt, "field 'mRecordingModeOpt'", SimpleDetailSettings.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TyStorageSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mStorageCapacityHeaderView = null;
    target.mStorageCapacityDetailView = null;
    target.mTotalCapacityText = null;
    target.mUsedCapacityText = null;
    target.mRemainingCapacityText = null;
    target.mStorageSettingHeaderView = null;
    target.mStorageSettingContainerView = null;
    target.mLocalRecordingContainer = null;
    target.mLocalRecordingSw = null;
    target.mRecordingModeOpt = null;
  }
}
