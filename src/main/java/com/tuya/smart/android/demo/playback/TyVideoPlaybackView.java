/*
 * Callbacks the playback presenter posts on the main thread: loading state, record-day strings, a
 * day's time slices (possibly null), or a failure.
 */
package com.tuya.smart.android.demo.playback;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;

import java.util.List;

public interface TyVideoPlaybackView {
    void showLoading(boolean toggle);
    void showSnackBar(String message);
    void showToast(String message);

    void updateRecordDateList(List<String> dateList);
    void onGetRecordTimeSuccess(List<TimePieceBean> timePieceBeanList);
    void onGetRecordTimeFailure();
}
