package com.tuya.smart.android.demo.live;

/**
 * Screen calls for loading state, toasts and video clarity.
 */
public interface TyMultiView {
    void showLoading(boolean isShow);

    void showToast(String msg);

    void updateVideoClarity(int videoClarity);
}
