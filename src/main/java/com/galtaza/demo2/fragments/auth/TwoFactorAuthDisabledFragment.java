/*
 * Shows a fixed screen stating that two-factor authentication is off, with one continue button.
 * The presenter is created in onCreate, started against each new view and stopped when that view
 * is destroyed. A continue click goes to the presenter, which posts an event that leads to the
 * two-factor settings.
 */
package com.galtaza.demo2.fragments.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.appkit.AndroidApplication;
import com.galtaza.demo2.R;
import com.galtaza.demo2.base.fragment.ButterKnifeFragment;

public class TwoFactorAuthDisabledFragment extends ButterKnifeFragment implements TwoFactorAuthDisabledView {
    @BindView(R.id.text_2fa_status_title)
    TextView mTwoFactorAuthStatusTitleText;

    private TwoFactorAuthDisabledPresenter presenter;

    public static TwoFactorAuthDisabledFragment newInstance() {

        // Arguments are an empty bundle; nothing is read back from them later.
        Bundle bundle = new Bundle();
        TwoFactorAuthDisabledFragment fragment = new TwoFactorAuthDisabledFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateView() {
        // Fills the status template with the feature label and the off label.
        String statusDesc = AndroidApplication.getStringResource(R.string.two_factor_auth_status,
                AndroidApplication.getStringResource(R.string.two_factor_auth_label),
                AndroidApplication.getStringResource(R.string.off_label));

        mTwoFactorAuthStatusTitleText.setText(statusDesc);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TwoFactorAuthDisabledPresenter();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, final @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_two_factor_auth_disabled, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with start in onViewCreated, so each created view gets one start and one stop.
        presenter.stop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start(this);
        updateView();
    }

    @OnClick(R.id.btn_continue)
    public void onContinueClick() {
        // Clicks arrive here through the debounced listener attached by the view binding.
        presenter.showTwoFactorAuthSetting();
    }

}
