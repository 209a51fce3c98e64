/*
 * Dialog fragment base that binds ButterKnife views in onViewCreated and releases them in
 * onDestroyView, keeping the Unbinder in a field between the two callbacks. It also shows short
 * messages. showToast falls back to showSnackBar when isNotificationSettingEnabled returns false
 * for the application context. showSnackBar shows something only when the host activity is a
 * MainActivity.
 */
package com.galtaza.demo2.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galtaza.demo2.AppApplication;
import com.galtaza.demo2.activities.main.MainActivity;
import com.galtaza.demo2.utils.AndroidFrameworkUtils;
import com.google.android.material.snackbar.Snackbar;

public class ButterKnifeDialogFragment extends DialogFragment {
    private Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before onViewCreated ever stored a binding.
        if (unbinder == null) return;
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    public void showSnackBar(String message) {
        if (getActivity() == null) return;
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showSnackBar(message, Snackbar.LENGTH_SHORT);
        }
    }

    public void showToast(String message) {
        if (!AndroidFrameworkUtils.isNotificationSettingEnabled(AppApplication.getAppContext())) {
            showSnackBar(message);
            return;
        }
        if (getActivity() == null) return;
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
