package com.galtaza.demo2.fragments.setup.welcome;

/**
 * Card data the welcome adapter reads on each bind: model type, the two texts, and the drawable
 * and color resource ids.
 */
public interface WelcomeDataItem {
    int getModelType();

    String getModelName();

    String getModelDesc();

    int getBackgroundResId();

    int getDeviceResId();

    int getTextColorResId();
}
