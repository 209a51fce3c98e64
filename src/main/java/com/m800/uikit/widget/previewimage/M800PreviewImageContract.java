/*
 * Pairs a presenter that loads a user profile with a view that shows it.
 */
package com.m800.uikit.widget.previewimage;

import com.m800.uikit.UIKitPresenter;

public interface M800PreviewImageContract {

    interface Presenter extends UIKitPresenter<View> {
        void loadUserProfile();
    }

    interface View {
        void showUserProfile();
    }

}
