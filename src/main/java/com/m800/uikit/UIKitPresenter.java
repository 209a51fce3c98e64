package com.m800.uikit;

/**
 * UIKit base presenter interface which must be implemented by all presenters on UIKit.
 *
 * @param <View> View layer of {@code Contract}
 */
public interface UIKitPresenter<View> {

    /**
     * Attach a {@code View} to this presenter. Attaching a view to
     * a presenter indicates this presenter can start communicating
     * with view.
     *
     * @param view {@code View} which will be attached to presenter.
     */
    void attachView(View view);

    /**
     * Detach a {@code View} from this presenter. Detaching a view from
     * a presenter indicates this presenter needs to stop any communication
     * with the view.
     */
    void detachView();
}
