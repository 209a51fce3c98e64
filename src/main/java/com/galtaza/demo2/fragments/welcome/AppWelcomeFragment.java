/*
 * Shows a welcome screen whose title names the app and offers close, home and add actions. The
 * fragment creates its own AppWelcomePresenter in onCreate, and each click handler hands the
 * action to it; the presenter posts events that detach this fragment and, for add, ask for the
 * setup screen. While its view exists, the fragment is registered with CurrentScreenTracker. It is
 * set in onCreateView and released in onDestroyView, so those two calls must stay paired.
 */
package com.galtaza.demo2.fragments.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;
import com.galtaza.demo2.push.tracker.CurrentScreenTracker;
import com.utils.AppUtils;

public class AppWelcomeFragment extends ButterKnifeFragment implements AppWelcomeView {

    //region BindViews
    @BindView(R.id.imageview_welcome_close)
    ImageView mCloseImageView;

    @BindView(R.id.imageview_welcome_add)
    ImageView mAddImageView;

    @BindView(R.id.imageview_welcome_home)
    ImageView mHomeImageView;

    @BindView(R.id.text_welcome_title)
    TextView mWelcomeTitleText;
    //endregion

    private AppWelcomePresenter presenter;

    public static AppWelcomeFragment newInstance() {
        return new AppWelcomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance before any view exists, so the click handlers can use
        // it from the first click.
        presenter = new AppWelcomePresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CurrentScreenTracker.getInstance().setCurrentScreenName(AppWelcomeFragment.class);
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation, when the bound views can be written, so the title is filled here
        // and not in onCreateView.
        updateView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CurrentScreenTracker.getInstance().releaseScreen();
    }

    @OnClick(R.id.imageview_welcome_close)
    public void onCloseClick() {
        presenter.closeFragment();
    }

    @OnClick(R.id.imageview_welcome_add)
    public void onAddClick() {
        presenter.finishWithSetup();
    }

    @OnClick(R.id.imageview_welcome_home)
    public void onHomeClick() {
        // Home does the same as close: it only detaches the fragment and posts no setup check.
        presenter.closeFragment();
    }

    private void updateView() {
        if (mWelcomeTitleText != null) {
            // welcome_new is a format string, and the app name fills its argument.
            String title = AndroidApplication.getStringResource(R.string.welcome_new, AppUtils.getAppName());
            mWelcomeTitleText.setText(title);
        }
    }
}
