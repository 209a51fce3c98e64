package com.galtaza.demo2.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.activities.main.MainOfflineActivity;

/**
 * Fragment base that binds ButterKnife views once the view exists and releases them when the view
 * is torn down, with the message helpers of SnackBarSupportFragment.
 */
public class ButterKnifeFragment extends SnackBarSupportFragment {
    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view was destroyed before onViewCreated ran.
        if (unbinder == null) return;
        unbinder.unbind();
        unbinder = null;
    }

    /**
     * Shows or hides the host's progress bar; other hosts show nothing.
     */
    public void showLoading(boolean show) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoading(show);
        } else if (getActivity() instanceof MainOfflineActivity) {
            ((MainOfflineActivity) getActivity()).showLoading(show);
        }
    }
}
