/*
 * Base class for the welcome cards: each subclass constructor fills the protected fields, and the
 * getters hand them to the adapter unchanged.
 */
package com.galtaza.demo2.fragments.setup.welcome;

import com.galtaza.demo2.R;

public abstract class SetupWelcomeItem implements WelcomeDataItem {
    protected int mModelType;

    protected String mModelName;

    protected String mModelDesc;

    protected int mBackgroundResId;

    protected int mDeviceResId;

    /**
     * Every card starts with the shared welcome text color; none of the shown subclasses changes
     * it.
     */
    protected int mTextColorResId = R.color.setup_welcome_text_color;

    @Override
    public int getModelType() {
        return mModelType;
    }

    @Override
    public String getModelName() {
        return mModelName;
    }

    @Override
    public String getModelDesc() {
        return mModelDesc;
    }

    @Override
    public int getBackgroundResId() {
        return mBackgroundResId;
    }

    /**
     * Lets a caller swap a card's background after construction; the adapter reads the value again
     * on each bind.
     */
    public void setBackgroundResId(int id) {
        this.mBackgroundResId = id;
    }

    @Override
    public int getDeviceResId() {
        return mDeviceResId;
    }

    @Override
    public int getTextColorResId() {
        return mTextColorResId;
    }
}
